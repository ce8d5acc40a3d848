package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Value;

/**
 * LinkProperty.java
 * 
 * Representation of a link property.
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Return address</li>
 * <li>Return label</li>
 * </ul>
 * <p/>
 * 
 */
public class LinkProperty extends Property {

	// Contains the address this link points to
	protected String address;

	// Contains the label of this link
	protected String label;

	/**
	 * @return Returns the link address of this property
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * Set the address of this link
	 * 
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return Returns the label of the link property
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Set the label of this link
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Create a link property with the given name. This link property initially
	 * has no address and no label.
	 * 
	 * @param name
	 */
	public LinkProperty(String name) {
		super(name);
	}

	/**
	 * Create a link property with the given name, address and label.
	 * 
	 * @param name
	 * @param address
	 * @param label
	 */
	public LinkProperty(String name, String address, String label) {
		super(name);

		this.address = address;
		this.label = label;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Returns only the address, so the label never appears and a link without an address
		// returns null.
		return address;
	}

	/**
	 * @see com.daldetix.portal.property.Property#getType()
	 */
	public PropertyType getType() {
		return PropertyType.LINK;
	}

	/**
	 * @see com.daldetix.portal.property.Property#clone()
	 */
	public Object clone() {
		// Copies name, address, label and global flag; strings are immutable, so sharing them is
		// enough.
		LinkProperty cloned = new LinkProperty(this.name, this.address, this.label);
		cloned.setGlobal(this.global);

		// Return new cloned property
		return cloned;
	}

	/**
	 * @see com.daldetix.portal.property.Property#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Address and label must both match, with nulls matching nulls; name and global flag are
		// ignored.
		if ((other == null) || (!(other instanceof LinkProperty))) {
			// Not the same, no further checks possible
			return false;
		}

		LinkProperty otherLink = (LinkProperty) other;

		// Check addresses
		if ((this.address != null) && (!this.address.equals(otherLink.getAddress()))
				|| (this.address == null) && (otherLink.getAddress() != null)) {
			return false;
		}

		// Check labels
		if ((this.label != null) && (!this.label.equals(otherLink.getLabel()))
				|| (this.label == null) && (otherLink.getLabel() != null)) {
			return false;
		}

		return true;
	}

	/**
	 * @see com.daldetix.portal.property.Property#getObjectAsValue()
	 */
	@Override
	public Value getObjectAsValue() {
		// Both parameters are always added, in this order, because SystemPropertyProvider reads
		// the address from parameter 0 and the label from parameter 1 without checking the count.
		FunctionValue value = new FunctionValue(SystemPropertyProvider.LINK_FUNCTION);

		// Link function has two parameters: Address and label
		value.addParameter(this.address);
		value.addParameter(this.label);

		return value;
	}

}
