package com.daldetix.portal.property;

/**
 * PropertyCreationException.java
 * 
 * Represents an exception when creating a property failed
 * 
 * <p/>
 * Contains the following functions:
 * <ul>
 * <li>Constructor to create the class</li>
 * </ul>
 * <p/>
 * 
 */
public class PropertyCreationException extends Exception {

	// Version number of this exception
	protected static final long serialVersionUID = 1L;

	/**
	 * Create an exception and pass it the details text
	 * 
	 * @param details
	 *            Details of the exception
	 */
	public PropertyCreationException(String details) {
		// This is a checked exception, so callers of PropertyProvider.getProperty must catch or
		// declare it.
		super(details);
	}

}
