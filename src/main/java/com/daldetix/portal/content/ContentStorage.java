/*
 * Process-wide store of Content objects addressed by string keys. ContentLoaderProcess fills it
 * and DiskContentProvider reads it, both through the single shared instance.
 */
package com.daldetix.portal.content;

import com.daldetix.portal.storage.AddressedStorage;
import com.daldetix.portal.system.SystemProperties;

public class ContentStorage extends AddressedStorage<String, String, Content> {

	protected static ContentStorage instance = new ContentStorage();
	protected SystemProperties systemProperties = SystemProperties.getInstance();
	
	public static ContentStorage getInstance() {
		return instance;
	}

	protected ContentStorage() { 
		super(); 
	}

}
