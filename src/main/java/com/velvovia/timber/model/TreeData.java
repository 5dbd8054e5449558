/*
 * Snapshot of a detected tree in one world, holding the base location and its material plus the
 * log locations. The logs are copied into an unmodifiable list, so later changes to the caller's
 * list do not affect it, and a null entry makes construction throw.
 */
package com.velvovia.timber.model;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public final class TreeData {

    private final World world;
    private final LocationKey base;
    private final Material baseMaterial;
    private final List<LocationKey> logs;

    public TreeData(World world, LocationKey base, Material baseMaterial, List<LocationKey> logs) {
        this.world = world;
        this.base = base;
        this.baseMaterial = baseMaterial;
        this.logs = List.copyOf(logs);
    }

    public World world() {
        return world;
    }

    public LocationKey base() {
        return base;
    }

    public Material baseMaterial() {
        return baseMaterial;
    }

    public List<LocationKey> logsBottomFirst() {
        List<LocationKey> sorted = new ArrayList<>(logs);
        // Sorts a new copy by y ascending on each call and leaves the stored list untouched. The
        // sort is stable, so logs at equal height keep their stored order.
        sorted.sort(Comparator.comparingInt(LocationKey::y));
        return sorted;
    }

    public List<LocationKey> logs() {
        return logs;
    }

    public int size() {
        return logs.size();
    }

    public Block baseBlock() {
        return base.block(world);
    }

    public Block baseBlockIfLoaded() {
        return base.blockIfLoaded(world);
    }
}
