/*
 * Base for persistable objects: each carries an Origin and can turn itself into an Item.
 */
package com.daldetix.portal.persistence;

import com.daldetix.portal.parser.bean.Item;

/**
 * Persistent object
 */
public abstract class PersistentObject {

    /**
     * Null until setOrigin is called.
     */
    protected Origin origin;

    public Origin getOrigin() {

        return origin;
    }

    public void setOrigin(Origin origin) {

        this.origin = origin;
    }

    public abstract Item getObjectAsItem();
}
