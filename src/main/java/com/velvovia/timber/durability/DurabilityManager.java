/*
 * Charges tool wear for a felled tree at one point per log. canDamage is a pre-check that refuses
 * a cut which would break a protected tool, and damage then applies the wear. Both share
 * shouldDamage, which exempts disabled durability, creative players, holders of the bypass
 * permission, and empty or unbreakable tools. Both also ignore items without Damageable meta or
 * without a maximum durability. The new damage is written back into the given ItemStack's meta,
 * changing that stack.
 */
package com.velvovia.timber.durability;

import com.velvovia.timber.config.ConfigManager;

import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.GameMode;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public final class DurabilityManager {
    private final ConfigManager configManager;

    public DurabilityManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    /**
     * With protection on, the remaining durability must be strictly greater than the log count.
     * Example: max 250 and damage 240 leave 10 remaining, so 9 logs pass and 10 fail. Unbreaking
     * is not considered, so this is a worst-case check; without protection it always passes.
     */
    public boolean canDamage(Player player, ItemStack tool, int logs) {
        if (!shouldDamage(player, tool)) {
            return true;
        }
        ItemMeta meta = tool.getItemMeta();
        if (!(meta instanceof Damageable damageable)) {
            return true;
        }
        int maxDurability = tool.getType().getMaxDurability();
        if (maxDurability <= 0) {
            return true;
        }
        int remaining = maxDurability - damageable.getDamage();
        if (configManager.protectToolFromBreaking()) {
            return remaining > logs;
        }
        return true;
    }

    public void damage(Player player, ItemStack tool, int logs) {
        if (!shouldDamage(player, tool)) {
            return;
        }
        ItemMeta meta = tool.getItemMeta();
        if (!(meta instanceof Damageable damageable)) {
            return;
        }
        int maxDurability = tool.getType().getMaxDurability();
        if (maxDurability <= 0) {
            return;
        }
        int damage = damageable.getDamage();
        // Looks up the enchantment under both names it can be registered as, and counts level 0 if
        // neither resolves.
        Enchantment unbreakingEnchantment = Enchantment.getByName("DURABILITY");
        if (unbreakingEnchantment == null) {
            unbreakingEnchantment = Enchantment.getByName("UNBREAKING");
        }
        int unbreaking = unbreakingEnchantment == null ? 0 : tool.getEnchantmentLevel(unbreakingEnchantment);
        // nextInt(level + 1) == 0 charges a log with probability 1/(level + 1), e.g. level 3 gives
        // 25 percent per log.
        for (int i = 0; i < logs; i++) {
            // Unbreaking gives each log a chance to cost no durability
            if (!configManager.respectUnbreaking() || unbreaking <= 0 || ThreadLocalRandom.current().nextInt(unbreaking + 1) == 0) {
                damage++;
                // With protection the damage stops at max minus 1, leaving one use; without it the
                // loop stops at max and the tool is left at full damage.
                if (damage >= maxDurability) {
                    if (configManager.protectToolFromBreaking()) {
                        damage = maxDurability - 1;
                    }
                    break;
                }
            }
        }
        damageable.setDamage(Math.max(0, damage));
        tool.setItemMeta(meta);
    }

    private boolean shouldDamage(Player player, ItemStack tool) {
        return configManager.durabilityEnabled()
                && player.getGameMode() != GameMode.CREATIVE
                && !player.hasPermission(configManager.permissionBypassDurability())
                && tool != null
                && !tool.getType().isAir()
                && tool.getItemMeta() != null
                && !tool.getItemMeta().isUnbreakable();
    }
}
