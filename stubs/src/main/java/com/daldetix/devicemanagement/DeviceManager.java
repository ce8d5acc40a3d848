/*
 * Stand-in for the device management library's DeviceManager (not served by any registry): looks
 * devices up by user agent in the JDBC table "aparelho". Local mode loads a SQL script file into a
 * private embedded H2 database; the other modes open the connection that their settings name.
 */
package com.daldetix.devicemanagement;

import com.daldetix.databaseManagement.DatabaseProperties;
import com.daldetix.databaseManagement.DatabaseType;
import com.daldetix.devicemanagement.bean.Aparelho;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.h2.tools.RunScript;

public class DeviceManager {

    private static DeviceManager instance;

    private final Connection connection;

    private DeviceManager(Connection connection) {
        this.connection = connection;
    }

    /**
     * Null until one of the init methods has opened its database.
     */
    public static DeviceManager getInstance() {
        return instance;
    }

    public static void initLocal(String databaseFile, String logFile) {
        try (Reader script = new FileReader(databaseFile)) {
            Connection connection = DriverManager.getConnection("jdbc:h2:mem:");
            RunScript.execute(connection, script);
            instance = new DeviceManager(connection);
            log(logFile, "Local device database loaded from " + databaseFile);
        } catch (IOException | SQLException e) {
            log(logFile, "Local device database failed: " + e);
        }
    }

    public static void init(String jndiName, DatabaseType databaseType) {
        try {
            DataSource dataSource = (DataSource) new InitialContext().lookup(jndiName);
            instance = new DeviceManager(dataSource.getConnection());
        } catch (Exception e) {
            System.err.println("[DeviceManager] " + databaseType + " data source '" + jndiName + "' failed: " + e);
        }
    }

    public static void init(DatabaseProperties properties) {
        try {
            Class.forName(properties.getDriver());
            Connection connection = DriverManager.getConnection(properties.getUrl(), properties.getUser(),
                    properties.getPassword());
            try (Statement validation = connection.createStatement()) {
                validation.execute(properties.getValidationQuery());
            }
            instance = new DeviceManager(connection);
        } catch (Exception e) {
            System.err.println("[DeviceManager] " + properties.getType() + " database '" + properties.getUrl()
                    + "' failed: " + e);
        }
    }

    private static void log(String logFile, String message) {
        try (FileWriter writer = new FileWriter(logFile, true)) {
            writer.write(new Date() + " " + message + System.lineSeparator());
        } catch (IOException e) {
            System.err.println("[DeviceManager] " + message);
        }
    }

    /**
     * The device whose user agent is exactly the one given, or null.
     */
    public synchronized Aparelho getAparelho(String userAgent) {
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM aparelho WHERE user_agent = ?")) {
            statement.setString(1, userAgent);
            ResultSet row = statement.executeQuery();
            return row.next() ? new Aparelho(row) : null;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }
}
