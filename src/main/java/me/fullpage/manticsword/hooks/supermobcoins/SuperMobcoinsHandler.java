/*
 * Provides balance operations over the SuperMobcoins profile API, keyed by player UUID. Each call
 * fetches the Profile again from MobCoinsAPI's profile manager and keeps no state of its own. The
 * OfflinePlayer and Number overloads convert their arguments to a UUID and a long, then delegate
 * to the UUID and long versions. Fractional amounts are therefore cut by longValue, so 2.9 becomes
 * 2.
 */
package me.fullpage.manticsword.hooks.supermobcoins;

import java.util.UUID;

import me.swanis.mobcoins.MobCoinsAPI;
import me.swanis.mobcoins.profile.Profile;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class SuperMobcoinsHandler {

    public Number getBalance(@NotNull UUID uniqueId) {
        Profile profile = MobCoinsAPI.getProfileManager().getProfile(uniqueId);
        return profile.getMobCoins();
    }

    public Number getBalance(@NotNull OfflinePlayer player) {
        return getBalance(player.getUniqueId());
    }

    public void addBalance(@NotNull UUID uniqueId, long amount) {
        Profile profile = MobCoinsAPI.getProfileManager().getProfile(uniqueId);
        // No lower bound here. A negative amount subtracts and is not clamped the way
        // removeBalance clamps.
        profile.setMobCoins(profile.getMobCoins() + amount);
    }

    public void addBalance(@NotNull UUID uniqueId, Number amount) {
        addBalance(uniqueId, amount.longValue());
    }

    public void addBalance(@NotNull OfflinePlayer player, Number amount) {
        addBalance(player.getUniqueId(), amount.longValue());
    }

    public void removeBalance(@NotNull UUID uniqueId, long amount) {
        Profile profile = MobCoinsAPI.getProfileManager().getProfile(uniqueId);
        // The result is clamped at zero: a balance of 5 minus 8 gives max(-3, 0), which is 0.
        profile.setMobCoins(Math.max(profile.getMobCoins() - amount, 0));
    }

    public void removeBalance(@NotNull UUID uniqueId, Number amount) {
        removeBalance(uniqueId, amount.longValue());
    }

    public void removeBalance(@NotNull OfflinePlayer player, Number amount) {
        removeBalance(player.getUniqueId(), amount.longValue());
    }

    public void setBalance(@NotNull UUID uniqueId, long amount) {
        Profile profile = MobCoinsAPI.getProfileManager().getProfile(uniqueId);
        // Stores the amount exactly as given, with no clamping, unlike removeBalance.
        profile.setMobCoins(amount);
    }

    public void setBalance(@NotNull UUID uniqueId, Number amount) {
        setBalance(uniqueId, amount.longValue());
    }

    public void setBalance(@NotNull OfflinePlayer player, Number amount) {
        setBalance(player.getUniqueId(), amount.longValue());
    }

    public boolean hasEnough(@NotNull UUID uniqueId, long amount) {
        // The check is inclusive: a balance of 10 and an amount of 10 give true.
        return getBalance(uniqueId).longValue() >= amount;
    }

    public boolean hasEnough(@NotNull UUID uniqueId, Number amount) {
        return hasEnough(uniqueId, amount.longValue());
    }

    public boolean hasEnough(@NotNull OfflinePlayer player, Number amount) {
        return hasEnough(player.getUniqueId(), amount.longValue());
    }
}
