/*
 * One named child of a Channel, holding a back-reference to its owner and its own properties. Like
 * the channel's properties, these are kept in an ordered list and a name-keyed map that
 * addProperty keeps aligned.
 */
package com.daldetix.portal.channel;

import com.daldetix.portal.property.PropertiesContainer;
import com.daldetix.portal.property.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of a channel.
 */
public class ChannelElement implements PropertiesContainer {

	private static final long serialVersionUID = 1L;
	protected String name;
	protected Channel channel;
	
	protected List<Property> properties;
	protected Map<String, Property> propertiesMap;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Channel getChannel() {
		return channel;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}
	
	public Map<String, Property> getProperties() {
		return propertiesMap;
	}
	
	public List<Property> getPropertiesList() {
		return properties;
	}
	
	public void addProperty(Property property) {
		if (property != null) {
			// Uses the same replace-in-place rule as Channel.addProperty: a name already present
			// overwrites the old entry at its list index, and a new name is appended.
			Property oldProperty = propertiesMap.put(property.getName(), property);
			int oldIndex = oldProperty != null ? properties.indexOf(oldProperty) : -1;
			if (oldIndex != -1) {
				// Replace old definition with new
				properties.set(oldIndex, property);
			} else {
				// Just include it						
				properties.add(property);
			}
		}
	}
	
	public Property getProperty(String propertyName) {
		return propertiesMap.get(propertyName);
	}	
	
	public ChannelElement(String name, Channel channel) {
		super();
		this.name = name;
		this.channel = channel;
		// Both collections are created only in this constructor, and addProperty relies on them
		// existing.
		properties = new ArrayList<Property>();				
		propertiesMap = new HashMap<String, Property>();
	}

	@Override
	public String toString() {
		return name;
	}

}
