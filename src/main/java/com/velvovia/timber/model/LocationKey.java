package com.velvovia.timber.model;

import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * One block position, compared by value; the world's name keeps positions of different worlds
 * apart when keys of every world share one set.
 */
public record LocationKey(String world, int x, int y, int z) {

    public static LocationKey fromBlock(Block block) {
        return new LocationKey(block.getWorld().getName(), block.getX(), block.getY(), block.getZ());
    }

    public Block block(World world) {
        return world.getBlockAt(x, y, z);
    }

    /**
     * Null when y is outside the world's height range or the chunk is not loaded, so callers never
     * load a chunk.
     */
    public Block blockIfLoaded(World world) {
        if (y < world.getMinHeight() || y >= world.getMaxHeight() || !world.isChunkLoaded(x >> 4, z >> 4)) {
            return null;
        }
        return block(world);
    }
}
