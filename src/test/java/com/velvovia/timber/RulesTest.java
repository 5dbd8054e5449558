/*
 * Tests the rules behind felling one class or setting at a time, on the same fixture as the job
 * tests. DurabilityManager and ConfigManager are built over the live plug-in config, so values set
 * after construction still apply. The tree-shape rules are checked through real breaks. The
 * material lists are checked by reloading a MaterialSetManager directly.
 */
package com.velvovia.timber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.durability.DurabilityManager;
import com.velvovia.timber.material.MaterialSetManager;

import java.util.List;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on. */
class RulesTest extends PluginTestBase {

    @Test
    void protectedToolNeedsMoreDurabilityThanLogsAndStopsOneShortOfBreaking() {
        // An iron axe lasts 250. At 246, three more reach 249 and are allowed, but four would
        // reach 250 and are refused.
        DurabilityManager durability = new DurabilityManager(new ConfigManager(plugin));
        ItemStack axe = hold(Material.IRON_AXE, 246);
        assertTrue(durability.canDamage(player, axe, 3));
        assertFalse(durability.canDamage(player, axe, 4));
        // With protection on, damage of 10 from 246 stops at 249, one short of breaking.
        durability.damage(player, axe, 10);
        assertEquals(249, damage());

        // Without protection, any amount is allowed, and 249 plus 10 caps at 250, the maximum
        // durability.
        config("durability.protect-tool-from-breaking", false);
        assertTrue(durability.canDamage(player, axe, 10));
        durability.damage(player, axe, 10);
        assertEquals(250, damage());
    }

    @Test
    void noWearInCreativeWithBypassOnUnbreakableToolsAndUnbreakingSparesLogsWhenRespected() {
        DurabilityManager durability = new DurabilityManager(new ConfigManager(plugin));
        ItemStack axe = hold(Material.DIAMOND_AXE, 0);
        player.setGameMode(GameMode.CREATIVE);
        // Neither creative mode nor the bypass permission adds wear, so the damage stays 0.
        durability.damage(player, axe, 5);
        player.setGameMode(GameMode.SURVIVAL);
        player.setPermission("voxatimber.bypass.durability", true);
        durability.damage(player, axe, 5);
        player.setPermission("voxatimber.bypass.durability", false);
        assertEquals(0, damage());

        axe.addEnchantment(Enchantment.UNBREAKING, 3);
        // Unbreaking is ignored by default: 100 logs cost exactly 100.
        durability.damage(player, axe, 100);
        assertEquals(100, damage());
        config("durability.respect-unbreaking", true);
        durability.damage(player, axe, 100);
        // With respect-unbreaking on, some of the next 100 are spared; the test asserts only that
        // the total stays under 200.
        assertTrue(damage() < 200);

        ItemMeta meta = axe.getItemMeta();
        meta.setUnbreakable(true);
        axe.setItemMeta(meta);
        int before = damage();
        durability.damage(player, axe, 5);
        // An unbreakable axe takes no wear.
        assertEquals(before, damage());
    }

    @Test
    void treeStaysInsideTheRadiusAndHeightBox() {
        // Height 3 above the base at 64 allows logs up to y 67, and radius 1 allows x up to 1.
        config("detection.max-radius", 1);
        config("detection.max-height", 3);
        tree(0, 5);
        set(1, 65, 0, Material.OAK_LOG);
        set(2, 66, 0, Material.OAK_LOG);
        assertFalse(breakAt(0, 64, 0));
        tick(10);
        // So 0,67 and 1,65 fall, while 2,66 (x 2) and 0,68 (4 above the base) stay.
        assertEquals(List.of(Material.AIR, Material.AIR, Material.OAK_LOG, Material.OAK_LOG),
                List.of(at(0, 67, 0), at(1, 65, 0), at(2, 66, 0), at(0, 68, 0)));
    }

    @Test
    void bottomLogWalkCrossesAirUpToMaxSearchDown() {
        tree(0, 3);
        set(0, 63, 0, Material.AIR);
        set(0, 60, 0, Material.OAK_LOG);
        // By default the walk down crosses the air at y 61 to 63 and finds the log at 60, so 64 is
        // not the bottom log and breaks alone.
        assertTrue(breakAt(0, 64, 0));

        config("activation.max-search-down", 2);
        tree(10, 3);
        set(10, 63, 0, Material.AIR);
        set(10, 60, 0, Material.OAK_LOG);
        // Limited to two blocks down, the walk stops before y 60, so 64 counts as the bottom log
        // and the tree falls.
        assertFalse(breakAt(10, 64, 0));
        tick(10);

        config("activation.require-bottom-log", false);
        tree(20, 4);
        // With require-bottom-log off, breaking the second log of four starts a fall.
        assertFalse(breakAt(20, 65, 0));
    }

    @Test
    void settingsAreClampedAndUnknownModesFallBack() {
        ConfigManager settings = new ConfigManager(plugin);
        config("breaking.logs-per-tick", 0);
        config("leaves.mode", "REMOVE");
        config("animation.mode", "spin");
        // logs-per-tick 0 is clamped to 1. REMOVE is not a leaves mode and falls back to
        // natural-decay, and spin falls back to sequential-break.
        assertEquals(1, settings.logsPerTick());
        assertEquals("natural-decay", settings.leavesMode());
        assertEquals("sequential-break", settings.animationMode());
    }

    @Test
    void worldListMatchesIgnoringCaseAndUnknownModeIsBlacklist() {
        ConfigManager settings = new ConfigManager(plugin);
        // WORLD matches "world" regardless of case: blacklist rejects it and whitelist admits it.
        config("worlds.list", List.of("WORLD"));
        assertFalse(settings.worldAllowed(world));
        config("worlds.mode", "whitelist");
        assertTrue(settings.worldAllowed(world));
        config("worlds.mode", "greylist");
        // An unknown mode acts as blacklist and rejects the world.
        assertFalse(settings.worldAllowed(world));
    }

    @Test
    void unknownMaterialNamesAreSkipped() {
        // golden_axe matches despite its case and PLASTIC_AXE is skipped; the list replaces the
        // defaults, so IRON_AXE stops counting as an axe.
        config("materials.axes", List.of("golden_axe", "PLASTIC_AXE"));
        MaterialSetManager materials = new MaterialSetManager(plugin.getLogger());
        materials.reload(plugin.getConfig());
        assertTrue(materials.isAxe(Material.GOLDEN_AXE));
        assertFalse(materials.isAxe(Material.IRON_AXE));
    }
}
