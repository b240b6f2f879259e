/*
 * Keeps at most one economy provider in a static field. Registering replaces any earlier one, and
 * getEconomyProvider returns null before registration or after unregistering.
 */
package me.fullpage.manticsword.api.providers;

import me.fullpage.manticsword.api.providers.economy.EconomyProvider;

public class ProviderHandler {

    private static EconomyProvider economyProvider = null;

    public static boolean isEconomyProviderRegistered() {
        return economyProvider != null;
    }

    public static void registerEconomyProvider(EconomyProvider econ) {
        economyProvider = econ;
    }

    public static void unregisterEconomyProvider() {
        economyProvider = null;
    }

    public static EconomyProvider getEconomyProvider() {
        return economyProvider;
    }
}
