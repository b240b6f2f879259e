/*
 * Keeps one player's name, kill count and internal crystal balance, plus static UUID-keyed maps
 * for captcha start times and cooldown end times shared by all players. Every crystal operation
 * goes first to a registered external economy provider, then to the plugin's local currency
 * provider, and only touches the crystals field when neither exists. uuid, moneyOwed and
 * slayingEventKilled are transient runtime values. uuid must be set through updateNameUuid or
 * setUuid before the balance, captcha and messaging methods are used, since they all key on it.
 */
package me.fullpage.manticsword.wrappers;

import java.util.HashMap;
import java.util.UUID;

import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.api.providers.ProviderHandler;
import me.fullpage.manticsword.api.providers.economy.EconomyProvider;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.tasks.MobSlayEventTask;
import me.fullpage.manticsword.util.ManticFormatter;
import me.fullpage.manticsword.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MPlayer {

    /**
     * Maps UUID to the absolute time in milliseconds when the cooldown ends; entries are never
     * removed by the code shown.
     */
    public static HashMap<UUID, Long> CAPTCHA_COOLDOWN_MAP = new HashMap<>();
    /**
     * Presence of a UUID means a captcha is in progress; the value is the start time in
     * milliseconds.
     */
    public static HashMap<UUID, Long> CAPTCHA_MAP = new HashMap<>();

    private transient UUID uuid;
    private String name;

    private long mobsKilled;
    private long crystals;

    private transient Double moneyOwed;
    private transient Long slayingEventKilled;


    /**
     * New records start at the configured starting balance with uuid still null.
     */
    public MPlayer() {
        this.name = null;

        this.mobsKilled = 0;
        this.crystals = Configuration.get().startingCrystalBalance;

        this.moneyOwed = 0d;
        this.slayingEventKilled = 0L;
    }

    /**
     * Fills the name lazily from the offline-player record and keeps it, so the lookup runs at
     * most once per record while it succeeds.
     */
    public String getName() {
        if (name == null && uuid != null) {
            OfflinePlayer player = Bukkit.getOfflinePlayer(uuid);
            if (player != null) {
                this.name = player.getName();
            }
        }
        return name;
    }

    public String getMobsKilledFormatted() {
        return new ManticFormatter(mobsKilled).format();
    }

    public String getCrystalsFormatted() {
        return new ManticFormatter(crystals).format();
    }

    /**
     * The event counter grows only while the slay-event task is running; mobsKilled always grows.
     */
    public void incrementMobsKilled(long inc) {
        this.mobsKilled += inc;

        if (MobSlayEventTask.isRunning()) {
            this.slayingEventKilled += inc;
        }
    }

    /**
     * A provider's balance is truncated to a long by longValue.
     */
    public long getCrystals() {
        if (ProviderHandler.isEconomyProviderRegistered()) {
            return ProviderHandler.getEconomyProvider().getBalance(getUuid()).longValue();
        }
        EconomyProvider internalEconomyProvider = ManticSwords.getInstance().getLocalCurrencyProvider();
        if (internalEconomyProvider != null) {
            return internalEconomyProvider.getBalance(getUuid()).longValue();
        }
        return crystals;
    }

    public void addCrystals(long crystals) {
        if (ProviderHandler.isEconomyProviderRegistered()) {
            ProviderHandler.getEconomyProvider().addBalance(getUuid(), crystals);
            return;
        }
        EconomyProvider internalEconomyProvider = ManticSwords.getInstance().getLocalCurrencyProvider();
        if (internalEconomyProvider != null) {
            internalEconomyProvider.addBalance(getUuid(), crystals);
            return;
        }

        this.crystals += crystals;
    }

    /**
     * No balance check happens here; payCrystals calls hasEnoughCrystals first.
     */
    public void takeCrystals(long crystals) {
        if (ProviderHandler.isEconomyProviderRegistered()) {
            ProviderHandler.getEconomyProvider().removeBalance(getUuid(), crystals);
            return;
        }
        EconomyProvider internalEconomyProvider = ManticSwords.getInstance().getLocalCurrencyProvider();
        if (internalEconomyProvider != null) {
            internalEconomyProvider.removeBalance(getUuid(), crystals);
            return;
        }

        this.crystals -= crystals;
    }

    public boolean hasEnoughCrystals(long crystals) {
        if (ProviderHandler.isEconomyProviderRegistered()) {
            return ProviderHandler.getEconomyProvider().hasEnough(getUuid(), crystals);
        }
        EconomyProvider internalEconomyProvider = ManticSwords.getInstance().getLocalCurrencyProvider();
        if (internalEconomyProvider != null) {
            return internalEconomyProvider.hasEnough(getUuid(), crystals);
        }

        return this.crystals >= crystals;
    }

    /**
     * Moves the amount only if this player can cover it and returns whether it moved. In the
     * provider branches, removal happens before the recipient is credited.
     */
    public boolean payCrystals(MPlayer mPlayer, long crystals) {
        if (ProviderHandler.isEconomyProviderRegistered()) {
            if (ProviderHandler.getEconomyProvider().hasEnough(getUuid(), crystals)) {
                ProviderHandler.getEconomyProvider().removeBalance(getUuid(), crystals);
                ProviderHandler.getEconomyProvider().addBalance(mPlayer.getUuid(), crystals);
                return true;
            }
            return false;
        }
        EconomyProvider internalEconomyProvider = ManticSwords.getInstance().getLocalCurrencyProvider();
        if (internalEconomyProvider != null) {
            if (internalEconomyProvider.hasEnough(getUuid(), crystals)) {
                internalEconomyProvider.removeBalance(getUuid(), crystals);
                internalEconomyProvider.addBalance(mPlayer.getUuid(), crystals);
                return true;
            }
            return false;
        }

        // Neither provider exists here, so take and add act directly on both records' fields; a
        // null recipient makes the payment fail.
        if (hasEnoughCrystals(crystals) && mPlayer != null) {
            takeCrystals(crystals);
            mPlayer.addCrystals(crystals);
            return true;
        }

        return false;
    }

    public boolean isDoingCaptcha() {
        return CAPTCHA_MAP.containsKey(uuid);
    }

    public void setDoingCaptcha(boolean doingCaptcha) {
        if (doingCaptcha) {
            CAPTCHA_MAP.put(uuid, System.currentTimeMillis());
        }
        else {
            CAPTCHA_MAP.remove(uuid);
        }
    }

    public boolean isOnCaptchaCooldown() {
        // Stays true until the stored end time has passed; after that getCaptchaMillisLeft goes
        // negative, because the expired entry stays in the map.
        return getCaptchaMillisLeft() >= 1;
    }

    /**
     * For example, with an end time 5000 ms from now it returns 5000; with no entry it returns 0.
     */
    public long getCaptchaMillisLeft() {
        if (CAPTCHA_COOLDOWN_MAP.containsKey(uuid)) {
            Long end = CAPTCHA_COOLDOWN_MAP.get(uuid);
            if (end != null) {
                return end - System.currentTimeMillis();
            }
        }
        return 0;
    }

    public void setOnCaptchaCooldown() {
        // Ticks become whole seconds before milliseconds, so fractions drop: 1200 ticks gives
        // 60000 ms, and 30 ticks gives 1000 ms.
        CAPTCHA_COOLDOWN_MAP.put(uuid, System.currentTimeMillis() + (ManticSwords.getInstance().getConfiguration().captchaBlockTicks / 20L) * 1000L);
    }

    public void setMoneyOwed(Double moneyOwed) {
        this.moneyOwed = moneyOwed;
    }

    public Double getMoneyOwed() {
        // A null value reads as 0.
        return moneyOwed == null ? 0 : moneyOwed;
    }

    public void addMoneyOwed(Double moneyOwed) {
        // The first addition to a null balance simply replaces it.
        if (this.moneyOwed == null) this.moneyOwed = moneyOwed;
        else this.moneyOwed += moneyOwed;
    }

    @NotNull
    private String getEconomyProvider() {
        // An unset configured provider name comes back as an empty string, never null.
        return ManticSwords.getInstance().getConfiguration().economyProvider == null ? "" : ManticSwords.getInstance().getConfiguration().economyProvider;
    }

    /**
     * Binds this record to an online player; do this before any UUID-keyed method.
     */
    public void updateNameUuid(@NotNull Player player) {
        this.uuid = player.getUniqueId();
        this.name = player.getName();
    }

    @Nullable
    public Player asPlayer() {
        // Null when the player is offline.
        return Bukkit.getPlayer(uuid);
    }

    /**
     * PlaceholderAPI expansion, when enabled, runs before colour parsing and the prefix. Nothing
     * is sent for an empty message or an offline player.
     */
    public void sendPrefixMessage(String message) {
        Player player = asPlayer();
        if (!Utils.isNullOrEmpty(message) && player != null) {
            if (Configuration.get().parseMessagesWithPlaceholderApi) {
                message = ManticSwords.getInstance().parsePlaceholderApi(player, message);
            }
            player.sendMessage(Util.addPrefix(Txt.parse(message)));
        }
    }

    public void sendMessage(String message) {
        Player player = asPlayer();
        if (!Utils.isNullOrEmpty(message) && player != null) {
            if (Configuration.get().parseMessagesWithPlaceholderApi) {
                message = ManticSwords.getInstance().parsePlaceholderApi(player, message);
            }
            player.sendMessage(Txt.parse(message));
        }
    }

    /**
     * The format arguments go in through Txt.parse after placeholders are expanded.
     */
    public void sendMessage(String message, Object... format) {
        Player player = asPlayer();
        if (!Utils.isNullOrEmpty(message) && player != null) {
            if (Configuration.get().parseMessagesWithPlaceholderApi) {
                message = ManticSwords.getInstance().parsePlaceholderApi(player, message);
            }
            player.sendMessage(Txt.parse(message, format));
        }
    }

    public UUID getUuid() {
        return uuid;
    }

    public long getMobsKilled() {
        return mobsKilled;
    }

    public Long getSlayingEventKilled() {
        return slayingEventKilled;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMobsKilled(long mobsKilled) {
        this.mobsKilled = mobsKilled;
    }

    public void setCrystals(long crystals) {
        this.crystals = crystals;
    }

    public void setSlayingEventKilled(Long slayingEventKilled) {
        this.slayingEventKilled = slayingEventKilled;
    }
}
