// Stand-in for the maker's library (manticlib): builders.ItemBuilder, an ItemStack with chained setters.
package me.fullpage.manticlib.builders;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import me.fullpage.manticlib.string.Txt;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemBuilder extends ItemStack {

    public ItemBuilder(ItemStack item) {
        super(item);
    }

    public ItemBuilder(Material material) {
        super(material);
    }

    public static ItemBuilder from(ItemStack item) {
        return new ItemBuilder(item);
    }

    public static ItemBuilder from(Material material) {
        return new ItemBuilder(material);
    }

    private ItemBuilder meta(Consumer<ItemMeta> change) {
        ItemMeta meta = getItemMeta();
        change.accept(meta);
        setItemMeta(meta);
        return this;
    }

    public ItemBuilder name(String name) {
        return meta(m -> m.setDisplayName(Txt.parse(name)));
    }

    // adds the lines after the present lore
    public ItemBuilder lore(List<String> lines) {
        return meta(m -> {
            List<String> lore = m.hasLore() ? new ArrayList<>(m.getLore()) : new ArrayList<>();
            for (String line : lines) lore.add(Txt.parse(line));
            m.setLore(lore);
        });
    }

    public ItemBuilder clearLore() {
        return meta(m -> m.setLore(null));
    }

    public ItemBuilder customModelData(int data) {
        return meta(m -> m.setCustomModelData(data));
    }

    @SuppressWarnings("deprecation")
    public ItemBuilder durability(int durability) {
        setDurability((short) durability);
        return this;
    }

    public ItemBuilder glow(boolean glow) {
        return meta(m -> m.setEnchantmentGlintOverride(glow ? Boolean.TRUE : null));
    }
}
