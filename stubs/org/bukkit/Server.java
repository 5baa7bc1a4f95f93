// Stand-in for the Bukkit API's Server, with only the members this plug-in calls.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;

public interface Server {

    PluginManager getPluginManager();

    boolean dispatchCommand(CommandSender sender, String commandLine);

    ConsoleCommandSender getConsoleSender();

    PluginCommand getPluginCommand(String name);
}
