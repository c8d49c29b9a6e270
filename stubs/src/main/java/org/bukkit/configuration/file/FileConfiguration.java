/*
 * Unlike Bukkit's, this configuration is built from a file and a defaults URL, options() returns
 * the configuration itself rather than a separate options object, and save() takes no file.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's YAML configuration: a file's values over defaults, read and set by dotted paths. */
@SuppressWarnings("unchecked")
public class FileConfiguration {
    private final File file;
    private final Map<String, Object> defaults;
    private final Map<String, Object> values;

    public FileConfiguration(File file, URL defaults) throws IOException {
        this.file = file;
        this.defaults = read(defaults);
        Map<String, Object> saved = file.exists() ? read(file.toURI().toURL()) : null;
        values = saved != null ? saved : new LinkedHashMap<>();
    }

    private static Map<String, Object> read(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new Yaml().load(in);
        }
    }

    private static Object get(Map<String, Object> map, String path) {
        Object o = map;
        for (String key : path.split("\\.")) {
            o = o instanceof Map ? ((Map<String, Object>) o).get(key) : null;
        }
        return o;
    }

    private Object get(String path) {
        Object o = get(values, path);
        return o != null ? o : get(defaults, path);
    }

    public String getString(String path) {
        Object o = get(path);
        return o == null ? null : o.toString();
    }

    public int getInt(String path) {
        Object o = get(path);
        return o instanceof Number ? ((Number) o).intValue() : 0;
    }

    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> map = values;
        for (int i = 0; i < keys.length - 1; i++) {
            map = (Map<String, Object>) map.computeIfAbsent(keys[i], k -> new LinkedHashMap<>());
        }
        map.put(keys[keys.length - 1], value);
    }

    public FileConfiguration options() {
        return this;
    }

    public FileConfiguration copyDefaults(boolean copy) {
        if (copy) {
            copy(defaults, values);
        }
        return this;
    }

    private static void copy(Map<String, Object> from, Map<String, Object> into) {
        from.forEach((key, value) -> {
            if (value instanceof Map) {
                copy((Map<String, Object>) value, (Map<String, Object>) into.computeIfAbsent(key, k -> new LinkedHashMap<>()));
            } else {
                into.putIfAbsent(key, value);
            }
        });
    }

    public void save() throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(values, out);
        }
    }
}
