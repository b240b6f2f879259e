// Stand-in for the Bukkit server API: org.bukkit.inventory.Inventory.
package org.bukkit.inventory;

import java.util.HashMap;

public interface Inventory {
    HashMap<Integer, ItemStack> addItem(ItemStack... items);

    int firstEmpty();

    ItemStack getItem(int index);

    int getSize();

    void setItem(int index, ItemStack item);

    void clear();

    InventoryHolder getHolder();
}
