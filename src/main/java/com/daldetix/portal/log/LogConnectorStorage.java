/*
 * Holds the single, eagerly created storage that connector loaders add to and remove from by name
 * and reference.
 */
package com.daldetix.portal.log;

import com.daldetix.portal.storage.AddressedStorage;

public class LogConnectorStorage extends AddressedStorage<String, String, LogConnector>{
	
	public static LogConnectorStorage getInstance() {
		return instance;
	}
	
	protected LogConnectorStorage() {}
	
	protected static LogConnectorStorage instance = new LogConnectorStorage();

}
