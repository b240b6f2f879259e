/*
 * Holds the settings of one enchant: its proc chance and per-upgrade chance, starting and maximum
 * level, crystal and money rewards, extra drops, console commands, a message and holding potions.
 * Lombok generates a getter and setter for each field. Both constructors read the default levels
 * from Configuration.get(), so the configuration must be loaded before any Enchant is built.
 */
package me.fullpage.manticsword.enchants;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.wrappers.CommandDispatchType;

@Getter
@Setter
public class Enchant {

    private String id;
    private boolean enabled = true;

    private double chance;
    private double chancePerUpgrade;

    private int defaultLevel;
    private int maxLevel;

    private boolean autosell = false;

    private long crystalsPer = 0L;
    private long additionalCrystalsPerUpgrade = 0L;

    private double moneyPer = 0.0;
    private double additionalMoneyPerUpgrade = 0.0;
    // name of a Vault economy to pay the money with, empty for the default money provider
    private String customEconomy = "";

    private long extraDropsPerLevel = 0L;

    private List<String> commands = new ArrayList<>();
    private CommandDispatchType commandDispatchType = CommandDispatchType.ALL;
    private String message = "";

    private List<String> holdingPotions = new ArrayList<>();
    private int holdingPotionsAmplifierIncreasePerLevel = 0;

    /**
     * this() runs first, so defaultLevel and maxLevel start from the configuration and can then be
     * changed through their setters.
     */
    public Enchant(String id, double chance, double chancePerUpgrade) {
        this();
        this.id = id;
        this.chance = chance;
        this.chancePerUpgrade = chancePerUpgrade;
    }

    private Enchant() {
        this.defaultLevel = Configuration.get().defaultStartingEnchantLevel;
        this.maxLevel = Configuration.get().defaultMaxEnchantLevel;
    }

    /**
     * True only for a non-blank name, so null, empty and whitespace-only values all fall back to
     * the default money provider.
     */
    public boolean isCustomEconomy() {
        return customEconomy != null && !customEconomy.trim().isEmpty();
    }

    public void addHoldingPotion(String holdingPotion) {
        this.holdingPotions.add(holdingPotion);
    }
}
