package com.daldetix.portal.tree;

/**
 * Exception used to signalize that a tree did not exist while operating on it.
 */
public class TreeNotFoundException extends Exception {

	protected static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; no cause is chained.
	 */
	public TreeNotFoundException(final String message) {
		super(message);
	}

}
