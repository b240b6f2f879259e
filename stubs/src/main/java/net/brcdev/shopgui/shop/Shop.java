// Stand-in for the ShopGUIPlus plugin's API (net.brcdev.shopgui): a shop and its items.
package net.brcdev.shopgui.shop;

import net.brcdev.shopgui.shop.item.ShopItem;

import java.util.ArrayList;
import java.util.List;

public class Shop {
    private final List<ShopItem> shopItems = new ArrayList<>();

    public List<ShopItem> getShopItems() { return shopItems; }
}
