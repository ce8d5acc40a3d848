package com.daldetix.portal.tree;

import com.daldetix.portal.storage.AddressedStorage;

/**
 * This class is a container of all loaded trees.
 * These are made from configuration files.
 */
public class TreeStorage extends AddressedStorage<String, String, Tree> {
	/**
	 * The one shared instance, filled by TreeLoaderProcess and read by DiskTreeProvider.
	 */
	protected static TreeStorage instance = new TreeStorage();

	protected String root;

	public static TreeStorage getInstance() {
		return instance;
	}

	protected TreeStorage() {
		super();
	}

	public String getRoot() {
		return this.root;
	}

	public void setRoot(final String root) {
		this.root = root;
	}

}
