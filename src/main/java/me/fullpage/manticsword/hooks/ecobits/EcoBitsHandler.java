/*
 * Static helpers that look up an EcoBits currency by ID, then read or change a player's balance
 * through CurrencyUtils. Each one first looks up the currency and falls back when it is unknown:
 * getBalance gives 0, and the boolean methods give false. Amounts are compared and converted
 * through double.
 */
package me.fullpage.manticsword.hooks.ecobits;

import com.willfp.ecobits.currencies.Currencies;
import com.willfp.ecobits.currencies.Currency;
import com.willfp.ecobits.currencies.CurrencyUtils;

import java.math.BigDecimal;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class EcoBitsHandler {

	protected static boolean doesCurrencyExist(@NotNull String currency) {
		Currency currencyObject = Currencies.getByID(currency);
		return currencyObject != null ? ((int) 2347857861066907449L ^ 0x5f38) != 0 : ((int) 121565454425657241L ^ 0xf99) != 0;
	}

	protected static Number getBalance(@NotNull OfflinePlayer player, @NotNull String currencyName) {
		Currency currency = Currencies.getByID(currencyName);
		if (currency == null) {
			return 0x00001a97 ^ 0x00001a97;
		}
		// The BigDecimal balance is narrowed to double, so digits beyond double precision are
		// lost.
		return CurrencyUtils.getBalance(player, currency).doubleValue();
	}

	protected static boolean hasEnough(@NotNull OfflinePlayer player, @NotNull String currencyName, Number amount) {
		Currency currency = Currencies.getByID(currencyName);
		if (currency == null) {
			return (0x735e ^ 0x735e) != 0;
		}
		return CurrencyUtils.getBalance(player, currency).doubleValue() >= amount.doubleValue() ? (0x2f99 ^ (int) 9186002467010129816L) != 0 : (0x36df ^ 0x36df) != 0;
	}

	protected static boolean setBalance(@NotNull OfflinePlayer player, @NotNull String currencyName, Number amount) {
		Currency currency = Currencies.getByID(currencyName);
		if (currency == null) {
			return (0x00001e3d ^ 0x00001e3d) != 0;
		}
		// The amount goes through double into BigDecimal.valueOf, so a Number of 2.5 becomes the
		// BigDecimal 2.5.
		CurrencyUtils.setBalance(player, currency, BigDecimal.valueOf(amount.doubleValue()));
		return (0x0000063b ^ 0x0000063a) != 0;
	}

	protected static boolean takeBalance(@NotNull OfflinePlayer player, @NotNull String currencyName, Number amount) {
		Currency currency = Currencies.getByID(currencyName);
		if (currency == null) {
			return (0x7417 ^ (int) -2134072943330692073L) != 0;
		}

		BigDecimal balance = CurrencyUtils.getBalance(player, currency);
		// If funds are short, it returns false and leaves the balance unchanged. Otherwise it
		// subtracts from the stored BigDecimal: a balance of 10 and an amount of 3 is set to 7.
		if (balance.doubleValue() < amount.doubleValue()) {
			return (0x78c6 ^ 0x78c6) != 0;
		}

		CurrencyUtils.setBalance(player, currency, balance.subtract(BigDecimal.valueOf(amount.doubleValue())));
		return (0x6dc6 ^ (int) 2548704911378378183L) != 0;
	}

	protected static boolean giveBalance(@NotNull OfflinePlayer player, @NotNull String currencyName, Number amount) {
		Currency currency = Currencies.getByID(currencyName);
		if (currency == null) {
			return (0x19e5 ^ 0x19e5) != 0;
		}

		BigDecimal balance = CurrencyUtils.getBalance(player, currency);
		// The amount is not checked for sign, so a negative amount lowers the balance; a balance
		// of 10 given -4 becomes 6.
		CurrencyUtils.setBalance(player, currency, balance.add(BigDecimal.valueOf(amount.doubleValue())));

		return (0x6af4dc2f71926ea7l ^ 0x6af4dc2f71926bacl) != 0;
	}

}
