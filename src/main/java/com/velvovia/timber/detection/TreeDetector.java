/*
 * Decides whether a broken log is the base of a natural tree and, if so, gathers its logs. detect
 * first rejects a start block that is not a log, was player-placed or, when configured, is not the
 * bottom log, then runs a breadth-first fill over all 26 neighbours. The fill is bounded by a
 * radius and height box anchored at the start block and by the maximum log count. The result must
 * reach a minimum log count and optionally have leaves near the later-found logs before TreeData
 * is returned. The fill and leaf scan never load chunks.
 */
package com.velvovia.timber.detection;

import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.material.MaterialSetManager;
import com.velvovia.timber.model.LocationKey;
import com.velvovia.timber.model.TreeData;
import com.velvovia.timber.tracking.PlacedLogTracker;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.block.Block;

public final class TreeDetector {
    private final ConfigManager configManager;
    private final MaterialSetManager materials;
    private final PlacedLogTracker placedLogTracker;

    public TreeDetector(ConfigManager configManager, PlacedLogTracker placedLogTracker) {
        this.configManager = configManager;
        this.materials = configManager.materials();
        this.placedLogTracker = placedLogTracker;
    }

    public DetectionResult detect(Block start) {
        if (!materials.isLog(start.getType())) {
            return DetectionResult.invalid();
        }
        if (placedLogTracker.isPlayerPlaced(start)) {
            return DetectionResult.invalid();
        }
        if (configManager.requireBottomLog() && !isBottomLog(start)) {
            return DetectionResult.invalid();
        }

        World world = start.getWorld();
        LocationKey base = LocationKey.fromBlock(start);
        Queue<Block> queue = new ArrayDeque<>();
        Set<LocationKey> visited = new HashSet<>();
        List<LocationKey> logs = new ArrayList<>();

        queue.add(start);
        // The start is marked visited before the loop so no neighbour can queue it again.
        visited.add(base);

        while (!queue.isEmpty()) {
            Block block = queue.poll();
            LocationKey key = LocationKey.fromBlock(block);
            if (!withinBounds(base, key)) {
                continue;
            }
            logs.add(key);
            // Logs are counted before their neighbours are expanded, so the search stops at the
            // first log past the limit; with max-logs 128 the 129th log returns exceededLimit, and
            // this method leaves the cancel-if-too-large choice to its caller.
            if (logs.size() > configManager.maxLogs()) {
                return DetectionResult.exceededLimit();
            }
            // All 26 neighbours, diagonals included, so branches that touch only at an edge or
            // corner are still followed.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dy == 0 && dz == 0) {
                            continue;
                        }
                        Block relative = blockIfLoaded(world, block.getX() + dx, block.getY() + dy, block.getZ() + dz);
                        if (relative == null || !materials.isLog(relative.getType())) {
                            continue;
                        }
                        LocationKey relativeKey = LocationKey.fromBlock(relative);
                        // Player-placed logs are skipped without being marked visited, so they are
                        // re-checked from each adjacent log but never join the tree.
                        if (placedLogTracker.isPlayerPlaced(relativeKey)) {
                            continue;
                        }
                        // visited.add runs first, so a log outside the box is marked visited and
                        // is not tested again from other neighbours.
                        if (visited.add(relativeKey) && withinBounds(base, relativeKey)) {
                            queue.add(relative);
                        }
                    }
                }
            }
        }

        // Small clusters such as a few placed-looking logs are rejected; with min-logs 3 a two-log
        // column is not a tree.
        if (logs.size() < configManager.minLogs()) {
            return DetectionResult.invalid();
        }
        if (configManager.requireNearbyLeaves() && !hasNearbyLeaves(world, logs)) {
            return DetectionResult.invalid();
        }
        return DetectionResult.valid(new TreeData(world, base, start.getType(), logs));
    }

    /**
     * Walks down at most maxSearchDown blocks: a log below means start is not the base, while
     * solid non-log ground or the world floor means it is. Air gaps continue the walk, and if
     * every checked block is air the start still counts as bottom. Example: start at y 70 with
     * dirt at 69 returns true on the first step; a log at 69 returns false.
     */
    private boolean isBottomLog(Block start) {
        Block current = start;
        for (int i = 0; i < configManager.maxSearchDown(); i++) {
            // Checked before stepping down so the walk never moves below the world's minimum
            // height.
            if (current.getY() <= start.getWorld().getMinHeight()) {
                return true;
            }
            current = current.getRelative(0, -1, 0);
            if (materials.isLog(current.getType())) {
                return false;
            }
            if (!current.getType().isAir()) {
                return true;
            }
        }
        return true;
    }

    /**
     * The box is a square column of half-width radius around base in x and z, rising from base y
     * up to base y plus height, with nothing below base. Example with radius 8, height 40, base
     * (0,64,0): (8,104,-8) is inside; (9,64,0) and (0,63,0) are outside.
     */
    private boolean withinBounds(LocationKey base, LocationKey candidate) {
        int radius = configManager.maxRadius();
        int height = configManager.maxHeight();
        return Math.abs(candidate.x() - base.x()) <= radius
                && Math.abs(candidate.z() - base.z()) <= radius
                && candidate.y() >= base.y()
                && candidate.y() - base.y() <= height;
    }

    /**
     * Only the last up to 16 logs in discovery order are scanned, those found farthest from the
     * start by search distance. Each scans a cube of side 2r+1, so r 5 means 1331 blocks per log
     * and up to 16 logs; the first leaf found ends the scan.
     */
    private boolean hasNearbyLeaves(World world, List<LocationKey> logs) {
        int radius = configManager.leafSearchRadius();
        int checks = Math.min(logs.size(), 16);
        for (int i = logs.size() - 1; i >= Math.max(0, logs.size() - checks); i--) {
            LocationKey log = logs.get(i);
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        Block leafCandidate = blockIfLoaded(world, log.x() + dx, log.y() + dy, log.z() + dz);
                        if (leafCandidate != null && materials.isLeaf(leafCandidate.getType())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The top bound is exclusive because getMaxHeight is one past the highest block. x >> 4 is an
     * arithmetic shift, so negative coordinates map correctly, e.g. x -1 gives chunk -1.
     */
    private Block blockIfLoaded(World world, int x, int y, int z) {
        if (y < world.getMinHeight() || y >= world.getMaxHeight()) {
            return null;
        }
        if (!world.isChunkLoaded(x >> 4, z >> 4)) {
            return null;
        }
        return world.getBlockAt(x, y, z);
    }
}
