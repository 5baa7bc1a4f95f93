// Stand-in for the Bukkit API's Command, with only the members this plug-in calls.
package org.bukkit.command;

public abstract class Command {
    private String usageMessage = "";

    public String getUsage() {
        return usageMessage;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage;
        return this;
    }
}
