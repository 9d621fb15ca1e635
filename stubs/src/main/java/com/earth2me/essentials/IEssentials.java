// Stand-in for the EssentialsX plug-in interface: its users.
package com.earth2me.essentials;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface IEssentials extends Plugin {
    User getUser(Player player);

    User getUser(UUID uuid);

    UserMap getUserMap();
}
