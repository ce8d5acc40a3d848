/*
 * Abstract record of where a persistent object came from. Subclasses report their kind through
 * getOriginType, and isDisk and isDatabase compare against it.
 */
package com.daldetix.portal.persistence;

/**
 * JavaBean origin
 */
public abstract class Origin {

    public static enum OriginType {

        DISK,
        DATABASE
    };

    public abstract OriginType getOriginType();

    public boolean isDisk() {

        if (getOriginType() == OriginType.DISK) {
            return true;
        }
        return false;
    }

    public boolean isDatabase() {

        if (getOriginType() == OriginType.DATABASE) {
            return true;
        }
        return false;
    }

    /**
     * Made public and abstract so each subclass builds its own copy without relying on
     * Object.clone.
     */
    @Override
    public abstract Object clone();
}
