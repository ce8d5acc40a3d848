/*
 * Holds a named log as a map of LogEntry objects keyed by entry name and tracks which entry is the
 * default; LogLoaderProcess builds it from a parsed item and LogStorage keeps it, with getKey
 * returning the name.
 */
package com.daldetix.portal.log;

import com.daldetix.portal.storage.StoredObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Log implements StoredObject<String> {
	
	public String getName() {
		return name;
	}
	
	public String getKey() {
    return name;
  }
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Map<String, LogEntry> getEntries() {
		return entries;
	}
	/**
	 * Builds a fresh map through addLogEntry, so the default entry is recomputed and each key
	 * comes from the entry's own name, not from the given map's keys.
	 */
	public void setEntries(Map<String, LogEntry> entries) {
    this.entries = new HashMap<String, LogEntry>();
		Iterator<LogEntry> entriesIterator = entries.values().iterator();
		while(entriesIterator.hasNext()) {
			addLogEntry(entriesIterator.next());
		}
	}
	
  /**
   * A later entry with the same name replaces the earlier one, and the last default-flagged entry
   * added becomes the default.
   */
  public void addLogEntry(LogEntry entry) {
    entries.put(entry.getName(), entry);
    if (entry.isDefaultEntry())
      defaultEntry = entry;
  }
  
  public LogEntry getLogEntry(String entryName) {
    return entries.get(entryName);
  }
  
  public LogEntry getDefaultEntry() {
    return defaultEntry;
  }
	
	public Log(String name) {
		this.name = name;
		entries = new HashMap<String, LogEntry>();
	}
	
	protected String name;
	protected Map<String, LogEntry> entries;
	protected LogEntry defaultEntry;
}
