// Stand-in for the EcoBits plugin's API (com.willfp.ecobits): the registered currencies by id.
package com.willfp.ecobits.currencies;

import java.util.HashMap;
import java.util.Map;

public final class Currencies {
    private static final Map<String, Currency> byId = new HashMap<>();

    public static Currency getByID(String id) { return byId.get(id.toLowerCase()); }
}
