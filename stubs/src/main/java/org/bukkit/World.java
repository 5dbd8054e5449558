// Stand-in for the Bukkit API and the server's world: blocks by position (absent is AIR), every
// chunk loaded, with what was dropped and how many particles and sounds were played.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public final class World {
    private final String name;
    private final Map<List<Integer>, BlockData> blocks = new TreeMap<>(World::compare);
    private final List<ItemStack> drops = new ArrayList<>();
    private int particles;
    private int sounds;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    public boolean isChunkLoaded(int chunkX, int chunkZ) {
        return true;
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
        particles++;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds++;
    }

    /** The stored data at a position, or null for AIR. */
    public BlockData dataAt(int x, int y, int z) {
        return blocks.get(List.of(x, y, z));
    }

    public void setDataAt(int x, int y, int z, BlockData data) {
        if (data.getMaterial().isAir()) {
            blocks.remove(List.of(x, y, z));
        } else {
            blocks.put(List.of(x, y, z), data);
        }
    }

    /** Every non-air position, ordered by x, y, z. */
    public Map<List<Integer>, BlockData> blocks() {
        return blocks;
    }

    public List<ItemStack> drops() {
        return drops;
    }

    public int particles() {
        return particles;
    }

    public int sounds() {
        return sounds;
    }

    private static int compare(List<Integer> a, List<Integer> b) {
        for (int i = 0; i < 3; i++) {
            int order = Integer.compare(a.get(i), b.get(i));
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }
}
