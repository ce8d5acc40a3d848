/*
 * Loads one tree per source item into the shared tree storage. Deleted items remove the tree,
 * while new or modified ones are built with TreeFunctions.createTree and stored with a DiskOrigin
 * recording where the file lives. An item whose tree cannot be built is marked to ignore
 * semantics.
 */
package com.daldetix.portal.tree;

import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.persistence.DiskOrigin;
import com.daldetix.portal.process.ItemLoaderProcess;
import com.daldetix.portal.process.ItemSourceDetails;
import com.daldetix.portal.taglib.TreeFunctions;

import java.io.File;

public class TreeLoaderProcess extends ItemLoaderProcess {

	public static final String GENERAL_LOG = "treeLoader.general";
	public static final String PROPERTY_PROBLEMS_LOG = "treeLoader.propertyProblems";

	protected TreeStorage treeStorage = TreeStorage.getInstance();

	@Override
	protected void initiateLoader(final Item item) {
		// do nothing
	}

	@Override
	protected void loadItem(final Item item, final String directory) {
		final ItemSourceDetails sourceDetails = new ItemSourceDetails(item.getName());
		final String treeName = sourceDetails.getName();
		if (item.isDeleted()) {
			this.treeStorage.remove(treeName, item.getReference());
		} else if (item.isNew() || item.isModified()) {
			final Tree tree = TreeFunctions.createTree(treeName, item, null);
			if (tree != null) {
				// Joins the directory and item name, then splits at the last separator into
				// directory and file. On '/' systems, directory "conf" and item "trees/main" give
				// directory "conf/trees" and file "main", while a null or empty directory with a
				// bare name leaves the directory empty.
				String treeFileName = directory;
				String treeDirectory = "";

				if (treeFileName == null) {
					treeFileName = "";
				} else if (!"".equals(treeFileName)) {
					treeFileName += File.separatorChar;
				}

				treeFileName += item.getName();

				final int lastSlash = treeFileName.lastIndexOf(File.separatorChar);
				if (lastSlash != -1) {
					treeDirectory = treeFileName.substring(0, lastSlash);
					treeFileName = treeFileName.substring(lastSlash + 1);
				}

				tree.setOrigin(new DiskOrigin(treeDirectory, treeFileName));

				this.treeStorage.add(tree, item.getReference());
			} else {
				item.setIgnoreSemantics(true);
			}
		}
	}

	@Override
	protected void stopLoader() {
		// do nothing
	}

}
