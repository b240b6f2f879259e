// Stand-in for the maker's library (manticlib): integrations.ManticRodsIntegration, the hook into the ManticRods plugin's currency.
package me.fullpage.manticlib.integrations;

public class ManticRodsIntegration extends CurrencyIntegration {

    public ManticRodsIntegration() {
        super("ManticRods");
    }
}
