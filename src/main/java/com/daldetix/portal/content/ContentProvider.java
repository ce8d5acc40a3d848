/*
 * Abstract lookup service for content, by name or all at once. getInstance fetches whatever
 * service is registered in the shared ServiceStorage under "content" and casts it to this type.
 */
package com.daldetix.portal.content;

import com.daldetix.portal.service.Service;
import com.daldetix.portal.service.ServiceStorage;

import java.util.Collection;

public abstract class ContentProvider extends Service {
	
	protected static ServiceStorage providerStorage = ServiceStorage.getInstance();
	
	public abstract Content getContent(String name);
	
	public abstract Collection<Content> getContents();
		
	public static ContentProvider getInstance() {
		return (ContentProvider)providerStorage.get(CONTENT_PROVIDER_NAME);	
	}
	
	public static final String CONTENT_PROVIDER_NAME = "content";

}
