package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.Value;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayProperty.java
 * 
 * Representation of an array property. Arrays can contain any type of property.
 * To access elements of the array, use an index from '0' to 'length of array
 * - 1'.
 * 
 * <pre>
 * Sample:
 * [  
 *  4 , [3, 5], 3 
 * ]
 * 
 * Fetch second array:
 * array.get(1)
 * 
 * Fetch 5 from second array:
 * array.get(1).get(1)
 * </pre>
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Add an element to the array</li>
 * <li>Returns an element to the array by its index</li>
 * </ul>
 * <p/>
 * 
 */
public class ArrayProperty extends Property {

	// List that contains all elements of the array
	protected List<Property> elements;

	/**
	 * @return Returns all elements of the array
	 */
	public List<Property> getElements() {
		// Returns the live list, so changes made through it change this array.
		return this.elements;
	}

	/**
	 * Replace elements of this array by another list of elements
	 * 
	 * @param elements
	 */
	public void setElements(List<Property> elements) {
		// Keeps the given list itself, not a copy; a null list makes addElement, getElement and
		// the other list reads throw NullPointerException.
		this.elements = elements;
	}

	/**
	 * Add a new element to the array
	 * 
	 * @param element
	 */
	public void addElement(Property element) {
		this.elements.add(element);
	}

	/**
	 * Return the element of the array at the specified position
	 * 
	 * @param index
	 * @return
	 */
	public Property getElement(int index) {
		// Throws IndexOutOfBoundsException unless index is from 0 to size - 1.
		return this.elements.get(index);
	}

	/**
	 * Create an array property with the given name. This array initially does
	 * not contain any elements.
	 * 
	 * @param name
	 */
	public ArrayProperty(String name) {
		super(name);

		elements = new ArrayList<Property>();
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer elementsBuffer = new StringBuffer();

		for (Property value : elements) {
			// The separator goes before every element but the first, e.g. elements 4 and [3, 5]
			// give "[4, [3, 5]]".
			elementsBuffer.append(((elementsBuffer.length() > 0) ? ", " : "") + value);
		}

		return "[" + elementsBuffer + "]";
	}

	/**
	 * @see com.daldetix.portal.property.Property#getType()
	 */
	public PropertyType getType() {
		return PropertyType.ARRAY;
	}

	/**
	 * @see com.daldetix.portal.property.Property#clone()
	 */
	public Object clone() {
		// Each element is cloned, so the copy shares no element objects with this array.
		ArrayProperty cloned = new ArrayProperty(this.name);

		// Copy all elements
		for (Property element : this.elements) {
			cloned.addElement((Property) element.clone());
		}

		cloned.setGlobal(this.global);

		// Return new cloned property
		return cloned;
	}

	/**
	 * @see com.daldetix.portal.property.Property#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Name and global flag are not compared; only element count and elements count.
		if ((other == null) || (!(other instanceof ArrayProperty))) {
			// Not the same, no further checks possible
			return false;
		}

		ArrayProperty otherArray = (ArrayProperty) other;

		// Arrays of different length are never equal
		if (this.elements.size() != otherArray.getElements().size()) {
			return false;
		}

		int i = 0;

		// Iterate through elements of this property and check with other
		// properties
		for (Property element : this.elements) {
			// Elements are compared by position, so the same elements in another order are not
			// equal.
			if (!element.equals(otherArray.getElement(i++))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * @see com.daldetix.portal.property.Property#getObjectAsValue()
	 */
	public Value getObjectAsValue() {
		// Nested arrays convert recursively; element names and global flags are not carried into
		// the value.
		ArrayValue value = new ArrayValue();

		for (Property element : this.elements) {
			value.addValue(element.getObjectAsValue());
		}

		return value;
	}

}
