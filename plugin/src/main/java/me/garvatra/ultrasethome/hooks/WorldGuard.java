/*
 * Registers two custom WorldGuard state flags and checks whether either one denies the player at
 * the player's current location. The constructor registers the flags, so it must run at a point
 * where WorldGuard still accepts new flags. enable must run before either query method, because
 * both use the region container that enable sets.
 */
package me.garvatra.ultrasethome.hooks;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.ApplicableRegionSet;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import java.util.logging.Level;

import me.garvatra.ultrasethome.UltraSetHome;

import org.bukkit.entity.Player;

public class WorldGuard {
    
    public final StateFlag ush_allow_home_creation;
    public final StateFlag ush_allow_plugin;
    private RegionContainer container;
    private final UltraSetHome plugin;
    
    public WorldGuard(UltraSetHome plugin) {
        this.plugin = plugin;
        // Both flags default to true, so places where no region sets them count as allowed.
        ush_allow_home_creation = new StateFlag("ush-create-homes", true);
        ush_allow_plugin = new StateFlag("ush-commands", true);
        FlagRegistry registry = com.sk89q.worldguard.WorldGuard.getInstance().getFlagRegistry();
        // Each registration is tried on its own, so a name clash on one flag is only logged and
        // does not stop the other flag from registering.
        try {                             
            registry.register(ush_allow_home_creation);                    
        } catch (FlagConflictException e) {
            // there is already a flag by that name
            this.plugin.getLogger().log(Level.WARNING, "WorldGuard-Flag already exists: {0}", ush_allow_home_creation.getName());
        }
        try {                             
            registry.register(ush_allow_plugin);                    
        } catch (FlagConflictException e) {
            // there is already a flag by that name
            this.plugin.getLogger().log(Level.WARNING, "WorldGuard-Flag already exists: {0}", ush_allow_plugin.getName());
        }
    }
    
    public void enable(){
        container = com.sk89q.worldguard.WorldGuard.getInstance().getPlatform().getRegionContainer();
        this.plugin.getLogger().log(Level.INFO, "WorldGuard hooked successfully.");
    }
    
    private ApplicableRegionSet getSetAtPlayer(Player p){
        // Collects every region that covers the player's exact location, including global ones.
        RegionQuery query = container.createQuery();
        return query.getApplicableRegions(BukkitAdapter.adapt(p.getLocation()));
    }
    
    public boolean isHomeCreationDisabledAtPlayer(Player p){
        // testState is true when the flag allows, so the negation makes true mean denied. The
        // wrapped player lets region membership count in the result.
        return !getSetAtPlayer(p).testState(WorldGuardPlugin.inst().wrapPlayer(p), ush_allow_home_creation);
    }
    
    public boolean isPluginDisabledAtPlayer(Player p){
        return !getSetAtPlayer(p).testState(WorldGuardPlugin.inst().wrapPlayer(p), ush_allow_plugin);
    }
    
}
