package com.daldetix.portal.storage;

/**
 * Interface for describing stored objects
 * 
 */
public interface StoredObject<K> {

    /**
     * Get the key of the object
     * 
     * @return
     */
    K getKey();
}
