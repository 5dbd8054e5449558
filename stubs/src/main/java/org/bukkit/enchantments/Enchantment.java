// Stand-in for the Bukkit API: the one enchantment the plug-in looks up.
package org.bukkit.enchantments;

public final class Enchantment {
    public static final Enchantment UNBREAKING = new Enchantment();

    private Enchantment() {
    }

    public static Enchantment getByName(String name) {
        return "UNBREAKING".equals(name) ? UNBREAKING : null;
    }
}
