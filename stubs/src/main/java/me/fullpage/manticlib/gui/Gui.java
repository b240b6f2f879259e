// Stand-in for the maker's library (manticlib): gui.Gui, a chest menu built from layout rows of key chars
// (one row of 9 slots per string); each KeyGuiItem fills the slots of its key, clicks run the item's action.
package me.fullpage.manticlib.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.wrappers.SoundEffect;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Gui implements InventoryHolder {

    private static boolean listening;

    protected final String title;
    protected final String[] layout;
    protected final List<KeyGuiItem> items = new ArrayList<>();
    protected final Map<Integer, GuiItem> slots = new HashMap<>();
    protected Inventory inventory;
    protected boolean destroyOnClose;
    protected SoundEffect openSound;

    public Gui(String title, String... layout) {
        this.title = title;
        this.layout = layout;
    }

    public void addItem(KeyGuiItem item) {
        items.add(item);
    }

    public void setDestroyOnClose(boolean destroyOnClose) {
        this.destroyOnClose = destroyOnClose;
    }

    public void setOpenSound(SoundEffect openSound) {
        this.openSound = openSound;
    }

    public List<Integer> getSlotsWithKey(char key) {
        List<Integer> out = new ArrayList<>();
        for (int row = 0; row < layout.length; row++) {
            for (int col = 0; col < Math.min(9, layout[row].length()); col++) {
                if (layout[row].charAt(col) == key) out.add(row * 9 + col);
            }
        }
        return out;
    }

    public int getAmountOfSlotsWithKey(char key) {
        return getSlotsWithKey(key).size();
    }

    // puts the items in their slots
    protected void render() {
        slots.clear();
        for (KeyGuiItem item : items) {
            for (int slot : getSlotsWithKey(item.getKey())) slots.put(slot, item);
        }
        inventory.clear();
        slots.forEach((slot, item) -> inventory.setItem(slot, item.getItem()));
    }

    public void show(Player player) {
        listen();
        if (inventory == null) inventory = Bukkit.createInventory(this, layout.length * 9, title);
        render();
        player.openInventory(inventory);
        if (openSound != null) openSound.play(player);
    }

    protected void click(InventoryClickEvent event) {
        GuiItem item = event.getRawSlot() < inventory.getSize() ? slots.get(event.getRawSlot()) : null;
        event.setCancelled(item == null || item.click(event));
    }

    protected void close() {
        if (!destroyOnClose) return;
        items.clear();
        slots.clear();
        inventory.clear();
    }

    // one listener, registered for the owning plugin, hands the events of the menus to their Gui
    private static void listen() {
        if (listening) return;
        listening = true;
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onClick(InventoryClickEvent event) {
                if (event.getInventory().getHolder() instanceof Gui) ((Gui) event.getInventory().getHolder()).click(event);
            }

            @EventHandler
            public void onClose(InventoryCloseEvent event) {
                if (event.getInventory().getHolder() instanceof Gui) ((Gui) event.getInventory().getHolder()).close();
            }
        }, ManticLib.get().getPlugin());
    }
}
