/*
 * Deals with leaves after a felling. It scans a cube of leavesRemoveRadius around each log of the
 * tree, with one running total capped by maxLeavesRemove. "remove-nearby" replaces leaves with
 * air. Any other mode except "none" makes Leaves data non-persistent at distance 7 so the leaves
 * decay. The cubes of neighbouring logs overlap, so each mode skips leaves it has already handled.
 */
package com.velvovia.timber.breaking;

import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.model.LocationKey;
import com.velvovia.timber.model.TreeData;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.Leaves;

public final class LeavesManager {
    private final ConfigManager configManager;

    public LeavesManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void handleLeaves(TreeData treeData) {
        String mode = configManager.leavesMode();
        if (mode.equals("none")) {
            return;
        }

        // This total is shared across all logs. With radius 2, each log alone covers 5×5×5 = 125
        // positions.
        int removed = 0;
        int radius = configManager.leavesRemoveRadius();
        World world = treeData.world();

        for (LocationKey log : treeData.logs()) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        // The cap is checked before each position, and the return ends the whole
                        // scan and not only the current log.
                        if (removed >= configManager.maxLeavesRemove()) {
                            return;
                        }
                        // Positions outside the world's height or in unloaded chunks are skipped
                        // without loading anything.
                        Block block = blockIfLoaded(world, log.x() + dx, log.y() + dy, log.z() + dz);
                        if (block == null || !configManager.materials().isLeaf(block.getType())) {
                            continue;
                        }
                        if (mode.equals("remove-nearby")) {
                            block.setType(Material.AIR, false);
                            removed++;
                        } else if (block.getBlockData() instanceof Leaves leaves) {
                            // A leaf already set to decay from an earlier log is not counted again.
                            if (!leaves.isPersistent() && leaves.getDistance() == 7) {
                                continue;
                            }
                            // Distance 7 marks the leaf as disconnected so it decays on its own.
                            leaves.setPersistent(false);
                            leaves.setDistance(7);
                            // Applied with physics off, so neighbouring blocks get no update from
                            // this change.
                            block.setBlockData(leaves, false);
                            removed++;
                        } else {
                            // A leaf material whose data is not Leaves is left unchanged but still
                            // counts toward the cap.
                            removed++;
                        }
                    }
                }
            }
        }
    }

    private Block blockIfLoaded(World world, int x, int y, int z) {
        // The minimum height is inclusive and the maximum is exclusive.
        if (y < world.getMinHeight() || y >= world.getMaxHeight()) {
            return null;
        }
        // Shifting by 4 turns block coordinates into chunk coordinates with floor rounding, so -1
        // >> 4 is -1 and 17 >> 4 is 1.
        if (!world.isChunkLoaded(x >> 4, z >> 4)) {
            return null;
        }
        return world.getBlockAt(x, y, z);
    }
}
