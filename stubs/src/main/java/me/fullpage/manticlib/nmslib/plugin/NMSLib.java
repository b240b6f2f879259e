// Stand-in for the maker's library (manticlib): nmslib.plugin.NMSLib, the server-version handler.
// This host has no version-specific internals: the handler goes through the server API.
package me.fullpage.manticlib.nmslib.plugin;

import me.fullpage.manticlib.utils.ActionBar;
import org.bukkit.entity.Player;

public class NMSLib {

    private static final NmsHandler HANDLER = new NmsHandler();

    public static NmsHandler getNmsHandler() {
        return HANDLER;
    }

    public static class NmsHandler {

        public void sendActionBar(Player player, String message) {
            ActionBar.sendActionBar(player, message);
        }
    }
}
