// Stand-in for the Bukkit API's CommandSender, with only the members this plug-in calls.
package org.bukkit.command;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean isOp();

    boolean hasPermission(String name);
}
