/*
 * Holds one channel: a name that also serves as its storage key, a title, properties and named
 * child elements. Properties and elements are each kept twice, as an ordered list and as a
 * name-keyed map. addProperty and addElement update both views together, so callers should add
 * through them rather than through the returned collections.
 */
package com.daldetix.portal.channel;

import com.daldetix.portal.property.PropertiesContainer;
import com.daldetix.portal.property.Property;
import com.daldetix.portal.storage.StoredObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A single channel entry.
 * A channel represents an object that has a title, maybe some semantics (defined by properties)
 * and may have 'children' elements.
 */
public class Channel implements PropertiesContainer, StoredObject<String> {
	private static final long serialVersionUID = 1L;
	protected String name;
	protected String title;
	protected List<Property> properties = new ArrayList<Property>();
	protected Map<String, Property> propertiesMap = new HashMap<String, Property>();
	protected List<ChannelElement> elements = new ArrayList<ChannelElement>();
	/**
	 * On duplicate element names this map keeps only the latest element, while the list keeps
	 * every one.
	 */
	protected Map<String, ChannelElement> elementsMap = new HashMap<String, ChannelElement>();

	public String getName() {
		return name;
	}
	
	public String getKey() {
		return name;		
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the internal map itself, so putting into it bypasses the list; use addProperty
	 * instead.
	 */
	public Map<String, Property> getProperties() {
		return propertiesMap;
	}
	
	public List<Property> getPropertiesList() {
		return properties;
	}
	
	public boolean hasProperties() {
		if (properties.size() > 0) {
			return true;
		}
		return false;
	}
	
	public void addProperty(Property property) {
		if (property != null) {
			// A property whose name is already known takes the old one's list position. Adding a
			// and b, then a second a, leaves the list as [a2, b] and the map holding a->a2.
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
	
	public List<ChannelElement> getElements() {
		return elements;
	}
	
	public Map<String, ChannelElement> getElementsMap() {
		return elementsMap;
	}
	
	public boolean hasElements() {
		if (elements.size() > 0) {
			return true;
		}
		return false;
	}
	
	public void addElement(ChannelElement element) {
		// Elements are appended without a name check, so two elements named x both stay in
		// getElements, but getElement("x") returns the second one.
		elements.add(element);	
		elementsMap.put(element.getName(), element);
	}
	
	public void addElements(Collection<ChannelElement> elements) {
		for (ChannelElement element : elements) {
			addElement(element);
		}
	}
	
	/**
	 * Get a specific channel element by its name.
	 */
	public ChannelElement getElement(String elementName) {
		return elementsMap.get(elementName);
	}
	
	public Channel() {
	}
	
	public Channel(String name) {
		this();
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
}
