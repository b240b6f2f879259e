// Stand-in for the SkyblockKore plugin's API (com.golfing8.skyblockkore): the items and xp a stacked mob's death drops.
package com.golfing8.skyblockkore.api.mobstacking;

import org.bukkit.inventory.ItemStack;

import java.util.List;

public class RawDrops {
    private List<ItemStack> items;
    private int exp;

    public List<ItemStack> getItems() { return items; }
    public void setItems(List<ItemStack> items) { this.items = items; }
    public int getExp() { return exp; }
    public void setExp(int exp) { this.exp = exp; }
}
