package com.fenlatec.citizenscmd.files;

import com.fenlatec.citizenscmd.CitizensCMD;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The editable texts in messages.yml. They are read when asked for, so a Messages built before
 * registerMessages wrote the file still finds them.
 */
public class Messages {

    CitizensCMD plugin;
    File messagesFile;

    public Messages(CitizensCMD plugin) {
        this.plugin = plugin;
        this.messagesFile = new File(plugin.getDataFolder(), "messages.yml");
    }

    /**
     * Copies the bundled file only when none exists, so edits to messages.yml are never
     * overwritten.
     */
    public void registerMessages() {
        if (!messagesFile.exists()) {
            plugin.saveResource("messages.yml", false);
        }
    }

    /**
     * Rereads the file on every call; a missing key gives null.
     */
    public String getString(String key) {
        return YamlConfiguration.loadConfiguration(messagesFile).getString(key);
    }
}
