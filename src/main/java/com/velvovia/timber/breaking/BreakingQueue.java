/*
 * Breaks a tree's logs spread over several ticks. start copies the logs into a queue in
 * bottom-first order, flags the player as active and schedules a repeating task. Each run breaks
 * up to logsPerTick logs and skips positions that are null or no longer logs. When the queue
 * empties, the task charges durability once for every log broken, handles leaves, asks for a
 * replant, clears the active flag and cancels itself. If the player goes offline first, the task
 * stops without any of those steps.
 */
package com.velvovia.timber.breaking;

import com.velvovia.timber.animation.AnimationManager;
import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.durability.DurabilityManager;
import com.velvovia.timber.model.LocationKey;
import com.velvovia.timber.model.TreeData;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public final class BreakingQueue {
    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final ActiveFellingTracker tracker;
    private final AnimationManager animationManager;
    private final LeavesManager leavesManager;
    private final ReplantManager replantManager;

    public BreakingQueue(
            JavaPlugin plugin,
            ConfigManager configManager,
            ActiveFellingTracker tracker,
            AnimationManager animationManager,
            LeavesManager leavesManager,
            ReplantManager replantManager
    ) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.tracker = tracker;
        this.animationManager = animationManager;
        this.leavesManager = leavesManager;
        this.replantManager = replantManager;
    }

    /**
     * toolSnapshot decides the drops, so they match the tool as it was when felling began, while
     * toolSlot is used later to find the live item to damage.
     */
    public void start(Player player, TreeData treeData, ItemStack toolSnapshot, int toolSlot, DurabilityManager durabilityManager) {
        UUID playerId = player.getUniqueId();
        Queue<LocationKey> queue = new ArrayDeque<>(treeData.logsBottomFirst());
        tracker.setActive(playerId, true);

        // Mode "none" runs every tick, and other modes wait animationDelayTicks between runs. With
        // a delay of 2, 3 logs per tick and 10 logs, runs at ticks 0, 2, 4 and 6 break 3, 3, 3 and
        // 1.
        long period = configManager.animationMode().equals("none") ? 1L : configManager.animationDelayTicks();
        new BukkitRunnable() {
            // Counts only logs actually broken, across all runs, and becomes the single durability
            // charge.
            private int brokenTotal;

            @Override
            public void run() {
                // Stopping here skips durability, leaves and replanting for a player who left.
                if (!player.isOnline()) {
                    tracker.setActive(playerId, false);
                    cancel();
                    return;
                }
                int brokenThisTick = 0;
                // Skipped positions do not add to brokenThisTick, so one run can poll more than
                // logsPerTick entries.
                while (brokenThisTick < configManager.logsPerTick() && !queue.isEmpty()) {
                    LocationKey key = queue.poll();
                    Block block = key.block(treeData.world());
                    // A position that is null or no longer a log is dropped from the queue without
                    // counting.
                    if (block == null || !configManager.materials().isLog(block.getType())) {
                        continue;
                    }
                    tracker.mark(block);
                    if (configManager.animationMode().equals("sequential-break")) {
                        animationManager.play(block);
                    }
                    if (configManager.dropItems()) {
                        block.breakNaturally(toolSnapshot);
                    } else {
                        // Sets air with physics off, which gives no drops and no neighbour update.
                        block.setType(Material.AIR, false);
                    }
                    tracker.unmark(block);
                    brokenThisTick++;
                    brokenTotal++;
                }

                // On a tree with no queued logs this is true on the first run, so cleanup happens
                // at once.
                if (queue.isEmpty()) {
                    if (brokenTotal > 0 && player.isOnline()) {
                        // The slot the tool was in is checked first, with a fallback to the
                        // current main hand if that slot is now empty.
                        ItemStack tool = player.getInventory().getItem(toolSlot);
                        if (tool == null || tool.getType().isAir()) {
                            tool = player.getInventory().getItemInMainHand();
                        }
                        durabilityManager.damage(player, tool, brokenTotal);
                        player.updateInventory();
                    }
                    // Leaves are handled even when no log was broken.
                    leavesManager.handleLeaves(treeData);
                    if (player.isOnline()) {
                        replantManager.replant(player, treeData);
                    }
                    tracker.setActive(playerId, false);
                    cancel();
                }
            }
        }.runTaskTimer(plugin, 0L, period);
    }
}
