// Stand-in for the Bukkit API: one position of a world, reading and writing that world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        BlockData data = world.dataAt(x, y, z);
        return data == null ? Material.AIR : data.getMaterial();
    }

    /**
     * applyPhysics is ignored here; Bukkit updates neighbours' physics when it is true.
     */
    public void setType(Material type, boolean applyPhysics) {
        world.setDataAt(x, y, z, BlockData.of(type));
    }

    public BlockData getBlockData() {
        return BlockData.of(getType()).copyFrom(world.dataAt(x, y, z));
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        world.setDataAt(x, y, z, BlockData.of(data.getMaterial()).copyFrom(data));
    }

    /** Drops the block as an item into the world and leaves AIR; false for AIR. */
    public boolean breakNaturally(ItemStack tool) {
        if (getType().isAir()) {
            return false;
        }
        // The tool is ignored here; in Bukkit the tool decides what drops.
        world.drops().add(new ItemStack(getType()));
        setType(Material.AIR, true);
        return true;
    }

    public Block getRelative(int dx, int dy, int dz) {
        return world.getBlockAt(x + dx, y + dy, z + dz);
    }

    public World getWorld() {
        return world;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }
}
