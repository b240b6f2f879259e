// Stand-in for the ShopGUIPlus plugin's API (net.brcdev.shopgui): an item of a shop and its sell price.
package net.brcdev.shopgui.shop.item;

import org.bukkit.inventory.ItemStack;

public class ShopItem {
    private final ItemStack item;
    private final double sellPrice;

    /** sellPrice: the price of one item. */
    public ShopItem(ItemStack item, double sellPrice) {
        this.item = item;
        this.sellPrice = sellPrice;
    }

    public ItemStack getItem() { return item; }

    public double getSellPriceForAmount(int amount) { return sellPrice * amount; }
}
