/*
 * Turns parsed connector items into LogConnector objects and keeps LogConnectorStorage in step
 * with each item's status. For a deleted item, loadItem removes the stored connector and
 * terminates its entries. For a new or modified item, it first builds the replacement with
 * createLogConnector and only then swaps out the stored one. A failed build leaves the stored
 * connector alone and marks the item to ignore semantics. Each entry class is created by
 * reflection from the subitem's "class" attribute and initiated with that subitem.
 */
package com.daldetix.portal.log;

import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.process.ItemLoaderProcess;
import com.daldetix.portal.process.ItemSourceDetails;

import java.util.Iterator;

public class LogConnectorLoaderProcess extends ItemLoaderProcess {

	protected LogConnectorStorage logConnectorStorage = LogConnectorStorage.getInstance();

	public static final String LOG_CONNECTOR_CLASSNAME_ATTRIBUTE = "class";
	public static final String FRIENDLY_NAME_ATTRIBUTE = "friendly_name";
	public static final String DEFAULT_ENTRY_ATTRIBUTE = "default";
	public static final String ENTRIES_LIMIT_ATTRIBUTE = "entries_limit";
	
	protected LogConnector createLogConnector(String name, Item item) {
		LogConnector logConnector = new LogConnector(name);
		Attribute friendlyNameAttribute = item.getAttribute(FRIENDLY_NAME_ATTRIBUTE);
		if(friendlyNameAttribute != null) {
      String friendlyNameValue = friendlyNameAttribute.getSimpleValue();
      // A present but empty friendly name rejects the whole connector, while an absent attribute
      // just falls back to the connector name.
      if((friendlyNameValue == null) || ("".equals(friendlyNameValue))) {
        Logger.log("standard", "Invalid value for property '" + FRIENDLY_NAME_ATTRIBUTE + "' for log connector '" + name + "'");
        return null;
      }
      logConnector.setFriendlyName(friendlyNameValue);
		} else {
			logConnector.setFriendlyName(name);
		}
		
		// Unlike LogLoaderProcess, a bad subitem drops only that entry; the connector is still
		// returned even if no entry survives.
		Iterator subitemsIterator = item.getSubitems().iterator();
		while(subitemsIterator.hasNext()) {
			Item subitem = (Item)subitemsIterator.next();
			LogConnectorEntry logConnectorEntry = null;
			Attribute classNameAttribute = subitem.getAttribute(LOG_CONNECTOR_CLASSNAME_ATTRIBUTE);
      if(classNameAttribute == null) {
        Logger.log("standard", "Class name not specified for logger connector '" + name + "' on entry '" + subitem.getName() + "'");
        continue;
      }
			String classNameValue = classNameAttribute.getSimpleValue();
			if((classNameValue == null) || ("".equals(classNameValue))) {
			  Logger.log("standard", "Invalid class name for logger connector '" + name + "' on entry '" + subitem.getName() + "'");
			  continue;
			}
			try {
				// Class.forName plus newInstance needs a public no-argument constructor; a missing
				// class, a failed cast to LogConnectorEntry or an exception from initiate all land
				// in the catch and skip the entry.
				Class connectorEntryClass = Class.forName(classNameValue);
				logConnectorEntry = (LogConnectorEntry)connectorEntryClass.newInstance();
				logConnectorEntry.setName(subitem.getName());
				logConnectorEntry.setConnectorName(name);
				logConnectorEntry.initiate(subitem);
			} catch(Exception e) {
			  Logger.log("standard", "Exception initializing entry '" + subitem.getName() + 
			      "' from logger connector '" + name + "' (" + e.getClass().getName() + ": " + e.getMessage() + ")");
				continue;
			}
			
			
			// Only "true" or "false", in any case, are accepted; an absent or empty value leaves
			// the entry's default flag untouched.
			String defaultEntryValue = subitem.getAttributeSimpleValue(DEFAULT_ENTRY_ATTRIBUTE);
			if ((defaultEntryValue != null) && (!"".equals(defaultEntryValue))) {
			  boolean defaultEntry = "true".equalsIgnoreCase(defaultEntryValue); 
			  if (!defaultEntry && !"false".equalsIgnoreCase(defaultEntryValue)) {
          Logger.log("standard", "Invalid value for property '" + DEFAULT_ENTRY_ATTRIBUTE + "' for log connector '" + name + "' on entry '" + logConnectorEntry.getName() + "'");
          // The entry was already initiated above, so each later rejection terminates it before
          // skipping.
          logConnectorEntry.terminate();
          continue;
			  }
			  logConnectorEntry.setDefaultEntry(defaultEntry);
			}
			
      friendlyNameAttribute = subitem.getAttribute(FRIENDLY_NAME_ATTRIBUTE);
      if(friendlyNameAttribute != null) {
        String friendlyNameValue = friendlyNameAttribute.getSimpleValue();
        if((friendlyNameValue == null) || ("".equals(friendlyNameValue))) {
          Logger.log("standard", "Invalid value for property '" + FRIENDLY_NAME_ATTRIBUTE + "' for log connector '" + name + "' on entry '" + logConnectorEntry.getName() + "' on log '" + logConnector.getName() + "'");
          logConnectorEntry.terminate();
          continue;
        }
        logConnectorEntry.setFriendlyName(friendlyNameValue);
      } else {
        logConnectorEntry.setFriendlyName(subitem.getName());
      }
      
      Attribute entriesLimitAttribute = subitem.getAttribute(ENTRIES_LIMIT_ATTRIBUTE);
      if(entriesLimitAttribute != null) {
        int entriesLimit = 0;
        try {
          // parseInt throws on a null or non-numeric value such as "10x", which is caught and
          // rejects the entry; there is no range check, so "0" or "-5" are passed on as they are.
          entriesLimit = Integer.parseInt(entriesLimitAttribute.getSimpleValue());
        } catch(Exception e) {
          Logger.log("standard", "Invalid value for property '" + ENTRIES_LIMIT_ATTRIBUTE + "' for log connector '" + name + "' on entry '" + logConnectorEntry.getName() + "' on log '" + logConnector.getName() + "'");
          logConnectorEntry.terminate();
          continue;
        }
        logConnectorEntry.setEntriesLimit(entriesLimit);
      }

			logConnector.addLogConnectorEntry(logConnectorEntry);
		}
		
		return logConnector;
	}
	
