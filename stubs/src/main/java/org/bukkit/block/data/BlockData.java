// Stand-in for the Bukkit API: the state of a block.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.data.type.Leaves;

public class BlockData {
    private final Material material;

    protected BlockData(Material material) {
        this.material = material;
    }

    /** Fresh data for a material: Leaves for the leaf materials. */
    public static BlockData of(Material material) {
        return material.name().endsWith("_LEAVES") ? new Leaves(material) : new BlockData(material);
    }

    public Material getMaterial() {
        return material;
    }

    /** Takes over the state of other where both are of one kind; returns this. */
    public BlockData copyFrom(BlockData other) {
        return this;
    }

    @Override
    public String toString() {
        return material.name();
    }
}
