// Stand-in for the Bukkit API's Plugin, with only the members this plug-in calls.
package org.bukkit.plugin;

public interface Plugin {

    String getName();
}
