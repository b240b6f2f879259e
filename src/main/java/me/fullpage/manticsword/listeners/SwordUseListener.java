/*
 * For each entity death with a player killer, onEntityKill first checks the killer. The held item
 * must be a valid sword, the player must not be answering or cooling down from a captcha, and the
 * world and mob must pass the sword setting's lists. It then builds the loot and rolls every
 * enabled enchant, adding up crystals, money and extra drops and running each enchant's commands
 * and message. Autosell follows, then a SwordUseEvent lets other listeners change the loot,
 * crystals, xp and money before they are applied. Finally it rewrites the death event's drops and
 * exp and may open a captcha. Any failed check returns false and leaves the death event unchanged.
 */
package me.fullpage.manticsword.listeners;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.integrations.VaultIntegration;
import me.fullpage.manticlib.utils.TimeUtil;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.api.events.SwordUseEvent;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.data.Drops;
import me.fullpage.manticsword.data.Enchants;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.data.MobSwords;
import me.fullpage.manticsword.enchants.Enchant;
import me.fullpage.manticsword.inventories.CaptchaInventory;
import me.fullpage.manticsword.wrappers.CommandDispatchType;
import me.fullpage.manticsword.wrappers.MPlayer;
import me.fullpage.manticsword.wrappers.MobSword;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * A mob killed with a sword: the loot (Drops, drop boosters), the crystals (crystalsPerMob, crystal finders),
 * the money (autosell, money finders), the enchant commands, the kill count and the random captcha.
 */
public class SwordUseListener implements Listener {

    // placeholders of the messages and commands this listener fills in
    private static final String PLAYER_PLACEHOLDER = "{player}";
    private static final String AMOUNT_PLACEHOLDER = "{amount}";
    private static final String TIME_PLACEHOLDER = "{time}";
    private static final String MOB_PLACEHOLDER = "{mob}";
    private static final String WORLD_PLACEHOLDER = "{world}";
    // Configuration.mobsToTrackOnMobTop entry that tracks every mob
    private static final String ALL_MOBS = "ALL";

