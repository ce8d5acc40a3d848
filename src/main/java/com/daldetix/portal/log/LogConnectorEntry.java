/*
 * Abstract output of a log connector, set up through its setters and then driven as initiate, any
 * number of log calls, and terminate.
 */
package com.daldetix.portal.log;

import com.daldetix.portal.parser.bean.Item;

import java.util.Collection;

/**
 * One output of a log connector, such as a file or the standard output. LogConnectorLoaderProcess
 * sets the name and connector name before initiate and the other settings after it.
 */
public abstract class LogConnectorEntry {

	protected String name;
	protected String connectorName;
	protected String friendlyName;
	/**
	 * Stays false until setDefaultEntry(true) is called.
	 */
	protected boolean defaultEntry = false;
	protected int entriesLimit;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setConnectorName(String connectorName) {
		this.connectorName = connectorName;
	}

	public void setFriendlyName(String friendlyName) {
		this.friendlyName = friendlyName;
	}

	public boolean isDefaultEntry() {
		return defaultEntry;
	}

	public void setDefaultEntry(boolean defaultEntry) {
		this.defaultEntry = defaultEntry;
	}

	public void setEntriesLimit(int entriesLimit) {
		this.entriesLimit = entriesLimit;
	}

	/**
	 * Gets the entry's definition item. At this point the name and connector name are already set,
	 * but the friendly name, default flag and entries limit are not yet set.
	 */
	public abstract void initiate(Item item);

	/**
	 * Writes one message of the given log and log entry, with its parameters in order.
	 */
	public abstract void log(String log, String entry, Collection<LogParameter> parameters);

	public abstract void terminate();

}
