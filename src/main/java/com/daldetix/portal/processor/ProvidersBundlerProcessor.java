/*
 * Publishes the tree, content, channel and device provider singletons to each request as one
 * ProvidersBundle under the providersBundle attribute. Later code handling the same request can
 * then reach them through the request.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.channel.ChannelProvider;
import com.daldetix.portal.content.ContentProvider;
import com.daldetix.portal.device.DeviceProvider;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.SuccessResult;
import com.daldetix.portal.tree.TreeProvider;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProvidersBundlerProcessor extends Processor  {

	public static final String GENERAL_LOG = "processor.providersBundler";
	
	/**
	 * Needs no configuration from its item and has nothing to release in terminate.
	 */
	@Override
	public void initiate(Item item) {		
	}
	
	@Override
	public ProcessorResult process(HttpServletRequest request,
			HttpServletResponse response) {

		// A new bundle is made for each request, holding whatever each getInstance returns at that
		// moment, and the processor always reports success.
		ProvidersBundle providersBundle = new ProvidersBundle();
		
		providersBundle.setTreeProvider(TreeProvider.getInstance());
		providersBundle.setContentProvider(ContentProvider.getInstance());
		providersBundle.setChannelProvider(ChannelProvider.getInstance());
		providersBundle.setDeviceProvider(DeviceProvider.getInstance());
		
		request.setAttribute(ProvidersBundle.PROVIDERS_BUNDLE_ATTRIBUTE, providersBundle);
		
		return new SuccessResult();
		
	}
	
	@Override
	public void terminate() {
	}
	
}
