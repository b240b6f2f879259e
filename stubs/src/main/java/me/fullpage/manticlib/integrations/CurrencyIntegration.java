// Stand-in for the maker's library (manticlib): the shared shape of its hooks into the maker's currency plugins
// (ManticHoes, ManticRods, MiningEconomy). Those plugins' APIs are not part of these stand-ins: the currency calls
// throw when reached (only while such a plugin is active).
package me.fullpage.manticlib.integrations;

import java.util.UUID;

import me.fullpage.manticlib.integrations.manager.Integration;

public abstract class CurrencyIntegration extends Integration {

    protected CurrencyIntegration(String pluginName) {
        super(pluginName);
    }

    private UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the " + getClass().getSimpleName() + " API is not part of this stand-in");
    }

    public long getBalance(UUID uuid) {
        throw unavailable();
    }

    public void giveMoney(UUID uuid, long amount) {
        throw unavailable();
    }

    public void takeMoney(UUID uuid, long amount) {
        throw unavailable();
    }

    public void setMoney(UUID uuid, long amount) {
        throw unavailable();
    }

    public boolean hasEnough(UUID uuid, long amount) {
        throw unavailable();
    }
}
