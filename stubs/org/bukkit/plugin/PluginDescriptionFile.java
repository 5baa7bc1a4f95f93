// Stand-in for the Bukkit API's PluginDescriptionFile: the plugin.yml that SnakeYAML reads.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Bukkit rejects a missing name, version or main when constructing; here only the getter fails.
 */
public final class PluginDescriptionFile {
    private final Map<String, Object> map;

    public PluginDescriptionFile(InputStream stream) {
        map = new Yaml().load(stream);
    }

    public String getName() {
        return map.get("name").toString();
    }

    public String getVersion() {
        return map.get("version").toString();
    }

    public String getMain() {
        return map.get("main").toString();
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) map.get("commands");
    }
}
