// Stand-in for the Bukkit API: the materials this plug-in's settings and the stand-in's ground name.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, DIRT, GRASS_BLOCK, STONE,
    OAK_LOG, OAK_WOOD, OAK_LEAVES, OAK_SAPLING,
    SPRUCE_LOG, SPRUCE_WOOD, SPRUCE_LEAVES, SPRUCE_SAPLING,
    BIRCH_LOG, BIRCH_WOOD, BIRCH_LEAVES, BIRCH_SAPLING,
    JUNGLE_LOG, JUNGLE_WOOD, JUNGLE_LEAVES, JUNGLE_SAPLING,
    ACACIA_LOG, ACACIA_WOOD, ACACIA_LEAVES, ACACIA_SAPLING,
    DARK_OAK_LOG, DARK_OAK_WOOD, DARK_OAK_LEAVES, DARK_OAK_SAPLING,
    MANGROVE_LOG, MANGROVE_WOOD, MANGROVE_LEAVES, MANGROVE_PROPAGULE,
    CHERRY_LOG, CHERRY_WOOD, CHERRY_LEAVES, CHERRY_SAPLING,
    PALE_OAK_LOG, PALE_OAK_WOOD, PALE_OAK_LEAVES, PALE_OAK_SAPLING,
    WOODEN_AXE(59), STONE_AXE(131), IRON_AXE(250), GOLDEN_AXE(32), DIAMOND_AXE(1561), NETHERITE_AXE(2031);

    private final short maxDurability;

    Material() {
        this(0);
    }

    Material(int maxDurability) {
        this.maxDurability = (short) maxDurability;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public short getMaxDurability() {
        return maxDurability;
    }

    /**
     * This stub only trims and upper-cases the name, unlike Bukkit, which also strips a minecraft:
     * prefix and turns spaces into underscores.
     */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }
}
