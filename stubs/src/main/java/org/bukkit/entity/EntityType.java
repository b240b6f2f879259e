// Stand-in for the Bukkit server API: org.bukkit.entity.EntityType (1.8 names: players, dropped items and mobs).
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM, PLAYER,
    ZOMBIE, SKELETON, SPIDER, CAVE_SPIDER, CREEPER, ENDERMAN, BLAZE, PIG_ZOMBIE, GHAST, SLIME, MAGMA_CUBE, WITCH,
    GUARDIAN, SILVERFISH, ENDERMITE, WITHER, ENDER_DRAGON, IRON_GOLEM, SNOWMAN, VILLAGER, COW, MUSHROOM_COW, PIG,
    SHEEP, CHICKEN, RABBIT, WOLF, OCELOT, HORSE, SQUID, BAT
}
