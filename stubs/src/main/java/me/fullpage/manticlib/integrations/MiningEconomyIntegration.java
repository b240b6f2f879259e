// Stand-in for the maker's library (manticlib): integrations.MiningEconomyIntegration, the hook into the MiningEconomy plugin's currency.
package me.fullpage.manticlib.integrations;

public class MiningEconomyIntegration extends CurrencyIntegration {

    public MiningEconomyIntegration() {
        super("MiningEconomy");
    }
}
