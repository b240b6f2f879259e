// Stand-in for the ShopGUIPlus plugin's API (net.brcdev.shopgui): the plugin and its shop manager.
package net.brcdev.shopgui;

import net.brcdev.shopgui.shop.ShopManager;
import org.bukkit.plugin.java.JavaPlugin;

public class ShopGuiPlugin extends JavaPlugin {
    private final ShopManager shopManager = new ShopManager();

    public ShopManager getShopManager() { return shopManager; }
}
