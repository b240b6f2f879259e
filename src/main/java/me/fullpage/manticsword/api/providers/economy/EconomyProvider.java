package me.fullpage.manticsword.api.providers.economy;

import java.util.UUID;

import me.fullpage.manticsword.api.providers.Provider;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

/**
 * Represents a generic economy provider
 */
public interface EconomyProvider extends Provider {
    /**
     * Gets the economy balance of a player
     *
     * @param uuid The offline players UUID
     * @return The balance
     */
    Number getBalance(@NotNull UUID uuid);


    /**
     * Gets the economy balance of a player
     *
     * @param player The offline player
     * @return The balance
     */
    Number getBalance(@NotNull OfflinePlayer player);

    /**
     * Adds to the economy balance of a player
     *
     * @param uuid   The offline players UUID
     * @param amount The amount to add
     */
    @Deprecated
    void addBalance(@NotNull UUID uuid, long amount);

    /**
     * Adds to the economy balance of a player
     *
     * @param uuid   The offline players UUID
     * @param amount The amount to add
     */
    void addBalance(@NotNull UUID uuid, Number amount);

    /**
     * Adds to the economy balance of a player
     *
     * @param player The player to add to
     * @param amount The amount to add
     */
    void addBalance(@NotNull OfflinePlayer player, Number amount);

    /**
     * Removes from the economy balance of a player
     *
     * @param uuid   The offline players UUID
     * @param amount The amount to remove
     */
    @Deprecated
    void removeBalance(@NotNull UUID uuid, long amount);

    /**
     * Removes from the economy balance of a player
     *
     * @param uuid   The offline players UUID
     * @param amount The amount to remove
     */
    void removeBalance(@NotNull UUID uuid, Number amount);

    /**
     * Removes from the economy balance of a player
     *
     * @param player The player to remove from
     * @param amount The amount to remove
     */
    void removeBalance(@NotNull OfflinePlayer player, Number amount);

    /**
     * Sets the economy balance of a player
     *
     * @param uuid   The offline players UUID
     * @param amount The amount to set the balance to
     */
    @Deprecated
    void setBalance(@NotNull UUID uuid, long amount);

    /**
     * Sets the economy balance of a player
     *
     * @param uuid   The offline players UUID
     * @param amount The amount to set the balance to
     */
    void setBalance(@NotNull UUID uuid, Number amount);

    /**
     * Sets the economy balance of a player
     *
     * @param player The player to update the balance of
     * @param amount The amount to set the balance to
     */
    void setBalance(@NotNull OfflinePlayer player, Number amount);

    /**
     * Checks if a player has enough money to perform an action
     *
     * @param uuid   The players UUID
     * @param amount The amount the player needs
     * @return Whether the player has that much money
     */
    @Deprecated
    boolean hasEnough(@NotNull UUID uuid, long amount);

    /**
     * Checks if a player has enough money to perform an action
     *
     * @param uuid   The players UUID
     * @param amount The amount the player needs
     * @return Whether the player has that much money
     */
    boolean hasEnough(@NotNull UUID uuid, Number amount);

    /**
     * Checks if a player has enough money to perform an action
     *
     * @param player The player to check
     * @param amount The amount the player needs
     * @return Whether the player has that much money
     */
    boolean hasEnough(@NotNull OfflinePlayer player, Number amount);
}
