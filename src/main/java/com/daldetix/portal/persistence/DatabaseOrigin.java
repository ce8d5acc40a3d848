/*
 * Origin for an object loaded from the database. It holds no state, so clone just returns a new
 * instance.
 */
package com.daldetix.portal.persistence;

/**
 * Database origin
 */
public class DatabaseOrigin extends Origin {

    @Override
    public OriginType getOriginType() {

        return OriginType.DATABASE;
    }

    @Override
    public Object clone() {

        return new DatabaseOrigin();
    }

    @Override
    public String toString() {

        return "Database";
    }
}
