// Stand-in for the EcoBits plugin's API (com.willfp.ecobits): players' balances per currency.
package com.willfp.ecobits.currencies;

import org.bukkit.OfflinePlayer;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CurrencyUtils {
    /**
     * Balances are held in memory only and lost on restart; EcoBits saves them with player data.
     */
    private static final Map<Currency, Map<UUID, BigDecimal>> balances = new HashMap<>();

    public static BigDecimal getBalance(OfflinePlayer player, Currency currency) {
        return balances.getOrDefault(currency, Map.of()).getOrDefault(player.getUniqueId(), BigDecimal.ZERO);
    }

    public static void setBalance(OfflinePlayer player, Currency currency, BigDecimal value) {
        balances.computeIfAbsent(currency, c -> new HashMap<>()).put(player.getUniqueId(), value);
    }
}
