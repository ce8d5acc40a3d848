package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Value;

/**
 * ChannelProperty.java
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Store the id of the channel</li>
 * <li>Store the element template for channel elements</li>
 * </ul>
 * <p/>
 * 
 */
public class ChannelProperty extends Property {

	// Contains the channel id
	protected String channelId;

	// Contains the template property to render single elements of the channel
	protected TemplateProperty elementTemplate;

	/**
	 * @return Returns the channel id
	 */
	public String getChannelId() {
		return channelId;
	}

	/**
	 * Set the channel id
	 * 
	 * @param channelId
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	/**
	 * @return Returns the element template of this channel property
	 */
	public TemplateProperty getElementTemplate() {
		return elementTemplate;
	}

	/**
	 * Set the element template of this channel property
	 * 
	 * @param elementTemplate
	 */
	public void setElementTemplate(TemplateProperty elementTemplate) {
		this.elementTemplate = elementTemplate;
	}

	/**
	 * Create a channel property with the given name. This channel property
	 * initially has no channel id and no element template.
	 * 
	 * @param name
	 */
	public ChannelProperty(String name) {
		super(name);
	}

	/**
	 * Create a channel property with the given channel id.
	 * 
	 * @param name
	 * @param channelId
	 */
	public ChannelProperty(String name, String channelId) {
		super(name);

		this.channelId = channelId;
	}

	/**
	 * Create a channel property with the given channel id and the given element
	 * template.
	 * 
	 * @param name
	 * @param channelId
	 * @param template
	 */
	public ChannelProperty(String name, String channelId, TemplateProperty template) {
		super(name);

		this.channelId = channelId;
		this.elementTemplate = template;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The template part is left out when none is set, e.g. "channel(c1)" or "channel(c1,
		// template(t1))".
		return "channel(" + channelId + ((elementTemplate != null) ? (", " + elementTemplate) : "") + ")";
	}

	/**
	 * @see com.daldetix.portal.property.Property#getType()
	 */
	public PropertyType getType() {
		return PropertyType.CHANNEL;
	}

	/**
	 * @see com.daldetix.portal.property.Property#clone()
	 */
	public Object clone() {
		// The template is cloned separately so the copy does not share it; a missing template
		// stays null.
		ChannelProperty cloned = new ChannelProperty(this.name, this.channelId);

		if (this.elementTemplate != null) {
			cloned.setElementTemplate((TemplateProperty) this.elementTemplate.clone());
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
		// Name and global flag are ignored; channel id and template are compared, and two nulls
		// count as equal.
		if ((other == null) || (!(other instanceof ChannelProperty))) {
			// Not the same, no further checks possible
			return false;
		}

		// Each check below reads (set here and different) or (unset here but set there), since &&
		// binds tighter than ||.
		ChannelProperty otherChannel = (ChannelProperty) other;

		// Check channel ids
		if ((this.channelId != null) && (!this.channelId.equals(otherChannel.getChannelId()))
				|| (this.channelId == null) && (otherChannel.getChannelId() != null)) {
			return false;
		}

		// Check element templates
		if ((this.elementTemplate != null)
				&& (!this.elementTemplate.equals(otherChannel.getElementTemplate()))
				|| (this.elementTemplate == null) && (otherChannel.getElementTemplate() != null)) {
			return false;
		}

		return true;
	}

	/**
	 * @see com.daldetix.portal.property.Property#getObjectAsValue()
	 */
	@Override
	public Value getObjectAsValue() {
		// Parameter order is channel id, then template; SystemPropertyProvider reads parameter 1
		// as the template only when exactly two parameters are present.
		FunctionValue value = new FunctionValue(SystemPropertyProvider.CHANNEL_FUNCTION);

		// Set channel id as first parameter
		value.addParameter(this.channelId);

		// Check if element template is set, and if yes, add it to parameter
		// list
		if (this.elementTemplate != null) {
			// The template is nested as its own template(...) function value.
			value.addParameter(this.elementTemplate.getObjectAsValue());
		}

		return value;
	}
}
