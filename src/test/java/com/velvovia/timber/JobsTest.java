/*
 * Runs the plug-in end to end through the test server. Each test builds small trees with tree,
 * sets config keys on the live config, breaks a log as the player and advances the scheduler to
 * watch the fall. A break that returns false was cancelled because the plug-in took over the
 * felling. A break that returns true broke that one block alone, which assertNoFelling checks.
 */
package com.velvovia.timber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.data.type.Leaves;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import standin.VoxaClaims;

/** One test a job of the plug-in, driven as the server drives it. */
class JobsTest extends PluginTestBase {

    /** Breaks the base of a new tree at x with the player as set up, and lets the fall finish. */
    boolean fell(int x) {
        tree(x, 3);
        boolean broke = breakAt(x, 64, 0);
        tick(100);
        // Felled means the break was cancelled and, after 100 ticks, the top log of the three at y
        // 66 is gone.
        return !broke && at(x, 66, 0) == Material.AIR;
    }

    @Test
    void startWritesConfigAndStopCancelsFellingAndKeepsPlacedLogs() throws Exception {
        // Enabling the plug-in writes its default config under plugins/VoxaTimber in the temporary
        // folder.
        assertTrue(new File(folder, "plugins/VoxaTimber/config.yml").exists());
        tree(0, 3);
        // The player re-places the base at 0,64, so it is recorded as player-placed.
        assertTrue(server.placeBlock(player, world.getBlockAt(0, 64, 0), Material.OAK_LOG));
        tree(10, 3);
        assertFalse(breakAt(10, 64, 0));
        // Disabling while the fall at x 10 is pending cancels it, so even the base is still there
        // ten ticks later.
        server.disable(plugin);
        tick(10);
        assertEquals(Material.OAK_LOG, at(10, 64, 0));

        // A new server on the same folder still knows the placed base at x 0, so breaking it goes
        // ahead alone and the log above stays.
        server = new Server(folder);
        server.loadPlugin();
        assertTrue(breakAt(0, 64, 0));
        tick(10);
        assertEquals(Material.OAK_LOG, at(0, 65, 0));
    }

    @Test
    void fellsConnectedLogsBottomFirstWithDropsAndAnimation() {
        // One log per step and two ticks between steps make each step visible.
        config("breaking.logs-per-tick", 1);
        config("animation.delay-ticks", 2);
        tree(0, 3);
        set(1, 64, 0, Material.OAK_LOG);
        set(1, 67, 1, Material.OAK_LOG);
        // The tree is the three logs at x 0 plus 1,64,0 beside the base and 1,67,1, which touches
        // the top log only diagonally; all five fall.
        assertFalse(breakAt(0, 64, 0));
        // The cancelled break leaves the base in place until the first scheduled step.
        assertEquals(Material.OAK_LOG, at(0, 64, 0));
        tick(1);
        // Steps land at ticks 1, 3, 5, 7 and 9 and take logs lowest first: 0,64 at 1, then 1,64 at
        // 3, while 0,65 waits for tick 5.
        assertEquals(List.of(Material.AIR, Material.OAK_LOG), List.of(at(0, 64, 0), at(1, 64, 0)));
        tick(2);
        assertEquals(List.of(Material.AIR, Material.OAK_LOG), List.of(at(1, 64, 0), at(0, 65, 0)));
        tick(6);
        assertEquals(List.of(Material.AIR, Material.AIR), List.of(at(0, 66, 0), at(1, 67, 1)));
        // Each of the five logs dropped one log item and played one particle and one sound.
        assertEquals(5, world.drops().stream().filter(item -> item.getType() == Material.OAK_LOG).count());
        assertEquals(5, world.particles());
        assertEquals(5, world.sounds());
    }

    @Test
    void withoutDropsOrAnimationLogsVanishEveryTick() {
        config("breaking.drop-items", false);
        config("breaking.logs-per-tick", 1);
        config("animation.mode", "none");
        // The five-tick delay is set, but with mode none the three logs go one per tick and are
        // all gone after three ticks.
        config("animation.delay-ticks", 5);
        tree(0, 3);
        assertFalse(breakAt(0, 64, 0));
        tick(3);
        assertEquals(Material.AIR, at(0, 66, 0));
        // drop-items false leaves no drops, and mode none plays no particles.
        assertEquals(List.of(), world.drops());
        assertEquals(0, world.particles());
    }

    @Test
    void axeTakesOneDamagePerLogAndProtectedToolIsRefused() {
        assertTrue(fell(0));
        // One point of wear per felled log: three logs cost 3.
        assertEquals(3, damage());

        // The iron axe lasts 250, and 247 plus three logs would reach 250, so the fall is refused
        // with a message and no wear.
        hold(Material.IRON_AXE, 247);
        assertFalse(fell(10));
        assertTrue(lastMessage().contains("Your tool would break"));
        assertEquals(247, damage());
    }

