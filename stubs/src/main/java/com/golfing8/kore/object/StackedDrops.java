// Stand-in for the FactionsKore plugin's API (com.golfing8.kore): the drops and xp of a stacked entity's death.
package com.golfing8.kore.object;

import org.bukkit.inventory.ItemStack;

import java.util.List;

public class StackedDrops {
    private List<ItemStack> drops;
    private int xp;

    public List<ItemStack> getDrops() { return drops; }
    public void setDrops(List<ItemStack> drops) { this.drops = drops; }
    public void setXp(int xp) { this.xp = xp; }
}
