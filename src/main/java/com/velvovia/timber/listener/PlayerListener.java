/*
 * Drops whatever the shared felling tracker holds for a player's UUID when that player quits the
 * server.
 */
package com.velvovia.timber.listener;

import com.velvovia.timber.breaking.ActiveFellingTracker;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public final class PlayerListener implements Listener {
    private final ActiveFellingTracker tracker;

    public PlayerListener(ActiveFellingTracker tracker) {
        this.tracker = tracker;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        this.tracker.clearPlayer(event.getPlayer().getUniqueId());
    }
}