    @Test
    void leavesDecayAreRemovedOrKeptByMode() {
        config("leaves.max-leaves-remove", 3);
        set(2, 70, 0, Material.OAK_LEAVES);
        assertTrue(fell(0));
        // In the default natural-decay mode, the leaf by the felled top log gets distance 7 and is
        // not persistent, so the game lets it decay.
        Leaves leaves = (Leaves) world.getBlockAt(1, 66, 0).getBlockData();
        assertEquals(7, leaves.getDistance());
        assertFalse(leaves.isPersistent());
        assertEquals(7, ((Leaves) world.getBlockAt(2, 70, 0).getBlockData()).getDistance());

        // remove-nearby clears the leaf beside the top log at once, but the leaf at 10,59 below
        // the tree stays.
        config("leaves.mode", "remove-nearby");
        set(10, 59, 0, Material.OAK_LEAVES);
        assertTrue(fell(10));
        assertEquals(Material.AIR, at(11, 66, 0));
        assertEquals(Material.OAK_LEAVES, at(10, 59, 0));

        config("leaves.mode", "none");
        assertTrue(fell(20));
        // With mode none the leaf's data is untouched, and its distance stays 1.
        assertEquals(1, ((Leaves) world.getBlockAt(21, 66, 0).getBlockData()).getDistance());
    }

    @Test
    void replantsTheMatchingSaplingAfterTheDelay() {
        config("replant.enabled", true);
        assertTrue(fell(0));
        // With replant on, an oak sapling stands on the base within fell's 100 ticks.
        assertEquals(Material.OAK_SAPLING, at(0, 64, 0));

        // Without the replant permission, the base is left as air.
        player.setPermission("voxatimber.replant", false);
        assertTrue(fell(10));
        assertEquals(Material.AIR, at(10, 64, 0));
    }

    @Test
    void activationRulesLetTheBlockBreakNormally() {
        player.setSneaking(false);
        // A player who is not sneaking breaks one log alone.
        assertNoFelling(0, 64);
        player.setSneaking(true);

        hold(Material.STONE, 0);
        assertNoFelling(10, 64);
        assertTrue(lastMessage().contains("You need a valid axe"));
        // Even with axes-only off, an empty hand is refused with the same message.
        config("activation.axes-only", false);
        hold(Material.AIR, 0);
        player.messages().clear();
        assertNoFelling(20, 64);
        assertTrue(lastMessage().contains("You need a valid axe"));
        hold(Material.IRON_AXE, 0);

        // The middle log at y 65 is not the bottom log, so it breaks alone.
        assertNoFelling(30, 65);
        player.setGameMode(GameMode.CREATIVE);
        // With allow-creative off, a creative player breaks one log alone; the next checks are a
        // missing use permission, whitelist mode and the global switch.
        config("activation.allow-creative", false);
        assertNoFelling(40, 64);
        player.setGameMode(GameMode.SURVIVAL);
        player.setPermission("voxatimber.use", false);
        assertNoFelling(50, 64);
        player.setPermission("voxatimber.use", true);
        // Whitelist mode refuses this world here, so "world" is not on the configured list.
        config("worlds.mode", "whitelist");
        assertNoFelling(60, 64);
        config("worlds.mode", "blacklist");
        config("enabled", false);
        assertNoFelling(70, 64);
        config("enabled", true);

        // The fall at x 80 is still running when x 90 is broken, and that second tree gets no
        // felling.
        tree(80, 3);
        assertFalse(breakAt(80, 64, 0));
        assertNoFelling(90, 64);
    }

    /** Breaking the log at (x, y, 0) of a new three-log tree breaks that block alone. */
    void assertNoFelling(int x, int y) {
        tree(x, 3);
        assertTrue(breakAt(x, y, 0));
        tick(10);
        assertEquals(Material.AIR, at(x, y, 0));
        assertEquals(Material.OAK_LOG, at(x, 66, 0));
    }

    @Test
    void detectionRejectsTooLargeTooSmallAndLeaflessTrees() {
        // A three-log tree against max-logs 2 is cancelled with a "too large" message, and the
        // base is kept.
        config("detection.max-logs", 2);
        tree(0, 3);
        assertFalse(breakAt(0, 64, 0));
        assertEquals(Material.OAK_LOG, at(0, 64, 0));
        assertTrue(lastMessage().contains("too large"));
        // With cancel-if-too-large off, the oversized tree breaks one block without a message, so
        // the count stays at 1.
        config("detection.cancel-if-too-large", false);
        assertNoFelling(30, 64);
        assertEquals(1, player.messages().size());
        config("detection.max-logs", 3);

        tree(10, 3);
        set(10, 64, 0, Material.AIR);
        assertTrue(breakAt(10, 65, 0));
        // With the base log gone, breaking at y 65 does not fell the tree, and the top stays.
        assertEquals(Material.OAK_LOG, at(10, 66, 0));

        tree(20, 3);
        set(21, 66, 0, Material.AIR);
        assertTrue(breakAt(20, 64, 0));
        assertEquals(Material.OAK_LOG, at(20, 66, 0));
    }

