package com.daldetix.portal.property;

/**
 * PropertyFactory.java
 * 
 * Static factory class to create a property by name and property type
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Create a property</li>
 * </ul>
 * <p/>
 * 
 */
public class PropertyFactory {

	/**
	 * type must be a PropertyType constant name in exact case, e.g. "ARRAY"; valueOf throws
	 * IllegalArgumentException otherwise. UNDEFINED yields null.
	 */
	public static Property createProperty(String name, String type) {
		Property property = null;

		// Retrieve property type by using enumeration
		Property.PropertyType propertyType = Property.PropertyType.valueOf(type);
		if (propertyType != null) {
			if (propertyType == Property.PropertyType.SIMPLE) {
				// Each property starts empty, with only its name and the global flag set.
				property = new SimpleProperty(name);
			} else if (propertyType == Property.PropertyType.ARRAY) {
				property = new ArrayProperty(name);
			} else if (propertyType == Property.PropertyType.CHANNEL) {
				property = new ChannelProperty(name);
			} else if (propertyType == Property.PropertyType.CONTENT) {
				property = new ContentProperty(name);
			} else if (propertyType == Property.PropertyType.LINK) {
				property = new LinkProperty(name);
			} else if (propertyType == Property.PropertyType.PROCESSOR) {
				property = new ProcessorProperty(name);
			} else if (propertyType == Property.PropertyType.TEMPLATE) {
				property = new TemplateProperty(name);
			} else if (propertyType == Property.PropertyType.TREE) {
				property = new TreeProperty(name);
			}
		}

		return property;
	}
}
