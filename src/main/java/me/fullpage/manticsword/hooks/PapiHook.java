/*
 * Registers a PlaceholderAPI expansion with the identifier "manticswords" when the integration is
 * enabled, and answers its placeholders from the MPlayers data and the mob slaying event task.
 * onRequest lowercases the request and checks the leaderboard and event placeholders first,
 * because they need no player. The crystals and mobs_killed placeholders then look up the
 * requesting player's stored MPlayer by UUID. parse passes a message to
 * PlaceholderAPI.setPlaceholders.
 */
package me.fullpage.manticsword.hooks;

import java.util.Comparator;
import java.util.List;
import java.util.function.ToLongFunction;
import java.util.stream.Collectors;

import me.clip.placeholderapi.PlaceholderAPI;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.fullpage.manticlib.integrations.manager.Integration;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.TimeUtil;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.tasks.MobSlayEventTask;
import me.fullpage.manticsword.wrappers.MPlayer;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class PapiHook extends Integration {

    private static final String TIME_PLACEHOLDER = "{time}";
    private static final String NONE = "None";

    public PapiHook() {
        super("PlaceholderAPI");
        addRequiredClass("me.clip.placeholderapi.expansion.PlaceholderExpansion");
    }

    @Override
    public void onEnable() {
        new Expansion().register();
    }

    public String parse(OfflinePlayer player, String message) {
        return PlaceholderAPI.setPlaceholders(player, message);
    }

    /**
     * Scans every stored MPlayer on each call and returns the first one whose UUID equals the
     * player's, or null when none matches.
     */
    private static MPlayer getMPlayer(OfflinePlayer player) {
        return MPlayers.get().getAll().stream()
                .filter(mPlayer -> player.getUniqueId().equals(mPlayer.getUuid()))
                .findFirst().orElse(null);
    }

    // %manticswords_mobtop_<position>% and %manticswords_crystaltop_<position>%
    private static String top(String format, String position, ToLongFunction<MPlayer> value) {
        // A position that is not an integer or is below 1 returns null, which PlaceholderAPI
        // treats as an unknown placeholder.
        if (!Utils.isInt(position)) return null;
        int pos = Integer.parseInt(position);
        if (pos < 1) return null;

        // Sorts every stored player by the chosen value, largest first, on each request, so
        // position 1 is the highest value.
        List<MPlayer> sorted = MPlayers.get().getAll().stream()
                .sorted(Comparator.comparingLong(value).reversed())
                .collect(Collectors.toList());
        // A position beyond the list gives "None" and 0: with 3 stored players, crystaltop_5 shows
        // None with an amount of 0.
        MPlayer mPlayer = sorted.size() < pos ? null : sorted.get(pos - 1);
        long amount = mPlayer == null ? 0L : value.applyAsLong(mPlayer);
        String name = mPlayer == null ? NONE : mPlayer.getName();
        // The configured format gets three arguments in this order: the position, the name, then
        // the formatted amount.
        return Txt.parse(String.format(format, pos, name, Utils.formatNumber(amount)));
    }

    // %manticswords_event%: the active placeholder with the time left, else the inactive one with the time until the next start
    private static String event() {
        Messages.MobSlayingEvent messages = Messages.get().mobSlayingEvent;
        if (MobSlayEventTask.isRunning()) {
            // The end time can already have passed while the task still counts as running, so a
            // negative remainder is shown as zero.
            long left = MobSlayEventTask.get().getNextEndMillis() - System.currentTimeMillis();
            return Txt.parse(messages.getActivePlaceholder().replace(TIME_PLACEHOLDER, TimeUtil.format(Math.max(0L, left))));
        }
        // When no event is running and none is scheduled, the time shows as "None".
        String time = MobSlayEventTask.isScheduled() ? TimeUtil.format(Math.max(0L, MobSlayEventTask.millisUntilNextStart())) : NONE;
        return Txt.parse(messages.getInactivePlacholder().replace(TIME_PLACEHOLDER, time));
    }

    public static class Expansion extends PlaceholderExpansion {

        @Override
        public @NotNull String getIdentifier() {
            return "manticswords";
        }

        @Override
        public @NotNull String getAuthor() {
            return "Fullpage";
        }

        @Override
        public @NotNull String getVersion() {
            return ManticSwords.getInstance().getDescription().getVersion();
        }

        @Override
        public boolean persist() {
            // Returning true keeps the expansion registered when PlaceholderAPI reloads its
            // expansions.
            return true;
        }

        @Override
        public String onRequest(OfflinePlayer player, @NotNull String params) {
            // Lowercasing makes every placeholder case-insensitive; the position is cut from the
            // lowercased text, which leaves its digits unchanged.
            String lower = params.toLowerCase();
            if (lower.startsWith("mobtop_")) {
                return top(Messages.get().mobTopPlaceholderFormat, lower.substring("mobtop_".length()), MPlayer::getMobsKilled);
            }
            if (lower.startsWith("crystaltop_")) {
                return top(Messages.get().crystalTopPlaceholderFormat, lower.substring("crystaltop_".length()), MPlayer::getCrystals);
            }
            if (lower.equals("event")) {
                return event();
            }

            // Only the player-bound placeholders below need a player; a null player gets an empty
            // string.
            if (player == null) return "";
            MPlayer mPlayer = getMPlayer(player);
            switch (lower) {
                case "crystals":
                    // A player without stored data reads as "0" rather than null.
                    return mPlayer == null ? "0" : mPlayer.getCrystalsFormatted();
                case "mobs_killed":
                    return mPlayer == null ? "0" : mPlayer.getMobsKilledFormatted();
                default:
                    // Unknown placeholders return null so PlaceholderAPI leaves them untouched.
                    return null;
            }
        }
    }
}
