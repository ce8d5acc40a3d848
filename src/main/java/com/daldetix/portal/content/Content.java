/*
 * Abstract base of persistent contents keyed by their name, which getName and getKey both return,
 * so storage finds a content by that name. The directory is not given to the constructor and is
 * filled in later through setDirectory, and every subclass must supply a public clone.
 */
package com.daldetix.portal.content;

import com.daldetix.portal.persistence.PersistentObject;
import com.daldetix.portal.storage.StoredObject;

/**
 * A named content, stored under its name. The directory is the one of its definition file, ending
 * with a separator, and its files are named relative to it.
 */
public abstract class Content extends PersistentObject implements StoredObject<String>, Cloneable {
	
	protected String name;
	protected String directory;

	public String getName() {
		return name;
	}
	
	public String getKey() {
		return name;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}
	
	public Content(String name) {
		this.name = name;
	}
	
	@Override
	public abstract Object clone();
	
}
