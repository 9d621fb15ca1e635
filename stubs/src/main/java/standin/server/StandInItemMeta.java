// Stand-in for a Minecraft server's item meta: display name, lore, enchantments, flags; player heads keep a profile.
package standin.server;

import java.net.URL;
import java.util.*;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.*;
import org.bukkit.profile.*;

public class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    /** A new empty meta for the material (a SkullMeta for player heads). */
    public static ItemMeta of(Material material) {
        // Air gets a meta too; Bukkit's item factory gives null for air.
        return material == Material.PLAYER_HEAD ? new Skull() : new StandInItemMeta();
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // ignoreLevelRestriction is ignored; Bukkit refuses a level outside the enchantment's
        // start and maximum, returning false, unless that flag is set.
        return !Objects.equals(enchants.put(ench, level), level);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta copy = (StandInItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.copyOf(flags);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        StandInItemMeta o = (StandInItemMeta) obj;
        return Objects.equals(displayName, o.displayName) && Objects.equals(lore, o.lore) && enchants.equals(o.enchants) && flags.equals(o.flags);
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, enchants, flags);
    }

    /** The meta of a player head. */
    public static class Skull extends StandInItemMeta implements SkullMeta {
        /**
         * Not part of equals or hashCode, so heads with different owners compare equal, unlike
         * CraftBukkit.
         */
        private PlayerProfile profile;

        @Override
        public PlayerProfile getOwnerProfile() {
            return profile;
        }

        @Override
        public void setOwnerProfile(PlayerProfile profile) {
            // Keeps the caller's object; CraftBukkit stores a copy.
            this.profile = profile;
        }
    }

    /** A player profile with a skin URL; getTextures gives a copy. */
    public static class Profile implements PlayerProfile, PlayerTextures {
        private final UUID uniqueId;
        private final String name;
        private URL skin;

        public Profile(UUID uniqueId, String name) {
            if (uniqueId == null && (name == null || name.isBlank())) {
                throw new IllegalArgumentException("Either the unique id or the name has to be set");
            }
            this.uniqueId = uniqueId;
            this.name = name;
        }

        @Override
        public UUID getUniqueId() {
            return uniqueId;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public PlayerTextures getTextures() {
            Profile copy = new Profile(uniqueId, name);
            copy.skin = skin;
            return copy;
        }

        @Override
        public void setTextures(PlayerTextures textures) {
            skin = textures == null ? null : textures.getSkin();
        }

        @Override
        public URL getSkin() {
            return skin;
        }

        @Override
        public void setSkin(URL skinUrl) {
            skin = skinUrl;
        }
    }
}