    /**
     * HIGHEST runs after lower-priority handlers, so the drops set here replace theirs.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onEntityDeath(EntityDeathEvent event) {
        onEntityKill(event, event.getEntity().getKiller());
    }

    /**
     * Apply the sword of the killer to a death: the drops and the dropped exp of the event are changed in place.
     *
     * @return true if the player used a sword and the event's drops and exp were modified.
     */
    public boolean onEntityKill(EntityDeathEvent event, Player player) {
        // getKiller is null for deaths not caused by a player.
        if (player == null) {
            return false;
        }

        final LivingEntity entity = event.getEntity();
        if (entity == null || entity instanceof Player) {
            return false;
        }

        final MobSword sword = new MobSword(player.getItemInHand());
        if (!sword.isValid()) {
            return false;
        }

        final MPlayer mPlayer = MPlayers.get(player);
        // A player answering a captcha gets vanilla drops and no message.
        if (mPlayer.isDoingCaptcha()) {
            return false; // answering a captcha
        }
        if (mPlayer.isOnCaptchaCooldown()) {
            mPlayer.sendPrefixMessage(Messages.get().cooldownCaptcha.replace(TIME_PLACEHOLDER, TimeUtil.format(mPlayer.getCaptchaMillisLeft())));
            return false;
        }

        final MobSwords.SwordSetting swordSetting = sword.getSwordSetting();
        final String worldName = entity.getWorld().getName();
        // A null or empty list allows every world; names compare ignoring case.
        if (!Utils.isNullOrEmpty(swordSetting.getAllowedWorlds()) && !containsIgnoreCase(swordSetting.getAllowedWorlds(), worldName)) {
            mPlayer.sendPrefixMessage(Messages.get().cannotUseInWorld.replace(WORLD_PLACEHOLDER, worldName));
            return false;
        }
        final String mobName = entity.getType().name();
        // The mob's entity type name, such as ZOMBIE, is checked the same way against the
        // whitelist.
        if (!Utils.isNullOrEmpty(swordSetting.getWhitelistedMobs()) && !containsIgnoreCase(swordSetting.getWhitelistedMobs(), mobName)) {
            mPlayer.sendPrefixMessage(Messages.get().mobNotWhitelisted.replace(MOB_PLACEHOLDER, mobName));
            return false;
        }

        final ManticSwords plugin = ManticSwords.getInstance();
        final Configuration configuration = Configuration.get();

        // loot: the configured drops of the mob, else its own drops
        final List<ItemStack> loot = new ArrayList<>();
        // Configured drops replace the vanilla drops, one stack of defaultDropCount per material,
        // so a configured empty list yields no loot. Without configured drops, copies of the
        // vanilla drops are used, skipping null and AIR.
        final List<Material> drops = Drops.get().getDrops(entity.getType());
        if (drops != null) {
            for (Material material : drops) {
                loot.add(new ItemStack(material, configuration.defaultDropCount));
            }
        } else {
            for (ItemStack drop : event.getDrops()) {
                if (drop != null && drop.getType() != Material.AIR) {
                    loot.add(drop.clone());
                }
            }
        }

        // Every kill earns crystalsPerMob, even with no enchant proc.
        long crystals = configuration.crystalsPerMob;
        double money = 0.0;
        long extraDrops = 0L;

        for (Enchant enchant : Enchants.get().getEnchants()) {
            if (enchant == null || !enchant.isEnabled()) {
                continue;
            }

            final int level = sword.getLevel(enchant);
            // A level of zero or less means the enchant is not on the sword.
            if (level <= 0) {
                continue;
            }

            // Levels above the enchant's default: default 1 at level 4 gives 3, and a level below
            // the default gives a negative value.
            final int levelsFromDefault = level - enchant.getDefaultLevel();
            if (!plugin.isLucky(enchant, levelsFromDefault)) {
                continue;
            }

            // Crystals scale with levels above the default, extra drops with the full level. With
            // crystalsPer 5, additional 2 and 3 levels above the default, the proc adds 11
            // crystals. With extraDropsPerLevel 1 at level 4, it adds 4 drops.
            crystals += enchant.getCrystalsPer() + enchant.getAdditionalCrystalsPerUpgrade() * levelsFromDefault;
            extraDrops += enchant.getExtraDropsPerLevel() * level;

            final double moneyFound = enchant.getMoneyPer() + enchant.getAdditionalMoneyPerUpgrade() * levelsFromDefault;
            if (moneyFound > 0.0) {
                // Money for a custom economy is paid at once through Vault, or not at all when
                // Vault is inactive. Default money is added to the kill's total instead.
                if (enchant.isCustomEconomy()) {
                    final VaultIntegration vault = ManticLib.get().getVault();
                    if (vault.isActive()) {
                        vault.giveMoney(player, moneyFound, enchant.getCustomEconomy());
                    }
                } else {
                    money += moneyFound;
                }
            }

            dispatchCommands(enchant, player);

            if (!Utils.isNullOrEmpty(enchant.getMessage())) {
                // Sent for every proc, with {amount} set to this enchant's money, which can be 0.
                mPlayer.sendPrefixMessage(enchant.getMessage().replace(AMOUNT_PLACEHOLDER, Utils.formatValue(moneyFound)));
            }
        }

        if (extraDrops > 0L) {
            for (ItemStack item : loot) {
                // The whole extra count goes onto every loot stack. Two stacks of 1 with 4 extra
                // drops become two stacks of 5.
                item.setAmount((int) (item.getAmount() + extraDrops));
            }
        }

        // autosell: the loot with a sell price is sold, the money is paid out by the PayoutTask
        if (sword.isAutosellToggled()) {
            final Iterator<ItemStack> iterator = loot.iterator();
            while (iterator.hasNext()) {
                final ItemStack item = iterator.next();
                // Only items with a positive price are sold, for price × amount, so 5 items at 2.0
                // add 10.0. Unpriced items stay in the loot.
                final double price = plugin.getSellPrice(item.getType(), item.getDurability());
                if (price > 0.0) {
                    money += price * item.getAmount();
                    iterator.remove();
                }
            }
        }

        // Vanilla exp is kept only when shouldGiveDefaultExp is set; otherwise the kill gives
        // none.
        final int xp = configuration.shouldGiveDefaultExp ? event.getDroppedExp() : 0;

        final SwordUseEvent useEvent = new SwordUseEvent(player, sword, loot, crystals, xp, money, entity);
        Bukkit.getPluginManager().callEvent(useEvent);

        // Values are read back from the event, so listener changes take effect. Zero or negative
        // amounts are not credited.
        if (useEvent.getCrystals() > 0L) {
            mPlayer.addCrystals(useEvent.getCrystals());
        }
        if (useEvent.getMoney() > 0.0) {
            mPlayer.addMoneyOwed(useEvent.getMoney());
        }

        final List<String> trackedMobs = configuration.mobsToTrackOnMobTop;
        // Matches "ALL" or the exact type name, case-sensitively, unlike the world and whitelist
        // checks.
        if (trackedMobs != null && (trackedMobs.contains(ALL_MOBS) || trackedMobs.contains(mobName))) {
            mPlayer.incrementMobsKilled(1L);
        }

        final Collection<ItemStack> finalLoot = useEvent.getLoot();
        event.getDrops().clear();
        if (configuration.autoPickup) {
            if (!finalLoot.isEmpty()) {
                // addItem returns the stacks that did not fit, and those fall at the death spot.
                // Exp goes straight to the player, and the dropped exp is set to zero.
                event.getDrops().addAll(player.getInventory().addItem(finalLoot.toArray(new ItemStack[0])).values());
            }
            if (useEvent.getXp() > 0) {
                player.giveExp(useEvent.getXp());
            }
            event.setDroppedExp(0);
        } else {
            event.getDrops().addAll(finalLoot);
            // A negative xp set by a listener drops as 0.
            event.setDroppedExp(Math.max(useEvent.getXp(), 0));
        }

        // A one in captchaChance roll, so 50 gives 2%. A chance of zero or less disables the
        // captcha, and it opens only after the rewards are applied.
        if (configuration.enableCaptcha && configuration.captchaChance > 0
                && ManticSwords.random().nextInt(configuration.captchaChance) == 0) {
            new CaptchaInventory(player).open();
        }

        return true;
    }

    private void dispatchCommands(Enchant enchant, Player player) {
        final List<String> commands = enchant.getCommands();
        if (Utils.isNullOrEmpty(commands)) {
            return;
        }

        // RANDOM runs one randomly chosen command; every other dispatch type runs all of them in
        // order. Commands run from the console with {player} replaced. A null entry is skipped, so
        // a RANDOM pick of null runs nothing.
        if (enchant.getCommandDispatchType() == CommandDispatchType.RANDOM) {
            final String command = commands.get(ManticSwords.random().nextInt(commands.size()));
            if (command != null) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace(PLAYER_PLACEHOLDER, player.getName()));
            }
            return;
        }

        for (String command : commands) {
            if (command != null) {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace(PLAYER_PLACEHOLDER, player.getName()));
            }
        }
    }

    private static boolean containsIgnoreCase(List<String> list, String value) {
        for (String entry : list) {
            // Null entries never match.
            if (entry != null && entry.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }
}
