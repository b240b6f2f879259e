// Stand-in for the CloudSpawners plugin's API (net.cloud.spawners): a stacked mob.
package net.cloud.spawners.api;

import org.bukkit.entity.Entity;

public class StackedEntity {
    private final Entity entity;

    public StackedEntity(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
}
