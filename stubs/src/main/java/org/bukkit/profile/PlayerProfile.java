// Stand-in for the Bukkit API: a player profile (id, name, textures), as used for skull skins.
package org.bukkit.profile;

import java.util.UUID;

public interface PlayerProfile {
    UUID getUniqueId();

    String getName();

    /** A copy of the profile's textures; changes take effect through setTextures. */
    PlayerTextures getTextures();

    void setTextures(PlayerTextures textures);
}
