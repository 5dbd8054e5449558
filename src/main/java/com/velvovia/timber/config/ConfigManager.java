/*
 * Wraps the plugin's configuration and hands out each setting with a built-in default, so other
 * code never reads raw keys. The constructor creates the material-set manager and calls reload,
 * which points at the plugin's current configuration and rebuilds the material sets from it. Every
 * getter reads the stored configuration on each call, so only the configuration reference is
 * cached and a reload takes effect on the next call. Numeric settings are clamped to at least 1,
 * and string modes fall back to a fixed value with a logged warning.
 */
package com.velvovia.timber.config;

import com.velvovia.timber.material.MaterialSetManager;

import java.util.List;
import java.util.Locale;

import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {
    private final JavaPlugin plugin;
    private final MaterialSetManager materialSetManager;
    /**
     * Replaced on every reload; getters read from it on each call rather than copying values out.
     */
    private FileConfiguration config;

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.materialSetManager = new MaterialSetManager(plugin.getLogger());
        // Must run in the constructor so that config is set before any getter is called.
        reload();
    }

    public void reload() {
        // Takes whatever configuration object the plugin holds at this moment; this method does
        // not re-read the file itself.
        this.config = plugin.getConfig();
        // Material sets are rebuilt from the same configuration so they stay in step with the
        // scalar settings.
        this.materialSetManager.reload(config);
    }

    public FileConfiguration config() {
        return config;
    }

    public MaterialSetManager materials() {
        return materialSetManager;
    }

    public String prefix() {
        return config.getString("prefix", "&8[&aVoxaTimber&8]&r");
    }

    public boolean enabled() {
        return config.getBoolean("enabled", true);
    }

    public boolean requireSneak() {
        return config.getBoolean("activation.require-sneak", true);
    }

    public boolean requireBottomLog() {
        return config.getBoolean("activation.require-bottom-log", true);
    }

    public int maxSearchDown() {
        // Zero or negative values are raised to 1, e.g. a configured -5 becomes 1, so loops and
        // limits driven by these values always allow at least one step.
        return Math.max(1, config.getInt("activation.max-search-down", 8));
    }

    public boolean axesOnly() {
        return config.getBoolean("activation.axes-only", true);
    }

    public boolean allowCreative() {
        return config.getBoolean("activation.allow-creative", true);
    }

    public int maxLogs() {
        return Math.max(1, config.getInt("detection.max-logs", 128));
    }

    public int maxRadius() {
        return Math.max(1, config.getInt("detection.max-radius", 8));
    }

    public int maxHeight() {
        return Math.max(1, config.getInt("detection.max-height", 40));
    }

    public int minLogs() {
        return Math.max(1, config.getInt("detection.min-logs", 3));
    }

    public boolean requireNearbyLeaves() {
        return config.getBoolean("detection.require-nearby-leaves", true);
    }

    public int leafSearchRadius() {
        return Math.max(1, config.getInt("detection.leaf-search-radius", 5));
    }

    public boolean cancelIfTooLarge() {
        return config.getBoolean("detection.cancel-if-too-large", true);
    }

    public boolean excludePlayerPlacedLogs() {
        return config.getBoolean("detection.exclude-player-placed-logs", true);
    }

    public int logsPerTick() {
        return Math.max(1, config.getInt("breaking.logs-per-tick", 8));
    }

    public boolean dropItems() {
        return config.getBoolean("breaking.drop-items", true);
    }

    public boolean durabilityEnabled() {
        return config.getBoolean("durability.enabled", true);
    }

    public boolean protectToolFromBreaking() {
        return config.getBoolean("durability.protect-tool-from-breaking", true);
    }

    public boolean respectUnbreaking() {
        return config.getBoolean("durability.respect-unbreaking", false);
    }

    public String leavesMode() {
        String mode = config.getString("leaves.mode", "natural-decay").toLowerCase(Locale.ROOT);
        // Comparison is on the lower-cased value, so "NONE" is accepted; anything else, e.g.
        // "remove", logs a warning on every call and yields natural-decay.
        if (!mode.equals("none") && !mode.equals("natural-decay") && !mode.equals("remove-nearby")) {
            plugin.getLogger().warning("Invalid leaves.mode '" + mode + "'. Falling back to natural-decay.");
            return "natural-decay";
        }
        return mode;
    }

    public int leavesRemoveRadius() {
        return Math.max(1, config.getInt("leaves.remove-radius", 4));
    }

    public int maxLeavesRemove() {
        return Math.max(1, config.getInt("leaves.max-leaves-remove", 128));
    }

    public String animationMode() {
        String mode = config.getString("animation.mode", "sequential-break").toLowerCase(Locale.ROOT);
        // Only none and sequential-break are accepted; any other value logs a warning each time
        // this is read and falls back to sequential-break.
        if (!mode.equals("none") && !mode.equals("sequential-break")) {
            plugin.getLogger().warning("Unsupported animation.mode '" + mode + "'. Falling back to sequential-break.");
            return "sequential-break";
        }
        return mode;
    }

    public int animationDelayTicks() {
        // A configured 0 becomes 1, so there is always at least one tick between steps.
        return Math.max(1, config.getInt("animation.delay-ticks", 1));
    }

    public boolean animationParticles() {
        return config.getBoolean("animation.particles", true);
    }

    public boolean animationSounds() {
        return config.getBoolean("animation.sounds", true);
    }

    public boolean replantEnabled() {
        return config.getBoolean("replant.enabled", false);
    }

    public int replantDelaySeconds() {
        return Math.max(1, config.getInt("replant.delay-seconds", 3));
    }

    public String permissionUse() {
        // Permission node names come from configuration, so callers checking permissions go
        // through these getters to pick up any renamed node.
        return config.getString("permissions.use", "voxatimber.use");
    }

    public String permissionReload() {
        return config.getString("permissions.reload", "voxatimber.reload");
    }

    public String permissionAdmin() {
        return config.getString("permissions.admin", "voxatimber.admin");
    }

    public String permissionBypassSneak() {
        return config.getString("permissions.bypass-sneak", "voxatimber.bypass.sneak");
    }

    public String permissionBypassTool() {
        return config.getString("permissions.bypass-tool", "voxatimber.bypass.tool");
    }

    public String permissionBypassDurability() {
        return config.getString("permissions.bypass-durability", "voxatimber.bypass.durability");
    }

    public String permissionReplant() {
        return config.getString("permissions.replant", "voxatimber.replant");
    }

    /**
     * World names match ignoring case. Whitelist passes only listed worlds; blacklist, which is
     * both the default and the fallback for an unknown mode, passes every world except listed
     * ones. Example: list ["World_Nether"], world "world_nether", blacklist gives false. An empty
     * list denies every world under whitelist and allows every world under blacklist.
     */
    public boolean worldAllowed(World world) {
        String mode = config.getString("worlds.mode", "blacklist").toLowerCase(Locale.ROOT);
        List<String> worlds = config.getStringList("worlds.list");
        boolean listed = worlds.stream().anyMatch(name -> name.equalsIgnoreCase(world.getName()));
        if (mode.equals("whitelist")) {
            return listed;
        }
        if (mode.equals("blacklist")) {
            return !listed;
        }
        plugin.getLogger().warning("Invalid worlds.mode '" + mode + "'. Falling back to blacklist.");
        return !listed;
    }

    /**
     * Players outside creative mode always pass; creative players pass only when
     * activation.allow-creative is true.
     */
    public boolean creativeAllowed(Player player) {
        return player.getGameMode() != GameMode.CREATIVE || allowCreative();
    }
}
