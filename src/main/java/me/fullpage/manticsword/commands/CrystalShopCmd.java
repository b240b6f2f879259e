/*
 * Opens the crystal shop for a player, but only when the internal economy is in use and the shop
 * is enabled in Configuration.
 */
package me.fullpage.manticsword.commands;

import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.data.CrystalShop;
import me.fullpage.manticsword.util.Util;

public class CrystalShopCmd extends ManticCommand {

    public CrystalShopCmd() {
        super(ManticSwords.getInstance().getCommands().crystalShopCommand.getCommand("crystalshop"));
        setAliases(ManticSwords.getInstance().getCommands().crystalShopCommand.getAliases());
        setUsage("/crystalshop");
        setDescription("Opens the crystal shop");
    }

    @Override
    public void run() {
        // Both checks come before the console check, so while the shop is off even the console
        // gets no reply.
        if (!Util.isUsingInternalEconomy() || !Configuration.get().enableShop)
            return;

        if (isConsole()) {
            sendMessage(Util.addPrefix("Only players can open the crystal shop."));
            return;
        }

        CrystalShop.open(player);
    }
}
