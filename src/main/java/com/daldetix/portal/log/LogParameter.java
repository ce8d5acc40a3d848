/*
 * Pair of argument name and message value with no setters. Only the value is exposed, and toString
 * renders the pair as name="value".
 */
package com.daldetix.portal.log;

/**
 * A message value paired with the argument name that its log entry declares at that position.
 */
public class LogParameter {

	protected String name;
	protected String value;

	public LogParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Gives, for example, url="/a/b".
	 */
	public String toString() {
		return name + "=\"" + value + "\"";
	}
}
