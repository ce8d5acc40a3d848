package com.daldetix.portal.util;

import com.daldetix.portal.tree.Tree;

public class TreeUtils {

	/**
	 * Joins ancestor urls root-first with "/", e.g. parent "a", child "b" gives "/a/b".
	 */
	public static String printAllPathNode(final Tree t) {

		// A null tree gives "", not "/".
		if (t == null)
			return "";

		Tree father = t;
		String path = father.getUrl();

		// walk up towards the root, stopping at a parent whose url equals its child's
		while (father.getFather() != null
				&& !father.getFather().getUrl().equals(father.getUrl())) {
			father = father.getFather();
			path = father.getUrl() + "/" + path;
		}

		return "/" + path;
	}
}
