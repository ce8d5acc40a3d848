package com.daldetix.portal.loader;

import com.daldetix.portal.loader.MonitoredObject.MonitoredStatus;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.Parser;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.exception.ParserException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An item loader maintains a map having items built a file by
 * file and keeps a view of the monitored directory, to
 * represent its content on one single structure, no matter
 * which files have been modified.
 *
 */

public class ItemLoader {

  /**
   * Map containing items loaded from files.
   */

  private Map<String, Item> itemsLoaded = new HashMap<String, Item>();

  /**
   * Changes the status of a item and its subitems to deleted.
   * 
   * @param item item to be removed
   */

  private void processDeletedItem(Item item) {
    // Marks the whole subtree as deleted, depth first, so no descendant keeps an earlier status.
    item.setStatus(MonitoredStatus.DELETED);
    for(Iterator subitemsIterator = item.getSubitems().iterator(); subitemsIterator
        .hasNext();) {
      Item subitem = (Item) subitemsIterator.next();
      processDeletedItem(subitem);
    }
  }

  
  
  /**
   * Changes the reference of a item and its subitems recursively in order to
   * make they reflect their position in the item tree, and marks them as new.
   * 
   * @param item loaded default item which references must be updated
   * @param fatherReference internal reference used on item
   */

  private void processCreatedItem(Item item, String fatherReference) {
    // The whole subtree becomes NEW whatever status it had before.
    item.setStatus(MonitoredStatus.NEW);
    // The reference is the father reference, the separator and the name. For example, father
    // "logs" and name "app" give "logs/app" where the separator is '/'.
    item.setReference(fatherReference + File.separatorChar + item.getName());
    for(Iterator subitemsIterator = item.getSubitems().iterator(); subitemsIterator
        .hasNext();) {
      Item subitem = (Item) subitemsIterator.next();
      processCreatedItem(subitem, item.getReference());
    }
  }



  /**
   * Changes the references of item and its subitems recursively in order to
   * make they reflect their position in the item tree, and marks them as not
   * modified if they are the same and as modified otherwise.
   * 
   * @param loadedItem loaded default item which references must be updated
   * @param memoryItem current memory version of the default item
   * @param fatherReference internal reference used on the father of the item to be updated
   * @return true if the item was changed
   */

  private boolean processModifiedItem(Item loadedItem, Item memoryItem,
      String fatherReference) {
    // With no version in memory, the whole loaded subtree counts as created.
    if(memoryItem == null) {
      processCreatedItem(loadedItem, fatherReference);
      return true;
    }
    loadedItem.setReference(fatherReference + File.separatorChar
        + loadedItem.getName());

    boolean modified = false;

    for(Iterator memorySubitemsIterator = memoryItem.getSubitems().iterator(); memorySubitemsIterator
        .hasNext();) {
      Item memorySubitem = (Item) memorySubitemsIterator.next();
      // Subitems already deleted in an earlier pass are neither matched nor carried over again.
      if(memorySubitem.isDeleted()) {
        continue;
      }
      boolean subitemModified = false;
      Item loadedSubitem = loadedItem.getSubitem(memorySubitem.getName());
      // A subitem that vanished from the file is marked deleted and attached to the loaded item,
      // so the new tree still shows the deletion.
      if(loadedSubitem == null) {
        processDeletedItem(memorySubitem);
        loadedItem.addSubitem(memorySubitem);
        subitemModified = true;
      } else {
        subitemModified = processModifiedItem(loadedSubitem, memorySubitem,
            loadedItem.getReference());
      }
      modified |= subitemModified;
    }

    // This loop must run after the one above. Matched subitems now have a status and carried-over
    // ones are DELETED, so only subitems without a counterpart in memory are still UNDEFINED.
    for(Iterator loadedSubitemsIterator = loadedItem.getSubitems().iterator(); loadedSubitemsIterator
        .hasNext();) {
      Item loadedSubitem = (Item) loadedSubitemsIterator.next();
      if(loadedSubitem.isUndefined()) {
        // This reference equals the one just set on loadedItem.
        processCreatedItem(loadedSubitem, fatherReference + File.separatorChar
            + loadedItem.getName());
        modified = true;
      }
    }

    // Attributes are compared only when no subitem changed, since a subitem change already marks
    // the item modified.
    if(!modified) {
      // With equal counts, finding each memory attribute by name on the loaded side is enough to
      // detect any difference.
      modified = memoryItem.getAttributes().size() != loadedItem
          .getAttributes().size();
      if(!modified) {
        for(Iterator memoryAttributesIterator = memoryItem.getAttributes()
            .iterator(); memoryAttributesIterator.hasNext();) {
          Attribute memoryAttribute = (Attribute) memoryAttributesIterator
              .next();
          Attribute loadedAttribute = loadedItem.getAttribute(memoryAttribute
              .getName());
          modified = loadedAttribute == null
              || !memoryAttribute.equals(loadedAttribute);
          if(modified) {
            break;
          }
        }
      }
    }
    loadedItem.setStatus(modified ? MonitoredStatus.MODIFIED
        : MonitoredStatus.NOT_MODIFIED);
    return modified;
  }

