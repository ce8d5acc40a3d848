/*
 * Groups the tree, content, channel and device providers into one value object that can be stored
 * as a single request attribute.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.channel.ChannelProvider;
import com.daldetix.portal.content.ContentProvider;
import com.daldetix.portal.device.DeviceProvider;
import com.daldetix.portal.tree.TreeProvider;

public class ProvidersBundle {

	/**
	 * Request attribute key under which the bundle is stored; code reading the bundle must use the
	 * same key.
	 */
	public static final String PROVIDERS_BUNDLE_ATTRIBUTE = "providersBundle";

	protected TreeProvider treeProvider;
	protected ContentProvider contentProvider;
	protected ChannelProvider channelProvider;
	protected DeviceProvider deviceProvider;

	public TreeProvider getTreeProvider() {
		return treeProvider;
	}

	public void setTreeProvider(TreeProvider treeProvider) {
		this.treeProvider = treeProvider;
	}

	public ContentProvider getContentProvider() {
		return contentProvider;
	}

	public void setContentProvider(ContentProvider contentProvider) {
		this.contentProvider = contentProvider;
	}

	public ChannelProvider getChannelProvider() {
		return channelProvider;
	}

	public void setChannelProvider(ChannelProvider channelProvider) {
		this.channelProvider = channelProvider;
	}

	public DeviceProvider getDeviceProvider() {
		return deviceProvider;
	}

	public void setDeviceProvider(DeviceProvider deviceProvider) {
		this.deviceProvider = deviceProvider;
	}

	/**
	 * Leaves all four providers null until the setters are called.
	 */
	public ProvidersBundle() {
		super();
	}

	/**
	 * Sets all four providers at once, storing each argument exactly as given, null included.
	 */
	public ProvidersBundle(TreeProvider treeProvider, ContentProvider contentProvider, ChannelProvider channelProvider, DeviceProvider deviceProvider) {		
		
		this.treeProvider = treeProvider;
		this.contentProvider = contentProvider;
		this.channelProvider = channelProvider;
		this.deviceProvider = deviceProvider;
		
	}
	
}
