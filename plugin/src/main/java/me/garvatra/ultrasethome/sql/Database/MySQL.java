/*
 * Opens the MySQL connection that the inherited load, query and update methods run on, built from
 * the host, port, database, user and password held in the plugin's settingsUtil.
 */
package me.garvatra.ultrasethome.sql.Database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

import me.garvatra.ultrasethome.UltraSetHome;

/**
 * MySQL database reached with the host, port, user, password and database of the config.
 */
public class MySQL extends Database {

    private final UltraSetHome plugin;

    public MySQL(String dbname, List<String> createStatements, File dataFolder) {
        super(dbname, createStatements, dataFolder);
        // The plugin is looked up once here, so UltraSetHome.getSetHome() must already give the
        // running plugin when this object is built.
        this.plugin = UltraSetHome.getSetHome();
    }

    @Override
    public synchronized Connection getSQLConnection() throws SQLException {
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection("jdbc:mysql://" + plugin.settingsUtil.host + ":" + plugin.settingsUtil.port + "/"
                    + plugin.settingsUtil.database, plugin.settingsUtil.user, plugin.settingsUtil.password);
        }
        return connection;
    }
}
