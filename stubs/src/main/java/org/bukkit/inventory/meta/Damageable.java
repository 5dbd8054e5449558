// Stand-in for the Bukkit API: meta of an item that wears.
package org.bukkit.inventory.meta;

public final class Damageable extends ItemMeta {
    private int damage;

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }
}
