/*
 * On a hotbar slot change, passes the items in the old and new slots to Util.handleHeldItemLogic.
 * MONITOR with ignoreCancelled means only switches that actually take effect are handled, after
 * other handlers have run.
 */
package me.fullpage.manticsword.listeners;

import me.fullpage.manticsword.util.Util;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;

public class ItemHeldListener implements Listener {

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        final Player player = event.getPlayer();

        Util.handleHeldItemLogic(player,
                player.getInventory().getItem(event.getPreviousSlot()),
                player.getInventory().getItem(event.getNewSlot()));
    }
}
