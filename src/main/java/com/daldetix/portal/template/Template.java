/*
 * Holds a named template that maps each user-interface key to a file name, together with a base
 * directory, and uses the name as its storage key. Every constructor creates the file map, so
 * addFile and lookups work right after construction, and toString renders the name followed by
 * each key and file pair.
 */
package com.daldetix.portal.template;

import com.daldetix.portal.storage.StoredObject;

import java.util.HashMap;
import java.util.Map;

public class Template implements StoredObject<String>{

	protected String name;
	protected String baseDirectory;
	protected Map<String, String> files;

	public String getName() {
		return this.name;
	}

	@Override
	public String getKey() {
		return this.name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getBaseDirectory() {
		return this.baseDirectory;
	}

	public void setBaseDirectory(final String baseDirectory) {
		this.baseDirectory = baseDirectory;
	}

	public Map<String, String> getFiles() {
		return this.files;
	}

	public void setFiles(final Map<String, String> files) {
		this.files = files;
	}

	/**
	 * A second file for the same user interface overwrites the first, because the map keeps one
	 * file per key.
	 */
	public void addFile(final String userInterface, final String fileName) {
		this.files.put(userInterface, fileName);
	}

	public String getFileByUserInterface(final String userInterface) {
		return this.files.get(userInterface);
	}

	public Template() {
		this.files = new HashMap<>(4);
	}

	public Template(final String name) {
		this();

		this.name = name;
	}

	@Override
	public String toString() {
		final StringBuffer result = new StringBuffer("template '" + getName() + "' (");
		boolean first = true;

		for (final String userInterface : this.files.keySet())  {
			if (!first) {
				result.append(", ");
			}
			result.append(userInterface + " = '" + this.files.get(userInterface) + "'");
			first = false;
		}

		result.append(")");

		return result.toString();
	}

}
