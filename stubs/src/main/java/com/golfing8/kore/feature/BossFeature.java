// Stand-in for the FactionsKore plugin's API (com.golfing8.kore): the boss feature: whether it is on and which entities are bosses.
package com.golfing8.kore.feature;

import org.bukkit.entity.LivingEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BossFeature {
    private boolean on;
    private final Set<UUID> bosses = new HashSet<>();

    public boolean isOn() { return on; }

    public boolean isBoss(LivingEntity entity) { return bosses.contains(entity.getUniqueId()); }
}
