/*
 * Resolves image content referenced by a ContentProperty to a URL for a JSP, using request
 * attributes set elsewhere: the providers bundle, the device and the url. A width or height
 * string, possibly a percentage of the device's screen, selects a stored image file. In resize
 * mode, a stored file that doesn't match the requested size leads to a new one being generated
 * through ImageManager. Failures fall back to the stored file when one was found, otherwise to a
 * 404.gif URL prefixed with the context directory when SystemProperties says URLs carry the
 * context.
 */
package com.daldetix.portal.taglib;

import com.daldetix.portal.content.Content;
import com.daldetix.portal.content.ContentProvider;
import com.daldetix.portal.content.Image;
import com.daldetix.portal.content.ImageFile;
import com.daldetix.portal.device.Device;
import com.daldetix.portal.image.ImageManager;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.processor.ProvidersBundle;
import com.daldetix.portal.property.ContentProperty;
import com.daldetix.portal.property.Property;
import com.daldetix.portal.system.SystemProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Functions that can be used inside <CODE>PropertyStatement</CODE>.
 *  
 */
public class ImageFunctions extends TagSupport {

    public static final String GENERAL_LOG = "taglib.imageFunctions"; //$NON-NLS-1$
    public static final String CONTENT_PROBLEMS_LOG = "taglib.imageFunctions_contentProblems"; //$NON-NLS-1$
    
    /**
     * Holds the singleton itself, so the values Startup sets are read at each call.
     */
    private static final SystemProperties systemProperties = SystemProperties.getInstance();
    
    protected static final long serialVersionUID = 1L;

    /**
     * Interprets a string formated value. Non numeric characters are ignored;
     * a '%' makes the value a percentage of the reference. Returns 0 when no
     * number can be read.
     * 
     * @param number
     * @param reference
     * @return
     */
    protected static int interpretValue(String number, int reference) {

        if (number != null) {
            String cleanNumber = ""; //$NON-NLS-1$
            boolean percentual = false;
            for (int i = 0; i < number.length(); i++) {
                char c = number.charAt(i);
                // Digits are gathered from anywhere before the first '%', so "12px" gives 12 and
                // "1a2" gives 12; anything after '%' is ignored.
                if (c >= '0' && c <= '9') {
                    cleanNumber += number.charAt(i);
                } else if (c == '%') {
                    percentual = true;
                    break;
                }
            }
            try {
                // An empty digit string, or one too large for int, makes parseInt throw, which is
                // caught and yields 0.
                int i = Integer.parseInt(cleanNumber);
                // Percentages scale the reference and truncate: "50%" of 241 gives 120.
                if (percentual)
                    i = (int) ((double) reference * i / 100);
                return i;
            } catch (Exception e) { //avoid exceptions
                // Do nothing but the exception is suppressed.
            }
        }

        return 0;
    }

    public static String getResizedImage(PageContext pageContext, Property property, String widthText,
            String heightText) {
        
        // Resize mode: a stored file whose size differs from the request may be replaced by a
        // generated one.
        return getImage(pageContext, property, widthText, heightText, true);
    }
    
    public static String getImage(PageContext pageContext, Property property, String widthText,
            String heightText) {
        
        // Non-resize mode: only stored files are returned, whatever their size.
        return getImage(pageContext, property, widthText, heightText, false);
    }
    
    public static String getImage(PageContext pageContext, Property property, String widthText,
            String heightText, boolean resize) {

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
        ProvidersBundle providersBundler = (ProvidersBundle) request.getAttribute("providersBundle"); //$NON-NLS-1$
        if (providersBundler == null) {
            Logger.log(GENERAL_LOG, "Providers bundler not found");
        } else if (property != null && property instanceof ContentProperty) {
            ContentProvider contentProvider = providersBundler.getContentProvider();
            if (contentProvider == null) {
                Logger.log(GENERAL_LOG, "Content provider not registered");
            } else {
                String contentId = ((ContentProperty) property).getContentId();
                Content content = contentProvider.getContent(contentId);
                // The content must be an Image; otherwise the request url and content id are
                // logged.
                if (content == null || !(content instanceof Image)) {
                    Logger.log(CONTENT_PROBLEMS_LOG, request.getAttribute("url"), contentId, "Content invalid or not found");
                } else {
                    Device device = (Device) request.getAttribute("device"); //$NON-NLS-1$
                    if (device == null) {
                        Logger.log(GENERAL_LOG, "Device not identified");
                    } else {
        
                        ImageFile imageFile = null;
                        int widthInt = 0;
                        int heightInt = 0;
        
                        // Width takes precedence: when both texts are given, height is ignored and
                        // heightInt stays 0. With neither, imageFile stays null and the result is
                        // the 404 URL.
                        if (widthText != null && !"".equals(widthText)) { //$NON-NLS-1$
                            widthInt = interpretValue(widthText, device.getWidth());
                            imageFile = ((Image) content).getFileByWidth(widthInt);
                        } else if (heightText != null && !"".equals(heightText)) { //$NON-NLS-1$
                            heightInt = interpretValue(heightText, device.getHeight());
                            imageFile = ((Image) content).getFileByHeight(heightInt);
                        }
        
                        // In resize mode the found file must match the requested side, and 0
                        // leaves a side unconstrained; e.g. asking for width 120 and finding a
                        // 128-wide file leads to generation.
                        if (imageFile != null
                            && (!resize || imageFile.getWidth() == widthInt || widthInt == 0)
                            && (!resize || imageFile.getHeight() == heightInt || heightInt == 0)) {
        
                            return imageFile.getRelativeURL();
                        } else if (!resize) {
                            Logger.log(CONTENT_PROBLEMS_LOG, request.getAttribute("url"), contentId, "Requested image not found" + " with dimensions " + (widthInt > 0 ? "" + widthInt : "?") + "x" + (heightInt > 0 ? "" + heightInt : "?"));
                        } else if (heightInt != 0 || widthInt != 0) {
                            // Generation only runs for a nonzero requested size; a width text with
                            // no digits gives 0 and skips it.
                            try {
                                //create new image
                                ImageManager imageManager = new ImageManager((String) request.getAttribute("url"), contentId);
                                ImageFile newImageFile = imageManager.createImage(content, device, widthInt, heightInt);
                                
                                // When generation yields nothing, the stored file found above is
                                // used; if both are null, getRelativeURL throws and the catch logs
                                // the dimensions.
                                if (newImageFile == null && imageFile != null) {
                                    return imageFile.getRelativeURL();
                                } else {
                                    return newImageFile.getRelativeURL();
                                }
                            } catch (Exception ce) {
                                Logger.log(CONTENT_PROBLEMS_LOG, request.getAttribute("url"), contentId, "Requested image not found" + " with dimensions " + (widthInt > 0 ? "" + widthInt : "?") + "x" + (heightInt > 0 ? "" + heightInt : "?"));
                            }
                        }
                        
                        // Reached after a logged failure or a skipped generation; a non-matching
                        // stored file is still preferred over the 404 image.
                        if (imageFile != null) {
                            return imageFile.getRelativeURL();        
                        }
                    }
                }
            }
        }
        
        // With context on URL and context directory "app", this gives "/app/404.gif"; otherwise
        // "/404.gif".
        return (systemProperties.isUseContextOnURL() ? "/" + systemProperties.getContextDirectory() : "") + "/404.gif";
    }
}
