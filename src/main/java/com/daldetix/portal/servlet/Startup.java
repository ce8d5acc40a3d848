/*
 * Boots the portal from one properties file read under the web application's real path. It
 * registers a system property provider, loads the file, optionally configures log4j and registers
 * the parser. It then starts the file controller and process loader, fills the shared
 * SystemProperties singleton and may create a lifecycle listener. The steps run in a fixed order,
 * and a failure to load the file, find or register the parser, or run the process loader prints to
 * standard error and returns at once, leaving every later step, SystemProperties values included,
 * unset.
 */
package com.daldetix.portal.servlet;

import com.daldetix.image.ImageTools;
import com.daldetix.portal.loader.FileController;
import com.daldetix.portal.parser.ParserFactory;
import com.daldetix.portal.process.ProcessLoader;
import com.daldetix.portal.property.PropertyProvider;
import com.daldetix.portal.property.SystemPropertyProvider;
import com.daldetix.portal.service.ServiceStorage;
import com.daldetix.portal.system.SystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.apache.log4j.xml.DOMConfigurator;

public class Startup {

    /**
     * Keys looked up in the basic properties file by init; the parser class name is the only key
     * whose absence stops startup.
     */
    public static final String SYSTEM_PARSER_PROPERTY = "systemParser_className"; //$NON-NLS-1$
    public static final String PROCESS_LOADER_DIRECTORY_PROPERTY = "processLoader_directory"; //$NON-NLS-1$
    public static final String LOADER_IGNORED_DIRECTORY_PROPERTY = "loader_ignore_directory"; //$NON-NLS-1$
    public static final String PROCESS_LOADER_EXTENSION_PROPERTY = "processLoader_extension"; //$NON-NLS-1$
    public static final String SHOW_LOADED_ITEMS_WARNINGS_PROPERTY = "show_loaded_items_warnings"; //$NON-NLS-1$
    public static final String IMAGE_TOOLS_PATH_PROPERTY = "image_tools_path"; //$NON-NLS-1$
    public static final String USE_CONTEXT_ON_URL_PROPERTY = "use_context_on_url"; //$NON-NLS-1$
    public static final String USE_LOG4J_PROPERTY = "use_log4j"; //$NON-NLS-1$
    public static final String APPLICATION_LIFECYCLE_LISTENER_PROPERTY = "lifeCycleListener_className"; //$NON-NLS-1$
    
    protected static final long serialVersionUID = 1L;
    public static final String USE_DEBUG_HEADER_PROPERTY = "debug_header"; //$NON-NLS-1$
    
