// Stand-in for the Bukkit API's FileConfiguration: values under dotted paths, saved as YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Unlike Bukkit, getInt here gives 0 for a value that is not a number, where Bukkit falls back to
 * the default's number.
 */
public abstract class FileConfiguration {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private FileConfiguration defaults;

    public FileConfigurationOptions options() {
        return options;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public Object get(String path) {
        Object value = map;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** Sets the value at the path; null removes it. */
    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = map;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults() && defaults != null) {
            for (Map.Entry<String, Object> entry : defaults.map.entrySet()) {
                map.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new Yaml(dumperOptions).dump(map).getBytes(StandardCharsets.UTF_8));
    }
}
