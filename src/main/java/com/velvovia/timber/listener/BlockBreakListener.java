/*
 * Decides, for each block a player breaks, whether to fell the whole tree instead. A break passes
 * in order through several steps: skip breaks the plugin caused itself, skip player-placed logs,
 * run the config, permission and tool checks, detect the tree, check protection, then fell. Only a
 * successful fell cancels the original break. Placements are recorded in PlacedLogTracker, so
 * breaking those blocks later is left to vanilla.
 */
package com.velvovia.timber.listener;

import com.velvovia.timber.breaking.ActiveFellingTracker;
import com.velvovia.timber.breaking.TreeFeller;
import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.detection.DetectionResult;
import com.velvovia.timber.detection.TreeDetector;
import com.velvovia.timber.integration.ProtectionHook;
import com.velvovia.timber.message.MessageManager;
import com.velvovia.timber.tracking.PlacedLogTracker;

import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.ItemStack;

public final class BlockBreakListener implements Listener {
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final ActiveFellingTracker tracker;
    private final TreeDetector treeDetector;
    private final TreeFeller treeFeller;
    private final ProtectionHook protectionHook;
    private final PlacedLogTracker placedLogTracker;

    public BlockBreakListener(ConfigManager configManager, MessageManager messageManager, ActiveFellingTracker tracker, TreeDetector treeDetector, TreeFeller treeFeller, ProtectionHook protectionHook, PlacedLogTracker placedLogTracker) {
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.tracker = tracker;
        this.treeDetector = treeDetector;
        this.treeFeller = treeFeller;
        this.protectionHook = protectionHook;
        this.placedLogTracker = placedLogTracker;
    }

    /**
     * With ignoreCancelled, an already cancelled break never reaches this handler. The simulated
     * events from ProtectionHook do arrive here, which is why marked blocks return at once below.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Player player = event.getPlayer();
        Block block = event.getBlock();
        if (this.tracker.isPluginBroken(block)) {
            return;
        }
        // A placed block is forgotten when it breaks, so a later natural log at the same spot can
        // still be felled.
        if (placedLogTracker.isPlayerPlaced(block)) {
            placedLogTracker.remove(block);
            return;
        }
        if (!this.canAttemptTimber(player, block)) return;
        DetectionResult result = this.treeDetector.detect(block);
        // A tree that is too large is only cancelled when configured. Otherwise the single block
        // breaks normally with no felling.
        if (result.tooLarge()) {
            if (this.configManager.cancelIfTooLarge()) {
                event.setCancelled(true);
                this.messageManager.send(player, "tree-too-large");
            }
            return;
        }
        if (!result.valid()) return;
        if (!this.protectionHook.canBreakTree(player, result.treeData())) return;
        // If fell reports failure, the event stays uncancelled and the clicked block breaks as
        // usual.
        if (this.treeFeller.fell(player, result.treeData())) {
            event.setCancelled(true);
        }
    }

    /**
     * MONITOR with ignoreCancelled records only placements that survived every other listener.
     * Every placed block is recorded, whatever its type.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onBlockPlace(BlockPlaceEvent event) {
        placedLogTracker.markPlaced(event.getBlockPlaced());
    }

    /**
     * Each check returns false without telling the player, except the tool check.
     */
    private boolean canAttemptTimber(Player player, Block block) {
        if (!this.configManager.enabled()) return false;
        // A player whose felling is still in progress cannot start another.
        if (this.tracker.active(player.getUniqueId())) return false;
        if (!player.hasPermission(this.configManager.permissionUse())) return false;
        if (!this.configManager.worldAllowed(block.getWorld())) return false;
        if (!this.configManager.creativeAllowed(player)) return false;
        if (!this.configManager.materials().isLog(block.getType())) return false;
        // Sneaking is only required when configured, and the bypass permission skips it.
        if (this.configManager.requireSneak() && !player.isSneaking() && !player.hasPermission(this.configManager.permissionBypassSneak())) {
            return false;
        }
        if (this.configManager.axesOnly() && !player.hasPermission(this.configManager.permissionBypassTool())) {
            ItemStack tool = player.getInventory().getItemInMainHand();
            // A null, air or non-axe item in the main hand counts as no valid tool.
            if (tool == null || tool.getType().isAir() || !this.configManager.materials().isAxe(tool.getType())) {
                // Creative players get no invalid-tool message but are still refused.
                if (player.getGameMode() != GameMode.CREATIVE) {
                    this.messageManager.send(player, "invalid-tool", Map.of("permission", this.configManager.permissionBypassTool()));
                }
                return false;
            }
        }
        return true;
    }
}
