package com.daldetix.portal.tree;

import com.daldetix.portal.service.Service;
import com.daldetix.portal.service.ServiceStorage;

import java.util.Collection;

public abstract class TreeProvider extends Service {

	protected static ServiceStorage providerStorage = ServiceStorage.getInstance();

	public static final String TREE_PROVIDER_NAME = "tree";

	/**
	 * Gets tree with a specified treeName from the provider.
	 *
	 * @param treeName tree name
	 * @return tree or <code>null</code> if provider does not contain tree labelled with a specified treeName
	 */
	public abstract Tree getTree(String treeName);

	/**
	 * Gets all trees from the provider.
	 *
	 * @return a collection of all trees
	 */
	public abstract Collection<Tree> getTrees();

	/**
	 * Looks up the service registered as "tree"; any other type there fails the cast.
	 */
	public static TreeProvider getInstance() {
		return (TreeProvider)providerStorage.get(TREE_PROVIDER_NAME);
	}

	public static Tree getTreeFromProvider(final String treeName) {
		return getTreeFromProvider(treeName, getInstance());
	}

	/**
	 * Asks each provider along the getNext chain until one returns a tree. Returns null when none
	 * has it. The first provider must not be null.
	 */
	public static Tree getTreeFromProvider(final String treeName, TreeProvider treeProvider) {
		Tree tree = null;
		do {
			tree = treeProvider.getTree(treeName);
		} while ((tree == null) && ((treeProvider = (TreeProvider)treeProvider.getNext()) != null));
		return tree;
	}

}
