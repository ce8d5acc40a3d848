package com.daldetix.portal.storage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * This storage is using to store the objects by key.
 *  
 */
public class Storage<K, V extends StoredObject<K>> {

    protected Map<K, V> objects;

    protected Storage() {

        // Every storage registers itself under its class name on construction. A later instance of
        // the same class replaces the earlier one in the controller.
        StorageController.put(this);
        objects = new HashMap<K, V>();
    }

    /**
     * Adds a new object to the storage.
     * 
     * @param object
     */
    public void add(V object) {

        // The key comes from the object itself. An object with an existing key replaces the
        // previous entry.
        objects.put(object.getKey(), object);
    }

    /**
     * Gets the object from the storage by it's key.
     * 
     * @param objectKey
     * @return
     */
    public V get(K objectKey) {

        return objects.get(objectKey);
    }

    /**
     * Removes an object by key.
     * 
     * @param objectKey
     * @return
     */
    public V remove(K objectKey) {

        return objects.remove(objectKey);
    }

    /**
     * Retrieves all the keys of all the objects in storage.
     * 
     * @return
     */
    public Collection<K> getKeys() {

        // This is the map's own key view, so removing keys through it removes the objects.
        return objects.keySet();
    }

    public Collection<V> getValues() {
        return objects.values();
    }
}
