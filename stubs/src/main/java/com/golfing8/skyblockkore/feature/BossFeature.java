// Stand-in for the SkyblockKore plugin's API (com.golfing8.skyblockkore): the boss feature: whether it is on and the boss behind an entity.
package com.golfing8.skyblockkore.feature;

import org.bukkit.entity.LivingEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BossFeature {
    private boolean on;
    private final Map<UUID, String> bosses = new HashMap<>();

    public boolean isOn() { return on; }

    /** The id of the boss this entity is, or null. */
    public String getBossFromEntity(LivingEntity entity) { return bosses.get(entity.getUniqueId()); }
}
