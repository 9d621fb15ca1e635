// Stand-in for a Minecraft server's player: name, offline-mode UUID, op, permissions, location, inventory and open view.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

import org.bukkit.*;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.*;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private final Map<String, Boolean> permissions = new ConcurrentHashMap<>();
    private final List<String> messages = new CopyOnWriteArrayList<>();
    private final StandInInventory.OfPlayer inventory = new StandInInventory.OfPlayer();
    private final InventoryView ownView = new StandInInventory.View(this, new StandInInventory(InventoryType.CRAFTING, 5, null));
    private volatile boolean op;
    private volatile boolean online;
    private volatile boolean played;
    private volatile Location location;
    private volatile InventoryView view;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** The messages this player was sent, colour codes stripped. */
    public List<String> getMessages() {
        return messages;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean hasPlayedBefore() {
        return played;
    }

    @Override
    public Player getPlayer() {
        return online ? this : null;
    }

    /** Goes online at the last location, or at the default world's spawn if its world is gone. */
    void connect() {
        if (location == null || !location.isWorldLoaded()) {
            location = server.getWorld("world").getSpawnLocation();
        }
        online = true;
    }

    void disconnect() {
        online = false;
        played = true;
    }

    void played() {
        played = true;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public void setOp(boolean value) {
        op = value;
    }

    public void setPermission(String node, boolean value) {
        permissions.put(node.toLowerCase(Locale.ROOT), value);
    }

    /** The value set for the permission, else whether the player is op. */
    @Override
    public boolean hasPermission(String node) {
        // Any unset node falls back to op here, whereas Bukkit uses a registered permission's own
        // default, which may be true, false or not-op.
        return permissions.getOrDefault(node.toLowerCase(Locale.ROOT), op);
    }

    @Override
    public boolean isPermissionSet(String node) {
        return permissions.containsKey(node.toLowerCase(Locale.ROOT));
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> out = new HashSet<>();
        permissions.forEach((node, value) -> out.add(new PermissionAttachmentInfo(this, node, value)));
        return out;
    }

    @Override
    public void sendMessage(String message) {
        String text = ChatColor.stripColor(message);
        // Messages are only recorded and printed to the server output; nothing is sent to a client
        // as a real player would receive it.
        messages.add(text);
        for (String line : text.split("\n", -1)) {
            server.out("[" + name + "] " + line);
        }
    }

    @Override
    public Location getLocation() {
        return location == null ? null : location.clone();
    }

    @Override
    public World getWorld() {
        return location == null ? null : location.getWorld();
    }

    /** Moves the player there at once (an open inventory is closed); false without a world. */
    @Override
    public boolean teleport(Location to) {
        if (to == null || to.getWorld() == null) {
            return false;
        }
        if (view != null) {
            closeInventory();
        }
        // No PlayerTeleportEvent is fired before the move, unlike Bukkit, so listeners cannot
        // cancel or change a teleport.
        location = to.clone();
        server.out("[" + name + "] teleported to " + StandInServer.format(location));
        return true;
    }

    /** Walks to x y z of the current world with a PlayerMoveEvent; a cancelled move keeps the player where they were. */
    public void move(double x, double y, double z) {
        Location from = getLocation();
        PlayerMoveEvent event = new PlayerMoveEvent(this, from, new Location(from.getWorld(), x, y, z, from.getYaw(), from.getPitch()));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled() || event.getTo() == null) {
            server.out("[" + name + "] move to " + StandInServer.format(event.getTo()) + " cancelled");
        } else {
            location = event.getTo().clone();
            server.out("[" + name + "] moved to " + StandInServer.format(location));
        }
    }

    /**
     * The location, volume and pitch are ignored; only the sound's name is printed.
     */
    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        server.out("[" + name + "] hears " + sound);
    }

    /**
     * The location and the three offsets are ignored; only the particle and the count are printed.
     */
    @Override
    public void spawnParticle(Particle particle, Location at, int count, double offsetX, double offsetY, double offsetZ) {
        server.out("[" + name + "] sees particle " + particle + " x" + count);
    }

    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        if (!server.getMessenger().isOutgoingChannelRegistered(source, channel)) {
            throw new IllegalArgumentException("Plugin " + source.getName() + " tried to send on unregistered channel " + channel);
        }
        server.pluginMessage(this, channel, message);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** Closes an open inventory first; fires InventoryOpenEvent (cancelled: nothing opens) and prints the inventory. */
    @Override
    public InventoryView openInventory(Inventory top) {
        if (view != null) {
            closeInventory();
        }
        InventoryView opened = new StandInInventory.View(this, top);
        InventoryOpenEvent event = new InventoryOpenEvent(opened);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        view = opened;
        server.printInventory(this, opened);
        return opened;
    }

    /** Closes the open inventory (if any) and fires InventoryCloseEvent. */
    @Override
    public void closeInventory() {
        InventoryView closed = view;
        if (closed != null) {
            view = null;
            server.out("[" + name + "] closes \"" + ChatColor.stripColor(closed.getTitle()) + "\"");
            server.getPluginManager().callEvent(new InventoryCloseEvent(closed));
        }
    }

    /** The open inventory, or the player's own crafting view when none is open. */
    @Override
    public InventoryView getOpenInventory() {
        InventoryView v = view;
        return v != null ? v : ownView;
    }

    /**
     * Does nothing here, whereas in Bukkit it resends the player's whole inventory to the client.
     */
    @Override
    public void updateInventory() {
    }

    /** Clicks a raw slot of the open inventory with an InventoryClickEvent (PICKUP_ALL or PICKUP_HALF; NOTHING on an empty slot). */
    public void click(int rawSlot, boolean right) {
        InventoryView v = view;
        if (v == null) {
            server.out("[" + name + "] has no inventory open");
            return;
        }
        if (rawSlot < 0 || rawSlot >= v.getTopInventory().getSize() + 36) {
            server.out("[" + name + "] no slot " + rawSlot + " in \"" + ChatColor.stripColor(v.getTitle()) + "\"");
            return;
        }
        ItemStack current = v.getItem(rawSlot);
        InventoryAction action = current == null ? InventoryAction.NOTHING : right ? InventoryAction.PICKUP_HALF : InventoryAction.PICKUP_ALL;
        InventoryType.SlotType type = rawSlot >= v.getTopInventory().getSize() && v.convertSlot(rawSlot) < 9
                ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
        server.out("[" + name + "] " + (right ? "right" : "left") + "-clicks slot " + rawSlot + (current == null ? "" : " (" + current.getType() + ")"));
        // Only the event is fired; no item ever moves, whether or not a listener cancels the
        // click, unlike a real server, which applies an uncancelled click.
        server.getPluginManager().callEvent(new InventoryClickEvent(v, type, rawSlot, right ? ClickType.RIGHT : ClickType.LEFT, action));
    }
}