	/**
	 * The storage returns the connector it removed, or null when none was stored, and only a
	 * removed connector has its entries terminated.
	 */
	protected void removeLogConnector(String name, String reference) {
		LogConnector logConnector = logConnectorStorage.remove(name, reference);
		if (logConnector != null) {
		  Iterator<LogConnectorEntry> logConnectorIterator = logConnector.getEntries().values().iterator();
		  while (logConnectorIterator.hasNext()) {
		    LogConnectorEntry logConnectorEntry = logConnectorIterator.next();
		    logConnectorEntry.terminate();
		  }
		}
	}
	
	protected void initiateLoader(Item item) {
	}

	protected void loadItem(Item item, String directory) {
		ItemSourceDetails itemSourceDetails = new ItemSourceDetails(item.getName());
		String name = itemSourceDetails.getName();
		if(item.isDeleted()) {
			removeLogConnector(name, item.getReference());
		} else if(item.isNew() || item.isModified()) {
			LogConnector logConnector = createLogConnector(name, item);
			if(logConnector != null) {
				// Removing only after the new connector is built means a failed build keeps the
				// old connector running; for a short span the old and new entries are both
				// initiated.
				removeLogConnector(name, item.getReference());
				logConnectorStorage.add(logConnector, item.getReference());
			} else {
				item.setIgnoreSemantics(true);
			}
		}
	}
	
	protected void stopLoader() {
	}
	
}
