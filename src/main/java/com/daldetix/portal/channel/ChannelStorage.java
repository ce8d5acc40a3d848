/*
 * Process-wide store of channels addressed by string keys, shared through the single instance from
 * getInstance.
 */
package com.daldetix.portal.channel;

import com.daldetix.portal.storage.AddressedStorage;

public class ChannelStorage extends AddressedStorage<String, String, Channel> {

	protected static ChannelStorage instance = new ChannelStorage();
	
	public static ChannelStorage getInstance() {
		return instance;
	}

	protected ChannelStorage() { 
		super(); 
	}
	
}
