/*
 * Resolves the channel and channel element a request asks for and puts them on the request as the
 * channel and element attributes, plus a template id when one is configured. The channel id comes
 * from a ChannelProperty on the current tree node named by the cp parameter, or, when cp is
 * absent, straight from the cn parameter. Lookups only happen when the en parameter names an
 * element; without it the processor succeeds without touching the channel provider.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.channel.Channel;
import com.daldetix.portal.channel.ChannelElement;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.InternalErrorResult;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.SuccessResult;
import com.daldetix.portal.property.ChannelProperty;
import com.daldetix.portal.property.Property;
import com.daldetix.portal.tree.Tree;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ChannelHandlerProcessor extends Processor {
	public static final String GENERAL_LOG = "processor.channelHandler";

	public static final String CHANNEL_NAME_PARAMETER = "cn";
	public static final String CHANNEL_PROPERTY_PARAMETER = "cp";
	public static final String CHANNEL_ELEMENT_NAME_PARAMETER = "en";

	public static final String CHANNEL_ATTRIBUTE = "channel";
	public static final String CHANNEL_ELEMENT_ATTRIBUTE = "element";

	@Override
	public ProcessorResult process(HttpServletRequest request,
			HttpServletResponse response) {
		ProvidersBundle providersBundler = (ProvidersBundle) request
				.getAttribute("providersBundle");
		// The bundle must already be on the request as the providersBundle attribute.
		if (providersBundler == null) {
			Logger.log(GENERAL_LOG, request.getAttribute("url"),
					"Providers bundler not found");
			return new InternalErrorResult("Providers bundler not found");
		}
		String channelId = null;
		String templateId = null;

		String channelPropertyParameter = request
				.getParameter(CHANNEL_PROPERTY_PARAMETER);
		// cp takes precedence: when both parameters are given, cn is ignored.
		if (channelPropertyParameter == null) {
			String channelNameParameter = request
					.getParameter(CHANNEL_NAME_PARAMETER);
			if (channelNameParameter != null) {
				channelId = channelNameParameter;
			}
		} else {
			Tree node = (Tree) request
					.getAttribute("node");
			if (node == null) {
				Logger.log(GENERAL_LOG, request.getAttribute("url"),
						"Tree node not found");
				return new InternalErrorResult("Tree node not found");
			}
			Property property = node.getProperty(channelPropertyParameter);
			if (property == null) {
				Logger.log(GENERAL_LOG, request.getAttribute("url"),
						"Property '" + channelPropertyParameter + "' not found");
				return new InternalErrorResult("Property '"
						+ channelPropertyParameter + "' not found");
			}
			// Any other property type fails rather than being read as a channel name.
			if (!(property instanceof ChannelProperty)) {
				Logger.log(GENERAL_LOG, request.getAttribute("url"),
						"Property '" + channelPropertyParameter
								+ "' doesn't define a channel");
				return new InternalErrorResult("Property '"
						+ channelPropertyParameter
						+ "' doesn't define a channel");
			}
			ChannelProperty channelProperty = (ChannelProperty) property;
			channelId = channelProperty.getChannelId();
			// An element template is optional, but when present its id must be non-empty, or else
			// the request fails.
			if (channelProperty.getElementTemplate() != null) {
				if (channelProperty.getElementTemplate().getTemplateId() == null
						|| "".equals(channelProperty.getElementTemplate()
								.getTemplateId())) {
					Logger.log(GENERAL_LOG, request.getAttribute("url"),
							"Invalid specified template for channel on property '"
									+ channelPropertyParameter + "'");
					return new InternalErrorResult(
							"Invalid specified template for channel on property '"
									+ channelPropertyParameter + "'");
				}
				templateId = channelProperty.getElementTemplate()
						.getTemplateId();
			}
		}

		String elementNameParameter = request
				.getParameter(CHANNEL_ELEMENT_NAME_PARAMETER);
		// If neither cp nor cn was given, channelId is still null here and is passed to getChannel
		// as is.
		if (elementNameParameter != null) {
			Channel channel = providersBundler.getChannelProvider().getChannel(
					channelId);
			if (channel == null) {
				Logger.log(GENERAL_LOG, request.getAttribute("url"), "Channel '"
						+ channelId + "' not found");
				return new InternalErrorResult("Channel '" + channelId
						+ "' not found");
			}
			// Set before the element lookup, so the channel attribute stays on the request even
			// when the element is not found.
			request.setAttribute(CHANNEL_ATTRIBUTE, channel);

			ChannelElement channelElement = channel
					.getElement(elementNameParameter);
			if (channelElement == null) {
				Logger.log(GENERAL_LOG, request.getAttribute("url"),
						"Element '" + elementNameParameter
								+ "' not found on channel '" + channel.getName()
								+ "'");
				return new InternalErrorResult("Element '"
						+ elementNameParameter + "' not found on channel '"
						+ channel.getName() + "'");
			}
			request.setAttribute(CHANNEL_ELEMENT_ATTRIBUTE, channelElement);
			// The template id is only exposed once the element has been found, and only when it
			// came from a ChannelProperty.
			if (templateId != null) {
				request.setAttribute(
						"template",
						templateId);
			}
		}
		// Also reached when en is absent, with no attributes set.
		return new SuccessResult();
	}

	@Override
	public void initiate(Item item) {
	}

	@Override
	public void terminate() {
	}

}
