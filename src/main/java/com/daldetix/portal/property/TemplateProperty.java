package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Value;

/**
 * TemplateProperty.java
 * 
 * Representation of a template property. Does not contain the value of a
 * template, but contains its id.
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Store the id of the template</li>
 * </ul>
 * <p/>
 * 
 */
public class TemplateProperty extends Property {

	// Contains the template id
	protected String templateId;

	/**
	 * @return Returns the template id
	 */
	public String getTemplateId() {
		// Holds only the id; the template content itself is not stored here.
		return templateId;
	}

	/**
	 * Set the template id
	 * 
	 * @param templateId
	 */
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	/**
	 * Create a template property with the given name. This template property
	 * initially has no template id.
	 * 
	 * @param name
	 */
	public TemplateProperty(String name) {
		super(name);
	}

	/**
	 * Create a template property with the given template id.
	 * 
	 * @param name
	 * @param templateId
	 */
	public TemplateProperty(String name, String templateId) {
		super(name);

		this.templateId = templateId;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// A null id gives "template(null)".
		return "template(" + templateId + ")";
	}

	/**
	 * @see com.daldetix.portal.property.Property#getType()
	 */
	public PropertyType getType() {
		return PropertyType.TEMPLATE;
	}

	/**
	 * @see com.daldetix.portal.property.Property#clone()
	 */
	public Object clone() {
		// Strings are immutable, so sharing the id with the copy is enough.
		TemplateProperty cloned = new TemplateProperty(this.name, this.templateId);

		cloned.setGlobal(this.global);

		// Return new cloned property
		return cloned;
	}

	/**
	 * @see com.daldetix.portal.property.Property#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Only the template id is compared, with null equal to null; name and global flag are
		// ignored.
		if ((other == null) || (!(other instanceof TemplateProperty))) {
			// Not the same, no further checks possible
			return false;
		}

		TemplateProperty otherTemplate = (TemplateProperty) other;

		// Check template id
		if ((this.templateId != null) && (!this.templateId.equals(otherTemplate.getTemplateId()))
				|| (this.templateId == null) && (otherTemplate.getTemplateId() != null)) {
			return false;
		}

		return true;
	}

	/**
	 * @see com.daldetix.portal.property.Property#getObjectAsValue()
	 */
	@Override
	public Value getObjectAsValue() {
		// Produces template(id), which ChannelProperty also nests as its second parameter.
		FunctionValue value = new FunctionValue(SystemPropertyProvider.TEMPLATE_FUNCTION);

		// Set template id as first parameter
		value.addParameter(this.templateId);

		return value;
	}

}
