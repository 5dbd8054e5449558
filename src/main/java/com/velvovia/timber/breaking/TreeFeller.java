/*
 * Decides whether a felling may start. It refuses an empty hand and, outside creative, a tool that
 * cannot take the damage for every log in the tree, sending the matching message key in each case.
 * Otherwise it hands a clone of the tool and the held slot to BreakingQueue and returns true once
 * breaking is scheduled.
 */
package com.velvovia.timber.breaking;

import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.durability.DurabilityManager;
import com.velvovia.timber.message.MessageManager;
import com.velvovia.timber.model.TreeData;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class TreeFeller {
    private final ConfigManager configManager;
    private final MessageManager messageManager;
    private final DurabilityManager durabilityManager;
    private final BreakingQueue breakingQueue;

    public TreeFeller(
            ConfigManager configManager,
            MessageManager messageManager,
            DurabilityManager durabilityManager,
            BreakingQueue breakingQueue
    ) {
        this.configManager = configManager;
        this.messageManager = messageManager;
        this.durabilityManager = durabilityManager;
        this.breakingQueue = breakingQueue;
    }

    public boolean fell(Player player, TreeData treeData) {
        ItemStack tool = player.getInventory().getItemInMainHand();
        if (tool == null || tool.getType().isAir()) {
            messageManager.send(player, "invalid-tool");
            return false;
        }

        int logs = treeData.size();
        // Creative players skip the durability check.
        if (player.getGameMode() != GameMode.CREATIVE && !durabilityManager.canDamage(player, tool, logs)) {
            messageManager.send(player, "tool-would-break");
            return false;
        }

        // The clone keeps drops tied to the tool as it was at this moment, even if the held item
        // changes during a felling that spans several ticks.
        ItemStack snapshot = tool.clone();
        // Recording the slot lets the queue find and damage the live item later, even if the
        // player switches hotbar slots.
        int toolSlot = player.getInventory().getHeldItemSlot();
        breakingQueue.start(player, treeData, snapshot, toolSlot, durabilityManager);
        return true;
    }
}
