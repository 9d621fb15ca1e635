package me.garvatra.ultrasethome.util;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.garvatra.ultrasethome.UltraSetHome;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.profile.PlayerProfile;
import org.bukkit.profile.PlayerTextures;

public class Util {

    private static final String LIMIT_PERMISSION = "ultrasethome.limit.";
    // Requests waiting for the proxy's answer on the BungeeCord channel
    private static final Queue<CompletableFuture<String>> serverNameRequests = new ConcurrentLinkedQueue<>();
    private static final Queue<CompletableFuture<List<String>>> serverListRequests = new ConcurrentLinkedQueue<>();

    /**
     * Checks if the text is made of letters, digits and underscores only.
     * @param s - text to check
     * @return boolean - text is not empty and valid
     */
    public static boolean checkAlphaNumericWithUnderscore(String s) {
        return s.matches("[a-zA-Z0-9_]+");
    }

    /**
     * Checks if the text is made of digits only.
     * @param s - text to check
     * @return boolean - text is not empty and numeric
     */
    public static boolean checkNumeric(String s) {
        return s.matches("[0-9]+");
    }

    /**
     * Gives the home limit of a player from the ultrasethome.limit.[n] permissions: the highest,
     * or their sum with count_home_permission_limit_together.
     * @param p - Player
     * @return int - home limit, 0 without such permission
     */
    public static int getSetHomeLimit(Player p) {
        boolean together = UltraSetHome.getSetHome().settingsUtil.count_home_permission_limit_together;
        int limit = 0;
        for (PermissionAttachmentInfo info : p.getEffectivePermissions()) {
            String perm = info.getPermission();
            if (info.getValue() && perm.startsWith(LIMIT_PERMISSION) && checkNumeric(perm.substring(LIMIT_PERMISSION.length()))) {
                int value = Integer.parseInt(perm.substring(LIMIT_PERMISSION.length()));
                limit = together ? limit + value : Math.max(limit, value);
            }
        }
        return limit;
    }

    /**
     * Sets the display name and a one-line lore of an item.
     * @param item - item to change
     * @param name - display name
     * @param description - lore line
     * @return ItemStack - the changed item
     */
    public static ItemStack setItemMeta(ItemStack item, String name, String description) {
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(Collections.singletonList(description));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Lets an item glow like an enchanted one, with the enchantment hidden.
     * @param item - item to change
     * @return ItemStack - the changed item
     */
    public static ItemStack glow(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        meta.addEnchant(Enchantment.DURABILITY, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Gives a player head with the given skin texture and display name.
     * @param url - texture URL (textures.minecraft.net)
     * @param name - display name
     * @return ItemStack - the player head
     */
    public static ItemStack getSkull(String url, String name) {
        ItemStack skull = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        PlayerProfile profile = Bukkit.createPlayerProfile(UUID.nameUUIDFromBytes(url.getBytes(StandardCharsets.UTF_8)), null);
        PlayerTextures textures = profile.getTextures();
        try {
            textures.setSkin(new URL(url));
        } catch (MalformedURLException ex) {
            Logger.getLogger(Util.class.getName()).log(Level.SEVERE, null, ex);
        }
        profile.setTextures(textures);
        meta.setOwnerProfile(profile);
        meta.setDisplayName(name);
        skull.setItemMeta(meta);
        return skull;
    }

    /**
     * Gives the name of this server in the BungeeCord network. Once known it is kept, and without
     * BungeeCord the configured name (possibly null) is given at once.
     * @param p - Player through whom the proxy is asked
     * @return CompletableFuture - server name
     */
    public static CompletableFuture<String> getServerName(Player p) {
        UltraSetHome plugin = UltraSetHome.getSetHome();
        if (!plugin.settingsUtil.bungeeCord || plugin.getServerName() != null) {
            return CompletableFuture.completedFuture(plugin.getServerName());
        }
        CompletableFuture<String> future = new CompletableFuture<>();
        serverNameRequests.add(future);
        send(p, "GetServer");
        return future;
    }

    /**
     * Checks if the proxy lists the given server. Without BungeeCord it is false at once.
     * @param p - Player through whom the proxy is asked
     * @param server - name of the server
     * @return CompletableFuture - Boolean server online
     */
    public static CompletableFuture<Boolean> isServerOnline(Player p, String server) {
        if (!UltraSetHome.getSetHome().settingsUtil.bungeeCord) {
            return CompletableFuture.completedFuture(false);
        }
        CompletableFuture<List<String>> future = new CompletableFuture<>();
        serverListRequests.add(future);
        send(p, "GetServers");
        return future.thenApply(servers -> servers.contains(server));
    }

    /**
     * Sends the player to the given server of the BungeeCord network.
     * @param p - Player
     * @param server - name of the server
     */
    public static void sendPlayer(Player p, String server) {
        send(p, "Connect", server);
    }

    private static void send(Player p, String... args) {
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        for (String arg : args) {
            out.writeUTF(arg);
        }
        p.sendPluginMessage(UltraSetHome.getSetHome(), "BungeeCord", out.toByteArray());
    }

    /**
     * Answers of the proxy on the BungeeCord channel (GetServer, GetServers) complete the waiting
     * requests.
     */
    public static void onPluginMessageReceived(String channel, Player player, byte[] message) {
        ByteArrayDataInput in = ByteStreams.newDataInput(message);
        String subchannel = in.readUTF();
        if (subchannel.equals("GetServer")) {
            String name = in.readUTF();
            UltraSetHome.getSetHome().setServerName(name);
            CompletableFuture<String> request;
            while ((request = serverNameRequests.poll()) != null) {
                request.complete(name);
            }
        } else if (subchannel.equals("GetServers")) {
            List<String> servers = Arrays.asList(in.readUTF().split(", "));
            CompletableFuture<List<String>> request;
            while ((request = serverListRequests.poll()) != null) {
                request.complete(servers);
            }
        }
    }
}
