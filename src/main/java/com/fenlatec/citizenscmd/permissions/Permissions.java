/*
 * Stores only the attachment from the latest setPermission, and unsetPermission removes that one
 * whatever player or permission it is given. Calls must therefore pair up in order, set then
 * unset, because a second set replaces the field first.
 */
package com.fenlatec.citizenscmd.permissions;

import com.fenlatec.citizenscmd.CitizensCMD;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;

/**
 * Grants a permission through a permission attachment until unsetPermission removes it again.
 */
public class Permissions {

    CitizensCMD plugin;
    PermissionAttachment attachment;

    public Permissions(CitizensCMD plugin) {
        this.plugin = plugin;
    }

    public void setPermission(Player player, String perm) {
        attachment = player.addAttachment(plugin, perm, true);
    }

    public void unsetPermission(Player player, String perm) {
        player.removeAttachment(attachment);
    }
}
