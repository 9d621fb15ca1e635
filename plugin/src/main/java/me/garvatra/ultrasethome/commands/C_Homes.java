/*
 * Handles the overview command and the extra-home admin subcommands add, remove, set and info. The
 * overview path checks permission and region, then builds an OverviewGUI through load on a pool
 * thread, wraps it in a 4x9 SmartInventory and opens it on the server thread. The four subcommands
 * share one shape: a Player sender first passes an op/permission gate, then the input is
 * validated, the UUID is resolved through UUIDFetcher, and a callback on the data manager's future
 * sends the confirmation. The class holds no state of its own beyond the plugin reference.
 */
package me.garvatra.ultrasethome.commands;

import fr.minuskube.inv.SmartInventory;

import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;

import me.garvatra.ultrasethome.UUIDFetcher;
import me.garvatra.ultrasethome.UltraSetHome;
import me.garvatra.ultrasethome.acf.BaseCommand;
import me.garvatra.ultrasethome.acf.annotation.CommandAlias;
import me.garvatra.ultrasethome.acf.annotation.CommandCompletion;
import me.garvatra.ultrasethome.acf.annotation.Subcommand;
import me.garvatra.ultrasethome.acf.annotation.Syntax;
import me.garvatra.ultrasethome.gui.OverviewGUI;
import me.garvatra.ultrasethome.hooks.WorldGuardUtil;
import me.garvatra.ultrasethome.objects.Home;
import me.garvatra.ultrasethome.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Lets players view homes and lets admins change extra-home counts. Every handler that takes a
 * name checks it against the alphanumeric/underscore rule before resolving a UUID. Each failed
 * step sends exactly one message.
 */
@CommandAlias("%homes|homeoverview")
public class C_Homes extends BaseCommand {

    /**
     * Settings, the data manager, the inventory manager and the logger are all reached through
     * this one reference.
     */
    private final UltraSetHome plugin;

    public C_Homes(UltraSetHome plugin) {
        this.plugin = plugin;
    }

