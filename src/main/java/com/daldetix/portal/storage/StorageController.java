package com.daldetix.portal.storage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps all the storages by their class name.
 * 
 */
@SuppressWarnings("unchecked")
public class StorageController {

    /**
     * Keyed by the runtime class name, so each subclass has its own entry.
     */
    private static Map<String, Storage> storages = new HashMap<String, Storage>();
    
    /**
     * Retrieves all the storages in the container.
     * 
     * @return
     */
    public static Collection<Storage> getStorages() {

        return storages.values();
    }
    
    /**
     * The name must be the fully qualified class name. An unknown name returns null.
     */
    public static Storage get(String storageName) {
        
        return storages.get(storageName);
    }
        
    public static void put(Storage storage) {
        
        storages.put(storage.getClass().getName(), storage);
    }
}
