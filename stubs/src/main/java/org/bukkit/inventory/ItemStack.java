// Stand-in for the Bukkit API: an item with its meta (damage, unbreakable) and enchantments.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStack {
    private final Material type;
    private ItemMeta meta;
    private final Map<Enchantment, Integer> enchantments = new HashMap<>();

    public ItemStack(Material type) {
        this.type = type;
        this.meta = type.isAir() ? null : new Damageable();
    }

    public Material getType() {
        return type;
    }

    public ItemMeta getItemMeta() {
        return meta == null ? null : meta.clone();
    }

    public boolean setItemMeta(ItemMeta meta) {
        // Null throws here; Bukkit accepts null and clears the meta.
        this.meta = meta.clone();
        return true;
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public void addEnchantment(Enchantment enchantment, int level) {
        // No checks here; Bukkit rejects unsuitable items and out-of-range levels.
        enchantments.put(enchantment, level);
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type);
        copy.meta = getItemMeta();
        copy.enchantments.putAll(enchantments);
        return copy;
    }
}
