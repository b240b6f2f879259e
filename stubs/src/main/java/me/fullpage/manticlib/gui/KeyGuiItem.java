// Stand-in for the maker's library (manticlib): gui.KeyGuiItem, a GuiItem placed in the layout slots marked by its key char.
package me.fullpage.manticlib.gui;

import org.bukkit.inventory.ItemStack;

public class KeyGuiItem extends GuiItem {

    private final char key;

    public KeyGuiItem(ItemStack item, char key) {
        super(item);
        this.key = key;
    }

    public char getKey() {
        return key;
    }

    public KeyGuiItem action(ClickAction action) {
        this.action = action;
        return this;
    }
}
