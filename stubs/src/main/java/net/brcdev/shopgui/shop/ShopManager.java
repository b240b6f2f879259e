// Stand-in for the ShopGUIPlus plugin's API (net.brcdev.shopgui): the loaded shops.
package net.brcdev.shopgui.shop;

import java.util.LinkedHashSet;
import java.util.Set;

public class ShopManager {
    private final Set<Shop> shops = new LinkedHashSet<>();

    public Set<Shop> getShops() { return shops; }
}
