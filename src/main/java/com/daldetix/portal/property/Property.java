package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Value;

/**
 * Property.java
 * 
 * Basic representation of a property. A property can be global (which is set by
 * default) or local. Local properties cannot be inherited (e.g. a template),
 * global properties can be omit by another derived property. Based on the
 * derived property the right getter methods must be called, e.g. if the derived
 * property of type channel, the {@link ChannelProperty} must be used. The type
 * of a derived property can be queried by using the {@link PropertyType} enum.
 * 
 * Used for merging templates the {@link #clone()} method must be implemented.
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Get the name of the property</li>
 * <li>Get the value of the property</li>
 * <li>Get global property status</li>
 * <li>Set global property status</li>
 * </ul>
 * <p/>
 * 
 */
public abstract class Property implements Cloneable {

	// All available derived property types (e.g. for enumeration)
	public enum PropertyType {
		/**
		 * PropertyFactory looks constants up by exact name, so renaming one changes which type
		 * strings it accepts. UNDEFINED is only the base default, and the factory creates nothing
		 * for it.
		 */
		UNDEFINED, SIMPLE, ARRAY, LINK, CHANNEL, CONTENT, PROCESSOR, TEMPLATE, TREE
	}

	// Name of this property
	protected String name;

	/**
	 * @return Returns the name of this property
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of this property
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Constructor which sets the name of this property
	 * 
	 * @param name
	 */
	public Property(String name) {
		// Set the name
		this.name = name;
	}

	// Determines whether this is a global property (default) or not
	protected boolean global = true;

	/**
	 * @return Returns whether this is a global property or not
	 */
	public boolean isGlobal() {
		return this.global;
	}

	/**
	 * Set property status as global or local
	 * 
	 * @param global
	 */
	public void setGlobal(boolean global) {
		// Every clone() sets this flag explicitly, because the constructors always start a
		// property as global.
		this.global = global;
	}

	/**
	 * Returns the value of a simple property as string, e.g. having a "width"
	 * property as simple property. If this is called upon a property which is
	 * not of type {@link PropertyType#SIMPLE} this method returns null.
	 * 
	 * @return
	 */
	public String getSimpleValue() {
		// Check if this is a simple property
		if (isSimple()) {
			// Is simple, return the value
			return ((SimpleProperty) this).getValue();
		}

		// Any type other than SIMPLE, UNDEFINED included, yields null. A class reporting SIMPLE
		// must extend SimpleProperty, or the cast above fails.
		return null;
	}

	/***************************************************************************
	 * Property type methods
	 **************************************************************************/

	// Type of this property. By default, it is undefined
	protected PropertyType type = PropertyType.UNDEFINED;

	/**
	 * Setting the type is not supported; the type is determined by the derived
	 * property class.
	 * 
	 * @param type
	 */
	public void setType(PropertyType type) {
		// Always fails, the type of a property cannot be changed from outside
		throw new InternalError("This method is not available");
	}

	/**
	 * @return Returns the type of this property
	 */
	public PropertyType getType() {
		// Subclasses override this with a fixed type; the field stays UNDEFINED because setType
		// always throws.
		return this.type;
	}

	/**
	 * @return True if this property is a channel property, false otherwise
	 */
	public boolean isChannel() {
		// Goes through getType() rather than the field, so the subclass override decides the
		// result.
		if (getType() == PropertyType.CHANNEL) {
			return true;
		}

		return false;
	}

	/**
	 * @return True if this property is a link property, false otherwise
	 */
	public boolean isLink() {
		if (getType() == PropertyType.LINK) {
			return true;
		}

		return false;
	}

	/**
	 * @return True if this property is a content property, false otherwise
	 */
	public boolean isContent() {
		if (getType() == PropertyType.CONTENT) {
			return true;
		}

		return false;
	}

	/**
	 * @return True if this property is a processor property, false otherwise
	 */
	public boolean isProcessor() {
		if (getType() == PropertyType.PROCESSOR) {
			return true;
		}

		return false;
	}

	/**
	 * @return True if this property is a simple property, false otherwise
	 */
	public boolean isSimple() {
		if (getType() == PropertyType.SIMPLE) {
			return true;
		}

		return false;
	}

	/**
	 * @return True if this property is an array, false otherwise
	 */
	public boolean isArray() {
		if (getType() == PropertyType.ARRAY) {
			return true;
		}

		return false;
	}

	/**
	 * @return True if this property is a template, false otherwise
	 */
	public boolean isTemplate() {
		if (getType() == PropertyType.TEMPLATE) {
			return true;
		}

		return false;
	}

	/**
	 * @return True if this property is a tree, false otherwise
	 */
	public boolean isTree() {
		if (getType() == PropertyType.TREE) {
			return true;
		}

		return false;
	}

	/**
	 * Returns the object as {@link Attribute} which can be used for merging and
	 * inheritance.
	 * 
	 * @return
	 */
	public Attribute getObjectAsAttribute() {
		// Create new attribute from this object
		Attribute attribute = new Attribute(this.name);
		// The value comes from the subclass conversion; the name is kept only on the attribute,
		// not on the value.
		attribute.setValue(getObjectAsValue());

		// Global properties get no modifier at all; only local ones are marked with
		// LOCAL_MODIFIER.
		if (!this.isGlobal()) {
			// Set modifier if this is a local property
			attribute.setModifier(PropertyProvider.LOCAL_MODIFIER);
		}

		return attribute;
	}

	/**
	 * Returns the object as {@link Value} which can be for instance used in
	 * arrays.
	 * 
	 * @return
	 */
	public abstract Value getObjectAsValue();

	/**
	 * Returns a clone of this property.
	 */
	public abstract Object clone();

	/**
	 * Returns whether this property is equal to another property.
	 */
	@Override
	public abstract boolean equals(Object other);

}
