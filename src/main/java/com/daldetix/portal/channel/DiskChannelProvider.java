/*
 * A ChannelProvider that answers lookups directly from the shared ChannelStorage that
 * ChannelLoaderProcess fills, so it needs no setup or teardown.
 */
package com.daldetix.portal.channel;

import com.daldetix.portal.parser.bean.Item;

import java.util.Collection;

public class DiskChannelProvider extends ChannelProvider {
	
	protected ChannelStorage channelStorage = ChannelStorage.getInstance();

	@Override
	protected void initiate(Item item) {
		// Do nothing
	}

	@Override
	public void terminate() {
		// Do nothing
	}
	
	@Override
	public Channel getChannel(String name) {
		return channelStorage.get(name);
	}

	@Override
	public Collection<Channel> getChannels() {
		return channelStorage.getValues();
	}
	
}