    /**
     * With no argument the sender sees their own overview. Any argument needs op or
     * ultrasethome.admin; only args[0] is used and further arguments are ignored.
     */
    @CommandAlias("%homes|homeoverview")
    @CommandCompletion("@players")
    public void onHomes(Player p, String[] args) {
        // The use node gates the overview for everyone; the admin node is checked only later, when
        // a player name is given.
        if (plugin.settingsUtil.use_permissions) {
            if (!p.isOp() && !p.hasPermission("ultrasethome.use")) {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
                return;
            }
        }
        if (WorldGuardUtil.isPluginDisabledAtPlayer(p)) {
            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.plugin_disabled_here);
            return;
        }
        // An empty argument array means the sender's own overview, which needs no admin rights.
        if (args.length == 0) {
            // Joined on the calling thread, so the command waits for this check before the async
            // load starts; false sends no_home and builds no GUI.
            if (plugin.getDataManager().hasHomeAsync(p.getUniqueId()).join()) {
                // Homes are loaded into the GUI on a pool thread. Opening the inventory is handed
                // back to the server thread through runTask; a failed load is logged.
                CompletableFuture.supplyAsync(() -> {
                    // A fresh OverviewGUI is made per call, so no GUI state is shared between
                    // viewers or between calls.
                    OverviewGUI og = new OverviewGUI(plugin);
                    load(og, p.getUniqueId());
                    return og;
                }).thenAccept(og -> {
                    SmartInventory INVENTORY = SmartInventory.builder()
                            .id("GsGUI")
                            .provider(og)
                            .size(4, 9)
                            .title(plugin.settingsUtil.gui_overview)
                            .closeable(true)
                            .manager(plugin.invManager)
                            .build();
                    // loadInv gets the built inventory before it is opened, in both branches.
                    og.loadInv(INVENTORY);
                    Bukkit.getScheduler().runTask(plugin, () -> INVENTORY.open(p));
                }).exceptionally(ex -> {
                    plugin.getLogger().log(Level.SEVERE, "Could not load the homes of " + p.getName(), ex);
                    return null;
                });
            } else {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_home);
            }
        } else {
            // Viewing another player's homes needs op or ultrasethome.admin on top of the earlier
            // checks.
            if (p.isOp() || p.hasPermission("ultrasethome.admin")) {
                // A name is validated before the UUID lookup, so a malformed name never triggers a
                // lookup. A null UUID from the lookup is reported as a fetch error.
                if (Util.checkAlphaNumericWithUnderscore(args[0])) {
                    UUID uuid = UUIDFetcher.getUUID(args[0]);
                    if (uuid != null) {
                        // This check uses the target's UUID, so no_home_other reports that the
                        // target, not the viewer, has no homes.
                        if (plugin.getDataManager().hasHomeAsync(uuid).join()) {
                            CompletableFuture.supplyAsync(() -> {
                                OverviewGUI og = new OverviewGUI(plugin);
                                // load runs for the target UUID, so whether limits apply depends
                                // on the target being online, not the viewer.
                                load(og, uuid);
                                return og;
                            }).thenAccept(og -> {
                                // The title's {player} is filled with the name exactly as typed,
                                // not as resolved.
                                SmartInventory INVENTORY = SmartInventory.builder()
                                        .id("GsGUI")
                                        .provider(og)
                                        .size(4, 9)
                                        .title(plugin.settingsUtil.gui_overview_other.replace("{player}", args[0]))
                                        .closeable(true)
                                        .manager(plugin.invManager)
                                        .build();
                                og.loadInv(INVENTORY);
                                // forPlayer is called only in this branch, with the target's UUID;
                                // the own-overview branch never calls it.
                                og.forPlayer(uuid);
                                // The inventory opens for the viewer p on the server thread while
                                // its contents describe the target.
                                Bukkit.getScheduler().runTask(plugin, () -> INVENTORY.open(p));
                            }).exceptionally(ex -> {
                                // The log names the player exactly as typed in args[0].
                                plugin.getLogger().log(Level.SEVERE, "Could not load the homes of " + args[0], ex);
                                return null;
                            });
                        } else {
                            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_home_other);
                        }
                    } else {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.error_fetching_uuid);
                    }
                } else {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
                }
            } else {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
            }
        }
    }

    /**
     * Loads the homes of uuid into the overview. The limit is known only while that player is
     * online; otherwise it is -1 and no home is marked as disabled.
     */
    private void load(OverviewGUI og, UUID uuid) {
        // load is only called inside the supplyAsync tasks of onHomes, so these blocking joins
        // stay off the server thread.
        LinkedList<Home> homes = plugin.getDataManager().getAllHomesAsync(uuid).join();
        // Starts as the same list object as homes and is replaced only for an online target, so
        // for an offline target both arguments refer to one list.
        LinkedList<Home> enabledHomes = homes;
        int max = -1;
        Player target = Bukkit.getPlayer(uuid);
        if (target != null) {
            // With use_permissions the limit comes from the target's permissions via
            // Util.getSetHomeLimit; otherwise home_limit applies. Example: use_permissions off and
            // home_limit 3 gives max 3 for any online target.
            max = plugin.settingsUtil.use_permissions ? Util.getSetHomeLimit(target) : plugin.settingsUtil.home_limit;
            enabledHomes = plugin.getDataManager().getEnabledHomesAsync(target).join();
        }
        // The count passed is of all stored homes, not of enabled ones, so an online target with 5
        // homes of which 3 are enabled still reports 5.
        og.load(plugin.getDataManager().getPrimaryHomeIdAsync(uuid).join(), homes, homes.size(), max,
                plugin.getDataManager().getExtraHomesAsync(uuid).join(), enabledHomes);
    }

    /**
     * Console senders skip the permission check; players need op or ultrasethome.admin. The
     * confirmation is sent only when the returned stage completes normally, so a failed update
     * sends no message at all.
     */
    @Subcommand("add")
    @CommandCompletion("@players @range:1-9")
    @Syntax("<name> <number>")
    public void onAddExtraHome(CommandSender sender, String name, String value) {
        // Players and the console run the same validation; the branches differ only in the
        // permission gate and in who receives the messages.
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (p.isOp() || p.hasPermission("ultrasethome.admin")) {
                if (Util.checkAlphaNumericWithUnderscore(name)) {
                    // The number is checked before the UUID lookup, so a non-numeric value never
                    // costs a lookup.
                    if (Util.checkNumeric(value)) {
                        UUID uuid = UUIDFetcher.getUUID(name);
                        if (uuid != null) {
                            // The count is passed on as parsed; the 1-9 range in the completion
                            // only suggests values and does not limit what can be typed.
                            plugin.getDataManager().addExtraHomesAsync(uuid, Integer.parseInt(value)).thenAccept(t -> {
                                // Runs on whichever thread completes the update future, once the
                                // update stage has finished normally.
                                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.added_extra_home);
                            });
                        } else {
                            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.error_fetching_uuid);
                        }
                    } else {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_number);
                    }
                } else {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
                }
            } else {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
            }
        } else {
            // Console branch keeps the player branch's order: name check, then number check, then
            // UUID lookup.
            if (Util.checkAlphaNumericWithUnderscore(name)) {
                if (Util.checkNumeric(value)) {
                    UUID uuid = UUIDFetcher.getUUID(name);
                    if (uuid != null) {
                        plugin.getDataManager().addExtraHomesAsync(uuid, Integer.parseInt(value)).thenAccept(t -> {
                            sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.added_extra_home);
                        });
                    } else {
                        sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.error_fetching_uuid);
                    }
                } else {
                    sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_number);
                }
            } else {
                sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
            }
        }
    }

    /**
     * Same checks and sender split as add; only the plugin call and the confirmation message
     * differ.
     */
    @Subcommand("remove")
    @CommandCompletion("@players @range:1-9")
    @Syntax("<name> <number>")
    public void onRemoveExtraHome(CommandSender sender, String name, String value) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (p.isOp() || p.hasPermission("ultrasethome.admin")) {
                if (Util.checkAlphaNumericWithUnderscore(name)) {
                    if (Util.checkNumeric(value)) {
                        UUID uuid = UUIDFetcher.getUUID(name);
                        if (uuid != null) {
                            // The amount is passed on without being compared with the current
                            // extra-home count.
                            plugin.getDataManager().removeExtraHomesAsync(uuid, Integer.parseInt(value)).thenAccept(t -> {
                                // Sent only after removeExtraHomesAsync completes normally; a
                                // failed removal sends nothing.
                                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.removed_extra_home);
                            });
                        } else {
                            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.error_fetching_uuid);
                        }
                    } else {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_number);
                    }
                } else {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
                }
            } else {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
            }
        } else {
            if (Util.checkAlphaNumericWithUnderscore(name)) {
                if (Util.checkNumeric(value)) {
                    UUID uuid = UUIDFetcher.getUUID(name);
                    if (uuid != null) {
                        // Same call as the player branch; the confirmation goes to the console
                        // sender.
                        plugin.getDataManager().removeExtraHomesAsync(uuid, Integer.parseInt(value)).thenAccept(t -> {
                            sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.removed_extra_home);
                        });
                    } else {
                        sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.error_fetching_uuid);
                    }
                } else {
                    sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_number);
                }
            } else {
                sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
            }
        }
    }

    /**
     * Same flow as add and remove, except that completion suggests 0-9 here instead of 1-9.
     */
    @Subcommand("set")
    @CommandCompletion("@players @range:0-9")
    @Syntax("<name> <number>")
    public void onSetExtraHome(CommandSender sender, String name, String value) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (p.isOp() || p.hasPermission("ultrasethome.admin")) {
                if (Util.checkAlphaNumericWithUnderscore(name)) {
                    if (Util.checkNumeric(value)) {
                        UUID uuid = UUIDFetcher.getUUID(name);
                        if (uuid != null) {
                            // The parsed value goes to setExtraHomesAsync unchanged, and the
                            // message waits for its future to complete normally.
                            plugin.getDataManager().setExtraHomesAsync(uuid, Integer.parseInt(value)).thenAccept(t -> {
                                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.set_extra_home);
                            });
                        } else {
                            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.error_fetching_uuid);
                        }
                    } else {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_number);
                    }
                } else {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
                }
            } else {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
            }
        } else {
            if (Util.checkAlphaNumericWithUnderscore(name)) {
                if (Util.checkNumeric(value)) {
                    UUID uuid = UUIDFetcher.getUUID(name);
                    if (uuid != null) {
                        // Console variant of the same set call, with the reply sent to the command
                        // sender.
                        plugin.getDataManager().setExtraHomesAsync(uuid, Integer.parseInt(value)).thenAccept(t -> {
                            sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.set_extra_home);
                        });
                    } else {
                        sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.error_fetching_uuid);
                    }
                } else {
                    sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_number);
                }
            } else {
                sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
            }
        }
    }

    /**
     * The extra-home count comes from the future. The total is the raw number of stored homes and
     * is not reduced by extras: 4 stored and 2 extra shows total 4, extra 2. Without a home record
     * the total is 0.
     */
    @Subcommand("info")
    @CommandCompletion("@players")
    @Syntax("<name>")
    public void onInfoExtraHome(CommandSender sender, String name) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            if (p.isOp() || p.hasPermission("ultrasethome.admin")) {
                if (Util.checkAlphaNumericWithUnderscore(name)) {
                    // There is no number argument here, so the name check is followed directly by
                    // the UUID lookup.
                    UUID uuid = UUIDFetcher.getUUID(name);
                    if (uuid != null) {
                        // thenAcceptAsync keeps the joined lookups off whichever thread completes
                        // getExtraHomesAsync.
                        plugin.getDataManager().getExtraHomesAsync(uuid).thenAcceptAsync(value -> {
                            // Boxed so that toString can be used in the replace chain; it stays 0
                            // when hasHome is false, and the count lookup is then skipped.
                            Integer homes = 0;
                            if (plugin.getDataManager().hasHomeAsync(uuid).join()) {
                                homes = plugin.getDataManager().getHomesCountAsync(uuid).join();
                            }
                            // Placeholders are replaced in the order {player}, {total_homes},
                            // {extra_homes}, and {player} takes the name as typed. Example: name
                            // Builder_1 with 3 homes and 1 extra turns "{player}:
                            // {total_homes}/{extra_homes}" into "Builder_1: 3/1".
                            p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.info_homes.replace("{player}", name).replace("{total_homes}", homes.toString()).replace("{extra_homes}", value.toString()));
                        });

                    } else {
                        p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.error_fetching_uuid);
                    }
                } else {
                    p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
                }
            } else {
                p.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_permissions);
            }
        } else {
            if (Util.checkAlphaNumericWithUnderscore(name)) {
                UUID uuid = UUIDFetcher.getUUID(name);
                if (uuid != null) {
                    // Console variant of the same lookup chain; no permission check comes before
                    // it.
                    plugin.getDataManager().getExtraHomesAsync(uuid).thenAcceptAsync(value -> {
                        Integer homes = 0;
                        if (plugin.getDataManager().hasHomeAsync(uuid).join()) {
                            homes = plugin.getDataManager().getHomesCountAsync(uuid).join();
                        }
                        // Same message as the player branch, built from the same three
                        // replacements and sent to the console sender.
                        sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.info_homes.replace("{player}", name).replace("{total_homes}", homes.toString()).replace("{extra_homes}", value.toString()));
                    });
                } else {
                    sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.error_fetching_uuid);
                }
            } else {
                sender.sendMessage(plugin.settingsUtil.prefix + plugin.settingsUtil.no_valid_name);
            }
        }
    }

}
