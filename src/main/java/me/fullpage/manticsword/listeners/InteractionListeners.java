/*
 * Three handlers that act only on items MobSword accepts as valid. onInteract checks the
 * configured button combinations, and it checks autosell before the menu, so a click matching both
 * only toggles autosell. onDrop either forbids dropping a sword or needs a second drop within
 * DROP_CONFIRMATION_MILLIS, tracked per UUID in dropAttempts. onDamage can block hits on players,
 * and with instantKill it makes hits on other living entities lethal.
 */
package me.fullpage.manticsword.listeners;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.data.Upgrades;
import me.fullpage.manticsword.wrappers.ButtonCombination;
import me.fullpage.manticsword.wrappers.MobSword;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class InteractionListeners implements Listener {

    // a second drop within this time confirms dropping the sword
    private static final long DROP_CONFIRMATION_MILLIS = 5000L;

    /**
     * Read and written only by onDrop. Each drop attempt removes the player's previous time before
     * deciding.
     */
    private final HashMap<UUID, Long> dropAttempts = new HashMap<>();

    @EventHandler(priority = EventPriority.HIGH)
    public void onInteract(PlayerInteractEvent event) {
        final Player player = event.getPlayer();
        final MobSword sword = new MobSword(player.getItemInHand());
        if (!sword.isValid()) {
            return;
        }

        final Configuration.Combinations combinations = Configuration.get().combinations;
        // Without a combinations section, clicks with a sword are left alone.
        if (combinations == null) {
            return;
        }

        if (matches(combinations.getAutosellToggle(), event.getAction(), player.isSneaking())) {
            // Cancelling stops the click's normal effect even when autosell turns out to be
            // unavailable.
            event.setCancelled(true);
            if (!sword.canAutoSell()) {
                MPlayers.get(player).sendPrefixMessage(Messages.get().mustHaveAutosell);
                return;
            }
            sword.toggleAutosell(player);
            return;
        }

        if (matches(combinations.getMenu(), event.getAction(), player.isSneaking())) {
            event.setCancelled(true);
            Upgrades.open(player);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent event) {
        if (!new MobSword(event.getItemDrop().getItemStack()).isValid()) {
            return;
        }

        final Player player = event.getPlayer();
        final Configuration configuration = Configuration.get();

        // preventItemDrop takes precedence, so the confirmation setting is never reached while it
        // is on.
        if (configuration.preventItemDrop) {
            event.setCancelled(true);
            player.sendTitle(Txt.parse(Messages.get().cannotDropTitle), Txt.parse(Messages.get().cannotDropSubtitle));
            return;
        }

        if (configuration.itemDropConfirmation) {
            // Remove, then compare. A drop at t=0 is cancelled and stored, and a drop at t=3000
            // passes because 3000 ≤ 5000. A later drop then starts over, because the entry is
            // already gone. A drop at t=7000 instead is too late, so it stores 7000 and is
            // cancelled again.
            final Long lastAttempt = dropAttempts.remove(player.getUniqueId());
            if (lastAttempt != null && System.currentTimeMillis() - lastAttempt <= DROP_CONFIRMATION_MILLIS) {
                return; // confirmed
            }

            dropAttempts.put(player.getUniqueId(), System.currentTimeMillis());
            event.setCancelled(true);
            player.sendTitle(Txt.parse(Messages.get().itemDropConfirmationTitle), Txt.parse(Messages.get().itemDropConfirmationSubtitle));
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getDamager() instanceof Player)) {
            return;
        }

        final Player player = (Player) event.getDamager();
        if (!new MobSword(player.getItemInHand()).isValid()) {
            return;
        }

        final Entity entity = event.getEntity();
        // Any player target returns here, so instant kill never applies to players even when
        // cannotUseOnPlayer is off.
        if (entity instanceof Player) {
            if (Configuration.get().cannotUseOnPlayer) {
                event.setCancelled(true);
                MPlayers.get(player).sendPrefixMessage(Messages.get().cannotUseOnPlayer);
            }
            return;
        }

        if (Configuration.get().instantKill && entity instanceof LivingEntity) {
            // Damage of Integer.MAX_VALUE exceeds any health, so the living target dies from the
            // hit.
            event.setDamage(Integer.MAX_VALUE);
        }
    }

    /**
     * Whether a click matches a combination: SHIFT must be in it exactly when sneaking,
     * RIGHT_CLICK / LEFT_CLICK ask for that button and CLICK takes either.
     */
    private static boolean matches(List<ButtonCombination> combination, Action action, boolean sneaking) {
        if (Utils.isNullOrEmpty(combination)) {
            return false;
        }

        final boolean rightClick = action == Action.RIGHT_CLICK_AIR || action == Action.RIGHT_CLICK_BLOCK;
        final boolean leftClick = action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK;
        // Physical actions such as stepping on a pressure plate never match.
        if (!rightClick && !leftClick) {
            return false;
        }

        // SHIFT must be present exactly when sneaking, so [RIGHT_CLICK] does not match a sneaking
        // right click.
        if (combination.contains(ButtonCombination.SHIFT) != sneaking) {
            return false;
        }
        if (combination.contains(ButtonCombination.RIGHT_CLICK) && !rightClick) {
            return false;
        }
        // A list without RIGHT_CLICK or LEFT_CLICK accepts either button, so [SHIFT] matches any
        // sneaking click. A list with both button types never matches, because one click is never
        // both.
        return !combination.contains(ButtonCombination.LEFT_CLICK) || leftClick;
    }
}
