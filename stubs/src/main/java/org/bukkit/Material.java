package org.bukkit;

import java.util.Locale;

/**
 * Stand-in for Bukkit's materials: air, the wand's blaze rod and a short list of ordinary blocks
 * and ores.
 */
public enum Material {
    AIR, CAVE_AIR, BLAZE_ROD,
    STONE, COBBLESTONE, DIRT, GRASS_BLOCK, SAND, GRAVEL, OAK_LOG, OAK_PLANKS, GLASS, BEDROCK,
    COAL_ORE, IRON_ORE, GOLD_ORE, REDSTONE_ORE, LAPIS_ORE, DIAMOND_ORE, EMERALD_ORE, COPPER_ORE;

    /** The material of that name, ignoring case, or null when there is none. */
    public static Material matchMaterial(String name) {
        try {
            // No "minecraft:" prefix, unlike Bukkit.
            return valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