    @Test
    void playerPlacedLogsAreNeverFelledUnlessCountedAsNatural() {
        tree(0, 3);
        server.placeBlock(player, world.getBlockAt(0, 64, 0), Material.OAK_LOG);
        // A player-placed base breaks alone.
        assertNoFelling(0, 64);

        tree(10, 3);
        server.placeBlock(player, world.getBlockAt(11, 65, 0), Material.OAK_LOG);
        assertTrue(fell(10));
        // A placed branch log does not stop the fall, but it is not felled and stays.
        assertEquals(Material.OAK_LOG, at(11, 65, 0));

        // With exclusion off, a placed base counts as natural and the tree falls.
        config("detection.exclude-player-placed-logs", false);
        server.placeBlock(player, world.getBlockAt(20, 64, 0), Material.OAK_LOG);
        assertTrue(fell(20));
    }

    @Test
    void claimedBranchStopsTheFall() {
        VoxaClaims claims = new VoxaClaims();
        server.enable(claims, "VoxaClaims", Map.of());
        claims.claim(1, 1, 1, 1);
        tree(0, 3);
        set(1, 66, 1, Material.OAK_LOG);
        // With the claims plug-in enabled and a branch at 1,66,1, the break goes ahead alone and
        // the log above stays; a tree at x 10 still falls.
        assertTrue(breakAt(0, 64, 0));
        tick(10);
        assertEquals(Material.OAK_LOG, at(0, 65, 0));
        assertTrue(fell(10));
    }

    @Test
    void leavingClearsFellingStateAndStopsTheFall() {
        tree(0, 3);
        assertFalse(breakAt(0, 64, 0));
        // Quitting mid-fall clears the player's felling state, so once back online the player can
        // fell again at once.
        server.quit(player);
        player.setOnline(true);
        assertTrue(fell(10));

        tree(20, 3);
        assertFalse(breakAt(20, 64, 0));
        // Quitting also stops the pending fall, and both the base and the top log remain.
        server.quit(player);
        tick(10);
        assertEquals(Material.OAK_LOG, at(20, 64, 0));
        assertEquals(Material.OAK_LOG, at(20, 66, 0));
    }

    @Test
    void commandGivesHelpStatusReloadAndCompletions() throws Exception {
        server.dispatchCommand(player, "voxatimber");
        server.dispatchCommand(player, "voxatimber HELP");
        // The bare command and HELP each send four lines, so the fifth message starts the second
        // copy, with & codes turned into section signs.
        assertEquals(8, player.messages().size());
        assertEquals("\u00a7aVoxaTimber Commands", player.messages().get(4));

        server.dispatchCommand(player, "voxatimber status");
        // Status puts enabled and animation into the prefixed template.
        assertEquals("\u00a78[\u00a7aVoxaTimber\u00a78]\u00a7r \u00a77Enabled: \u00a7ftrue \u00a77Animation: \u00a7fsequential-break", lastMessage());
        server.dispatchCommand(player, "voxatimber fly");
        assertTrue(lastMessage().contains("Unknown command"));

        server.dispatchCommand(player, "voxatimber reload");
        // The player has neither reload nor admin, so the refusal names voxatimber.reload.
        assertTrue(lastMessage().endsWith("Required: \u00a7fvoxatimber.reload"));
        Path config = folder.toPath().resolve("plugins/VoxaTimber/config.yml");
        // Removing OAK_LOG from the log list and changing the prefix shows that a reload with
        // admin applies both: the new prefix appears and oak no longer fells.
        Files.writeString(config, Files.readString(config).replace("    - OAK_LOG\n", "").replace("&aVoxaTimber", "&bVT"));
        player.setPermission("voxatimber.admin", true);
        server.dispatchCommand(player, "voxatimber reload");
        assertEquals("\u00a78[\u00a7bVT\u00a78]\u00a7r \u00a7aConfiguration reloaded.", lastMessage());
        assertNoFelling(0, 64);
        // The YAML cannot be parsed, so reloadPlugin reports failure and the failure message is
        // sent.
        Files.writeString(config, "prefix: [unclosed");
        server.dispatchCommand(player, "voxatimber reload");
        assertTrue(lastMessage().contains("Reload failed"));

        // The line is split on single spaces, so a trailing space gives an empty word: it matches
        // all three names after the command, and gives nothing as a second argument.
        assertEquals(List.of("reload"), server.tabComplete(player, "voxatimber re"));
        assertEquals(List.of("help", "status", "reload"), server.tabComplete(player, "voxatimber "));
        assertEquals(List.of(), server.tabComplete(player, "voxatimber status "));
    }
}
