// Stand-in for the maker's library (manticlib): integrations.VaultIntegration, the hook into Vault's economies
// (the default one, or one by name). Vault's API is not part of these stand-ins: without Vault there is nothing to
// set up; the economy calls throw when reached (only while Vault is active).
package me.fullpage.manticlib.integrations;

import me.fullpage.manticlib.integrations.manager.Integration;
import org.bukkit.OfflinePlayer;

public class VaultIntegration extends Integration {

    public VaultIntegration() {
        super("Vault");
        addRequiredClass("net.milkbowl.vault.economy.Economy");
    }

    private UnsupportedOperationException unavailable() {
        return new UnsupportedOperationException("Vault's economy API is not part of this stand-in");
    }

    public void setupEconomy(String name) {
        if (isActive()) throw unavailable();
    }

    public double getBalance(OfflinePlayer player) {
        throw unavailable();
    }

    public double getBalance(OfflinePlayer player, String economy) {
        throw unavailable();
    }

    public void giveMoney(OfflinePlayer player, double amount) {
        throw unavailable();
    }

    public void giveMoney(OfflinePlayer player, double amount, String economy) {
        throw unavailable();
    }

    public void takeMoney(OfflinePlayer player, double amount) {
        throw unavailable();
    }

    public void takeMoney(OfflinePlayer player, double amount, String economy) {
        throw unavailable();
    }

    public boolean hasEnough(OfflinePlayer player, double amount) {
        throw unavailable();
    }

    public boolean hasEnough(OfflinePlayer player, double amount, String economy) {
        throw unavailable();
    }
}
