package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.ArrayValue;
import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.Value;

/**
 * SystemPropertyProvider.java
 * 
 * System provider for converting {@link Value} into the corresponding {@link Property}.
 *
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Get the property based on a value</li>
 * </ul>
 * <p/>
 * 
 */
public class SystemPropertyProvider extends PropertyProvider {

	// Names of function properties (e.g. for function "channel()" -> "channel")
	public static final String CHANNEL_FUNCTION = "channel";
	/**
	 * These names must match the ones each property's getObjectAsValue writes, so that converted
	 * values read back into the same kind of property.
	 */
	public static final String LINK_FUNCTION = "link";
	public static final String CONTENT_FUNCTION = "content";
	public static final String PROCESSOR_FUNCTION = "processor";
	public static final String TEMPLATE_FUNCTION = "template";
	public static final String TREE_FUNCTION = "tree";

	/**
	 * Creates a function by name.
	 * 
	 * @param attributeName
	 * @param value
	 * @return
	 * @throws PropertyCreationException
	 */
	protected Property createPropertyFromFunction(String attributeName, FunctionValue value) throws PropertyCreationException {
		Property property = null;

		// Get type of function
		String type = value.getName();

		// Parameter 0 is always read as the id; for link, parameter 1 is the label.
		if (CHANNEL_FUNCTION.equals(type)) {
			// With exactly two parameters, the second must be a template(...) function. It is
			// built under the name "template", and any other function kind fails the cast to
			// TemplateProperty. With three or more parameters, no template is set.
			property = new ChannelProperty(attributeName, value.getParameter(0).getSimpleValue());

			// Check if a template id is contained in the channel
			if (value.getParameters().size() == 2) {
				((ChannelProperty) property).setElementTemplate(
						(TemplateProperty) createPropertyFromFunction(TEMPLATE_FUNCTION, (FunctionValue) value.getParameter(1)));
			}
		} else if (LINK_FUNCTION.equals(type)) {
			property = new LinkProperty(attributeName, value.getParameter(0).getSimpleValue(), value.getParameter(1).getSimpleValue());
		} else if (CONTENT_FUNCTION.equals(type)) {
			property = new ContentProperty(attributeName, value.getParameter(0).getSimpleValue());
		} else if (PROCESSOR_FUNCTION.equals(type)) {
			property = new ProcessorProperty(attributeName, value.getParameter(0).getSimpleValue());
		} else if (TEMPLATE_FUNCTION.equals(type)) {
			property = new TemplateProperty(attributeName, value.getParameter(0).getSimpleValue());
		} else if (TREE_FUNCTION.equals(type)) {
			property = new TreeProperty(attributeName, value.getParameter(0).getSimpleValue());
		} else {
			// Unknown function names are rejected instead of returning null.
			throw new PropertyCreationException("Function type '" + type + "' is invalid");
		}

		if (property == null) {
			throw new PropertyCreationException("Error creating function '" + type + "'");
		}

		return property;
	}

	/**
	 * @see com.daldetix.portal.property.PropertyProvider#getProperty(java.lang.String, com.daldetix.portal.parser.bean.Value)
	 */
	@Override
	public Property getProperty(String attributeName, Value value) throws PropertyCreationException {
		// The checks run in order, so a value with a simple value is taken as simple even if it is
		// also an array or a function. A value matching none of them gives null.
		Property property = null;

		// Check if the value is simple
		if (value.getSimpleValue() != null) {
			// Create new simple property
			property = new SimpleProperty(attributeName, value.getSimpleValue());
		} else if (value.isArray()) {
			// This is an array, create new array
			ArrayProperty arrayProperty = new ArrayProperty(attributeName);
			// Elements go through the registered provider, not this instance, so a replaced
			// provider also handles nested values. Each element gets the array's name.
			PropertyProvider propertyProvider = PropertyProvider.getInstance();

			// Create a property for all values in this array and add it to the
			// array
			for (Value arrayValue : ((ArrayValue) value).getElements()) {
				arrayProperty.addElement(propertyProvider.getProperty(attributeName, arrayValue));
			}

			// Store as property
			property = arrayProperty;
		} else if (value.isFunction()) {
			// Create new function based on this value
			property = createPropertyFromFunction(attributeName, (FunctionValue) value);
		}

		return property;
	}

	/**
	 * @see com.daldetix.portal.service.Service#initiate(com.daldetix.portal.parser.bean.Item)
	 */
	@Override
	protected void initiate(Item item) {
	}

	/**
	 * @see com.daldetix.portal.service.Service#terminate()
	 */
	@Override
	public void terminate() {
	}

}
