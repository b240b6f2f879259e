// Stand-in for the maker's library (manticlib): nbtapi.NBTItem, string/int/boolean tags on a copy of an item.
// The tags live where the host server keeps an item's data (org.bukkit.host.HostItemMeta), so copies of the item keep them.
package me.fullpage.manticlib.nbtapi;

import org.bukkit.host.HostItemMeta;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class NBTItem {

    private final ItemStack item;

    public NBTItem(ItemStack item) {
        this.item = item.clone();
    }

    public ItemStack getItem() {
        return item;
    }

    private Object get(String key) {
        ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
        return meta instanceof HostItemMeta ? ((HostItemMeta) meta).getTags().get(key) : null;
    }

    private void set(String key, Object value) {
        HostItemMeta meta = (HostItemMeta) item.getItemMeta();
        meta.getTags().put(key, value);
        item.setItemMeta(meta);
    }

    public String getString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }

    public void setString(String key, String value) {
        set(key, value);
    }

    public Integer getInteger(String key) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    public void setInteger(String key, int value) {
        set(key, value);
    }

    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }

    public void setBoolean(String key, boolean value) {
        set(key, value);
    }
}
