package me.garvatra.ultrasethome;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.garvatra.ultrasethome.objects.Home;
import me.garvatra.ultrasethome.sql.Database.Database;
import me.garvatra.ultrasethome.sql.Database.MySQL;
import me.garvatra.ultrasethome.sql.Database.SQLite;
import me.garvatra.ultrasethome.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * Stores homes, each player's primary home and extra-home count, and, under MySQL only, pending
 * homes. Every public method wraps its private Sync twin in CompletableFuture.supplyAsync, so the
 * query runs on the common ForkJoinPool and blocks that pool thread until the database answers.
 */
public class DataManager {

    private final UltraSetHome plugin;
    private Database database;
    private final AtomicLong lastId = new AtomicLong();

    public DataManager(UltraSetHome plugin) {
        this.plugin = plugin;
        initializeDatabases();
    }

    public void closeConnection() {
        database.closeConnection();
    }

    /**
     * Escapes a value for use inside a quoted SQL string literal.
     */
    private String escapeSql(String value) {
        // A null value comes back as null. Concatenated between quotes in a query, it turns into
        // the text null.
        if (value == null) return null;
        String escaped = value;
        //MySQL treats backslashes as escape characters, SQLite does not
        if (!plugin.settingsUtil.sqlite) escaped = escaped.replace("\\", "\\\\");
        // Doubling a quote keeps it inside the literal, for example O'Neil becomes O''Neil.
        return escaped.replace("'", "''");
    }
    
