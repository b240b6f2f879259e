// Stand-in for the ShopGUIPlus plugin's API (net.brcdev.shopgui): an item of a shop and its sell price.
package net.brcdev.shopgui.shop.item;

import org.bukkit.inventory.ItemStack;

public class ShopItem {
    private ItemStack item;
    /** The price of one item. */
    private double sellPrice;

    public ItemStack getItem() { return item; }

    public double getSellPriceForAmount(int amount) { return sellPrice * amount; }
}
