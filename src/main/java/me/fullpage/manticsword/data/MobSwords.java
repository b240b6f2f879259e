/*
 * Loads sword types from swords.yml and turns them into item lore and new sword items. getLore
 * expands a type's lore template using a sword's enchant levels, its owner and its autosell
 * toggle. SwordSetting.build writes a sword's data onto the item and then builds the lore from
 * that data, and Upgrades calls getLore again after each level is bought. Both static paths go
 * through the shared instance, so a MobSwords must have been created first.
 */
package me.fullpage.manticsword.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.annotation.ElementType;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.nbtapi.NBTItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticsword.enchants.Enchant;
import me.fullpage.manticsword.wrappers.MobSword;
import me.fullpage.manticsword.wrappers.Sword;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class MobSwords extends BukkitYamlConfiguration {
    private static MobSwords instance;

    public MobSwords(Plugin plugin) {
        super(new File(plugin.getDataFolder(), "swords.yml").toPath(),
                BukkitYamlConfiguration.BukkitYamlProperties.builder().setFormatter(FieldNameFormatters.LOWER_HYPHON)
                        .build());
        instance = this;
    }

    @Override
    protected void postLoad() {
        instance = this;
    }

    @Comment({"Placeholders in the lore: {owner}, {type}, {autosell}, {<enchant id>} (its level)",
            "and {enchants} (one line per enabled enchant, written with enchant-lore-format)"})
    public String enchantLoreFormat = "&b {enchant} &f{level}&7/&f{max}";

    @Comment("")
    @ElementType(SwordSetting.class)
    public List<SwordSetting> swordSettings = Txt.list(
            new SwordSetting("default", "DIAMOND_SWORD", "&b&lMob Sword",
                    Txt.list("&7Owner: &f{owner}", "", "&b&lEnchants", "{enchants}", "", "&7Autosell: {autosell}"),
                    true, true, true)
    );

    /**
     * Returns the first case-insensitive match on type, skipping null settings and null types;
     * null when none matches.
     */
    public SwordSetting get(String type) {
        for (SwordSetting swordSetting : swordSettings) {
            if (swordSetting != null && swordSetting.type != null && swordSetting.type.equalsIgnoreCase(type)) {
                return swordSetting;
            }
        }
        return null;
    }

    public static List<String> getLore(MobSword sword, String owner, String type) {
        List<String> lore = new ArrayList<>();
        SwordSetting swordSetting = instance.get(type);
        // An unknown type, or a type without lore, gives an empty list rather than null.
        if (swordSetting == null || swordSetting.lore == null) return lore;

        for (String line : swordSetting.lore) {
            // A line holding {enchants} becomes one line per enabled enchant, with the placeholder
            // replaced by enchant-lore-format and the rest of the line kept around it. For an
            // enchant at level 2 of max 5, the default format gives "&b <id> &f2&7/&f5". No other
            // placeholder is replaced on such a line.
            if (line.contains("{enchants}")) {
                for (Enchant enchant : Enchants.get().getEnchants()) {
                    if (enchant == null || !enchant.isEnabled()) continue;
                    lore.add(line.replace("{enchants}", instance.enchantLoreFormat
                            .replace("{enchant}", enchant.getId())
                            .replace("{level}", getLevelText(sword, enchant))
                            .replace("{max}", String.valueOf(enchant.getMaxLevel()))));
                }
                continue;
            }
            // A null owner is shown as an empty string, and the autosell text is taken from
            // Messages according to the sword's toggle.
            line = line.replace("{owner}", owner == null ? "" : owner)
                    .replace("{type}", type)
                    .replace("{autosell}", sword.isAutosellToggled() ? Messages.get().autosellToggledTrue : Messages.get().autosellToggledFalse);
            // Every enchant's {id} placeholder is replaced, disabled ones included, since only
            // null entries are skipped here.
            for (Enchant enchant : Enchants.get().getEnchants()) {
                if (enchant == null) continue;
                line = line.replace("{" + enchant.getId() + "}", getLevelText(sword, enchant));
            }
            lore.add(line);
        }
        return lore;
    }

    private static String getLevelText(MobSword sword, Enchant enchant) {
        int level = sword.getLevel(enchant);
        Configuration.SingleLevelSymbol symbol = Configuration.get().singleLevelSymbol;
        // When the option is on, an enchant with a single level is shown as a symbol: level 1
        // gives the unlocked symbol and 0 gives the locked one. Every other enchant shows the
        // plain number.
        if (symbol.enabled && enchant.getMaxLevel() == 1) {
            return level >= 1 ? symbol.unlocked : symbol.locked;
        }
        return String.valueOf(level);
    }

    @ConfigurationElement
    public static class SwordSetting {
        private String type = "";
        private String material = "DIAMOND_SWORD";
        private String displayName = "";
        private List<String> lore = new ArrayList<>();
        private boolean glow = false;
        private boolean autosell = true;
        private boolean allowAutoSellToggle = true;
        // entity types the sword works on (empty: all) and worlds it works in (empty: all)
        private List<String> whitelistedMobs = new ArrayList<>();
        private List<String> allowedWorlds = new ArrayList<>();

        public SwordSetting(String type, String material, String displayName, List<String> lore, boolean glow, boolean autosell, boolean allowAutoSellToggle) {
            this.type = type;
            this.material = material;
            this.displayName = displayName;
            this.lore = lore;
            this.glow = glow;
            this.autosell = autosell;
            this.allowAutoSellToggle = allowAutoSellToggle;
        }

        /**
         * Used by the YAML loader, which fills the fields afterwards.
         */
        private SwordSetting() {
        }

        /**
         * A new sword of this type owned by the player, or null when the material is not a sword.
         */
        public ItemStack build(Player player) {
            // matchMaterial turns the configured name into a Material; unknown names and materials
            // that are not swords both give null.
            Material mat = Material.matchMaterial(material);
            if (mat == null || !Sword.isSword(mat)) return null;

            ItemBuilder builder = ItemBuilder.from(mat);
            builder.name(displayName);
            if (glow) builder.glow(true);

            // the keys MobSword reads: type, owner, autosell toggle (enchant levels default when absent)
            NBTItem nbtItem = new NBTItem(builder);
            nbtItem.setString(MobSword.decodedStrings[9], type);
            nbtItem.setString(MobSword.decodedStrings[10], player.getName());
            nbtItem.setBoolean(MobSword.decodedStrings[11], false);

            // Reading the item back through MobSword makes the lore use the owner and type as they
            // are stored on the item, together with the enchant levels MobSword reports for it.
            MobSword sword = new MobSword(nbtItem.getItem());
            ItemBuilder result = ItemBuilder.from(sword.getItemStack());
            result.lore(getLore(sword, sword.getOwner(), sword.getType()));
            return result;
        }

        public String getType() {
            return type;
        }

        public boolean isAutosell() {
            return autosell;
        }

        public boolean isAllowAutoSellToggle() {
            return allowAutoSellToggle;
        }

        public List<String> getWhitelistedMobs() {
            return whitelistedMobs;
        }

        public List<String> getAllowedWorlds() {
            return allowedWorlds;
        }
    }
}
