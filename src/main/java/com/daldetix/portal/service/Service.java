/*
 * Abstract named service with a singly linked next pointer. The name doubles as the storage key,
 * so every service of one chain shares one key.
 */
package com.daldetix.portal.service;

import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.storage.StoredObject;

/**
 * Base of every service kept in <code>ServiceStorage</code>. Services of one name form a chain
 * through <code>getNext</code>, in the order of their definitions.
 * 
 */
public abstract class Service implements StoredObject<String> {
    /**
     * Name under which the service is stored.
     */
    protected String name;
    /**
     * Next service of the chain, or <code>null</code> for the last one.
     */
    protected Service next;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return name;
    }

    public Service getNext() {
        return next;
    }

    public void setNext(Service next) {
        this.next = next;
    }

    /**
     * Sets the service up from its definition item.
     * 
     * @param item Definition item.
     */
    protected abstract void initiate(Item item);

    /**
     * Releases what <code>initiate</code> took.
     */
    public abstract void terminate();
 }
