// Stand-in for the maker's library (manticlib): ManticLib, the entry point that holds the shared integrations.
// Here a plain holder, not a plugin of its own: the first ManticPlugin constructed owns its tasks and listeners.
package me.fullpage.manticlib;

import me.fullpage.manticlib.integrations.ManticHoesIntegration;
import me.fullpage.manticlib.integrations.ManticRodsIntegration;
import me.fullpage.manticlib.integrations.MiningEconomyIntegration;
import me.fullpage.manticlib.integrations.VaultIntegration;
import org.bukkit.plugin.Plugin;

public final class ManticLib {

    private static ManticLib instance;
    private Plugin plugin;
    private VaultIntegration vault;
    private ManticHoesIntegration manticHoes;
    private ManticRodsIntegration manticRods;
    private MiningEconomyIntegration miningEconomy;

    public static ManticLib get() {
        if (instance == null) instance = new ManticLib();
        return instance;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    void setPlugin(Plugin plugin) {
        if (this.plugin == null) this.plugin = plugin;
    }

    public VaultIntegration getVault() {
        if (vault == null) vault = new VaultIntegration();
        return vault;
    }

    public ManticHoesIntegration getManticHoes() {
        if (manticHoes == null) manticHoes = new ManticHoesIntegration();
        return manticHoes;
    }

    public ManticRodsIntegration getManticRods() {
        if (manticRods == null) manticRods = new ManticRodsIntegration();
        return manticRods;
    }

    public MiningEconomyIntegration getMiningEconomy() {
        if (miningEconomy == null) miningEconomy = new MiningEconomyIntegration();
        return miningEconomy;
    }
}
