/*
 * Refreshes a config file from the plugin's bundled default while keeping the user's values. The
 * current file is renamed to OLD plus its name, the bundled copy is written in its place, and each
 * old value is copied onto the new file wherever that key exists there as a plain value. The
 * merged file is then saved and the backup deleted. Keys missing from the new default are dropped,
 * and new keys keep their defaults. Each failure path logs a numeric code from 1 to 5.
 */
package me.garvatra.ultrasethome.util;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.simpleyaml.configuration.file.YamlFile;
import org.simpleyaml.exceptions.InvalidConfigurationException;

public class ConfigUpdater {

    public static void update(Plugin plugin, File fileToUpdate, String resourceName){
                // Any missing argument makes the call a silent no-op.
                if(plugin == null || fileToUpdate == null || resourceName == null || resourceName.isEmpty()){
                        return;
                }

                File old = new File(plugin.getDataFolder(), "OLD"+resourceName);
                
                // A backup left over from an earlier run is removed first so that the rename can
                // take its name. If the delete fails, code 4 is logged and the method carries on
                // anyway.
                if(old.exists()){
                    if(!old.delete()){
                        plugin.getLogger().log(Level.SEVERE, "Failed to update {0}. (4)", resourceName);
                        plugin.getLogger().log(Level.SEVERE, "Please contact HomeDev#0001 on Discord!");
                    }
                }

                // When the rename fails, code 3 is logged and the original file is left in place.
                if(fileToUpdate.renameTo(new File(plugin.getDataFolder(), "OLD"+resourceName))){
                        // The true argument overwrites the file, which now holds only the bundled
                        // defaults.
                        plugin.saveResource(resourceName, true);

                        File newFile = new File(plugin.getDataFolder(), resourceName);  
                        YamlFile newConf = new YamlFile(newFile);

                        File oldFile = new File(plugin.getDataFolder(), "OLD"+resourceName);
                        YamlFile oldConf = new YamlFile(oldFile);

                        if(newFile.exists() && oldFile.exists() && newConf.exists() && oldConf.exists()){

                                try {
                                    newConf.loadWithComments();
                                    oldConf.loadWithComments();
                                } catch (InvalidConfigurationException | IOException ex) {
                                    Logger.getLogger(ConfigUpdater.class.getName()).log(Level.SEVERE, null, ex);
                                    plugin.getLogger().log(Level.SEVERE, "Failed to update {0}. (5)", resourceName);
                                    plugin.getLogger().log(Level.SEVERE, "Please contact HomeDev#0001 on Discord!");
                                    newFile.delete();
                                    if(!oldFile.renameTo(new File(plugin.getDataFolder(), resourceName))){
                                        plugin.getLogger().log(Level.SEVERE, "Old {0} could not be restored! Please take a backup of it before you restart again!", resourceName);
                                    }
                                    return;
                                }

                                // getKeys(true) lists nested paths. Sections are skipped, so each
                                // nested value is copied on its own. For example, with old a.b=1
                                // and x=2 and new a.b=0, a.b becomes 1 and x is dropped.
                                for(String key : oldConf.getKeys(true)){
                                        if(!newConf.isConfigurationSection(key) && newConf.contains(key)){
                                                newConf.set(key, oldConf.get(key));
                                        }
                                }

                                try {
                                        // The backup is deleted only after the save succeeds. When
                                        // saving throws, the OLD file stays on disk and code 1 is
                                        // logged.
                                        newConf.save();
                                        oldConf.deleteFile();

                                } catch (IOException e) {
                                        e.printStackTrace();
                                        plugin.getLogger().log(Level.SEVERE, "Failed to update {0}. (1)", resourceName);
                                        plugin.getLogger().log(Level.SEVERE, "Please contact HomeDev#0001 on Discord!");
                                }

                        }else{
                                // Code 2: a file was missing after the swap, and the backup is
                                // kept.
                                plugin.getLogger().log(Level.SEVERE, "Failed to update {0}. (2)", resourceName);
                                plugin.getLogger().log(Level.SEVERE, "Please contact HomeDev#0001 on Discord!");
                        }

                }else{
                        plugin.getLogger().log(Level.SEVERE, "Failed to update {0}. (3)", resourceName);
                        plugin.getLogger().log(Level.SEVERE, "Please contact HomeDev#0001 on Discord!");
                }

        }
    
}
