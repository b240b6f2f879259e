// Stand-in for the CloudSpawners plugin's API (net.cloud.spawners): a stacked mob.
package net.cloud.spawners.api;

import org.bukkit.entity.Entity;

public class StackedEntity {
    private Entity entity;

    public Entity getEntity() { return entity; }
}
