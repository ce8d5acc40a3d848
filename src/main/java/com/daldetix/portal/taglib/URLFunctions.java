package com.daldetix.portal.taglib;

import com.daldetix.portal.system.SystemProperties;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Functions regarding url conversion processing.
 * 
 */
public class URLFunctions extends TagSupport {

    protected static final long serialVersionUID = 1L;
    protected static SystemProperties systemProperties = SystemProperties.getInstance();
    
    /**
     * Retrieves the absolute URL based on it's relative URL. It consideres all
     * normalization taking into consideration the portal parameters:
     * 
     * <ul>
     * <li> <code>use_context_on_url</code>
     * </ul>
     * 
     * @param path
     * @return
     */
    public static String getAbsoluteURL(String path) {

        // The path must not be null, and backslashes become slashes. With context directory
        // "portal" and useContextOnURL on, "img\a.gif" gives "/portal/img/a.gif".
        return (systemProperties.isUseContextOnURL() ? 
            ("/" + systemProperties.getContextDirectory()) : "")  //$NON-NLS-1$
            + "/" + path.replace('\\', '/'); //$NON-NLS-1$
    }
}
