/*
 * Mirrors Log for log connectors: it keeps LogConnectorEntry objects keyed by entry name,
 * remembers the default entry and carries a friendly name; LogConnectorLoaderProcess fills it,
 * LogConnectorStorage holds it, and getKey returns the name.
 */
package com.daldetix.portal.log;

import com.daldetix.portal.storage.StoredObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LogConnector implements StoredObject<String> {
  
  public String getName() {
    return name;
  }
  
  public String getKey() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public Map<String, LogConnectorEntry> getEntries() {
    return entries;
  }
  
  /**
   * Returns the map's values view, so it reflects later additions rather than being a snapshot.
   */
  public Collection<LogConnectorEntry> getEntriesList() {
    return entries.values();
  }
  
  /**
   * Copies the entries into a new map via addLogConnectorEntry, so the default comes from the
   * entries' flags and the keys from their names.
   */
  public void setEntries(Map<String, LogConnectorEntry> entries) {
    this.entries = new HashMap<String, LogConnectorEntry>();
    Iterator<LogConnectorEntry> entriesIterator = entries.values().iterator();
    while(entriesIterator.hasNext()) {
      addLogConnectorEntry(entriesIterator.next());
    }
  }
  
  /**
   * The last added entry flagged as default becomes the default, and a same-named entry overwrites
   * the earlier one.
   */
  public void addLogConnectorEntry(LogConnectorEntry entry) {
    entries.put(entry.getName(), entry);
    if (entry.isDefaultEntry())
      defaultEntry = entry;
  }
  
  public LogConnectorEntry getLogConnectorEntry(String entryName) {
    return entries.get(entryName);
  }
  
  public LogConnectorEntry getDefaultEntry() {
    return defaultEntry;
  }
  
  public LogConnector(String name) {
    this.name = name;
    entries = new HashMap<String, LogConnectorEntry>();
  }
  
  public String getFriendlyName() {
    return friendlyName;
  }
  
  public void setFriendlyName(String friendlyName) {
    this.friendlyName = friendlyName;
  }
  
  
  protected String name;
  protected Map<String, LogConnectorEntry> entries;
  protected LogConnectorEntry defaultEntry;
  protected String friendlyName;
}
