/*
 * Plays break feedback for one block at its centre: crit particles and a wood-break sound, each
 * controlled by its own config flag that is read on every call.
 */
package com.velvovia.timber.animation;

import com.velvovia.timber.config.ConfigManager;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.Block;

public final class AnimationManager {
    private final ConfigManager configManager;

    public AnimationManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void play(Block block) {
        // A block's location is its minimum corner, and adding 0.5 on each axis moves the effect
        // to the middle of the block.
        Location location = block.getLocation().add(0.5D, 0.5D, 0.5D);
        if (configManager.animationParticles()) {
            block.getWorld().spawnParticle(Particle.CRIT, location, 6, 0.25D, 0.25D, 0.25D, 0.02D);
        }
        if (configManager.animationSounds()) {
            block.getWorld().playSound(location, Sound.BLOCK_WOOD_BREAK, 0.6F, 1.0F);
        }
    }
}
