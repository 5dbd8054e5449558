/*
 * After a felling, schedules a sapling on the tree's base once the configured delay has passed.
 * This happens only if replanting is enabled, the player has the replant permission, and the base
 * material maps to a sapling.
 */
package com.velvovia.timber.breaking;

import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.model.TreeData;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public final class ReplantManager {
    private final JavaPlugin plugin;
    private final ConfigManager configManager;

    public ReplantManager(JavaPlugin plugin, ConfigManager configManager) {
        this.plugin = plugin;
        this.configManager = configManager;
    }

    public void replant(Player player, TreeData treeData) {
        if (!configManager.replantEnabled() || !player.hasPermission(configManager.permissionReplant())) {
            return;
        }
        Material sapling = configManager.materials().saplingFor(treeData.baseMaterial());
        if (sapling == null) {
            return;
        }
        // The base is checked again when the task runs, and a sapling is placed only if that chunk
        // is loaded and the block is still air, so a block placed in the meantime is kept.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            Block block = treeData.baseBlockIfLoaded();
            if (block != null && block.getType().isAir()) {
                block.setType(sapling, false);
            }
        }, configManager.replantDelaySeconds() * 20L);
    }
}
