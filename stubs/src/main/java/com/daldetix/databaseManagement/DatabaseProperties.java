/*
 * Stand-in for the database library's DatabaseProperties (not served by any registry): how to
 * open a JDBC connection.
 */
package com.daldetix.databaseManagement;

public class DatabaseProperties {

    private final DatabaseType type;
    private final String driver;
    private final String url;
    private final String user;
    private final String password;
    private final String validationQuery;

    public DatabaseProperties(DatabaseType type, String driver, String url, String user, String password,
            String validationQuery) {
        this.type = type;
        this.driver = driver;
        this.url = url;
        this.user = user;
        this.password = password;
        this.validationQuery = validationQuery;
    }

    public DatabaseType getType() {
        return type;
    }

    public String getDriver() {
        return driver;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getValidationQuery() {
        return validationQuery;
    }
}