  /**
   * Removes from the map the items that have been marked as deleted.
   */

  private void collectGarbage() {
    // Keys are gathered first and removed afterwards, because removing from the map while
    // iterating its entry set would throw ConcurrentModificationException.
    Collection<String> removedItems = new ArrayList<String>();
    for(Iterator itemsLoadedIterator = itemsLoaded.entrySet().iterator(); itemsLoadedIterator
        .hasNext();) {
      Map.Entry<String, Item> entry = (Map.Entry<String, Item>) itemsLoadedIterator
          .next();
      if(entry.getValue().isDeleted()) {
        removedItems.add(entry.getKey());
      }
    }
    for(Iterator<String> removedItemsIterator = removedItems.iterator(); removedItemsIterator
        .hasNext();) {
      String removedReference = removedItemsIterator.next();
      itemsLoaded.remove(removedReference);
    }
  }


  /**
   * Returns a representation of the monitored directory in memory,
   * from a set of file that were loaded, and updates it.
   * The instance of LoadedFile passed to this method should be
   * already filled with name, status and content.
   * <br><br>
   * The parsing of the item (if any) is done by this method, and the
   * new version of the item is returned. If the file was deleted or
   * could not be parsed, the version kept in memory is returned.
   * 
   * @param file a representation of the current version of the file loaded
   * @param parser parser used to read the content of the file, used to
   * build the item representing the content of the file
   * @param log name of the log used to report parse errors
   * @return item freshly loaded, or the one kept in memory
   */

  public Item loadItem(LoadedFile file, Parser parser, String log) {
    // An item marked deleted by the previous call was returned once and is dropped here.
    collectGarbage();
    Item memoryItem = itemsLoaded.get(file.getReference());
    Item returnedItem = memoryItem;
    // If a deleted file was never in memory, the result is null and the map is untouched.
    if(file.isDeleted()) {
      if(memoryItem != null) {
        processDeletedItem(memoryItem);
      }
    } else {
      Item loadedItem = null;
      try {
        // On a parse error, returnedItem stays the memory version, which may be null.
        returnedItem = loadedItem = parser.parse(file.getName(), file
            .getContent());
      } catch(ParserException e) {
        Logger.log(log, "Parse error on file '" + file.getName() + "' ("
            + e.getClass().getName() + ": " + e.getMessage() + ")");
      }
      if(loadedItem != null) {
        // The last path component is stripped, so "logs/app.cfg" gives "logs". A reference with no
        // separator is used whole.
        String cleanFileReference = file.getReference();
        int separator = cleanFileReference.lastIndexOf(File.separatorChar);
        if (separator != -1) {
          cleanFileReference = cleanFileReference.substring(0, separator);
        }
        // A file that is neither new nor modified keeps the parsed item as returned, with no
        // status or reference set.
        if(file.isNew()) {
          processCreatedItem(loadedItem, cleanFileReference);
        } else if(file.isModified()) {
          // If memoryItem is null, the whole item is treated as created.
          processModifiedItem(loadedItem, memoryItem, cleanFileReference);
        }
      }
    }
    // A null result never overwrites or adds an entry.
    if (returnedItem != null) {
      itemsLoaded.put(file.getReference(), returnedItem);
    }
    return returnedItem;
  }
}
