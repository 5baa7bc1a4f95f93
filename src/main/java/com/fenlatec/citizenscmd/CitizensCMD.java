/*
 * Sets the plugin up on enable, but only when the Citizens plugin is already enabled; otherwise it
 * logs why, disables itself and returns before anything is registered. When Citizens is present,
 * the steps run in this order: merge and save the default config, register the two event
 * listeners, bind the npcmd executor, then create Saves and Messages and call their own register
 * methods.
 */
package com.fenlatec.citizenscmd;

import com.fenlatec.citizenscmd.commands.Npcmd;
import com.fenlatec.citizenscmd.files.Messages;
import com.fenlatec.citizenscmd.files.Saves;
import com.fenlatec.citizenscmd.listener.NPCListener;
import com.fenlatec.citizenscmd.listener.PlayerEvents;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class CitizensCMD extends JavaPlugin {

    @Override
    public void onEnable() {
        // The check comes first because the listeners and the command executor use the Citizens
        // API, so none of them is set up when the dependency is missing.
        if (!getServer().getPluginManager().isPluginEnabled("Citizens")) {
            getLogger().info("Citizens is needed for this plugin to work!");
            getLogger().info("Citizens.jar is not installed on the server!");
            getLogger().info("Shutting down...");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        this.registerConfig();
        this.registerEvents();
        this.registerCommands();
        Saves saves = new Saves(this);
        saves.registerSaves();
        Messages messages = new Messages(this);
        messages.registerMessages();
    }

    public void registerCommands() {
        // The npcmd command must be declared in the plugin's description file, because getCommand
        // looks it up there.
        getCommand("npcmd").setExecutor(new Npcmd(this));
    }
    
    public void registerEvents() {
        PluginManager pm = getServer().getPluginManager();

        pm.registerEvents(new NPCListener(this), this);

        pm.registerEvents(new PlayerEvents(this), this);
    }
    
    private void registerConfig() {
        // copyDefaults(true) fills in any keys missing from the on-disk config with the bundled
        // defaults, and saveConfig writes the merged result back.
        getConfig().options().copyDefaults(true);
        this.saveConfig();
    }

}
