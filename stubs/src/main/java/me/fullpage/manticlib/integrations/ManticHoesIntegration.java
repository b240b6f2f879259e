// Stand-in for the maker's library (manticlib): integrations.ManticHoesIntegration, the hook into the ManticHoes plugin's currency.
package me.fullpage.manticlib.integrations;

public class ManticHoesIntegration extends CurrencyIntegration {

    public ManticHoesIntegration() {
        super("ManticHoes");
    }
}