    /**
     * Initializes the configured database table.
     */
    private void initializeDatabases() {

        // SQLite is checked first, so it wins when both sqlite and mysql are set. The SQLite setup
        // creates no Pending table, and setPendingSync writes pending homes only under MySQL.
        if (plugin.settingsUtil.sqlite) {
            /*
             * Homes Table:
             * -> id - (BIGINT) unique identifier of home
             * -> owner - (VARCHAR) players uuid of this home
             * -> serverName - (TEXT) String of server name in which this home is used.
             * -> world - (TEXT) world identifier of home
             * -> loc_x - (DECIMAL) x coordinate of location
             * -> loc_y - (DECIMAL) y coordinate of location
             * -> loc_z - (DECIMAL) z coordinate of location
             * -> loc_yaw - (DECIMAL) yaw of location
             * -> loc_pitch - (DECIMAL) pitch of location
             * -> name - (TEXT) name of home
             * -> symbol - (VARCHAR) symbol of home
             * -> last_used - (BIGINT) last saved in system milliseconds since epoch time of home
             */
            database = new SQLite(
                    "Homes",
                    Arrays.asList("CREATE TABLE IF NOT EXISTS `" + plugin.settingsUtil.table_prefix + "Players` ("
                                    + "`uuid` VARCHAR(40) NOT NULL, "
                                    + "`primary_home` BIGINT(255) NULL, "
                                    + "`extra_homes` BIGINT(255) NULL, "
                                    + "PRIMARY KEY (`uuid`))",
                            "CREATE TABLE IF NOT EXISTS `" + plugin.settingsUtil.table_prefix + "Homes` ("
                                    + "`id` BIGINT(255) not NULL, "
                                    + "`owner` VARCHAR(40) not NULL, "
                                    + "`serverName` TEXT, "
                                    + "`world` TEXT not NULL, "
                                    + "`loc_x` DECIMAL(65, 5) not NULL, "
                                    + "`loc_y` DECIMAL(65, 5) not NULL, "
                                    + "`loc_z` DECIMAL(65, 5) not NULL, "
                                    + "`loc_yaw` DECIMAL(65, 5) not NULL, "
                                    + "`loc_pitch` DECIMAL(65, 5) not NULL, "
                                    + "`name` TEXT not NULL, "
                                    + "`symbol` VARCHAR(128) not NULL, "
                                    + "`last_used` BIGINT(255) not NULL, "
                                    + "PRIMARY KEY (id))"),
                    plugin.getDataFolder());
        } else if (plugin.settingsUtil.mysql) {
            /*
             * Homes Table:
             * -> id - (BIGINT) unique identifier of home
             * -> owner - (VARCHAR) players uuid of this home
             * -> serverName - (TEXT) String of server name in which this home is used.
             * -> world - (TEXT) world identifier of home
             * -> loc_x - (DECIMAL) x coordinate of location
             * -> loc_y - (DECIMAL) y coordinate of location
             * -> loc_z - (DECIMAL) z coordinate of location
             * -> loc_yaw - (DECIMAL) yaw of location
             * -> loc_pitch - (DECIMAL) pitch of location
             * -> name - (TEXT) name of home
             * -> symbol - (VARCHAR) symbol of home
             * -> last_used - (BIGINT) last saved in system milliseconds since epoch time of home
             */
            database = new MySQL(
                    "Homes",
                    Arrays.asList("CREATE TABLE IF NOT EXISTS `" + plugin.settingsUtil.table_prefix + "Players` ("
                                    + "`uuid` VARCHAR(40) NOT NULL, "
                                    + "`primary_home` BIGINT(255) NULL, "
                                    + "`extra_homes` BIGINT(255) NULL, "
                                    + "PRIMARY KEY (`uuid`))",
                            "CREATE TABLE IF NOT EXISTS `" + plugin.settingsUtil.table_prefix + "Homes` ("
                                    + "`id` BIGINT(255) not NULL, "
                                    + "`owner` VARCHAR(40) not NULL, "
                                    + "`serverName` TEXT, "
                                    + "`world` TEXT not NULL, "
                                    + "`loc_x` DECIMAL(65, 5) not NULL, "
                                    + "`loc_y` DECIMAL(65, 5) not NULL, "
                                    + "`loc_z` DECIMAL(65, 5) not NULL, "
                                    + "`loc_yaw` DECIMAL(65, 5) not NULL, "
                                    + "`loc_pitch` DECIMAL(65, 5) not NULL, "
                                    + "`name` TEXT not NULL, "
                                    + "`symbol` VARCHAR(128) not NULL, "
                                    + "`last_used` BIGINT(255) not NULL, "
                                    + "PRIMARY KEY (id))",
                            "CREATE TABLE IF NOT EXISTS `" + plugin.settingsUtil.table_prefix + "Pending` ("
                                    + "`uuid` VARCHAR(40) NOT NULL, "
                                    + "`id` BIGINT(255) not NULL, "
                                    + "`time` BIGINT(255) not NULL, "
                                    + "PRIMARY KEY (`uuid`))"),
                    plugin.getDataFolder());
        } else {
            // With neither backend set, database stays null, and load and the column check below
            // are skipped.
            plugin.getLogger().log(Level.WARNING, "No Database enabled! UltraSetHome will be disabled!");
            Bukkit.getPluginManager().disablePlugin(plugin);
            return;
        }
        database.load();

        //Try to get new Column, if error appears add it
        try (Statement stmt = database.getSQLConnection().createStatement()) {
            // Probes for the serverName column. A Homes table created without it gets the column
            // added below.
            stmt.executeQuery("SELECT serverName FROM " + plugin.settingsUtil.table_prefix + "Homes LIMIT 1");
        } catch (SQLException ex) {
            // The two texts match the missing-column errors of MySQL and SQLite. Any other
            // SQLException is logged and the table is left unchanged.
            if (ex.getMessage().contains("Unknown column") || ex.getMessage().contains("no such column"))
                database.update("ALTER TABLE " + plugin.settingsUtil.table_prefix + "Homes ADD COLUMN serverName TEXT AFTER owner");
            else plugin.getLogger().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Checks if a given Player has any SetHomes.
     * @param uuid - UUID of the player
     * @return CompletableFuture - Boolean if player has setHome
     */
    public CompletableFuture<Boolean> hasHomeAsync(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> hasHomeSync(uuid));
    }

    private boolean hasHomeSync(UUID uuid) {
        // EXISTS yields 1 or 0 in the single result column.
        ResultSet rs = database.query("SELECT EXISTS(SELECT * FROM " + plugin.settingsUtil.table_prefix
                + "Homes WHERE owner='" + uuid.toString() + "')");
        try {
            if(rs.next()) {
                return (rs.getInt(1) > 0);
            }
        } catch (SQLException ex) {
            // A query error is logged and reported as false, the same as having no home.
            Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Checks if a given UUID has any SetHomes with given name.
     * @param uuid - UUID of the player
     * @param name - Name of the home
     * @return CompletableFuture - Boolean if name already used for setHome
     */
    public CompletableFuture<Boolean> isHomeExistingWithThatNameAsync(UUID uuid, String name) {
        return CompletableFuture.supplyAsync(() -> isHomeExistingWithThatNameSync(uuid, name));
    }

    private boolean isHomeExistingWithThatNameSync(UUID uuid, String name) {
        ResultSet rs = database.query("SELECT EXISTS(SELECT * FROM " + plugin.settingsUtil.table_prefix
                + "Homes WHERE owner='" + uuid.toString() + "' AND name='" + escapeSql(name) + "')");
        try {
            if(rs.next()) {
                return rs.getInt(1) > 0;
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return false;
    }

    /**
     * Gets the list of SetHome names.
     * @param uuid - UUID of the player
     * @return CompletableFuture - SetHome names as String-List
     */
    public CompletableFuture<List<String>> getHomesNamesAsync(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> getHomesNamesSync(uuid));
    }

    private List<String> getHomesNamesSync(UUID uuid) {
        ResultSet rs = database.query("SELECT name FROM " + plugin.settingsUtil.table_prefix
                + "Homes WHERE owner='" + uuid.toString() + "'");
        // The list is empty both when the player has no homes and when the query fails.
        List<String> names = new ArrayList<>();
        try {
            while(rs.next()) {
                names.add(rs.getString("name"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return names;
    }

    /**
     * Gets how many homes the given player has.
     * @param uuid - UUID of the player
     * @return CompletableFuture - Int count of homes
     */
    public CompletableFuture<Integer> getHomesCountAsync(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> getHomesCountSync(uuid));
    }

    private int getHomesCountSync(UUID uuid) {
        ResultSet rs = database.query("SELECT COUNT(*) FROM " + plugin.settingsUtil.table_prefix
                + "Homes WHERE owner='"+uuid.toString()+"'");
        try {
            if(rs.next()) {
                return rs.getInt(1);
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Also 0 when the query fails or returns no row.
        return 0;
    }

    /**
     * Gets all homes of the player, ordered by id.
     * Homes with an unknown world or symbol are deleted from the database and left out.
     * @param uuid - UUID of the player
     * @return CompletableFuture - got homes of player
     */
    public CompletableFuture<LinkedList<Home>> getAllHomesAsync(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> getAllHomesSync(uuid));
    }

    private LinkedList<Home> getAllHomesSync(UUID uuid) {
        // ORDER BY id gives creation order, because addHomeSync uses the creation time in
        // milliseconds as the id. getEnabledHomesSync relies on this order to decide which homes
        // stay enabled.
        ResultSet rs = database.query("SELECT * FROM " + plugin.settingsUtil.table_prefix + "Homes WHERE owner='"+uuid.toString()+"' ORDER BY id");
        LinkedList<Home> homesList = new LinkedList<>();
        try {
            while(rs.next()) {
                Long id = rs.getLong("id");
                // Bukkit.getWorld returns null for a world that is not loaded on this server, so
                // such a home counts as faulty here.
                World world = Bukkit.getWorld(rs.getString("world"));
                Material material = null;
                try {
                    // Material.valueOf throws IllegalArgumentException for a name with no matching
                    // constant. In that case material stays null.
                    material = Material.valueOf(rs.getString("symbol"));
                } catch (IllegalArgumentException ex) {}

                // Faulty rows are deleted from the database as they are met and are left out of
                // the returned list.
                if (world == null || material == null) {
                    //Deleting faulty sethomes on latest check
                    database.update("DELETE FROM " + plugin.settingsUtil.table_prefix + "Homes WHERE id='"+ id +"'");
                    continue;
                }

                //add home to home list
                homesList.add(new Home(
                        id,
                        UUID.fromString(rs.getString("owner")),
                        rs.getString("serverName"),
                        new Location(
                                world,
                                rs.getDouble("loc_x"),
                                rs.getDouble("loc_y"),
                                rs.getDouble("loc_z"),
                                rs.getFloat("loc_yaw"),
                                rs.getFloat("loc_pitch")),
                        rs.getString("name"),
                        material,
                        rs.getLong("last_used")));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return homesList;
    }

    /**
     * Adding a new Home to the database for the given player in the current server.
     * @param uuid - UUID of the player
     * @param serverName - Name of the server
     * @param loc - Location of the home
     * @param name - Name of the home
     * @param symbol - symbol of the home
     * @return CompletableFuture - Boolean saved home
     */
    public CompletableFuture<Boolean> addHomeAsync(UUID uuid, String serverName, Location loc, String name, Material symbol) {
        return CompletableFuture.supplyAsync(() -> addHomeSync(uuid, serverName, loc, name, symbol));
    }

    /**
     * Adding a new Home with the given identifier to the database for the given player.
     * @param id - identifier of the home
     * @param uuid - UUID of the player
     * @param serverName - Name of the server
     * @param loc - Location of the home
     * @param name - Name of the home
     * @param symbol - symbol of the home
     * @return CompletableFuture - Boolean saved home
     */
    public CompletableFuture<Boolean> addHomeAsync(long id, UUID uuid, String serverName, Location loc, String name, Material symbol) {
        return CompletableFuture.supplyAsync(() -> saveHomeSync(new Home(id, uuid, serverName, loc, name, symbol, System.currentTimeMillis())));
    }

    private boolean addHomeSync(UUID uuid, String serverName, Location loc, String name, Material symbol) {
        // The id is the clock value, moved past the last id given out, so two homes added in the
        // same millisecond do not share an id. A save whose id already exists updates that row
        // rather than adding a second one.
        return saveHomeSync(new Home(lastId.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis())), uuid, serverName, loc, name, symbol, System.currentTimeMillis()));
    }

    /**
     * Saving or updating the given home to the database
     * @param home - Home to update or save
     * @return CompletableFuture - Boolean home saved
     */
    public CompletableFuture<Boolean> saveHomeAsync(Home home) {
        return CompletableFuture.supplyAsync(() -> saveHomeSync(home));
    }

    private boolean saveHomeSync(Home home) {
        // A home saved while the player has no usable primary home becomes the primary.
        // getPrimaryHomeSync also returns null when the stored primary id has no Homes row, or
        // when that row was just deleted as faulty. In those cases the primary moves to this home.
        if (getPrimaryHomeSync(home.getOwner()) == null) setPrimaryHomeSync(home.getOwner(), home.getId());

        if (plugin.settingsUtil.sqlite) {
            // This is an upsert keyed on id. On conflict, every column except id and owner is
            // overwritten.
            return database.update("INSERT INTO " + plugin.settingsUtil.table_prefix + "Homes"
                    + "(id, owner, serverName, world, loc_x, loc_y, loc_z, loc_yaw, loc_pitch, name, symbol, last_used) "
                    + "VALUES("
                    + "'" + home.getId() + "', "
                    + "'" + home.getOwner().toString() + "', "
                    + home.getServerNameMySQL() + ", "
                    + "'" + home.getLocation().getWorld().getName() + "', "
                    + "'" + home.getLocation().getX() + "', "
                    + "'" + home.getLocation().getY() + "', "
                    + "'" + home.getLocation().getZ() + "', "
                    + "'" + home.getLocation().getYaw() + "', "
                    + "'" + home.getLocation().getPitch() + "', "
                    + "'" + escapeSql(home.getName()) + "', "
                    + "'" + home.getSymbol().name() + "', "
                    + "'" + home.getLastUsed() + "') ON CONFLICT(id) DO UPDATE SET "
                    + "serverName=" + home.getServerNameMySQL() + ", "
                    + "world='" + home.getLocation().getWorld().getName() + "', "
                    + "loc_x='" + home.getLocation().getX() + "', "
                    + "loc_y='" + home.getLocation().getY() + "', "
                    + "loc_z='" + home.getLocation().getZ() + "', "
                    + "loc_yaw='" + home.getLocation().getYaw() + "', "
                    + "loc_pitch='" + home.getLocation().getPitch() + "', "
                    + "name='" + escapeSql(home.getName()) + "', "
                    + "symbol='" + home.getSymbol() + "', "
                    + "last_used='" + home.getLastUsed() + "'");
        }
        if (plugin.settingsUtil.mysql) {
            // Same statement as the SQLite branch, written in the ON DUPLICATE KEY form.
            return database.update("INSERT INTO " + plugin.settingsUtil.table_prefix + "Homes"
                    + "(id, owner, serverName, world, loc_x, loc_y, loc_z, loc_yaw, loc_pitch, name, symbol, last_used) "
                    + "VALUES("
                    + "'" + home.getId() + "', "
                    + "'" + home.getOwner().toString() + "', "
                    + home.getServerNameMySQL() + ", "
                    + "'" + home.getLocation().getWorld().getName() + "', "
                    + "'" + home.getLocation().getX() + "', "
                    + "'" + home.getLocation().getY() + "', "
                    + "'" + home.getLocation().getZ() + "', "
                    + "'" + home.getLocation().getYaw() + "', "
                    + "'" + home.getLocation().getPitch() + "', "
                    + "'" + escapeSql(home.getName()) + "', "
                    + "'" + home.getSymbol().name() + "', "
                    + "'" + home.getLastUsed() + "') ON DUPLICATE KEY UPDATE "
                    + "serverName=" + home.getServerNameMySQL() + ", "
                    + "world='" + home.getLocation().getWorld().getName() + "', "
                    + "loc_x='" + home.getLocation().getX() + "', "
                    + "loc_y='" + home.getLocation().getY() + "', "
                    + "loc_z='" + home.getLocation().getZ() + "', "
                    + "loc_yaw='" + home.getLocation().getYaw() + "', "
                    + "loc_pitch='" + home.getLocation().getPitch() + "', "
                    + "name='" + escapeSql(home.getName()) + "', "
                    + "symbol='" + home.getSymbol() + "', "
                    + "last_used='" + home.getLastUsed() + "'");
        }

        // Reached only when neither backend is enabled, so nothing is saved.
        return false;
    }

    public CompletableFuture<Boolean> removeHomeAsync(Home home) {
        return CompletableFuture.supplyAsync(() -> removeHomeSync(home));
    }

    private boolean removeHomeSync(Home home) {
        // The Players row is removed only when the player has no extra homes and this home is the
        // primary. Otherwise primary_home can keep pointing at the deleted id, which
        // getPrimaryHomeSync then reads as no primary home.
        if (getExtraHomesSync(home.getOwner()) < 1) {
            Long id = getPrimaryHomeIdSync(home.getOwner());
            if (id != null && id.longValue() == home.getId()) {
                database.update("DELETE FROM " + plugin.settingsUtil.table_prefix + "Players WHERE uuid='" + home.getOwner().toString() +"'");
            }
        }

        // The return value reflects only this Homes delete, not the Players delete above.
        return database.update("DELETE FROM " + plugin.settingsUtil.table_prefix + "Homes WHERE id='"+home.getId()+"'");
    }

    /**
     * Setting a Home to the main Home in the database
     * @param uuid - UUID of the player
     * @param home_id - identifier of home (getId())
     * @return CompletableFuture - Boolean primary home set
     */
    public CompletableFuture<Boolean> setPrimaryHomeAsync(UUID uuid, long home_id) {
        return CompletableFuture.supplyAsync(() -> setPrimaryHomeSync(uuid, home_id));
    }

    private boolean setPrimaryHomeSync(UUID uuid, long home_id) {
        if (plugin.settingsUtil.sqlite) {
            // A new Players row starts with 0 extra homes. An existing row keeps its extra_homes,
            // and only primary_home changes.
            return database.update("INSERT INTO " + plugin.settingsUtil.table_prefix + "Players"
                    + "(uuid, primary_home, extra_homes) "
                    + "VALUES("
                    + "'" + uuid.toString() + "', "
                    + "'" + home_id + "', "
                    + "'0') ON CONFLICT(uuid) DO "
                    + "UPDATE SET primary_home='" + home_id + "'");
        }
        if (plugin.settingsUtil.mysql) {
            return database.update("INSERT INTO " + plugin.settingsUtil.table_prefix + "Players"
                    + "(uuid, primary_home, extra_homes) "
                    + "VALUES('" + uuid.toString() + "', '" + home_id
                    + "', '0') ON DUPLICATE KEY UPDATE "
                    + "primary_home='" + home_id + "'");
        }

        // Reached only when neither backend is enabled.
        return false;
    }

    /**
     * Gives the Home with the name
     * @param uuid - UUID of the player
     * @param name - Name of the home
     * @return CompletableFuture - received home
     */
    public CompletableFuture<Home> getHomeWithNameAsync(UUID uuid, String name) {
        return CompletableFuture.supplyAsync(() -> getHomeWithNameSync(uuid, name));
    }

    private Home getHomeWithNameSync(UUID uuid, String name) {
        Home home = null;
        ResultSet rs = database.query("SELECT * FROM " + plugin.settingsUtil.table_prefix
                + "Homes WHERE name='"+escapeSql(name)+"' AND owner='" + uuid.toString() + "'");
        try {
            // If several rows share the name, the last valid one read is returned.
            while(rs.next()) {
                World world = Bukkit.getWorld(rs.getString("world"));
                Material material = null;
                try {
                    material = Material.valueOf(rs.getString("symbol"));
                } catch (IllegalArgumentException ignored) {}

                if (world == null || material == null){
                    //Deleting faulty sethomes on latest check
                    database.update("DELETE FROM " + plugin.settingsUtil.table_prefix + "Homes WHERE id='"+ rs.getLong("id") +"'");
                    continue;
                }

                home = new Home(
                        rs.getLong("id"),
                        UUID.fromString(rs.getString("owner")),
                        rs.getString("serverName"),
                        new Location(world,
                                rs.getDouble("loc_x"),
                                rs.getDouble("loc_y"),
                                rs.getDouble("loc_z"),
                                rs.getFloat("loc_yaw"),
                                rs.getFloat("loc_pitch")),
                        rs.getString("name"),
                        material,
                        rs.getLong("last_used"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return home;
    }

    /**
     * Gives the Home with the identifier
     * @param id - identifier of the home
     * @return CompletableFuture - received home
     */
    public CompletableFuture<Home> getHomeWithIdAsync(Long id) {
        return CompletableFuture.supplyAsync(() -> getHomeWithIdSync(id));
    }

    private Home getHomeWithIdSync(Long id) {
        Home home = null;
        ResultSet rs = database.query("SELECT * FROM " + plugin.settingsUtil.table_prefix
                + "Homes WHERE id='"+id+"'");
        try {
            while(rs.next()) {
                World world = Bukkit.getWorld(rs.getString("world"));
                Material material = null;
                try {
                    material = Material.valueOf(rs.getString("symbol"));
                } catch (IllegalArgumentException ignored) {}

                if (world == null || material == null){
                    //Deleting faulty sethomes on latest check
                    database.update("DELETE FROM " + plugin.settingsUtil.table_prefix + "Homes WHERE id='"+ rs.getLong("id") +"'");
                    continue;
                }

                home = new Home(
                        rs.getLong("id"),
                        UUID.fromString(rs.getString("owner")),
                        rs.getString("serverName"),
                        new Location(world,
                                rs.getDouble("loc_x"),
                                rs.getDouble("loc_y"),
                                rs.getDouble("loc_z"),
                                rs.getFloat("loc_yaw"),
                                rs.getFloat("loc_pitch")),
                        rs.getString("name"),
                        material,
                        rs.getLong("last_used"));
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return home;
    }

    /**
     * Gives the primary home of a player.
     * @param uuid - UUID of the player
     * @return CompletableFuture - received home
     */
    public CompletableFuture<Home> getPrimaryHomeAsync(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> getPrimaryHomeSync(uuid));
    }

    private Home getPrimaryHomeSync(UUID uuid) {
        Long id = getPrimaryHomeIdSync(uuid);
        Home home = null;

        if (id != null) {
            // The Homes row is looked up by the stored primary id. A missing row leaves home null.
            ResultSet rs = database.query("SELECT * FROM " + plugin.settingsUtil.table_prefix + "Homes WHERE id='"+id+"'");
            try {
                while(rs.next()) {
                    World world = Bukkit.getWorld(rs.getString("world"));
                    Material material = null;
                    try {
                        material = Material.valueOf(rs.getString("symbol"));
                    } catch (IllegalArgumentException ignored) {}

                    if (world == null || material == null){
                        //Deleting faulty sethomes on latest check
                        database.update("DELETE FROM " + plugin.settingsUtil.table_prefix + "Homes WHERE id='" + id + "'");
                        continue;
                    }

                    home = new Home(
                            id,
                            UUID.fromString(rs.getString("owner")),
                            rs.getString("serverName"),
                            new Location(world,
                                    rs.getDouble("loc_x"),
                                    rs.getDouble("loc_y"),
                                    rs.getDouble("loc_z"),
                                    rs.getFloat("loc_yaw"),
                                    rs.getFloat("loc_pitch")),
                            rs.getString("name"),
                            material,
                            rs.getLong("last_used"));
                }
            } catch (SQLException ex) {
                Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return home;
    }

    /**
     * Gives the pending home if not older than 5 seconds
     * @param uuid - UUID of player
     * @return CompletableFuture - received home
     */
    public CompletableFuture<Home> getPendingAsync(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> getPendingSync(uuid));
    }

    private Home getPendingSync(UUID uuid) {
        ResultSet rs = database.query("SELECT * FROM " + plugin.settingsUtil.table_prefix
                + "Pending WHERE uuid='"+uuid+"'");
        try {
            // The pending row is removed before its age is checked, so an expired entry is
            // consumed as well. Each pending entry can be used at most once.
            while(rs.next()) {
                //After use delete
                database.update("DELETE FROM " + plugin.settingsUtil.table_prefix + "Pending WHERE uuid='"+uuid+"'");

                //Accepts it if not older than 5 seconds
                if (rs.getLong("time") + 5000 >= System.currentTimeMillis()) {
                    // Example: a stored time of 10000 is accepted while the clock reads up to
                    // 15000 and rejected at 15001. The home is then loaded by id, so the result
                    // can still be null if that home is gone or faulty.
                    return getHomeWithIdSync(rs.getLong("id"));
                }
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }

    /**
     * Saves a home as pending to database to support multiple servers
     * @param uuid - UUID of the player
     * @param home - home to be pending
     * @return CompletableFuture - Boolean home saved
     */
    public CompletableFuture<Boolean> setPendingAsync(UUID uuid, Home home) {
        return CompletableFuture.supplyAsync(() -> setPendingSync(uuid, home));
    }

    private Boolean setPendingSync(UUID uuid, Home home) {
        // Only the MySQL setup creates a Pending table. Under SQLite nothing is stored and false
        // is returned.
        if(plugin.settingsUtil.mysql) {
            return database.update("INSERT INTO "+ plugin.settingsUtil.table_prefix + "Pending(uuid, id, time) "
                    +"VALUES('"+uuid.toString()+"', '"+home.getId()+"', '" + System.currentTimeMillis()
                    + "') ON DUPLICATE KEY UPDATE id= '"+home.getId()+"', time= '" + System.currentTimeMillis()+"'");
        }
        return false;
    }

    /**
     * Gives back the home id of the primary home of a player
     * @param uuid - UUID of the player
     * @return CompletableFuture - identifier of home
     */
    public CompletableFuture<Long> getPrimaryHomeIdAsync(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> getPrimaryHomeIdSync(uuid));
    }

    private Long getPrimaryHomeIdSync(UUID uuid) {
        ResultSet rs = database.query("SELECT primary_home FROM " + plugin.settingsUtil.table_prefix
                + "Players WHERE uuid='"+uuid.toString()+"'");
        Long primary_home = null;
        try {
            while(rs.next()) {
                // JDBC getLong returns 0 for SQL NULL. A Players row created by addExtraHomesSync
                // or setExtraHomesSync, which leave primary_home NULL, therefore yields 0 rather
                // than null. Null means there is no Players row, or the query failed.
                primary_home = rs.getLong("primary_home");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return primary_home;
    }

    /**
     * Gets how many Extra Homes does the given player have.
     * @param uuid - UUID of the player
     * @return CompletableFuture - Returns int value of specific player extra homes
     */
    public CompletableFuture<Integer> getExtraHomesAsync(UUID uuid) {
        return CompletableFuture.supplyAsync(() -> getExtraHomesSync(uuid));
    }

    private int getExtraHomesSync(UUID uuid) {
        ResultSet rs = database.query("SELECT extra_homes FROM " + plugin.settingsUtil.table_prefix
                + "Players WHERE uuid='"+uuid.toString()+"'");
        int extra_homes = 0;
        try {
            while(rs.next()) {
                // Stays 0 when the player has no Players row or the query fails.
                extra_homes = rs.getInt("extra_homes");
            }
        } catch (SQLException ex) {
            Logger.getLogger(DataManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return extra_homes;
    }

    /**
     * Adds the given extra homes to the player
     * @param uuid - UUID of the player
     * @param value - int of how many extra homes the given player gets
     * @return CompletableFuture - Boolean extra homes added
     */
    public CompletableFuture<Boolean> addExtraHomesAsync(UUID uuid, int value) {
        return CompletableFuture.supplyAsync(() -> addExtraHomesSync(uuid, value));
    }

    private boolean addExtraHomesSync(UUID uuid, int value) {
        if (plugin.settingsUtil.sqlite) {
            // Without a Players row, this inserts one with the given count and primary_home NULL.
            // With a row, value is added to the stored count, and a negative value lowers it.
            return database.update("INSERT INTO "+ plugin.settingsUtil.table_prefix+"Players(uuid, extra_homes) VALUES('"+uuid.toString()+"', '"+value+"') ON CONFLICT(uuid) DO UPDATE SET extra_homes= extra_homes + '"+value+"'");
        }
        if(plugin.settingsUtil.mysql) {
            return database.update("INSERT INTO "+plugin.settingsUtil.table_prefix+"Players(uuid, extra_homes) VALUES('"+uuid.toString()+"', '"+value+"') ON DUPLICATE KEY UPDATE extra_homes= extra_homes + '"+value+"'");
        }

        return false;
    }

    /**
     * Removes the given extra homes from the player
     * @param uuid - UUID of the player
     * @param value - int of how many extra homes the given player loses
     * @return CompletableFuture - Boolean extra homes removed
     */
    public CompletableFuture<Boolean> removeExtraHomesAsync(UUID uuid, int value) {
        return CompletableFuture.supplyAsync(() -> removeExtraHomesSync(uuid, value));
    }

    private boolean removeExtraHomesSync(UUID uuid, int value) {
        // Example: 3 extra homes minus 5 gives -2, so the count is set to 0 instead of going
        // negative. 3 minus 1 gives 2, and the subtraction is done in SQL.
        int after = getExtraHomesSync(uuid) - value;

        // A result of exactly 0 also takes this branch.
        if (after < 1) {
            // getPrimaryHomeSync also returns null when the primary id has no valid Homes row, so
            // the Players row is deleted in that case too.
            if (getPrimaryHomeSync(uuid) == null) {
                //No primary home and no extra homes left => Deleting player entry from database
                return database.update("DELETE FROM " + plugin.settingsUtil.table_prefix + "Players WHERE uuid='" + uuid.toString() +"'");
            }

            //Set extra homes to 0, primary home remains
            return database.update("UPDATE "+plugin.settingsUtil.table_prefix+"Players SET extra_homes='0' WHERE uuid='"+uuid.toString()+"'");
        }

        return database.update("UPDATE "+plugin.settingsUtil.table_prefix+"Players SET extra_homes= extra_homes - "+value+" WHERE uuid='"+uuid.toString()+"'");
    }

    /**
     * Sets an Explicit value as amount of extra homes a player has
     * @param uuid - UUID of the player
     * @param value - size of new extra homes
     * @return CompletableFuture - Boolean extra homes set
     */
    public CompletableFuture<Boolean> setExtraHomesAsync(UUID uuid, int value) {
        return CompletableFuture.supplyAsync(() -> setExtraHomesSync(uuid, value));
    }

    private boolean setExtraHomesSync(UUID uuid, int value) {
        // Without a usable primary home, a value below 1 drops the Players row instead of storing
        // it. With a primary home, the value is stored as given, including 0.
        if (value < 1 && getPrimaryHomeSync(uuid) == null) {
            //Deleting player entry from database
            return database.update("DELETE FROM "+plugin.settingsUtil.table_prefix+"Players WHERE uuid='"+uuid.toString()+"'");
        }
        if (plugin.settingsUtil.sqlite) {
            return database.update("INSERT INTO "+plugin.settingsUtil.table_prefix+"Players(uuid, extra_homes) VALUES('"+uuid.toString()+"', '"+value+"') ON CONFLICT(uuid) DO UPDATE SET extra_homes= '"+value+"'");
        }
        if (plugin.settingsUtil.mysql) {
            return database.update("INSERT INTO "+plugin.settingsUtil.table_prefix+"Players(uuid, extra_homes) VALUES('"+uuid.toString()+"', '"+value+"') ON DUPLICATE KEY UPDATE extra_homes= '"+value+"'");
        }

        return false;
    }

    /**
     * Gets the enabled SetHomes of a player.
     * Homes are enabled in the order of their id (lower ids first) up to the player's limit.
     * Homes over the limit are marked as disabled.
     * @param p - Player
     * @return CompletableFuture - All SetHomes of the player, with homes over the limit disabled, as LinkedList
     */
    public CompletableFuture<LinkedList<Home>> getEnabledHomesAsync(Player p) {
        return CompletableFuture.supplyAsync(() -> getEnabledHomesSync(p));
    }

    private LinkedList<Home> getEnabledHomesSync(Player p) {
        // join blocks this pool thread until each nested query finishes. The count is taken before
        // getAllHomes deletes faulty rows, so it can exceed the list size. Even then, only homes
        // past the limit in the list are disabled.
        int homes = getHomesCountAsync(p.getUniqueId()).join();
        int setHomeLimit = plugin.settingsUtil.home_limit;
        // With permissions on, the permission limit replaces home_limit. Extra homes are added on
        // top either way.
        if (plugin.settingsUtil.use_permissions) setHomeLimit = Util.getSetHomeLimit(p);
        setHomeLimit += getExtraHomesAsync(p.getUniqueId()).join();
        LinkedList<Home> homesList = getAllHomesAsync(p.getUniqueId()).join();

        // Example: a limit of 3 plus 1 extra home is 4. With 6 homes, the two with the highest ids
        // are disabled. At or under the limit, no home is marked.
        if (setHomeLimit < homes) {
            //Disabling sethomes over the limit
            int enabledHomes = 0;
            for (Home home : homesList) {
                if (enabledHomes >= setHomeLimit) home.setDisabled(true);
                enabledHomes++;
            }
        }

        return homesList;
    }

}
