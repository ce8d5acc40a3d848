/*
 * Holds the one shared store of services, created eagerly when the class initializes. Services are
 * added with the reference of their configuration item and removed by name plus reference, as
 * ServiceLoaderProcess does.
 */
package com.daldetix.portal.service;

import com.daldetix.portal.storage.AddressedStorage;

/**
 * Class that stores the mappings of <code>Service</code>s and their names to a given reference.
 * 
 */
public class ServiceStorage extends AddressedStorage<String, String, Service> {
    /**
     * The only instance of this class that will be created.
     */
    protected static ServiceStorage instance = new ServiceStorage();



    /**
     * Returns the reference to the only instance of this class that is available.
     * 
     * @return Singleton reference.
     */
    public static ServiceStorage getInstance() {
        // Always the same instance, built in the static initializer.
        return instance;
    }

    /**
     * Protected constructor as singletons should have.
     */
    protected ServiceStorage() {
    }
 }
