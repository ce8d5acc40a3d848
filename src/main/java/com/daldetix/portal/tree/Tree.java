/*
 * Models one node of a tree identified by its url, holding child nodes and properties, each kept
 * in a list for order and in a map for lookup. Property lookups go through a CascadePropertiesMap
 * bound at construction to the father, so global properties of ancestors are visible. Nodes can be
 * deep-copied, converted back into a parsed item with subitems, and compared through
 * TreeUtils.printAllPathNode results.
 */
package com.daldetix.portal.tree;

import com.daldetix.portal.parser.bean.Attribute;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.parser.bean.SimpleValue;
import com.daldetix.portal.persistence.Origin;
import com.daldetix.portal.persistence.PersistentObject;
import com.daldetix.portal.property.PropertiesContainer;
import com.daldetix.portal.property.Property;
import com.daldetix.portal.storage.StoredObject;
import com.daldetix.portal.util.TreeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class Tree extends PersistentObject implements PropertiesContainer, StoredObject<String>, Cloneable {
	public static final String REDIRECT_PROPERTY = "redirect";
	public static final String TEMPLATE_PROPERTY = "template";
	public static final String PROCESSOR_PROPERTY = "processor";

	protected String url;

	protected List<Tree> children;
	/**
	 * addChild keeps this map and the children list in step, so changing the list returned by
	 * getChildren alone leaves them out of step.
	 */
	protected Map<String, Tree> childrenMap;

	protected CascadePropertiesMap properties;
	protected List<Property> propertiesList;

	/**
	 * setFather changes only this field, because the properties map keeps the father given to the
	 * constructor, and inheritance still follows that one.
	 */
	protected Tree father;

	private boolean directlyAvailable = false;

	public String getUrl() {
		return this.url;
	}

	@Override
	public String getKey() {
		return this.url;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public Tree getFather() {
		return this.father;
	}

	public void setFather(final Tree father) {
		this.father = father;
	}

	public List<Tree> getChildren() {
		return this.children;
	}

	public Map<String, Tree> getChildrenMap() {
		return this.childrenMap;
	}

	public Tree getChild(final String childUrl) {
		return this.childrenMap.get(childUrl);
	}

	/**
	 * The child's father is not set here, so cloneTree constructs each child with its father
	 * before adding it.
	 */
	public void addChild(final Tree child) {
		final Tree previous = this.childrenMap.put(child.getUrl(), child);

		// a child with the same url replaces the previous one in the list
		final int index = (previous != null) ? this.children.indexOf(previous) : -1;
		if (index != -1) {
			this.children.set(index, child);
		} else {
			this.children.add(child);
		}
	}

	public CascadePropertiesMap getProperties() {
		return this.properties;
	}

	public List<Property> getPropertiesList() {
		return this.propertiesList;
	}

	@Override
	public void addProperty(final Property property) {
		if (property != null) {
			final Property previous = this.properties.put(property.getName(), property);
			// a property with the same name replaces the previous one in the list
			final int index = (previous != null) ? this.propertiesList.indexOf(previous) : -1;
			if (index != -1) {
				this.propertiesList.set(index, property);
			} else {
				this.propertiesList.add(property);
			}
		}
	}

	/**
	 * Only a property stored on this node is removed; an inherited one is left alone and null is
	 * returned.
	 */
	public Property removeProperty(final String name) {
		final Property property = this.properties.remove(name);
		if (property != null) {
			this.propertiesList.remove(property);
		}
		return property;
	}

	/**
	 * Returns the local property or, failing that, a global one inherited from an ancestor;
	 * getLocalProperty skips the inheritance.
	 */
	@Override
	public Property getProperty(final String name) {
		return this.properties.get(name);
	}

	public Property getLocalProperty(final String propertyName) {
		return this.properties.getLocal(propertyName);
	}

	public boolean isDirectlyAvailable() {
		return this.directlyAvailable;
	}

	public void setDirectlyAvailable(final boolean directlyAvailable) {
		this.directlyAvailable = directlyAvailable;
	}

	protected Tree() {
		// do nothing
	}

	public Tree(final String url) {
		this(url, null);
	}

	public Tree(final String url, final Tree father) {
		this.url = url;
		this.father = father;

		this.children = new ArrayList<>();
		this.childrenMap = new HashMap<>(8);

		this.properties = new CascadePropertiesMap(father);
		this.propertiesList = new ArrayList<>();
	}

	@Override
	public Object clone() {
		return cloneTree(null);
	}

	/**
	 * Builds the copy top-down, creating each cloned child with the cloned parent as father so its
	 * inheritance points into the copy. Properties and origin are cloned rather than shared.
	 */
	protected Tree cloneTree(final Tree cloneFather) {
		final Tree cloned = new Tree(this.url, cloneFather);

		cloned.setDirectlyAvailable(this.directlyAvailable);

		if (this.origin != null) {
			cloned.setOrigin((Origin)this.origin.clone());
		}

		for (final Property property : this.propertiesList) {
			cloned.addProperty((Property)property.clone());
		}

		for (final Tree child : this.children) {
			cloned.addChild(child.cloneTree(cloned));
		}

		return cloned;
	}

	@Override
	public Item getObjectAsItem() {
		final Item item = new Item(this.url);

		// The directly_available attribute is written only when true, followed by one attribute
		// per property in list order and one subitem per child.
		if (isDirectlyAvailable()) {
			item.addAttribute(new Attribute("directly_available", new SimpleValue("true")));
		}

		for (final Property property : this.propertiesList) {
			item.addAttribute(property.getObjectAsAttribute());
		}

		for (final Tree tree : this.children) {
			item.addSubitem(tree.getObjectAsItem());
		}

		return item;
	}

	@Override
	public int hashCode() {
		// Hash and equality are both computed from TreeUtils.printAllPathNode results, which keeps
		// the two consistent with each other.
		return HashCodeBuilder.reflectionHashCode(TreeUtils.printAllPathNode(this));
	}

	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof Tree) {
			return EqualsBuilder.reflectionEquals(TreeUtils.printAllPathNode(this), TreeUtils.printAllPathNode((Tree)obj));
		}
		return false;
	}

}
