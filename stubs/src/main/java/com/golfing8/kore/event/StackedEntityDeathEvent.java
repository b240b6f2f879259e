// Stand-in for the FactionsKore plugin's API (com.golfing8.kore): an entity of a mob stack died.
package com.golfing8.kore.event;

import com.golfing8.kore.object.StackedDrops;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityDeathEvent;

public class StackedEntityDeathEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    /**
     * No constructor fills these fields, so the getters give null here, unlike the events the
     * plugin fires with its death data.
     */
    private EntityDeathEvent entityDeathEvent;
    private StackedDrops stackedDrops;
    private Player killer;
    private boolean cancelled;

    public EntityDeathEvent getEntityDeathEvent() { return entityDeathEvent; }
    public StackedDrops getStackedDrops() { return stackedDrops; }
    public Player getKiller() { return killer; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
