// Stand-in for the SkyblockKore plugin's API (com.golfing8.skyblockkore): a stacked mob.
package com.golfing8.skyblockkore.api.mobstacking;

import org.bukkit.entity.LivingEntity;

public interface IStackedEntity {
    LivingEntity getBaseEntity();
}
