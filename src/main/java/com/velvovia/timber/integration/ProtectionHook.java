/*
 * Checks whether a player may break every loaded log of a detected tree by firing a simulated
 * BlockBreakEvent for each log and seeing whether any listener cancels it. While each simulated
 * event runs, its block is marked in the shared ActiveFellingTracker, and it is unmarked
 * afterwards. The check only runs when the named plugin is enabled. Otherwise every tree passes.
 */
package com.velvovia.timber.integration;

import com.velvovia.timber.breaking.ActiveFellingTracker;
import com.velvovia.timber.model.LocationKey;
import com.velvovia.timber.model.TreeData;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public final class ProtectionHook {
    private final JavaPlugin plugin;
    private final ActiveFellingTracker tracker;

    public ProtectionHook(JavaPlugin plugin, ActiveFellingTracker tracker) {
        this.plugin = plugin;
        this.tracker = tracker;
    }

    public boolean canBreakTree(Player player, TreeData treeData) {
        // When that plugin is not enabled, no simulated events are fired and the tree is allowed
        // outright.
        if (!plugin.getServer().getPluginManager().isPluginEnabled("VoxaClaims")) return true;
        LocationKey base = treeData.base();
        for (LocationKey key : treeData.logs()) {
            // The base block is the one the player is already breaking
            if (key.equals(base)) continue;
            Block block = key.blockIfLoaded(treeData.world());
            // A null block is skipped, so that log counts as allowed without being checked.
            if (block == null) continue;
            // The first denied log stops the loop and denies the whole tree.
            if (!this.canBreak(player, block)) return false;
        }
        return true;
    }

    private boolean canBreak(Player player, Block block) {
        PluginManager pm = plugin.getServer().getPluginManager();
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        // Mark the block so our own listener ignores this simulated break
        tracker.mark(block);
        try {
            pm.callEvent(event);
        } finally {
            // Unmarking in finally keeps the mark from lingering if a listener throws during
            // callEvent.
            tracker.unmark(block);
        }
        // The event is read after all listeners have run, so a cancel from any priority denies the
        // log.
        return !event.isCancelled();
    }
}
