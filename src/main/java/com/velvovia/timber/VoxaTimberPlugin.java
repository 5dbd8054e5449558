/*
 * Sets up the tree-felling feature when the plugin is enabled. It builds each service once and
 * passes the shared instances down, wiring the config, tracking, detection, durability, effect,
 * leaves and replant services into the breaking queue and the felling entry point. It then
 * registers the block-break and player listeners and the command. On disable it cancels every task
 * this plugin scheduled and clears or shuts down the two trackers.
 */
package com.velvovia.timber;

import com.velvovia.timber.animation.AnimationManager;
import com.velvovia.timber.breaking.ActiveFellingTracker;
import com.velvovia.timber.breaking.BreakingQueue;
import com.velvovia.timber.breaking.LeavesManager;
import com.velvovia.timber.breaking.ReplantManager;
import com.velvovia.timber.breaking.TreeFeller;
import com.velvovia.timber.command.VoxaTimberCommand;
import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.detection.TreeDetector;
import com.velvovia.timber.durability.DurabilityManager;
import com.velvovia.timber.integration.ProtectionHook;
import com.velvovia.timber.listener.BlockBreakListener;
import com.velvovia.timber.listener.PlayerListener;
import com.velvovia.timber.message.MessageManager;
import com.velvovia.timber.tracking.PlacedLogTracker;

import java.util.Objects;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class VoxaTimberPlugin extends JavaPlugin {
    private ConfigManager configManager;
    private ActiveFellingTracker tracker;
    private PlacedLogTracker placedLogTracker;

    @Override
    public void onEnable() {
        // The bundled config.yml is written only when no file exists yet, so ConfigManager always
        // has a file to read.
        saveDefaultConfig();
        configManager = new ConfigManager(this);
        MessageManager messageManager = new MessageManager(configManager);
        // This one tracker instance goes to BreakingQueue, ProtectionHook and both listeners, so a
        // mark set while breaking is seen by all of them.
        tracker = new ActiveFellingTracker();
        placedLogTracker = new PlacedLogTracker(this, configManager);
        TreeDetector treeDetector = new TreeDetector(configManager, placedLogTracker);
        DurabilityManager durabilityManager = new DurabilityManager(configManager);
        AnimationManager animationManager = new AnimationManager(configManager);
        LeavesManager leavesManager = new LeavesManager(configManager);
        ReplantManager replantManager = new ReplantManager(this, configManager);
        // Each collaborator is built on an earlier line, so the construction order follows the
        // dependencies.
        BreakingQueue breakingQueue = new BreakingQueue(this, configManager, tracker, animationManager, leavesManager, replantManager);
        TreeFeller treeFeller = new TreeFeller(configManager, messageManager, durabilityManager, breakingQueue);
        ProtectionHook protectionHook = new ProtectionHook(this, tracker);
        getServer().getPluginManager().registerEvents(new BlockBreakListener(
                configManager,
                messageManager,
                tracker,
                treeDetector,
                treeFeller,
                protectionHook,
                placedLogTracker
        ), this);
        getServer().getPluginManager().registerEvents(new PlayerListener(tracker), this);

        VoxaTimberCommand command = new VoxaTimberCommand(this, configManager, messageManager);
        command("voxatimber").setExecutor(command);
        command("voxatimber").setTabCompleter(command);
        getLogger().info("VoxaTimber enabled.");
    }

    @Override
    public void onDisable() {
        // Cancelling stops any running BreakingQueue timer before its own cleanup runs, so the
        // tracker is cleared right after to drop leftover active flags.
        getServer().getScheduler().cancelTasks(this);
        // The fields are still null if onEnable stopped before assigning them.
        if (tracker != null) {
            tracker.clear();
        }
        if (placedLogTracker != null) {
            placedLogTracker.shutdown();
        }
    }

    public boolean reloadPlugin() {
        try {
            // The file is re-read from disk first, so ConfigManager.reload works from the current
            // contents.
            reloadConfig();
            configManager.reload();
            return true;
        } catch (RuntimeException exception) {
            getLogger().warning("Failed to reload VoxaTimber: " + exception.getMessage());
            return false;
        }
    }

    private PluginCommand command(String name) {
        // Fails at enable time with a clear message when the command is not declared in
        // plugin.yml.
        return Objects.requireNonNull(getCommand(name), name + " command missing from plugin.yml");
    }
}
