package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.SimpleValue;
import com.daldetix.portal.parser.bean.Value;

/**
 * SimpleProperty.java
 * 
 * Representation of a simple property containing only a string.
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Return the value of this property</li>
 * </ul>
 * <p/>
 * 
 */
public class SimpleProperty extends Property {

	// Contains the value of simple property
	protected String value;

	/**
	 * @return Returns the value of the property
	 */
	public String getValue() {
		return this.value;
	}

	/**
	 * Set the value of a simple property.
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Create a simple property with the given name and no value.
	 * 
	 * @param name
	 */
	public SimpleProperty(String name) {
		super(name);
	}

	/**
	 * Create a simple property with the given name and the given value.
	 * 
	 * @param name
	 * @param value
	 */
	public SimpleProperty(String name, String value) {
		super(name);

		// Set value
		setValue(value);
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Return the string itself
		return this.value;
	}

	/**
	 * @see com.daldetix.portal.property.Property#getType()
	 */
	public PropertyType getType() {
		// Only this class reports SIMPLE, which is what lets Property.getSimpleValue cast to it.
		return PropertyType.SIMPLE;
	}

	/**
	 * @see com.daldetix.portal.property.Property#clone()
	 */
	public Object clone() {
		// Copies name, value and global flag; the string value is shared since strings are
		// immutable.
		SimpleProperty cloned = new SimpleProperty(this.name, this.value);
		cloned.setGlobal(this.global);

		// Return new cloned property
		return cloned;
	}

	/**
	 * @see com.daldetix.portal.property.Property#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Only the value is compared, with null equal to null; name and global flag are ignored.
		if ((other == null) || (!(other instanceof SimpleProperty))) {
			// Not the same, no further checks possible
			return false;
		}

		SimpleProperty otherSimple = (SimpleProperty) other;

		// Check value
		if ((this.value != null) && (!this.value.equals(otherSimple.getValue()))
				|| (this.value == null) && (otherSimple.getValue() != null)) {
			return false;
		}

		return true;
	}

	/**
	 * @see com.daldetix.portal.property.Property#getObjectAsValue()
	 */
	@Override
	public Value getObjectAsValue() {
		// Only the value is kept; name and local status go onto the attribute built by
		// getObjectAsAttribute.
		return new SimpleValue(this.value);
	}

}
