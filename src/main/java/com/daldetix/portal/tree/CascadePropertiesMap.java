/*
 * Holds a tree node's own properties. Lookups that miss locally fall back to the father tree but
 * keep only properties marked global.
 */
package com.daldetix.portal.tree;

import com.daldetix.portal.property.Property;

import java.util.HashMap;

public class CascadePropertiesMap extends HashMap<String, Property> {

	protected static final long serialVersionUID = 1L;

	protected Tree father;

	@Override
	public Property get(final Object key) {
		Property property = super.get(key);

		// The father's lookup cascades in the same way, so a global property can come from any
		// ancestor.
		if ((property == null) && (this.father != null)) {
			property = this.father.getProperty((String)key);

			if ((property != null) && !property.isGlobal()) {
				property = null;
			}
		}

		return property;
	}

	public Property getLocal(final Object key) {
		return super.get(key);
	}

	public CascadePropertiesMap() {
		super();
	}

	public CascadePropertiesMap(final Tree father) {
		super();
		this.father = father;
	}

}
