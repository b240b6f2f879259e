// Stand-in for the maker's library (manticlib): gui.GuiItem, an item in a Gui with its click action.
package me.fullpage.manticlib.gui;

import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiItem {

    protected final ItemStack item;
    protected ClickAction action;

    public GuiItem(ItemStack item) {
        this.item = item;
    }

    public GuiItem(ItemStack item, ClickAction action) {
        this.item = item;
        this.action = action;
    }

    public ItemStack getItem() {
        return item;
    }

    public KeyGuiItem asKeyGuiItem(char key) {
        return new KeyGuiItem(item, key).action(action);
    }

    // whether the click is cancelled: always when the item has no action, else as the action answers
    public boolean click(InventoryClickEvent event) {
        return action == null || action.click(event);
    }

    public interface ClickAction {
        boolean click(InventoryClickEvent event);
    }
}
