/*
 * A checked exception that carries only a message, for a service to report a failure to its
 * caller; the fixed serialVersionUID keeps its serialized form stable.
 */
package com.daldetix.portal.service;

/**
 * This exception is thrown when a service throws an exception.
 * <p>
 * This will usually caught by Golden Eye and will present the user some notification, provided the plugin developer
 * knows to use such methods on that <code>Service</code>.
 * 
 */
public class ServiceException extends Exception {
    protected final static long serialVersionUID = 1L;

    /**
     * Creates a new <code>ServiceException</code>.
     * 
     * @param message Service's message.
     */
    public ServiceException(String message) {
        super (message);
    }
 }
