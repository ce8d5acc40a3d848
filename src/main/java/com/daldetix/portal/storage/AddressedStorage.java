package com.daldetix.portal.storage;

import java.util.HashMap;
import java.util.Map;

/**
 * Version with secure operations.
 *  
 */
public class AddressedStorage<K, A, V extends StoredObject<K>> extends Storage<K, V> {

    /**
     * Holds the address for each key, kept beside the objects stored under the same key.
     */
    protected Map<K, A> addresses = new HashMap<K, A>();

    protected AddressedStorage() {

        super();
    }

    /**
     * Adds an object with it's address.
     * 
     * @param object
     * @param address
     */
    public void add(V object, A address) {

        super.add(object);
        addresses.put(object.getKey(), address);
    }

    /**
     * Remove an object compared by address. The object will not be removed if
     * the addresses are different.
     * 
     * @param objectKey
     * @param address
     * @return
     */
    public V remove(K objectKey, A address) {

        A originalAddress = addresses.get(objectKey);
        // A key with no recorded address is removed whatever address is given. A mismatching
        // address leaves both maps unchanged.
        if (originalAddress != null && !originalAddress.equals(address))
            return null;

        addresses.remove(objectKey);
        return super.remove(objectKey);
    }
}
