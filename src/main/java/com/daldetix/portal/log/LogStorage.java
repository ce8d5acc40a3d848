/*
 * Holds the one eagerly created storage that LogLoaderProcess adds logs to and removes them from.
 */
package com.daldetix.portal.log;

import com.daldetix.portal.storage.AddressedStorage;

public class LogStorage extends AddressedStorage<String, String, Log>{
	
	public static LogStorage getInstance() {
		return instance;
	}
	
	protected LogStorage() {}
	
	protected static LogStorage instance = new LogStorage();

}
