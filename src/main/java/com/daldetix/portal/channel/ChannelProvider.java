/*
 * Abstract lookup service for channels, by name or all at once. getInstance fetches whatever
 * service is registered in the shared ServiceStorage under "channel" and casts it to this type.
 */
package com.daldetix.portal.channel;

import com.daldetix.portal.service.Service;
import com.daldetix.portal.service.ServiceStorage;

import java.util.Collection;

public abstract class ChannelProvider extends Service {
	
	protected static ServiceStorage providerStorage = ServiceStorage.getInstance();
	
	public abstract Channel getChannel(String name);
	
	public abstract Collection<Channel> getChannels();
		
	public static ChannelProvider getInstance() {
		return (ChannelProvider)providerStorage.get(CHANNEL_PROVIDER_NAME);	
	}
	
	public static final String CHANNEL_PROVIDER_NAME = "channel";

}
