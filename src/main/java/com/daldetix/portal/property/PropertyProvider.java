package com.daldetix.portal.property;

import com.daldetix.portal.parser.bean.Value;
import com.daldetix.portal.service.Service;
import com.daldetix.portal.service.ServiceStorage;

/**
 * PropertyProvider.java
 * 
 * The property provider service can be called from other classes and packages
 * to create a property out of a value. Based on that created property, the
 * {@link Property#getType()} method can be used to determine the derived type
 * of the property.
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Get the property based on a value</li>
 * <li>Get the instance of this service</li>
 * </ul>
 * <p/>
 * 
 */
public abstract class PropertyProvider extends Service {

	// Service storage for PropertyProviders (static for singleton)
	protected static ServiceStorage providerStorage = ServiceStorage.getInstance();

	// Name of this service to get right instance from providers
	public static final String PROPERTY_PROVIDER_NAME = "property";

	// Constant for local modifier of properties
	public static final String LOCAL_MODIFIER = "local";

	/**
	 * Returns a property based on a {@link Value} object
	 * 
	 * @param name
	 *            Name assigned for the property
	 * @param value
	 *            {@link Value} should contain the correct content of the
	 *            property value
	 * @return Returns the property, or null if the value cannot be mapped to a
	 *         property.
	 * @throws PropertyCreationException
	 *             If creating the property failed
	 */
	public abstract Property getProperty(String name, Value value) throws PropertyCreationException;

	/**
	 * A static lookup shared by every caller; it returns whichever service is registered under
	 * PROPERTY_PROVIDER_NAME.
	 */
	public static PropertyProvider getInstance() {
		// A service of another class registered under that name makes this cast throw
		// ClassCastException.
		return (PropertyProvider) providerStorage.get(PROPERTY_PROVIDER_NAME);
	}
}
