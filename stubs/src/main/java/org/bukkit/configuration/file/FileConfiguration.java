// Stand-in for the Bukkit API: YAML settings read through snakeyaml, with dotted paths into
// nested sections; a missing or wrongly typed value gives the default.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public final class FileConfiguration {
    private final Map<String, Object> root;

    private FileConfiguration(Map<String, Object> root) {
        this.root = root;
    }

    /** Reads a file; YAML that does not parse to sections throws. */
    public static FileConfiguration load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            Map<String, Object> root = new Yaml().load(reader);
            return new FileConfiguration(root == null ? new LinkedHashMap<>() : root);
        }
    }

    private Object get(String path) {
        Object value = root;
        for (String part : path.split("\\.")) {
            if (!(value instanceof Map<?, ?> section)) {
                return null;
            }
            value = section.get(part);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] parts = path.split("\\.");
        for (int i = 0; i < parts.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(parts[i], key -> new LinkedHashMap<>());
        }
        // Null is stored here; Bukkit removes the key instead.
        section.put(parts[parts.length - 1], value);
    }

    public String getString(String path, String def) {
        // A number or boolean gives def here; Bukkit returns its text.
        return get(path) instanceof String value ? value : def;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public List<String> getStringList(String path) {
        if (!(get(path) instanceof List<?> list)) {
            return List.of();
        }
        // Non-null items all become text here; Bukkit keeps only strings and primitive wrappers.
        return list.stream().filter(item -> item != null).map(String::valueOf).toList();
    }
}
