package com.daldetix.portal.property;

/**
 * PropertiesContainer.java
 * 
 * A container that contains multiple properties (e.g. a template)
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Add a property by its name to the list of properties of this container.</li>
 * <li>Return a property with a given name from this container.</li>
 * </ul>
 * <p/>
 * 
 */
public interface PropertiesContainer {

	/**
	 * Adds the property under its own name.
	 */
	public void addProperty(Property property);

	/**
	 * Looks up a property by the name it was added under.
	 */
	public Property getProperty(String name);

}
