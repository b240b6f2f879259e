// Stand-in for the Bukkit server API: org.bukkit.event.inventory.InventoryEvent, an event about an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;

public abstract class InventoryEvent extends Event {
    protected Inventory inventory;

    public Inventory getInventory() {
        return inventory;
    }
}
