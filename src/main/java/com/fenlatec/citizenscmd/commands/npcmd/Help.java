/*
 * Sends one player the /npcmd help as six chat lines, translating '&' codes into Minecraft
 * colours: a struck-through title rule, the version passed to the constructor, then one usage line
 * for each subcommand.
 */
package com.fenlatec.citizenscmd.commands.npcmd;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.entity.Player;

/**
 * The /npcmd help page: the version and each subcommand's usage.
 */
public class Help {

    String version;

    public Help(String version) {
        this.version = version;
    }

    public void doHelp(Player player) {
        // Only the dash rules go through the translation, and the title between them is plain
        // text, so with colours stripped the line reads "----- Citizens CMD -----".
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&c&m-&6&m-&e&m-&a&m-&b&m-&3&l") + " Citizens CMD " + ChatColor.translateAlternateColorCodes('&', "&b&m-&a&m-&e&m-&6&m-&c&m-"));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&7Version: &3" + version));
        // The %P% here is only shown to the reader; Saves.getCommands is what swaps it for the
        // clicking player's name.
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3/npcmd &cadd &6<console/player/(custom)> <command> &7- %P% is the clicking player"));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3/npcmd &cremove"));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3/npcmd &ccooldown &6<timeInSeconds>"));
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&3/npcmd &creload"));
    }
}
