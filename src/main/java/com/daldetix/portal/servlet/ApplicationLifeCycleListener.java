package com.daldetix.portal.servlet;

import java.util.Properties;

/**
 * Interface for classes that listen to the application's lifecycle events: (<code>startup</code> and
 * <code>shutdown</code>.
 * 
 */
public interface ApplicationLifeCycleListener {
    /**
     * Invoked when the application starts up.
     * 
     * @param basicProperties Basic system properties.
     */
    void startup(Properties basicProperties);
    /**
     * Invoked when the application is shutting down (when server shuts down, of course).
     */
    void shutdown();
 }
