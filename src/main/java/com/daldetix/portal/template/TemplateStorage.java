/*
 * Provides the single shared template store, keyed by template name, that the template loader adds
 * to and removes from.
 */
package com.daldetix.portal.template;

import com.daldetix.portal.storage.AddressedStorage;

public class TemplateStorage extends AddressedStorage<String, String, Template> {
	protected static TemplateStorage instance = new TemplateStorage();

	public static TemplateStorage getInstance() {
		return instance;
	}

	protected TemplateStorage() {
		super();
	}

}
