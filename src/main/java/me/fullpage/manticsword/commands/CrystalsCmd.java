/*
 * Handles the crystals command. With no arguments a player sees their own balance. Otherwise the
 * first argument picks a subcommand (shop, pay, give, remove, set or reset), or, when none of
 * those match, names a player whose balance is shown. Every branch stops early when the internal
 * economy is off. getTarget and getAmount send their own error or usage messages and return null
 * or -1, so each branch only checks for that result and returns. Anything left unmatched ends in a
 * help list trimmed to what the sender is allowed to use.
 */
package me.fullpage.manticsword.commands;

import java.util.HashMap;

import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.util.ManticFormatter;
import me.fullpage.manticsword.util.Permissions;
import me.fullpage.manticsword.util.Util;
import me.fullpage.manticsword.wrappers.MPlayer;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class CrystalsCmd extends ManticCommand {

    /**
     * The map is static, so all instances share one map from command sender to a long value, and
     * it is handed out through getResetAllMap.
     */
    private static final HashMap<CommandSender, Long> resetAllMap = new HashMap<>();

    public CrystalsCmd() {
        super(ManticSwords.getInstance().getCommands().crystalsCommand.getCommand("crystals"));
        setAliases(ManticSwords.getInstance().getCommands().crystalsCommand.getAliases());
        setUsage("/crystals [player|shop|pay|give|remove|set|reset]");
        setDescription("Crystal balance, payments and administration");
    }

    public static HashMap<CommandSender, Long> getResetAllMap() {
        return resetAllMap;
    }

    @Override
    public void run() {
        // Returns without any message when crystals are not handled by the internal economy.
        if (!Util.isUsingInternalEconomy())
            return;

        if (args.length == 0) {
            // The console has no balance of its own, and MPlayers.get returns null for a sender
            // that is not a player, so the console gets the help list instead.
            if (isConsole()) {
                sendHelpMessage();
                return;
            }
            sendMessage(Util.addPrefix(Messages.get().balanceSelf
                    .replace("{crystals}", MPlayers.get(sender).getCrystalsFormatted())));
            return;
        }

        // Subcommand words are tested before the player-name lookup at the end, so a player
        // literally named pay or shop cannot have their balance shown through this command.
        final String sub = args[0];

        if (sub.equalsIgnoreCase("shop")) {
            // Runs the configured shop command as this sender instead of opening the shop here, so
            // CrystalShopCmd's economy, enable and console checks still apply.
            Bukkit.dispatchCommand(sender, ManticSwords.getInstance().getCommands().crystalShopCommand.getCommand());
            return;
        }

        if (sub.equalsIgnoreCase("pay")) {
            if (isConsole()) {
                sendHelpMessage();
                return;
            }
            final MPlayer target = getTarget(Messages.get().currencyHelpMessages.pay);
            if (target == null)
                return;
            // The target is resolved before the amount, so an unknown player name is reported
            // before the amount is looked at; a negative result means getAmount has already sent
            // the usage line.
            final long amount = getAmount(Messages.get().currencyHelpMessages.pay);
            if (amount < 0)
                return;

            final MPlayer mPlayer = MPlayers.get(sender);
            // A false result from payCrystals is reported as notEnoughCrystals, quoting the
            // requested amount as the cost.
            if (!mPlayer.payCrystals(target, amount)) {
                sendMessage(Util.addPrefix(Messages.get().notEnoughCrystals.replace("{cost}", format(amount))));
                return;
            }
            sendMessage(Util.addPrefix(Messages.get().crystalsPaidTo
                    .replace("{player}", target.getName()).replace("{amount}", format(amount))));
            target.sendPrefixMessage(Messages.get().crystalsPaidBy
                    .replace("{player}", sender.getName()).replace("{amount}", format(amount)));
            return;
        }

        if (sub.equalsIgnoreCase("give")) {
            // give, remove, set and reset each check their own permission before reading any
            // arguments, so a sender without it gets only the no-permission message.
            if (!sender.hasPermission(Permissions.CRYSTALS_GIVE.getPerm())) {
                sendNoPermissionMessage();
                return;
            }
            final MPlayer target = getTarget(Messages.get().currencyHelpMessages.give);
            if (target == null)
                return;
            final long amount = getAmount(Messages.get().currencyHelpMessages.give);
            if (amount < 0)
                return;

            // Crystals are added to the target only; unlike pay, nothing is taken from the sender.
            target.addCrystals(amount);
            sendMessage(Util.addPrefix(Messages.get().crystalsGivenTo
                    .replace("{player}", target.getName()).replace("{amount}", format(amount))));
            target.sendPrefixMessage(Messages.get().crystalsGivenBy
                    .replace("{player}", sender.getName()).replace("{amount}", format(amount)));
            return;
        }

        if (sub.equalsIgnoreCase("remove")) {
            if (!sender.hasPermission(Permissions.CRYSTALS_REMOVE.getPerm())) {
                sendNoPermissionMessage();
                return;
            }
            final MPlayer target = getTarget(Messages.get().currencyHelpMessages.remove);
            if (target == null)
                return;
            final long amount = getAmount(Messages.get().currencyHelpMessages.remove);
            if (amount < 0)
                return;

            // Unlike give, the target is not told about the removal; only the sender gets
            // crystalsRemoved.
            target.takeCrystals(amount);
            sendMessage(Util.addPrefix(Messages.get().crystalsRemoved
                    .replace("{player}", target.getName()).replace("{amount}", format(amount))));
            return;
        }

        if (sub.equalsIgnoreCase("set")) {
            if (!sender.hasPermission(Permissions.CRYSTALS_SET.getPerm())) {
                sendNoPermissionMessage();
                return;
            }
            final MPlayer target = getTarget(Messages.get().currencyHelpMessages.set);
            if (target == null)
                return;
            final long amount = getAmount(Messages.get().currencyHelpMessages.set);
            if (amount < 0)
                return;

            target.setCrystals(amount);
            sendMessage(Util.addPrefix(Messages.get().crystalsSet
                    .replace("{player}", target.getName()).replace("{amount}", format(amount))));
            return;
        }

        if (sub.equalsIgnoreCase("reset")) {
            // reset all is matched before the single-player permission check, so it needs only
            // CRYSTALS_RESET_ALL; the work is passed to ManticSwords.resetData together with this
            // command.
            if (args.length > 1 && args[1].equalsIgnoreCase("all")) {
                if (!sender.hasPermission(Permissions.CRYSTALS_RESET_ALL.getPerm())) {
                    sendNoPermissionMessage();
                    return;
                }
                ManticSwords.resetData(sender, this);
                return;
            }
            if (!sender.hasPermission(Permissions.CRYSTALS_RESET.getPerm())) {
                sendNoPermissionMessage();
                return;
            }
            final MPlayer target = getTarget(Messages.get().currencyHelpMessages.reset);
            if (target == null)
                return;

            // A reset restores the configured starting balance rather than zero.
            target.setCrystals(Configuration.get().startingCrystalBalance);
            sendMessage(Util.addPrefix(Messages.get().crystalsReset.replace("{player}", target.getName())));
            return;
        }

        // A balance lookup needs exactly one argument plus CRYSTALS_BALANCE_OTHER; an extra
        // argument, or a sender without that permission, falls through to the help list.
        if (args.length == 1 && sender.hasPermission(Permissions.CRYSTALS_BALANCE_OTHER.getPerm())) {
            final MPlayer target = MPlayers.get().getMPlayerByName(sub, true);
            if (target == null) {
                sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
                return;
            }
            sendMessage(Util.addPrefix(Messages.get().balanceOther
                    .replace("{player}", target.getName())
                    .replace("{crystals}", target.getCrystalsFormatted())));
            return;
        }

        sendHelpMessage();
    }

    // the player named by args[1]; on a missing or unknown name the usage line or invalidPlayer is sent and null returned
    private MPlayer getTarget(String usage) {
        if (args.length < 2) {
            sendMessage(Util.addPrefix(Messages.get().playerNotSpecified));
            sendMessage(usage, getLabel());
            return null;
        }
        final MPlayer target = MPlayers.get().getMPlayerByName(args[1], true);
        if (target == null)
            sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
        return target;
    }

    // the amount in args[2]; -1 after sending the usage line when it is missing or not a valid number
    private long getAmount(String usage) {
        if (args.length < 3 || !Util.isValidNumber(args[2])) {
            sendMessage(usage, getLabel());
            return -1;
        }
        // Callers treat any negative value as failure and return without a message, the same way
        // they treat the -1 sent back after the usage line.
        return Long.parseLong(args[2]);
    }

    /**
     * Formats an amount with ManticFormatter for the message placeholders.
     */
    private static String format(long amount) {
        return new ManticFormatter(amount).format();
    }

    private void sendHelpMessage() {
        final Messages.CurrencyHelpMessages help = Messages.get().currencyHelpMessages;
        final String label = getLabel();

        // The title is filled with the plugin prefix instead of the command label.
        sendMessage(help.title, Util.getPrefix());
        // The balance and pay lines are hidden from the console because those branches need a
        // player.
        if (!isConsole()) {
            sendMessage(help.balance, label);
        }
        if (sender.hasPermission(Permissions.CRYSTALS_BALANCE_OTHER.getPerm())) {
            sendMessage(help.balanceOther, label);
        }
        // The shop line follows the enableShop setting only.
        if (Configuration.get().enableShop) {
            sendMessage(help.shop, label);
        }
        if (!isConsole()) {
            sendMessage(help.pay, label);
        }
        if (sender.hasPermission(Permissions.CRYSTALS_GIVE.getPerm())) {
            sendMessage(help.give, label);
        }
        if (sender.hasPermission(Permissions.CRYSTALS_REMOVE.getPerm())) {
            sendMessage(help.remove, label);
        }
        if (sender.hasPermission(Permissions.CRYSTALS_SET.getPerm())) {
            sendMessage(help.set, label);
        }
        if (sender.hasPermission(Permissions.CRYSTALS_RESET.getPerm())) {
            sendMessage(help.reset, label);
        }
        if (sender.hasPermission(Permissions.CRYSTALS_RESET_ALL.getPerm())) {
            sendMessage(help.resetAll, label);
        }
    }
}
