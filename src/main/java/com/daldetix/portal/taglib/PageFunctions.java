package com.daldetix.portal.taglib;

import com.daldetix.portal.property.PropertiesContainer;
import com.daldetix.portal.property.Property;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Functions that can be used inside <CODE>PropertyStatement</CODE> and on page.
 * 
 */
public class PageFunctions extends TagSupport {

    protected static final long serialVersionUID = 1L;
    
    /**
     * Retrieves the requested property from a item (the page) of a tree.
     * 
     * @param container
     * @param propertyName
     * @return
     */
    public static Property getProperty(PropertiesContainer container, String propertyName) {
        
        // The container must not be null.
        return container.getProperty(propertyName);
    }
    
    /**
     * Converts all '$' characters to contiguous '$$' and escapes '&' characters
     * that are not already written as "&amp;".
     * 
     * @param original
     * @return
     */
    public static String convertToWML(String original) {
        // A null input returns an empty string.
        StringBuffer out = new StringBuffer();
        
        if (original != null) {
            int i=0;
            while (i<original.length()) {
                if (original.charAt(i) == '$') {
                    // In WML a single '$' starts a variable reference, so a literal dollar is
                    // written as "$$". For example, "$5" becomes "$$5".
                    out.append("$$"); //$NON-NLS-1$
                } else if (original.charAt(i) == '&') {
                    // check whether it is already "&amp;"
                    if (((i+4) < original.length()) 
                        && (original.charAt(i+1)  == 'a') 
                        && (original.charAt(i+2)  == 'm')
                        && (original.charAt(i+3)  == 'p')
                        && (original.charAt(i+4)  == ';')) {
                        // already escaped, keep the '&'
                        out.append(original.charAt(i));
                    } else {
                        // escape the '&'
                        out.append("&amp;"); //$NON-NLS-1$
                    }
                } else {
                    out.append(original.charAt(i));
                }
                i++;
            }
        }
        
        return out.toString();
    }
}
