// Stand-in for the Bukkit server API: org.bukkit.event.Event; each concrete event keeps a static HandlerList.
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
