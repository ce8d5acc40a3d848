/*
 * Turns parsed items into Channel objects and keeps the shared ChannelStorage in step with item
 * changes. loadItem removes the channel for a deleted item and builds a fresh one for a new or
 * modified item. createChannel maps the item's attributes to channel properties, and maps each
 * subitem to a ChannelElement with its own properties. Each attribute value becomes a property by
 * walking the chain of PropertyProviders reached through getNext until one returns a non-null
 * property.
 */
package com.daldetix.portal.channel;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.process.ItemLoaderProcess;
import com.daldetix.portal.process.ItemSourceDetails;
import com.daldetix.portal.property.PropertiesContainer;
import com.daldetix.portal.property.Property;
import com.daldetix.portal.property.PropertyCreationException;
import com.daldetix.portal.property.PropertyProvider;

/**
 * Specialized item loader, designed to do loading of channel information.
 */
public class ChannelLoaderProcess extends ItemLoaderProcess {
	
	public static final String GENERAL_LOG 				= "channel.loader";
	public static final String PROPERTY_PROBLEMS_LOG	= "channel.loader_propertyProblems";

	/**
	 * This is the same singleton that DiskChannelProvider reads from.
	 */
	protected ChannelStorage channelStorage = ChannelStorage.getInstance();
	
	@Override
	protected void initiateLoader(Item parent) {}
	
	@Override
	protected void stopLoader() {}

	/**
	 * Adds properties defined in the item to the specified properties container.
	 */
	protected void addProperties(PropertiesContainer container, Item item) {
		PropertyProvider propertyProvider = PropertyProvider.getInstance();
		if (propertyProvider == null) {
			Logger.log(GENERAL_LOG, "Property provider not registered");
			return;
		}
		Property property;
		for (Attribute attribute : item.getAttributes()) {
			property = null;
			// Attributes with a null value produce no property at all.
			if (attribute.getValue() != null) {
				PropertyProvider currentPropertyProvider = propertyProvider;
				PropertyCreationException thrownException = null;
				// Tries each provider in the chain in turn. A provider that throws or returns null
				// hands the attribute on to the next one, and only the last exception is kept for
				// the log message.
				do {
					try {
						property = currentPropertyProvider.getProperty(attribute.getName(), attribute.getValue());
					} catch (PropertyCreationException exception) {
						thrownException = exception;
					}
				} while (property == null && ((currentPropertyProvider = (PropertyProvider)currentPropertyProvider.getNext()) != null));					 
				// If every provider failed with an exception, this attribute is skipped. If none
				// failed but none matched, null reaches addProperty, which ignores it.
				if (property == null && thrownException != null) {
					 Logger.log(PROPERTY_PROBLEMS_LOG, attribute.getName(), thrownException.getMessage());
					 continue;
				}
				container.addProperty(property);
			}
		}
	}
	
	protected Channel createChannel(String channelName, Item item) {
		Channel channel = new Channel(channelName);
		addProperties(channel, item);
		// ChannelElements
		ChannelElement channelElement;
		for (Item subitem : item.getSubitems()) {
			channelElement = new ChannelElement(subitem.getName(), channel);
			addProperties(channelElement, subitem);
			channel.addElement(channelElement);
		}	
		return channel;
	}

	@Override
	protected void loadItem(Item item, String path) {
		// Channels are stored under the name ItemSourceDetails derives from the item name, not
		// under the raw item name.
		String channelName = (new ItemSourceDetails(item.getName())).getName();
		if (item.isDeleted()) {
			channelStorage.remove(channelName, item.getReference());
		} else if (item.isNew() || item.isModified()) { 
			Channel channel = createChannel(channelName, item);
			if (channel != null) {
				channelStorage.add(channel, item.getReference());
		 	} else {
		 		item.setIgnoreSemantics(true);
		 	}
		}
	}
	
}
