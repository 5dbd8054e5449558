/*
 * Gives each test a fresh test server in a temporary folder, the plug-in loaded from its
 * plugin.yml, one world, and a player who sneaks and holds an undamaged iron axe. The helpers
 * build trees, set and read blocks without physics, break as the player, advance the scheduler and
 * edit the live plug-in config. Config edits need no reload, which the tests rely on.
 */
package com.velvovia.timber;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Loads the plug-in through the stand-in server, with a sneaking survival player holding an iron axe. */
abstract class PluginTestBase {
    @TempDir
    File folder;
    Server server;
    VoxaTimberPlugin plugin;
    final World world = new World("world");
    Player player;

    @BeforeEach
    void load() throws Exception {
        server = new Server(folder);
        plugin = (VoxaTimberPlugin) server.loadPlugin();
        player = new Player(server, "alex");
        player.setSneaking(true);
        hold(Material.IRON_AXE, 0);
    }

    /** Dirt at y 63, logs from y 64 up at (x, 0), one leaf beside the top log. */
    void tree(int x, int logs) {
        set(x, 63, 0, Material.DIRT);
        // With logs 3 the logs fill y 64 to 66, and the leaf goes at x+1, y 66.
        for (int y = 64; y < 64 + logs; y++) {
            set(x, y, 0, Material.OAK_LOG);
        }
        set(x + 1, 63 + logs, 0, Material.OAK_LEAVES);
    }

    void set(int x, int y, int z, Material type) {
        // false skips physics, so placing test blocks does not update their neighbours.
        world.getBlockAt(x, y, z).setType(type, false);
    }

    Material at(int x, int y, int z) {
        return world.getBlockAt(x, y, z).getType();
    }

    /** Breaks as the player; true when the break went ahead. */
    boolean breakAt(int x, int y, int z) {
        return server.breakBlock(player, world.getBlockAt(x, y, z));
    }

    void tick(int ticks) {
        // Runs the scheduled tasks due in the next ticks, which is when a fall actually breaks
        // logs.
        server.getScheduler().tick(ticks);
    }

    void config(String path, Object value) {
        // Writes into the plug-in's live config, so code that reads settings from it sees the
        // change at its next read.
        plugin.getConfig().set(path, value);
    }

    ItemStack hold(Material type, int damage) {
        ItemStack item = new ItemStack(type);
        // Only damageable items get the damage set; other types are held as they are.
        if (item.getItemMeta() instanceof Damageable meta) {
            meta.setDamage(damage);
            item.setItemMeta(meta);
        }
        player.getInventory().setItem(player.getInventory().getHeldItemSlot(), item);
        return item;
    }

    int damage() {
        return ((Damageable) player.getInventory().getItemInMainHand().getItemMeta()).getDamage();
    }

    String lastMessage() {
        // Empty string when nothing was sent, so contains checks fail instead of throwing.
        return player.messages().isEmpty() ? "" : player.messages().get(player.messages().size() - 1);
    }
}
