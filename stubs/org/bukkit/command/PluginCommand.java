// Stand-in for the Bukkit API's PluginCommand: a plugin.yml command and the executor that handles it.
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(Plugin owner) {
        this.owningPlugin = owner;
    }

    /** Runs the executor; when it returns false the sender is shown the usage, as Bukkit does. */
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Unlike Bukkit, no enabled or permission check happens here.
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && getUsage().length() > 0) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return success;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public Plugin getPlugin() {
        return owningPlugin;
    }
}
