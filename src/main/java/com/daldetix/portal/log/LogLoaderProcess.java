/*
 * Builds Log objects from parsed items and keeps LogStorage in step with each item's status. Each
 * subitem becomes a LogEntry that needs an array of non-empty "arguments" and "outputs", plus an
 * optional "default" flag. Any fault in any subitem rejects the whole log, so loadItem stores
 * nothing and marks the item to ignore semantics. Deleted items are removed from storage by name
 * and reference.
 */
package com.daldetix.portal.log;

import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.process.ItemLoaderProcess;
import com.daldetix.portal.process.ItemSourceDetails;

import java.util.Iterator;

public class LogLoaderProcess extends ItemLoaderProcess {

	protected LogStorage logStorage = LogStorage.getInstance();

	public static final String ARGUMENTS_ATTRIBUTE = "arguments";
	public static final String OUTPUTS_ATTRIBUTE = "outputs";
	public static final String DEFAULT_ENTRY_ATTRIBUTE = "default";

  /**
   * Subitems are read in the order getSubitems yields them, so a later default-flagged entry
   * overrides an earlier one through addLogEntry.
   */
  protected Log createLog(String name, Item item) {
    Log newLog = new Log(name);
    
    Iterator<Item> subitemsIterator = item.getSubitems().iterator();
    while(subitemsIterator.hasNext()) {
      Item subitem = subitemsIterator.next();
      LogEntry logEntry = new LogEntry(subitem.getName());
      
      Attribute argumentsAttribute = subitem.getAttribute(ARGUMENTS_ATTRIBUTE);
      if(argumentsAttribute == null) {
        Logger.log("standard", "Arguments undefined for log entry '" + logEntry.getName() + "' on log '" + newLog.getName() + "'");
        return null;
      }
      Value argumentsValue = argumentsAttribute.getValue();
      // No value, or a single value that is not an array, is rejected rather than treated as a
      // one-element list; an empty array passes and gives an entry with no arguments.
      if((argumentsValue != null) && (argumentsValue.isArray())) {
        Iterator<Value> argumentsValuesIterator = ((ArrayValue)argumentsValue).getElements().iterator();
        while(argumentsValuesIterator.hasNext()) {
          String argument = argumentsValuesIterator.next().getSimpleValue();
          if((argument == null) || ("".equals(argument))) {
            Logger.log("standard", "Invalid argument for log entry '" + logEntry.getName() + "' on log '" + newLog.getName() + "'");
            return null;
          }
          logEntry.addArgument(argument);
        }
      } else {
        Logger.log("standard", "Invalid list of arguments for log '" + logEntry.getName() + "' on log '" + newLog.getName() + "'");
        return null;
      }

      Attribute outputsAttribute = subitem.getAttribute(OUTPUTS_ATTRIBUTE);
      if(outputsAttribute == null) {
        Logger.log("standard", "Outputs undefined for log entry '" + logEntry.getName() + "' on log '" + newLog.getName() + "'");
        return null;
      }
      Value outputsValue = outputsAttribute.getValue();
      // Outputs follow the same rules as arguments: each element needs a non-empty simple value,
      // so ["file", ""] fails on the second element.
      if((outputsValue != null) && (outputsValue.isArray())) {
        Iterator<Value> outputsValuesIterator = ((ArrayValue)outputsValue).getElements().iterator();
        while(outputsValuesIterator.hasNext()) {
          String output = outputsValuesIterator.next().getSimpleValue();
          if((output == null) || ("".equals(output))) {
            Logger.log("standard", "Invalid output for log entry '" + logEntry.getName() + "' on log '" + newLog.getName() + "'");
            return null;
          }
          logEntry.addOutput(output);
        }
      } else {
        Logger.log("standard", "Invalid list of outputs for log '" + logEntry.getName() + "' on log '" + newLog.getName() + "'");
        return null;
      }

      String defaultEntryValue = subitem.getAttributeSimpleValue(DEFAULT_ENTRY_ATTRIBUTE);
      // Accepts "true" or "false" in any case; an absent or empty value keeps LogEntry's default
      // of false.
      if ((defaultEntryValue != null) && (!"".equals(defaultEntryValue))) {
        boolean defaultEntry = "true".equalsIgnoreCase(defaultEntryValue); 
        if (!defaultEntry && !"false".equalsIgnoreCase(defaultEntryValue)) {
          Logger.log("standard", "Invalid value for property '" + DEFAULT_ENTRY_ATTRIBUTE + "' for log entry '" + logEntry.getName() + "' on log '" + newLog.getName() + "'");
          return null;
        }
        logEntry.setDefaultEntry(defaultEntry);
      }

      newLog.addLogEntry(logEntry);
    }
    
    return newLog;
  }
  
	protected void initiateLoader(Item item) {
	}

	/**
	 * The storage name comes from ItemSourceDetails rather than directly from the item's name, and
	 * the item's reference goes with it on both add and remove; NOT_MODIFIED and UNDEFINED items
	 * are left untouched.
	 */
	protected void loadItem(Item item, String directory) {
		ItemSourceDetails itemSourceDetails = new ItemSourceDetails(item.getName());
		String name = itemSourceDetails.getName();
		if(item.isDeleted()) {
			logStorage.remove(name, item.getReference());
		} else if(item.isNew() || item.isModified()) {
			Log newLog = createLog(name, item);
			if(newLog != null) {
				// No removal precedes the add here, unlike the connector loader, and LogEntry has
				// nothing to terminate.
				logStorage.add(newLog, item.getReference());
			} else {
				item.setIgnoreSemantics(true);
			}
		}
	}
	
	protected void stopLoader() {
	}

}
