// Stand-in for the CloudSpawners plugin's API (net.cloud.spawners): a player killed a mob of a stack.
package net.cloud.spawners.api.events;

import net.cloud.spawners.api.StackedEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

import java.util.List;

public class StackedEntityDeathEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private StackedEntity stackedEntity;
    private List<ItemStack> drops;
    private Player player;
    private boolean cancelled;

    public StackedEntity getStackedEntity() { return stackedEntity; }
    public List<ItemStack> getDrops() { return drops; }
    public Player getPlayer() { return player; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
