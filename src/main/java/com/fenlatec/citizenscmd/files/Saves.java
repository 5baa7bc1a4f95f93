/*
 * Keeps each NPC's settings in saves.yml under its numeric id. Every call loads the file from
 * disk, and every change writes it straight back, so no state is held between calls beyond the
 * file path. The add, remove and cooldown methods also confirm to the player in chat. Write
 * failures are only logged inside save, so the confirmation is sent even when nothing was written.
 */
package com.fenlatec.citizenscmd.files;

import com.fenlatec.citizenscmd.CitizensCMD;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * The NPC commands in saves.yml: per NPC id its type (console, player or a permission), its
 * command and its cooldown in seconds. The file is read on every call, so edits are seen at once.
 */
public class Saves {

    CitizensCMD plugin;
    File savesFile;

    public Saves(CitizensCMD plugin) {
        this.plugin = plugin;
        this.savesFile = new File(plugin.getDataFolder(), "saves.yml");
    }

    public void registerSaves() {
        if (!savesFile.exists()) {
            // Loading a missing file gives an empty configuration, so this writes out an empty
            // saves.yml.
            save(YamlConfiguration.loadConfiguration(savesFile));
        }
    }

    public void addSave(int npcId, String type, String commands, Player player) {
        FileConfiguration saves = YamlConfiguration.loadConfiguration(savesFile);
        // Keys nest under the id: for npcId 1 the file gets 1.type and 1.command, and a cooldown
        // already stored under 1 is kept.
        saves.set(npcId + ".type", type);
        saves.set(npcId + ".command", commands);
        save(saves);
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aCommand added to the NPC with id " + npcId + "!"));
    }

    public void removeCommands(int npcId, Player player) {
        FileConfiguration saves = YamlConfiguration.loadConfiguration(savesFile);
        // Nulling the id's own key drops the whole section, so type, command and cooldown all go
        // together.
        saves.set(String.valueOf(npcId), null);
        save(saves);
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aCommands removed from the NPC with id " + npcId + "!"));
    }

    public void setCooldown(int npcId, int cooldown, Player player) {
        FileConfiguration saves = YamlConfiguration.loadConfiguration(savesFile);
        saves.set(npcId + ".cooldown", cooldown);
        save(saves);
        player.sendMessage(ChatColor.translateAlternateColorCodes('&', "&aCooldown of the NPC with id " + npcId + " set to " + cooldown + " seconds!"));
    }

    public boolean hasCommands(int npcId) {
        // Only the command counts, so an id that setCooldown gave nothing but a cooldown reads as
        // having no commands.
        return YamlConfiguration.loadConfiguration(savesFile).getString(npcId + ".command") != null;
    }

    public int getCooldown(int npcId) {
        // An id with no stored cooldown reads as 0.
        return YamlConfiguration.loadConfiguration(savesFile).getInt(npcId + ".cooldown");
    }

    public String getPerms(int npcId) {
        return YamlConfiguration.loadConfiguration(savesFile).getString(npcId + ".type");
    }

    /** The saved command, with %P% standing for the clicking player's name. */
    public String getCommands(int npcId, Player player) {
        // For the command "say hi %P%" and a clicker named Steve this returns "say hi Steve". It
        // needs hasCommands(npcId) to be true, since getString gives null for a missing command.
        return YamlConfiguration.loadConfiguration(savesFile).getString(npcId + ".command").replace("%P%", player.getName());
    }

    private void save(FileConfiguration saves) {
        try {
            saves.save(savesFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save saves.yml: " + e.getMessage());
        }
    }
}