    /**
     * Initializes the portal using the basic properties file.
     * 
     * @param servletContext
     * @param basicPropertiesFile
     * @throws ServletException
     */
    public void init(ServletContext servletContext, String basicPropertiesFile) throws ServletException {
        
        // Get the context path and name to store to the system properties.
        String contextPath = servletContext.getRealPath(""); //$NON-NLS-1$
        // contextDirectory keeps this name only when the real path contains no separator.
        String contextName = servletContext.getServletContextName();
        String contextDirectory = contextName; //default

        // Retrieve the context directory file name.
        if (contextPath.endsWith(String.valueOf(File.separatorChar))) {
            // Strips one trailing separator so the last segment can be found, e.g. "/srv/app/"
            // becomes "/srv/app".
            contextPath = contextPath.substring(0, contextPath.lastIndexOf(File.separatorChar));
        }

        // The last path segment becomes contextDirectory: for "/srv/app" lastSlash is 4 and the
        // result is "app".
        int lastSlash = contextPath.lastIndexOf(File.separatorChar); 
        if (lastSlash != -1) {
            contextDirectory = contextPath.substring(lastSlash + 1);
        }
        
        // Create the basic property storage.
        PropertyProvider propertyProvider = new SystemPropertyProvider();
        // The provider is added to ServiceStorage before the file is read, so it stays registered
        // even when a later step returns early.
        propertyProvider.setName("property"); //$NON-NLS-1$
        ServiceStorage.getInstance().add(propertyProvider);
        
        Properties basicProperties = new Properties();
        FileInputStream basicPropertiesIS = null;
        try {
            // The configured name may use either separator; the other platform's separator is
            // replaced, so "conf\basic.properties" on a '/' system opens contextPath +
            // "/conf/basic.properties".
            basicPropertiesIS = new FileInputStream(contextPath + File.separator + 
                basicPropertiesFile.replace(File.separatorChar == '/' ? '\\' : '/', File.separatorChar));
            basicProperties.load(basicPropertiesIS);
        } catch (IOException e) { // avoid floating
            System.err.println("Failed to load basic properties file"); //$NON-NLS-1$
            e.printStackTrace();
            // Without the file nothing else can be configured, so startup ends here.
            return;
        } finally {
            // Errors while closing are ignored; by then loading has either succeeded or already
            // been reported.
            try { if (basicPropertiesIS != null) basicPropertiesIS.close();} catch(IOException ec) {}
        }
        
        String useLog4jAttribute = basicProperties.getProperty(USE_LOG4J_PROPERTY);
        // Only "true" after trimming enables log4j, and its configuration is then read from
        // log4j.xml at the context root.
        boolean useLog4jProperty = useLog4jAttribute != null && "true".equals(useLog4jAttribute.trim()); //$NON-NLS-1$
        if (useLog4jProperty) {
            DOMConfigurator.configure(contextPath + File.separatorChar + "log4j.xml"); //$NON-NLS-1$
        }
        
        String parserClassName = (String) basicProperties.get(SYSTEM_PARSER_PROPERTY);
        // A missing parser class name stops startup before the file controller and process loader
        // run.
        if (parserClassName == null) {
            System.err.println("Parser not defined"); //$NON-NLS-1$
            return;
        }
        
        try {
            ParserFactory.getInstance().registerParser(parserClassName);
            System.out.println("[Startup] Parser " + parserClassName + " registered"); //$NON-NLS-1$
        } catch (Exception e) { // avoid floating exceptions
            System.err.println("Failed to register parser"); //$NON-NLS-1$
            e.printStackTrace();
            return;
        }
        
        String processLoaderDirectory = basicProperties.getProperty(PROCESS_LOADER_DIRECTORY_PROPERTY);
        
        // Started before getRunningController is read below, so the ignored directories are added
        // to the running controller before ProcessLoader.execute.
        FileController.startController(contextPath);
        
        String loaderIgnoredDirectory = basicProperties.getProperty(LOADER_IGNORED_DIRECTORY_PROPERTY);
        FileController fileController = FileController.getRunningController();
        if (loaderIgnoredDirectory != null) {
            // The value is split on commas without trimming, so "tmp, cache" adds "tmp" and "
            // cache".
            for (String ignoredDirectory : loaderIgnoredDirectory.split(",")) {
                fileController.addIgnoredDirectory(ignoredDirectory);
            }
        }
        
        // Start process loader.
        String processLoaderExtension = basicProperties.getProperty(PROCESS_LOADER_EXTENSION_PROPERTY);
        try {
            // A directory or extension missing from the file is passed on as null.
            ProcessLoader.execute(contextPath, processLoaderDirectory, processLoaderExtension);
        } catch (Exception e) { // avoid floating exceptions
            System.err.println("Failed to execute ProcessLoader"); //$NON-NLS-1$
            e.printStackTrace();
            return;
        }

        // Store system properties.
        String showLoadedItemsWarnings = basicProperties.getProperty(SHOW_LOADED_ITEMS_WARNINGS_PROPERTY);
        SystemProperties contextProperties = SystemProperties.getInstance();
        
        String useContextOnURLProperty = basicProperties.getProperty(USE_CONTEXT_ON_URL_PROPERTY);
        // Defaults to true: any value other than exactly "false", including an absent one or
        // "FALSE", keeps the context directory in URLs.
        contextProperties.setUseContextOnURL(useContextOnURLProperty == null || !"false".equals(useContextOnURLProperty)); //$NON-NLS-1$
        
        String useDebugHeaderProperty = basicProperties.getProperty(USE_DEBUG_HEADER_PROPERTY);
        // Enabled only by exactly "true", with no trimming or case folding, unlike the log4j and
        // warnings flags.
        contextProperties.setDebugHeader(useDebugHeaderProperty != null && "true".equals(useDebugHeaderProperty)); //$NON-NLS-1$
        
        contextProperties.setPath(contextPath);
        contextProperties.setContextName(contextName);
        contextProperties.setContextDirectory(contextDirectory);
        // Compared ignoring case, so "TRUE" enables warnings; an absent value gives false.
        contextProperties.setShowLoadedItemWarnings("true".equalsIgnoreCase(showLoadedItemsWarnings)); //$NON-NLS-1$
        contextProperties.setUseLog4j(useLog4jProperty);
        
        // Indicate the ImageManager where to locate the ImageMagick utility directory (executables).
        String imageToolsPath = basicProperties.getProperty(IMAGE_TOOLS_PATH_PROPERTY);
        // An absent or empty value leaves the ImageTools path untouched.
        if (imageToolsPath != null && !"".equals(imageToolsPath)) //$NON-NLS-1$
            ImageTools.setImageMagickPath(imageToolsPath);


        // load application specific listener
        String applicationLifeCycleListenerClassName = basicProperties.getProperty(APPLICATION_LIFECYCLE_LISTENER_PROPERTY);
            
        if (applicationLifeCycleListenerClassName != null && !"".equals(applicationLifeCycleListenerClassName)) { //$NON-NLS-1$
            ApplicationLifeCycleListener listener = null;
            try {
                // The class needs a no-argument constructor and must implement
                // ApplicationLifeCycleListener; any failure is printed and listener stays null,
                // which skips the block below without stopping startup.
                listener = (ApplicationLifeCycleListener) Class.forName(applicationLifeCycleListenerClassName).newInstance();
            } catch (Exception e) { // avoid floating exceptions
                System.out.println("Failed to register application life cycle listener"); //$NON-NLS-1$
                e.printStackTrace();
            }
                
            if (listener != null) {
                // Stored in the static field before startup is called, and the listener receives
                // the whole basic properties set.
                ApplicationServerListener.applicationListener = listener;
                listener.startup(basicProperties);
            }
        }
    }

}
