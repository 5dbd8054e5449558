/*
 * Remembers the logs that players placed, so that they are never felled and never join a tree.
 * The positions are read from placed-logs.txt in the plugin's data folder when the tracker is
 * created and written back by shutdown, one "x,y,z,world" line each, so they outlive a restart.
 */
package com.velvovia.timber.tracking;

import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.model.LocationKey;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.plugin.java.JavaPlugin;

public final class PlacedLogTracker {
    private final ConfigManager configManager;
    private final Path file;
    private final Set<LocationKey> placed = new HashSet<>();

    public PlacedLogTracker(JavaPlugin plugin, ConfigManager configManager) {
        this.configManager = configManager;
        this.file = plugin.getDataFolder().toPath().resolve("placed-logs.txt");
        if (!Files.exists(file)) {
            return;
        }
        try {
            for (String line : Files.readAllLines(file)) {
                String[] parts = line.split(",", 4);
                placed.add(new LocationKey(parts[3], Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public void markPlaced(Block block) {
        if (configManager.materials().isLog(block.getType())) {
            placed.add(LocationKey.fromBlock(block));
        }
    }

    /** Always false while detection.exclude-player-placed-logs is off, so placed logs count as natural. */
    public boolean isPlayerPlaced(Block block) {
        return isPlayerPlaced(LocationKey.fromBlock(block));
    }

    public boolean isPlayerPlaced(LocationKey key) {
        return configManager.excludePlayerPlacedLogs() && placed.contains(key);
    }

    public void remove(Block block) {
        placed.remove(LocationKey.fromBlock(block));
    }

    public void shutdown() {
        List<String> lines = placed.stream().map(key -> key.x() + "," + key.y() + "," + key.z() + "," + key.world()).toList();
        try {
            Files.createDirectories(file.getParent());
            Files.write(file, lines);
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
