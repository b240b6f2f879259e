/*
 * Config-backed description of one menu item; the YAML config code reads and writes it field by
 * field because of its @ConfigurationElement mark, creating it through the private no-arg
 * constructor. build() turns it into a KeyGuiItem bound to the first character of key, using a
 * skull head when skull is not blank and the named material otherwise. It passes lore and display
 * name through the optional parser and stores the result in cached. The transient fields never
 * reach the file.
 */
package me.fullpage.manticsword.wrappers;

import de.exlll.configlib.annotation.ConfigurationElement;

import java.util.ArrayList;
import java.util.List;

import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.ReflectionUtils;
import me.fullpage.manticlib.utils.SkullUtils;

import org.bukkit.Material;

@ConfigurationElement
public class MenuItem {

    private String displayName = "", skull = "";
    private List<String> lore = Txt.list();
    private Boolean glow = false;
    private String material = "";
    private Integer durability = 0;
    private String key = "";

    private transient KeyGuiItem cached = null;
    private transient Parser parser = null;

    public MenuItem(String displayName, String skull, List<String> lore, Boolean glow, String material, Integer durability, String key, KeyGuiItem cached, Parser parser) {
        this.displayName = displayName;
        this.skull = skull;
        this.lore = lore;
        this.glow = glow;
        this.material = material;
        this.durability = durability;
        this.key = key;
        this.cached = cached;
        this.parser = parser;
    }

    private MenuItem() {
    }

    public KeyGuiItem build() {
        // A null or empty key gives null; only the first character is used, so the keys "ab" and
        // "a" both bind to 'a'.
        if (key == null || key.length() < 1) return null;
        ItemBuilder builder;
        char c = key.charAt(0);
        boolean skullItem = false;
        if (skull != null && !skull.trim().isEmpty()) {
            builder = ItemBuilder.from(SkullUtils.getSkull(skull));
            skullItem = true;
        } else {
            Material mat = Material.matchMaterial(material);
            if (mat == null) return null;
            builder = ItemBuilder.from(mat);
        }
        if (lore != null && !lore.isEmpty()) {
            List<String> l = new ArrayList<>();
            for (String s : lore) {
                l.add(parser == null ? s : parser.parse(s));
            }
            builder.lore(l);
        }
        // Durability is skipped for skulls and for values of 0 or less; when
        // ReflectionUtils.supports(14) holds, it is sent as custom model data instead.
        if (!skullItem && durability != null && durability > 0) {
            if (ReflectionUtils.supports(14))
                builder.customModelData(durability);
            else builder.durability(durability);
        }
        if (glow != null && glow) {
            builder.glow(true);
        }
        if (displayName != null) {
            builder.name(parser == null ? displayName : parser.parse(displayName));
        }
        return cached = new KeyGuiItem(builder, c);
    }

    public void setKey(String key) {
        this.key = key;
    }
}
