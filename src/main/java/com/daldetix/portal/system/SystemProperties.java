package com.daldetix.portal.system;

import javax.servlet.ServletContext;

/**
 * This object is used to store system properties. The real path to storage
 * location is one of the main.
 *  
 */
public class SystemProperties {

    /**
     * Created eagerly as the single shared instance. The protected constructor keeps other code
     * from making more outside the package and subclasses.
     */
    protected static SystemProperties instance = new SystemProperties();
    protected ServletContext context;
    /**
     * The real context path without a trailing separator, as set by Startup.
     */
    protected String path;
    protected String contextName;
    /**
     * The last segment of the path. URLFunctions and ImageFunctions put it in front of URLs when
     * useContextOnURL is set.
     */
    protected String contextDirectory;
    protected boolean useLog4j;
    /**
     * False until Startup runs. Startup sets it to true unless the property is "false".
     */
    protected boolean useContextOnURL;

    public static SystemProperties getInstance() {

        return instance;
    }

    /**
     * Controls the way of showing content messages in logs on Startup.
     */
    protected boolean showLoadedItemsWarning = false;

    /**
     * Controls the way of displaying device infos on JSPs. Useful for debugging
     */
    protected boolean debugHeader = false;

    public boolean isDebugHeader() {

        return debugHeader;
    }

    public void setDebugHeader(boolean debugHeader) {

        this.debugHeader = debugHeader;
    }

    public String getPath() {

        return path;
    }

    public void setPath(String path) {

        this.path = path;
    }

    public String getContextName() {

        return contextName;
    }

    public void setContextName(String contextName) {

        this.contextName = contextName;
    }

    public String getContextDirectory() {

        return contextDirectory;
    }

    public void setContextDirectory(String contextDirectory) {

        this.contextDirectory = contextDirectory;
    }

    public boolean isShowLoadedItemWarnings() {

        return showLoadedItemsWarning;
    }

    public void setShowLoadedItemWarnings(boolean showLoadedItemWarnings) {

        this.showLoadedItemsWarning = showLoadedItemWarnings;
    }

    public boolean isUseContextOnURL() {

        return useContextOnURL;
    }

    public void setUseContextOnURL(boolean useContextOnURL) {

        this.useContextOnURL = useContextOnURL;
    }

    public boolean useLog4j() {

        return this.useLog4j;
    }

    public void setUseLog4j(boolean useLog4j) {

        this.useLog4j = useLog4j;
    }

    protected SystemProperties() {

        super();
    }
}
