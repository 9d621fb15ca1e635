/*
 * Opens a SQLite connection to the file named dbname plus .db inside the data folder, and hands
 * back that same connection until it is closed.
 */
package me.garvatra.ultrasethome.sql.Database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;

/**
 * SQLite database kept in the file [name].db in the data folder.
 */
public class SQLite extends Database {

    public SQLite(String dbname, List<String> createStatements, File dataFolder) {
        super(dbname, createStatements, dataFolder);
    }

    @Override
    public synchronized Connection getSQLConnection() throws SQLException {
        // Synchronized, so two threads asking at once share one new connection.
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(dataFolder, dbname + ".db").getPath());
        }
        return connection;
    }
}
