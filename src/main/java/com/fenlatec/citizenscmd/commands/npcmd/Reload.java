package com.fenlatec.citizenscmd.commands.npcmd;

import com.fenlatec.citizenscmd.CitizensCMD;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * /npcmd reload: reads config.yml again. Saves and Messages read their files on every use.
 */
public class Reload {

    CitizensCMD plugin;

    public Reload(CitizensCMD plugin) {
        this.plugin = plugin;
    }

    /**
     * Checks no permission itself, so the caller must decide who may reload.
     */
    public void doReload(Player player) {
        plugin.reloadConfig();
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aCitizens CMD has been reloaded!"));
    }
}
