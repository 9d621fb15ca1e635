package me.garvatra.ultrasethome.sql.Database;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

/**
 * One open connection to the database, opened again when it was closed. The statements are run as
 * they are given.
 */
public abstract class Database {

    protected final String dbname;
    protected final List<String> createStatements;
    protected final File dataFolder;
    protected Connection connection;

    public Database(String dbname, List<String> createStatements, File dataFolder) {
        this.dbname = dbname;
        this.createStatements = createStatements;
        this.dataFolder = dataFolder;
    }

    /**
     * Gives the open connection, connecting first if there is none or it was closed.
     * @return Connection - connection to the database
     * @throws SQLException - if connecting fails
     */
    public abstract Connection getSQLConnection() throws SQLException;

    /**
     * Connects and creates the tables.
     */
    public void load() {
        for (String statement : createStatements) {
            update(statement);
        }
    }

    /**
     * Runs a query. The rows are read at once, so the result stays usable after the statement is
     * closed.
     * @param sql - query to run
     * @return ResultSet - rows of the query, empty if it failed
     */
    public ResultSet query(String sql) {
        CachedRowSet rows = null;
        try {
            rows = RowSetProvider.newFactory().createCachedRowSet();
            try (PreparedStatement ps = getSQLConnection().prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
                rows.populate(rs);
            }
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, sql, ex);
        }
        return rows;
    }

    /**
     * Runs an insert, update, delete or create statement.
     * @param sql - statement to run
     * @return boolean - statement ran
     */
    public boolean update(String sql) {
        try (PreparedStatement ps = getSQLConnection().prepareStatement(sql)) {
            ps.executeUpdate();
            return true;
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, sql, ex);
            return false;
        }
    }

    /**
     * Closes the connection if one is open.
     */
    public synchronized void closeConnection() {
        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException ex) {
            Logger.getLogger(Database.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
