// Stand-in for the Bukkit API's Player, with only the members this plug-in calls.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public interface Player extends CommandSender {

    String getDisplayName();

    void chat(String msg);

    PermissionAttachment addAttachment(Plugin plugin, String name, boolean value);

    void removeAttachment(PermissionAttachment attachment);
}
