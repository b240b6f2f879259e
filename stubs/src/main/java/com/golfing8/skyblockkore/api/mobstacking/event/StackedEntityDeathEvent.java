// Stand-in for the SkyblockKore plugin's API (com.golfing8.skyblockkore): a mob of a stack was killed.
package com.golfing8.skyblockkore.api.mobstacking.event;

import com.golfing8.skyblockkore.api.mobstacking.IStackedEntity;
import com.golfing8.skyblockkore.api.mobstacking.RawDrops;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class StackedEntityDeathEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    /**
     * No constructor fills these fields, so the getters give null here, unlike the events the
     * plugin fires with the death data.
     */
    private IStackedEntity stackedEntity;
    private RawDrops drops;
    private Player killer;
    private boolean cancelled;

    public IStackedEntity getStackedEntity() { return stackedEntity; }
    public RawDrops getDrops() { return drops; }
    public Player getKiller() { return killer; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
