/*
 * Stand-in for the database library's DatabaseType (not served by any registry): the kinds of
 * database a device table may live in.
 */
package com.daldetix.databaseManagement;

public enum DatabaseType {
    H2, MYSQL, POSTGRESQL, ORACLE, SQLSERVER;

    /**
     * The type of that name, in any case, or null when there is none.
     */
    public static DatabaseType getDatabaseType(String name) {
        for (DatabaseType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
