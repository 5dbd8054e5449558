/*
 * Keeps two in-memory sets: block positions the plugin is breaking right now, and players who have
 * a felling in progress. Positions are stored as LocationKey values, so lookups match by
 * coordinates and not by Block object.
 */
package com.velvovia.timber.breaking;

import com.velvovia.timber.model.LocationKey;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.block.Block;

public final class ActiveFellingTracker {
    private final Set<LocationKey> pluginBroken = new HashSet<>();
    private final Set<UUID> activePlayers = new HashSet<>();

    public boolean isPluginBroken(Block block) {
        return pluginBroken.contains(LocationKey.fromBlock(block));
    }

    /**
     * BreakingQueue marks a block just before breaking it and unmarks it right after, so the mark
     * lasts only for that one break call.
     */
    public void mark(Block block) {
        pluginBroken.add(LocationKey.fromBlock(block));
    }

    public void unmark(Block block) {
        pluginBroken.remove(LocationKey.fromBlock(block));
    }

    public boolean active(UUID playerId) {
        return activePlayers.contains(playerId);
    }

    public void setActive(UUID playerId, boolean active) {
        if (active) {
            activePlayers.add(playerId);
        } else {
            activePlayers.remove(playerId);
        }
    }

    /**
     * Has the same effect as setActive(playerId, false).
     */
    public void clearPlayer(UUID playerId) {
        activePlayers.remove(playerId);
    }

    public void clear() {
        pluginBroken.clear();
        activePlayers.clear();
    }
}
