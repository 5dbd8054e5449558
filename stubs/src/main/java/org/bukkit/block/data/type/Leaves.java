// Stand-in for the Bukkit API: leaf state.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public final class Leaves extends BlockData {
    private boolean persistent;
    private int distance = 1;

    public Leaves(Material material) {
        super(material);
    }

    public boolean isPersistent() {
        return persistent;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Any int is kept here; Bukkit rejects a distance outside 1 to 7.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    @Override
    public BlockData copyFrom(BlockData other) {
        if (other instanceof Leaves leaves) {
            persistent = leaves.persistent;
            distance = leaves.distance;
        }
        return this;
    }

    @Override
    public String toString() {
        return super.toString() + " persistent=" + persistent + " distance=" + distance;
    }
}
