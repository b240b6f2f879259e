/*
 * Treats a join as switching from nothing to the held item, and a quit as switching from the held
 * item to nothing, so Util.handleHeldItemLogic covers joins and quits as well as slot changes. The
 * join handler runs at LOWEST, so the stored name and UUID are updated before later join handlers
 * run.
 */
package me.fullpage.manticsword.listeners;

import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.util.Util;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class JoinQuitListener implements Listener {

    @EventHandler(priority = EventPriority.LOWEST)
    public void onJoin(PlayerJoinEvent event) {
        final Player player = event.getPlayer();

        MPlayers.get(player).updateNameUuid(player);

        Util.handleHeldItemLogic(player, null, player.getItemInHand());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        // MONITOR runs this after every other quit handler.
        final Player player = event.getPlayer();

        Util.handleHeldItemLogic(player, player.getItemInHand(), null);
    }
}
