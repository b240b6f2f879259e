// Stand-in for the maker's library (manticlib): utils.ActionBar, text above the hot bar.
package me.fullpage.manticlib.utils;

import org.bukkit.entity.Player;

public class ActionBar {

    public static void sendActionBar(Player player, String message) {
        player.sendActionBar(message);
    }
}
