/*
 * Keeps the list of enchants, stored in enchants.json in the plugin's data folder, and looks
 * enchants up by id. reload writes the default enchants to a new file when none exists and
 * otherwise reads the file, so until register or reload runs the list is empty.
 */
package me.fullpage.manticsword.data;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.fullpage.manticlib.settings.JsonConfig;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticsword.enchants.AutosellEnchant;
import me.fullpage.manticsword.enchants.CrystalFinder;
import me.fullpage.manticsword.enchants.DropBoosterEnchant;
import me.fullpage.manticsword.enchants.Enchant;
import me.fullpage.manticsword.enchants.HasteEnchant;
import me.fullpage.manticsword.enchants.KeyFinderEnchant;
import me.fullpage.manticsword.enchants.MoneyFinderEnchant;
import me.fullpage.manticsword.enchants.SpawnerFinderEnchant;

import org.bukkit.plugin.Plugin;

public class Enchants extends JsonConfig {
    private static Enchants instance;

    public static Enchants get() {
        return instance;
    }

    // true: an enchant chance of 1.0 or more always procs (chances written before the 0-100 scale)
    public boolean useLegacyChances = false;
    /**
     * Empty until reload fills it; reset empties it again in memory without touching the file.
     */
    private List<Enchant> enchants = new ArrayList<>();

    public Enchants(Plugin plugin) {
        super(new File(plugin.getDataFolder(), "enchants.json"));
        instance = this;
    }

    public void register(Plugin plugin) {
        instance = this;
        reload();
    }

    /**
     * Reads enchants.json, writing the default enchants to it first when it does not exist.
     */
    public void reload() {
        if (!getFile().exists()) {
            this.enchants = getDefaultEnchants();
            save();
            return;
        }
        load();
    }

    public void reset() {
        this.enchants = new ArrayList<>();
    }

    public List<Enchant> getEnchants() {
        return enchants;
    }

    /**
     * Returns the first case-insensitive match, skipping null entries and entries without an id;
     * it returns null when nothing matches, and Upgrades then leaves that menu item out.
     */
    public Enchant getEnchant(String id) {
        for (Enchant enchant : enchants) {
            if (enchant != null && enchant.getId() != null && enchant.getId().equalsIgnoreCase(id)) {
                return enchant;
            }
        }
        return null;
    }

    /**
     * Each call builds new enchant objects in a fixed order; Upgrades uses that order to hand out
     * the default slot keys.
     */
    public static List<Enchant> getDefaultEnchants() {
        return Txt.list(
                new AutosellEnchant(),
                new CrystalFinder(),
                new MoneyFinderEnchant(),
                new KeyFinderEnchant(),
                new SpawnerFinderEnchant(),
                new DropBoosterEnchant(),
                new HasteEnchant()
        );
    }
}
