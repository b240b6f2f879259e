// Stand-in for the Bukkit server API: org.bukkit.inventory.meta.ItemMeta (implemented by org.bukkit.host.HostItemMeta).
package org.bukkit.inventory.meta;

import java.util.List;

public interface ItemMeta extends Cloneable {
    void setDisplayName(String name);

    boolean hasLore();

    List<String> getLore();

    void setLore(List<String> lore);

    void setCustomModelData(Integer data);

    void setEnchantmentGlintOverride(Boolean override);

    ItemMeta clone();
}
