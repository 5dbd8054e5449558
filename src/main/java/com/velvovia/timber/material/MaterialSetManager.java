/*
 * Holds the configured sets of log, leaf and axe materials and a fixed log-to-sapling table, and
 * answers membership and lookup queries from them. reload replaces all four fields from the given
 * config. Until the first reload every set and the map are empty, so queries return false or null.
 * Names that do not match a material are logged and dropped.
 */
package com.velvovia.timber.material;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;

public final class MaterialSetManager {
    private final Logger logger;
    /**
     * The fields are reassigned on reload and never mutated, so readers always see either the old
     * set or the new one.
     */
    private Set<Material> logs = EnumSet.noneOf(Material.class);
    private Set<Material> leaves = EnumSet.noneOf(Material.class);
    private Set<Material> axes = EnumSet.noneOf(Material.class);
    private Map<Material, Material> saplings = new EnumMap<>(Material.class);

    public MaterialSetManager(Logger logger) {
        this.logger = logger;
    }

    public void reload(FileConfiguration config) {
        // Set.copyOf yields an unmodifiable set that ignores the LinkedHashSet's order, and
        // duplicate names collapse to one entry.
        this.logs = Set.copyOf(this.loadSet(config, "materials.logs"));
        this.leaves = Set.copyOf(this.loadSet(config, "materials.leaves"));
        this.axes = Set.copyOf(this.loadSet(config, "materials.axes"));
        // The sapling table does not come from the config. It is rebuilt the same way on every
        // reload.
        this.saplings = this.createSaplingMap();
    }

    private Set<Material> loadSet(FileConfiguration config, String path) {
        LinkedHashSet<Material> materials = new LinkedHashSet<Material>();
        // A missing path gives an empty list, which leaves that category empty.
        List<String> names = config.getStringList(path);
        for (String name : names) {
            // matchMaterial returns null for unknown names, which are then skipped with a warning.
            Material material = Material.matchMaterial(name);
            if (material == null) {
                this.logger.warning("Invalid material in config at " + path + ": " + name);
                continue;
            }
            materials.add(material);
        }
        return materials;
    }

    /**
     * Both the LOG and WOOD forms map to one sapling, for example OAK_WOOD to OAK_SAPLING, and
     * mangrove maps to its propagule. Stripped variants have no entry.
     */
    private Map<Material, Material> createSaplingMap() {
        EnumMap<Material, Material> map = new EnumMap<Material, Material>(Material.class);
        this.addSapling(map, "OAK_LOG", "OAK_SAPLING");
        this.addSapling(map, "OAK_WOOD", "OAK_SAPLING");
        this.addSapling(map, "SPRUCE_LOG", "SPRUCE_SAPLING");
        this.addSapling(map, "SPRUCE_WOOD", "SPRUCE_SAPLING");
        this.addSapling(map, "BIRCH_LOG", "BIRCH_SAPLING");
        this.addSapling(map, "BIRCH_WOOD", "BIRCH_SAPLING");
        this.addSapling(map, "JUNGLE_LOG", "JUNGLE_SAPLING");
        this.addSapling(map, "JUNGLE_WOOD", "JUNGLE_SAPLING");
        this.addSapling(map, "ACACIA_LOG", "ACACIA_SAPLING");
        this.addSapling(map, "ACACIA_WOOD", "ACACIA_SAPLING");
        this.addSapling(map, "DARK_OAK_LOG", "DARK_OAK_SAPLING");
        this.addSapling(map, "DARK_OAK_WOOD", "DARK_OAK_SAPLING");
        this.addSapling(map, "MANGROVE_LOG", "MANGROVE_PROPAGULE");
        this.addSapling(map, "MANGROVE_WOOD", "MANGROVE_PROPAGULE");
        this.addSapling(map, "CHERRY_LOG", "CHERRY_SAPLING");
        this.addSapling(map, "CHERRY_WOOD", "CHERRY_SAPLING");
        this.addSapling(map, "PALE_OAK_LOG", "PALE_OAK_SAPLING");
        this.addSapling(map, "PALE_OAK_WOOD", "PALE_OAK_SAPLING");
        return map;
    }

    // Materials are looked up by name so versions lacking some wood types still load
    private void addSapling(Map<Material, Material> map, String logName, String saplingName) {
        Material log = Material.matchMaterial(logName);
        Material sapling = Material.matchMaterial(saplingName);
        // Unlike loadSet, a pair with an unknown name is dropped silently.
        if (log != null && sapling != null) {
            map.put(log, sapling);
        }
    }

    public boolean isLog(Material material) {
        return this.logs.contains(material);
    }

    public boolean isLeaf(Material material) {
        return this.leaves.contains(material);
    }

    public boolean isAxe(Material material) {
        return this.axes.contains(material);
    }

    /**
     * Returns null for any material without an entry.
     */
    public Material saplingFor(Material material) {
        return this.saplings.get(material);
    }

    /**
     * The returned set is unmodifiable, and a later reload replaces it rather than changing it.
     */
    public Set<Material> logs() {
        return this.logs;
    }
}
