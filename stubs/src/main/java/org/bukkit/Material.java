// Stand-in for the Bukkit server API: org.bukkit.Material (1.8 names: swords, mob drops and menu items).
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

public enum Material {
    AIR, STONE, DIRT, CHEST, BOOK, PAPER, BARRIER, STAINED_GLASS_PANE, SKULL_ITEM, MOB_SPAWNER, TRIPWIRE_HOOK,
    EXP_BOTTLE, NETHER_STAR, ENCHANTED_BOOK, APPLE, STICK,
    WOOD_SWORD, STONE_SWORD, IRON_SWORD, GOLD_SWORD, DIAMOND_SWORD,
    ROTTEN_FLESH, BONE, ARROW, STRING, SPIDER_EYE, SULPHUR, ENDER_PEARL, BLAZE_ROD, GHAST_TEAR, SLIME_BALL,
    MAGMA_CREAM, GOLD_NUGGET, GOLD_INGOT, IRON_INGOT, LEATHER, RAW_BEEF, PORK, RAW_CHICKEN, FEATHER, WOOL, EGG,
    INK_SACK, EMERALD, DIAMOND, COAL, REDSTONE, GLOWSTONE_DUST, SUGAR, POTATO_ITEM, CARROT_ITEM, PRISMARINE_SHARD;

    private static final Map<String, Material> BY_NAME = new HashMap<>();

    static {
        for (Material material : values()) BY_NAME.put(material.name(), material);
    }

    public static Material getMaterial(String name) {
        return BY_NAME.get(name);
    }

    /**
     * Unlike Bukkit 1.8, which also looks up a numeric id such as "1", this version gives null for
     * numbers.
     */
    public static Material matchMaterial(String name) {
        String filtered = name.toUpperCase(java.util.Locale.ENGLISH);
        if (filtered.startsWith("MINECRAFT:")) filtered = filtered.substring("MINECRAFT:".length());
        return getMaterial(filtered.replaceAll("\\s+", "_").replaceAll("\\W", ""));
    }
}
