/*
 * Repeating task that walks the plugin's shared set of active holder UUIDs, pruning players who
 * are offline or not holding a valid MobSword, and hands every other holder to applyPotionEffects
 * once per enchant that has holding potions. applyPotionEffects and removePotionEffects are public
 * statics that can also be called outside the timer. Both turn each entry into a level-scaled
 * effect through getEffect.
 */
package me.fullpage.manticsword.tasks;

import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.Enchants;
import me.fullpage.manticsword.enchants.Enchant;
import me.fullpage.manticsword.util.Util;
import me.fullpage.manticsword.wrappers.MobSword;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Keeps the holding potions of the enchants on the players holding a sword.
 * The effects made by {@link Util#parsePotionEffect(String)} last 220 ticks, so they are renewed every 200 ticks.
 */
public class PotionTask extends BukkitRunnable {

    public PotionTask() {
        // Each new PotionTask schedules its own timer here, so every instance created adds another
        // renewal pass.
        runTaskTimer(ManticSwords.getInstance(), 200L, 200L);
    }

    @Override
    public void run() {
        final Iterator<UUID> iterator = ManticSwords.getInstance().getActiveHolders().iterator();
        while (iterator.hasNext()) {
            final Player player = Bukkit.getPlayer(iterator.next());
            if (player == null) {
                // iterator.remove drops the entry without breaking the walk; offline holders leave
                // the shared set at this point.
                iterator.remove();
                continue;
            }

            final MobSword sword = new MobSword(player.getItemInHand());
            if (!sword.isValid()) {
                // A holder no longer gripping a valid sword also leaves the set and is skipped on
                // later runs until its UUID is added again.
                iterator.remove();
                continue;
            }

            // One snapshot per player, taken before any enchant is applied, so effects added for
            // an earlier enchant in this run are not in it.
            final HashMap<PotionEffectType, PotionEffect> activeEffects = new HashMap<>();
            for (PotionEffect activePotionEffect : player.getActivePotionEffects()) {
                if (activePotionEffect == null) {
                    continue;
                }
                activeEffects.put(activePotionEffect.getType(), activePotionEffect);
            }

            for (Enchant enchant : Enchants.get().getEnchants()) {
                if (enchant == null || Utils.isNullOrEmpty(enchant.getHoldingPotions())) {
                    continue;
                }

                applyPotionEffects(player, enchant, sword, activeEffects);
            }
        }
    }

    /**
     * Give the holding potions of an enchant at the sword's level, leaving stronger effects the player already has.
     */
    public static void applyPotionEffects(Player player, Enchant enchant, MobSword sword, HashMap<PotionEffectType, PotionEffect> activeEffects) {
        if (!enchant.isEnabled()) {
            return;
        }

        final int level = sword.getLevel(enchant);
        if (level <= 0) {
            return;
        }

        for (String entry : enchant.getHoldingPotions()) {
            final PotionEffect effect = getEffect(entry, enchant, level);
            if (effect == null) {
                continue;
            }

            final PotionEffect active = activeEffects.get(effect.getType());
            // Only a stronger active effect blocks the new one: an active Speed at amplifier 2
            // keeps a Speed at 1 out, while an equal amplifier is overwritten by the forced add,
            // which refreshes its duration.
            if (active != null && active.getAmplifier() > effect.getAmplifier()) {
                continue;
            }

            player.addPotionEffect(effect, true);
        }
    }

    /**
     * Take away the holding potions the sword gave, leaving other effects of the same type.
     */
    public static void removePotionEffects(Player player, MobSword sword) {
        for (Enchant enchant : Enchants.get().getEnchants()) {
            if (enchant == null || Utils.isNullOrEmpty(enchant.getHoldingPotions())) {
                continue;
            }

            final int level = sword.getLevel(enchant);
            if (level <= 0) {
                continue;
            }

            for (String entry : enchant.getHoldingPotions()) {
                final PotionEffect effect = getEffect(entry, enchant, level);
                if (effect == null) {
                    continue;
                }

                for (PotionEffect active : player.getActivePotionEffects()) {
                    // A match needs the same type, the same amplifier and a duration no longer
                    // than the sword's, so a longer effect from elsewhere stays.
                    // removePotionEffect clears the whole type, and the loop stops at the first
                    // match.
                    if (active != null && active.getType().equals(effect.getType())
                            && active.getAmplifier() == effect.getAmplifier()
                            && active.getDuration() <= effect.getDuration()) {
                        player.removePotionEffect(effect.getType());
                        break;
                    }
                }
            }
        }
    }

    private static PotionEffect getEffect(String entry, Enchant enchant, int level) {
        if (entry == null) {
            return null;
        }

        final PotionEffect effect = Util.parsePotionEffect(entry);
        if (effect == null) {
            return null;
        }

        // Level 1 keeps the parsed amplifier; for example, a parsed amplifier of 0 with an
        // increase of 1 at level 3 gives 0 + 1 * 2 = 2.
        final int amplifier = effect.getAmplifier() + enchant.getHoldingPotionsAmplifierIncreasePerLevel() * (level - 1);
        return new PotionEffect(effect.getType(), effect.getDuration(), amplifier);
    }
}
