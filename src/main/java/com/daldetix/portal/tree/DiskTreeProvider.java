package com.daldetix.portal.tree;

import com.daldetix.portal.parser.bean.Item;

import java.util.Collection;

/**
 * Serves trees from the shared TreeStorage that TreeLoaderProcess fills, so there is nothing to
 * set up or release.
 */
public class DiskTreeProvider extends TreeProvider {

	protected TreeStorage treeStorage = TreeStorage.getInstance();

	@Override
	protected void initiate(final Item item) {
		// this provider doesn't need any initiation
	}

	@Override
	public void terminate() {
		// this provider had no initiation, so nothing to terminate
	}

	@Override
	public Tree getTree(final String treeName) {
		return this.treeStorage.get(treeName);
	}

	@Override
	public Collection<Tree> getTrees() {
		return this.treeStorage.getValues();
	}

}
