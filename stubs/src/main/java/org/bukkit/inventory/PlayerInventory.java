// Stand-in for the Bukkit API: a player's slots and held slot.
package org.bukkit.inventory;

import org.bukkit.Material;

public final class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    /**
     * Fixed at 0 here; Bukkit tracks the player's chosen slot.
     */
    private final int heldItemSlot = 0;

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }

    public ItemStack getItemInMainHand() {
        ItemStack item = slots[heldItemSlot];
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public int getHeldItemSlot() {
        return heldItemSlot;
    }
}
