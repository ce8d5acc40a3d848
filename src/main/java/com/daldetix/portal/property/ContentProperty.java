package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.FunctionValue;
import com.daldetix.portal.parser.bean.Value;

/**
 * ContentProperty.java
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Store the id of the content</li>
 * </ul>
 * <p/>
 * 
 */
public class ContentProperty extends Property {

	// Contains the content id
	protected String contentId;

	/**
	 * @return Returns the content id
	 */
	public String getContentId() {
		return contentId;
	}

	/**
	 * Set the content id
	 * 
	 * @param contentId
	 */
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * Create a content property with the given name. This content property
	 * initially has no content id.
	 * 
	 * @param name
	 */
	public ContentProperty(String name) {
		super(name);
	}

	/**
	 * Create a content property with the given content id.
	 * 
	 * @param name
	 * @param contentId
	 */
	public ContentProperty(String name, String contentId) {
		super(name);

		this.contentId = contentId;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// A null id gives "content(null)".
		return "content(" + contentId + ")";
	}

	/**
	 * @see com.daldetix.portal.property.Property#getType()
	 */
	public PropertyType getType() {
		return PropertyType.CONTENT;
	}

	/**
	 * @see com.daldetix.portal.property.Property#clone()
	 */
	public Object clone() {
		// Strings are immutable, so sharing the id with the copy is enough.
		ContentProperty cloned = new ContentProperty(this.name, this.contentId);

		cloned.setGlobal(this.global);

		// Return new cloned property
		return cloned;
	}

	/**
	 * @see com.daldetix.portal.property.Property#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		// Only the content id is compared, with null equal to null; name and global flag are
		// ignored.
		if ((other == null) || (!(other instanceof ContentProperty))) {
			// Not the same, no further checks possible
			return false;
		}

		ContentProperty otherContent = (ContentProperty) other;

		// Check content ids
		if ((this.contentId != null) && (!this.contentId.equals(otherContent.getContentId()))
				|| (this.contentId == null) && (otherContent.getContentId() != null)) {
			return false;
		}

		return true;
	}

	/**
	 * @see com.daldetix.portal.property.Property#getObjectAsValue()
	 */
	@Override
	public Value getObjectAsValue() {
		// Produces content(id), the form SystemPropertyProvider turns back into a ContentProperty
		// from parameter 0.
		FunctionValue value = new FunctionValue(SystemPropertyProvider.CONTENT_FUNCTION);

		// Set content id as first parameter
		value.addParameter(this.contentId);

		return value;
	}

}
