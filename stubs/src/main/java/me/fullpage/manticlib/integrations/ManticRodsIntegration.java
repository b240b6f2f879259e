// Stand-in for the maker's library (manticlib): integrations.ManticRodsIntegration, the hook into the ManticRods plugin's currency.
// That plugin's API is not part of these stand-ins: the currency calls throw when reached (only while ManticRods is active).
package me.fullpage.manticlib.integrations;

import java.util.UUID;

import me.fullpage.manticlib.integrations.manager.Integration;

public class ManticRodsIntegration extends Integration {

    public ManticRodsIntegration() {
        super("ManticRods");
    }

    private UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("the ManticRods API is not part of this stand-in");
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
