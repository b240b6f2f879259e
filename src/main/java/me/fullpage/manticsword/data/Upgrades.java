/*
 * Loads the upgrade menu's layout and one upgrade item per enchant from upgrades.yml, and runs the
 * menu. open builds a menu for the held sword, filling each item with its level, cost and the
 * player's balance. A click calls upgrade, which checks the sword again, charges the player,
 * raises the enchant one level, rewrites the lore through MobSwords.getLore and reopens the menu
 * so the figures update.
 */
package me.fullpage.manticsword.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ElementType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.enchants.Enchant;
import me.fullpage.manticsword.util.ManticFormatter;
import me.fullpage.manticsword.wrappers.MPlayer;
import me.fullpage.manticsword.wrappers.MobSword;
import me.fullpage.manticsword.wrappers.UpgradeItem;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Upgrades extends BukkitYamlConfiguration {
    /**
     * Set in the constructor and after each load; open and upgrade read the layout and the items
     * through it.
     */
    private static Upgrades instance;

    public String title = "&8Upgrade your sword";
    public List<String> layout = Txt.list(
            "         ",
            " abcdefg ",
            "         "
    );

    @Comment({"", "Placeholders: {level}, {max}, {cost}, {crystals}",
            "enchant is the id of an enchant in enchants.json",
            "a level costs base-cost + additional-cost-per-level for each level the sword already has above the enchant's default level"})
    @ElementType(UpgradeItem.class)
    public List<UpgradeItem> upgradeItems = getDefaultUpgradeItems();

    public Upgrades() {
        super(new File(ManticSwords.getInstance().getDataFolder(), "upgrades.yml"));
        instance = this;
    }

    @Override
    protected void postLoad() {
        instance = this;
    }

    private static List<UpgradeItem> getDefaultUpgradeItems() {
        List<UpgradeItem> upgradeItems = new ArrayList<>();
        // Keys run upward from 'a', one per default enchant; with the seven defaults that gives a
        // to g, matching the middle row of the default layout.
        char key = 'a';
        for (Enchant enchant : Enchants.getDefaultEnchants()) {
            upgradeItems.add(new UpgradeItem("&b&l" + enchant.getId(), "",
                    Txt.list("&7Level: &f{level}&7/&f{max}", "&7Cost: &f{cost} crystals", "", "&7Click to upgrade"),
                    false, "ENCHANTED_BOOK", 0, String.valueOf(key++), enchant.getId(), 1000L, 500L));
        }
        return upgradeItems;
    }

    /**
     * With base cost 1000, 500 per level, default level 1 and current level 3, levelsBought is 2
     * and the next level costs 2000. A level at or below the default costs only the base.
     */
    private static long getCost(UpgradeItem upgradeItem, Enchant enchant, int level) {
        long levelsBought = Math.max(0, level - enchant.getDefaultLevel());
        return upgradeItem.getBaseCost() + upgradeItem.getAdditionalCostPerLevel() * levelsBought;
    }

    /**
     * Opens the upgrade menu for the sword the player holds.
     */
    public static void open(Player player) {
        MobSword sword = new MobSword(player.getItemInHand());
        if (!sword.isValid()) return;

        Gui gui = new Gui(Txt.parse(instance.title), instance.layout.toArray(new String[0]));
        gui.setDestroyOnClose(true);
        MPlayer owner = MPlayers.get(player);
        // Items whose enchant id is unknown or whose enchant is disabled are left out, as are
        // items whose build returns null.
        for (UpgradeItem upgradeItem : instance.upgradeItems) {
            Enchant enchant = Enchants.get().getEnchant(upgradeItem.getEnchant());
            if (enchant == null || !enchant.isEnabled()) continue;
            int level = sword.getLevel(enchant);
            long cost = getCost(upgradeItem, enchant, level);
            // The level and cost are fixed when the menu opens; upgrade works both out again from
            // the held sword at click time, so the charge follows the item as it is then.
            KeyGuiItem build = upgradeItem.build(toParse -> toParse == null ? null : toParse
                    .replace("{level}", String.valueOf(level))
                    .replace("{max}", String.valueOf(enchant.getMaxLevel()))
                    .replace("{cost}", new ManticFormatter(cost).format())
                    .replace("{crystals}", new ManticFormatter(owner.getCrystals()).format()));
            if (build == null) continue;
            build.action(click -> {
                upgrade(player, upgradeItem, enchant);
                return true;
            });
            gui.addItem(build);
        }

        gui.show(player);
    }

    private static void upgrade(Player player, UpgradeItem upgradeItem, Enchant enchant) {
        // The held item is read again because it may have changed since the menu opened; if it is
        // no longer a valid sword, the menu is closed.
        MobSword sword = new MobSword(player.getItemInHand());
        if (!sword.isValid()) {
            player.closeInventory();
            return;
        }
        MPlayer mPlayer = MPlayers.get(player);
        int level = sword.getLevel(enchant);
        if (level >= enchant.getMaxLevel()) {
            mPlayer.sendMessage(Messages.get().maxLevel.replace("{enchant}", enchant.getId()));
            return;
        }
        long cost = getCost(upgradeItem, enchant, level);
        String formattedCost = new ManticFormatter(cost).format();
        if (!mPlayer.hasEnoughCrystals(cost)) {
            mPlayer.sendMessage(Messages.get().notEnoughCrystals.replace("{cost}", formattedCost));
            return;
        }
        // Crystals are taken first, and only then is the enchant raised one level on the sword.
        mPlayer.takeCrystals(cost);
        sword.setLevel(enchant, level + 1);

        ItemBuilder item = ItemBuilder.from(sword.getItemStack());
        // Old lore lines are dropped first so that only the rebuilt lines, showing the new level,
        // remain.
        item.clearLore();
        item.lore(MobSwords.getLore(sword, sword.getOwner(), sword.getType()));
        player.setItemInHand(item);
        // Sends the changed held item to the client.
        player.updateInventory();

        mPlayer.sendMessage(Messages.get().upgradeSuccess
                .replace("{enchant}", enchant.getId())
                .replace("{level}", String.valueOf(level + 1))
                .replace("{cost}", formattedCost));

        // show the new levels and costs
        Bukkit.getScheduler().runTask(ManticSwords.getInstance(), () -> open(player));
    }
}
