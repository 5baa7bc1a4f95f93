/*
 * On player join, tells players who hold the citizenscmd.update permission that a newer plugin
 * version exists. This happens only when the CheckUpdates config value reads true and the
 * UpdateChecker, built once in the constructor, reports a non-empty latest version.
 */
package com.fenlatec.citizenscmd.listener;

import com.fenlatec.citizenscmd.CitizensCMD;
import com.fenlatec.citizenscmd.utility.UpdateChecker;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerEvents implements Listener {
	CitizensCMD plugin;
	UpdateChecker updateChecker;

	public PlayerEvents(CitizensCMD plugin) {
		this.plugin = plugin;
		updateChecker = new UpdateChecker(plugin);
	}

	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onPlayerJoin(PlayerJoinEvent event) {
		// The setting is read as a string and compared with "true" ignoring case, so any other
		// text turns the notice off.
		if (plugin.getConfig().getString("CheckUpdates").equalsIgnoreCase("true")) {
			// An empty latest version means there is nothing to announce, so no message is sent.
			if (updateChecker.getLatestVersion().isEmpty()) {
				return;
			} else {
				if (event.getPlayer().hasPermission("citizenscmd.update")) {
					event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
					event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7New version available: v" + updateChecker.getLatestVersion() + " download at"));
					event.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', "&7downloads.example/resources/npc-plugin/"));
				}
			}
		}
	}
}
