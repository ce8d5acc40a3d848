package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Value;

/**
 * TreeProperty.java
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Store the id of the tree</li>
 * </ul>
 * <p/>
 * 
 */
public class TreeProperty extends Property {

	// Contains the tree id
	protected String treeId;

	/**
	 * @return Returns the tree id
	 */
	public String getTreeId() {
		return treeId;
	}

	/**
	 * Set the tree id
	 * 
	 * @param treeId
	 */
	public void setTreeId(String treeId) {
		this.treeId = treeId;
	}

	/**
	 * Create a tree property with the given name. This tree property initially
	 * has no tree id.
	 * 
	 * @param name
	 */
	public TreeProperty(String name) {
		super(name);
	}

	/**
	 * Create a tree property with the given tree id.
	 * 
	 * @param name
	 * @param treeId
	 */
	public TreeProperty(String name, String treeId) {
		super(name);

		this.treeId = treeId;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// A null id gives "tree(null)".
		return "tree(" + treeId + ")";
	}

	/**
	 * @see com.daldetix.portal.property.Property#getType()
	 */
	public PropertyType getType() {
		return PropertyType.TREE;
	}

	/**
	 * @see com.daldetix.portal.property.Property#clone()
	 */
	public Object clone() {
		// Strings are immutable, so sharing the id with the copy is enough.
		TreeProperty cloned = new TreeProperty(this.name, this.treeId);

		cloned.setGlobal(this.global);

		// Return new cloned property
		return cloned;
	}

	/**
	 * @see com.daldetix.portal.property.Property#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Only the tree id is compared, with null equal to null; name and global flag are ignored.
		if ((other == null) || (!(other instanceof TreeProperty))) {
			// Not the same, no further checks possible
			return false;
		}

		TreeProperty otherTree = (TreeProperty) other;

		// Check tree ids
		if ((this.treeId != null) && (!this.treeId.equals(otherTree.getTreeId()))
				|| (this.treeId == null) && (otherTree.getTreeId() != null)) {
			return false;
		}

		return true;
	}

	/**
	 * @see com.daldetix.portal.property.Property#getObjectAsValue()
	 */
	@Override
	public Value getObjectAsValue() {
		// Produces tree(id), the form SystemPropertyProvider turns back into a TreeProperty from
		// parameter 0.
		FunctionValue value = new FunctionValue(SystemPropertyProvider.TREE_FUNCTION);

		// Set tree id as first parameter
		value.addParameter(this.treeId);

		return value;
	}

}
