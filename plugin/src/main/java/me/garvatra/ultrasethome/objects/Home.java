package me.garvatra.ultrasethome.objects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import me.garvatra.ultrasethome.UltraSetHome;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;

/**
 * One home of a player as stored in the database. The setters that change stored values save the
 * home through the DataManager and return its future.
 */
public class Home implements ConfigurationSerializable {

    private final long id;
    private final UUID owner;
    private String serverName;
    private Location location;
    private final String name;
    private Material symbol;
    private long lastUsed;
    private boolean disabled = false;

    public Home(long id, UUID owner, String serverName, Location location, String name, Material symbol, long lastUsed) {
        this.id = id;
        this.owner = owner;
        this.serverName = serverName;
        this.location = location;
        this.name = name;
        this.symbol = symbol;
        this.lastUsed = lastUsed;
    }

    public long getId() {
        return id;
    }

    public UUID getOwner() {
        return owner;
    }

    public String getServerName() {
        return serverName;
    }

    /**
     * Gives the server name as a quoted SQL string literal, or the text NULL without a server
     * name, so it can be written into a statement as it is.
     * @return String - SQL literal of the server name
     */
    public String getServerNameMySQL() {
        if (serverName == null) return "NULL";
        return "'" + serverName.replace("'", "''") + "'";
    }

    public Location getLocation() {
        return location;
    }

    public String getName() {
        return name;
    }

    public Material getSymbol() {
        return symbol;
    }

    public long getLastUsed() {
        return lastUsed;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * A home is corrupted when the world of its location is no longer loaded.
     * @return boolean - home corrupted
     */
    public boolean isCorrupted() {
        return !location.isWorldLoaded();
    }

    /**
     * Sets the last use to now and saves the home.
     * @return CompletableFuture - Boolean home saved
     */
    public CompletableFuture<Boolean> updateLastUsed() {
        lastUsed = System.currentTimeMillis();
        return UltraSetHome.getSetHome().getDataManager().saveHomeAsync(this);
    }

    /**
     * Moves the home to the given location on the given server and saves it.
     * @param serverName - Name of the server
     * @param loc - new Location of the home
     * @return CompletableFuture - Boolean home saved
     */
    public CompletableFuture<Boolean> setLocation(String serverName, Location loc) {
        this.serverName = serverName;
        this.location = loc;
        return UltraSetHome.getSetHome().getDataManager().saveHomeAsync(this);
    }

    /**
     * Changes the symbol of the home and saves it.
     * @param symbol - new symbol of the home
     * @return CompletableFuture - Boolean home saved
     */
    public CompletableFuture<Boolean> setSymbol(Material symbol) {
        this.symbol = symbol;
        return UltraSetHome.getSetHome().getDataManager().saveHomeAsync(this);
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", id);
        map.put("owner", owner.toString());
        map.put("serverName", serverName);
        map.put("location", location);
        map.put("name", name);
        map.put("symbol", symbol.name());
        map.put("last_used", lastUsed);
        return map;
    }
}
