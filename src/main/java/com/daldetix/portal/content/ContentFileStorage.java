/*
 * Process-wide store of ContentFile objects keyed by file name. It is shared through one instance,
 * which Image queries when it resolves its file names.
 */
package com.daldetix.portal.content;

import com.daldetix.portal.storage.AddressedStorage;
import com.daldetix.portal.system.SystemProperties;

public class ContentFileStorage extends AddressedStorage<String, String, ContentFile> {

	protected static ContentFileStorage instance = new ContentFileStorage();
	
	protected SystemProperties systemProperties = SystemProperties.getInstance();
	
	public static ContentFileStorage getInstance() {
		return instance;
	}

	protected ContentFileStorage() { 
		super(); 
	}

}
