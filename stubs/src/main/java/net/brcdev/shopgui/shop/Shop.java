// Stand-in for the ShopGUIPlus plugin's API (net.brcdev.shopgui): a shop and its items.
package net.brcdev.shopgui.shop;

import net.brcdev.shopgui.shop.item.ShopItem;

import java.util.ArrayList;
import java.util.List;

public class Shop {
    private final String id;
    private final List<ShopItem> shopItems = new ArrayList<>();

    public Shop(String id) { this.id = id; }

    public String getId() { return id; }

    public List<ShopItem> getShopItems() { return shopItems; }
}
