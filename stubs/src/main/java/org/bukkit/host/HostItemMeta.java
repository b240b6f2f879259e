// Stand-in for the Minecraft server's side of org.bukkit.inventory.meta.ItemMeta: a display name and a lore.
package org.bukkit.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.inventory.meta.ItemMeta;

public class HostItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private Boolean glintOverride;
    private Map<String, Object> tags = new HashMap<>();

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setCustomModelData(Integer data) {
        this.customModelData = data;
    }

    @Override
    public void setEnchantmentGlintOverride(Boolean override) {
        this.glintOverride = override;
    }

    // the item's own data tags (what NBT holds on a real server)
    public Map<String, Object> getTags() {
        return tags;
    }

    @Override
    public HostItemMeta clone() {
        try {
            HostItemMeta meta = (HostItemMeta) super.clone();
            meta.lore = getLore();
            meta.tags = new HashMap<>(tags);
            return meta;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
