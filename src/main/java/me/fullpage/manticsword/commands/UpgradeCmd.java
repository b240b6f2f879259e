/*
 * Opens the upgrade menu for the sword a player is holding, after turning away the console and
 * anyone whose held item is not a valid mob sword.
 */
package me.fullpage.manticsword.commands;

import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.data.Upgrades;
import me.fullpage.manticsword.util.Util;
import me.fullpage.manticsword.wrappers.MobSword;

public class UpgradeCmd extends ManticCommand {

    public UpgradeCmd() {
        super(ManticSwords.getInstance().getCommands().upgradeCommand.getCommand("upgrade"));
        setAliases(ManticSwords.getInstance().getCommands().upgradeCommand.getAliases());
        setUsage("/upgrade");
        setDescription("Opens the upgrade menu of the held sword");
    }

    @Override
    public void run() {
        if (isConsole()) {
            sendMessage(Util.addPrefix("Only players can upgrade a sword."));
            return;
        }

        // Upgrades.open makes the same check but returns without a message, so the notice is sent
        // here.
        if (!new MobSword(player.getItemInHand()).isValid()) {
            sendMessage(Util.addPrefix(Messages.get().notHoldingSwordMessage));
            return;
        }

        Upgrades.open(player);
    }
}
