/*
 * A ContentProvider that answers lookups directly from the shared ContentStorage that
 * ContentLoaderProcess fills, so it needs no setup or teardown.
 */
package com.daldetix.portal.content;

import com.daldetix.portal.parser.bean.Item;

import java.util.Collection;

public class DiskContentProvider extends ContentProvider {
	
	protected ContentStorage contentStorage = ContentStorage.getInstance();

	@Override
	protected void initiate(Item item) {
		// Do nothing
	}

	@Override
	public void terminate() {
		// Do nothing
	}
	
	@Override
	public Content getContent(String name) {
		return contentStorage.get(name);
	}

	@Override
	public Collection<Content> getContents() {
		return contentStorage.getValues();
	}
	
}
