/*
 * Ties the application to the servlet context lifecycle. On startup it stores the context in a
 * static field and runs Startup with the basic-properties file name taken from a context init
 * parameter. A ServletException from Startup is rethrown unchecked. On shutdown it terminates all
 * processes through ProcessLoader, then notifies applicationListener if one was assigned.
 */
package com.daldetix.portal.servlet;

import com.daldetix.portal.process.ProcessLoader;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;

/**
 * Interface with servlet container: informs in its logs the status of Golden Eye on startup and shutdown.
 * 
 */
public class ApplicationServerListener implements ServletContextListener {
    /**
     * Name of the context init parameter whose value is passed to Startup.init as the basic
     * properties file.
     */
    public static final String BASIC_PROPERTIES_FILE_PROPERTY = "basicProperties";
    /**
     * Optional application listener (it must implement <code>ApplicationLifeCycleListener</code>). If set, it is
     * notified when the application shuts down.
     */
    public static ApplicationLifeCycleListener applicationListener;

    /**
     * Stores servlet context so it can be retrieved from elsewhere (such as filter).
     */
    private static ServletContext servletContext;
    /**
     * Method which is called by the servlet container in order to initiate the application.
     * <p>
     * The servlet context is stored for future reference and the startup is delegated to <code>Startup</code>, using
     * the basic properties file named by the context's init parameter.
     * 
     * @param event Servlet context event. Its servlet context is stored for future reference - so
     * <code>Process</code>es or plugins can get some information about the context they are running in. 
     */
    public void contextInitialized(ServletContextEvent event) {
        System.out.println("[ApplicationServer] Going UP!");

        // This is stored before Startup runs, so code executed during startup can already read it
        // through getServletContext.
        servletContext = event.getServletContext();

        try {
            Startup startupInitiator = new Startup();
            // getInitParameter returns null when the parameter is not configured, and that null is
            // passed on as it is.
            startupInitiator.init(
                event.getServletContext(),
                event.getServletContext().getInitParameter(BASIC_PROPERTIES_FILE_PROPERTY)
            );
        }
        catch (ServletException e) {
            // The container then fails the deployment rather than running a half-initialized application.
            throw new IllegalStateException(e);
        }
    }
    /**
     * Method which is called by the servlet container right before the application is finished shutting down.
     * <p>
     * On shutdown, this will terminate all processes through <code>ProcessLoader</code> and then notify the
     * application listener, if any.
     * 
     * @param event Servlet context event.
     */
    public void contextDestroyed(ServletContextEvent event) {
        System.out.println("[ApplicationServer] Going DOWN!");

        // Processes are terminated before the listener is told of the shutdown.
        ProcessLoader.getInstance().terminateProcesses();
        if (applicationListener != null)
            applicationListener.shutdown();
    }

    /**
     * Returns servlet context passed on startup to <code>contextInitialized</code> and stored so it can be retrieved
     * later on.
     * 
     * @return Servlet context.
     */
    public static ServletContext getServletContext() {
        // This is null until contextInitialized has run.
        return servletContext;
    }
 }
