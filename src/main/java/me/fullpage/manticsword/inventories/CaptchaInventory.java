/*
 * open builds the menu from LAYOUT, with the question under key q and five answers under keys a to
 * e, and picks a random index for the right answer. It then marks the player as doing a captcha,
 * shows the menu and schedules a timeout. The click actions (answer) and the timeout share state
 * through MPlayer.CAPTCHA_MAP, keyed by UUID. The first of them to remove the player's entry acts,
 * and the other finds nothing and does nothing. The timeout dereferences the map value read after
 * setDoingCaptcha(true), so that call must leave an entry for the player.
 */
package me.fullpage.manticsword.inventories;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.wrappers.MPlayer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * A captcha menu: a question on top and five answers below, one of them right.
 * Maths captcha asks for a sum, the other kind asks to click a named item.
 * Answering wrong or not answering within captchaTimeoutTicks blocks the sword for captchaBlockTicks.
 */
public class CaptchaInventory {

    /**
     * Each letter is a key that a KeyGuiItem fills. The question sits in the middle of the top
     * row, and the answers take five adjacent slots in the bottom row.
     */
    private static final String[] LAYOUT = {
            "    q    ",
            "         ",
            "  abcde  "
    };
    /**
     * Its length of 5 sets the number of answers, so ITEMS needs at least 5 materials.
     */
    private static final char[] ANSWER_KEYS = {'a', 'b', 'c', 'd', 'e'};
    private static final Material[] ITEMS = {
            Material.DIAMOND, Material.EMERALD, Material.GOLD_INGOT, Material.IRON_INGOT, Material.COAL, Material.REDSTONE,
            Material.APPLE, Material.BONE, Material.ARROW, Material.FEATHER, Material.STICK, Material.BOOK
    };

    private final Player player;
    private final MPlayer mPlayer;

    public CaptchaInventory(Player player) {
        this.player = player;
        this.mPlayer = MPlayers.get(player);
    }

    public void open() {
        final ThreadLocalRandom random = ManticSwords.random();
        // Index 0 to 4 into ANSWER_KEYS; the right answer goes under that key.
        final int correct = random.nextInt(ANSWER_KEYS.length);

        final Gui gui = new Gui(Txt.parse(Messages.get().captchaInventoryTitle), LAYOUT);
        gui.setDestroyOnClose(true);

        final String question;
        final List<ItemBuilder> answers = new ArrayList<>();
        if (Configuration.get().doMathsCaptcha) {
            // Both addends are 1 to 10, so the sum is 2 to 20.
            final int a = random.nextInt(1, 11);
            final int b = random.nextInt(1, 11);
            question = "&eWhat is &f" + a + " + " + b + "&e?";

            final List<Integer> numbers = new ArrayList<>();
            // Collects 4 distinct positive wrong answers within 5 of the sum. Even the smallest
            // sum, 2, allows 1, 3, 4, 5, 6 and 7, so the loop always finishes.
            while (numbers.size() < ANSWER_KEYS.length - 1) {
                final int wrong = a + b + random.nextInt(-5, 6);
                if (wrong > 0 && wrong != a + b && !numbers.contains(wrong))
                    numbers.add(wrong);
            }
            // Inserting at index correct shifts later entries right. With correct 2 and wrong
            // answers [7, 4, 9, 1], the list becomes [7, 4, sum, 9, 1], so the sum lands under key
            // c.
            numbers.add(correct, a + b);
            for (int number : numbers)
                answers.add(ItemBuilder.from(Material.PAPER).name(Txt.parse("&f" + number)));
        } else {
            final List<Material> materials = new ArrayList<>();
            Collections.addAll(materials, ITEMS);
            // Shuffles a copy of ITEMS. The first five become the answers, and the one at index
            // correct is named in the question.
            Collections.shuffle(materials, random);
            // Lowercases the material name and turns underscores into spaces, so GOLD_INGOT is
            // asked as "gold ingot".
            question = "&eClick the &f" + materials.get(correct).name().toLowerCase().replace('_', ' ');
            for (int i = 0; i < ANSWER_KEYS.length; i++)
                answers.add(ItemBuilder.from(materials.get(i)));
        }

        gui.addItem(new KeyGuiItem(ItemBuilder.from(Material.PAPER).name(Txt.parse(question)), 'q'));
        for (int i = 0; i < ANSWER_KEYS.length; i++) {
            // Captured per button, so each click handler knows whether its own answer is right.
            final boolean right = i == correct;
            gui.addItem(new KeyGuiItem(answers.get(i), ANSWER_KEYS[i]).action(click -> {
                answer(right);
                return true;
            }));
        }

        final UUID uuid = player.getUniqueId();
        mPlayer.setDoingCaptcha(true);
        // This value identifies this captcha; the timeout acts only while the map still holds it.
        final Long started = MPlayer.CAPTCHA_MAP.get(uuid);
        gui.show(player);

        Bukkit.getScheduler().runTaskLater(ManticSwords.getInstance(), () -> {
            // If the captcha was answered, the entry is gone; if a newer captcha started, the
            // value differs. In both cases this timeout does nothing.
            if (!started.equals(MPlayer.CAPTCHA_MAP.get(uuid)))
                return;
            MPlayer.CAPTCHA_MAP.remove(uuid);
            player.closeInventory();
            // A timeout gets the cooldown and message but never the kick.
            mPlayer.setOnCaptchaCooldown();
            mPlayer.sendPrefixMessage(Messages.get().timeoutCaptcha);
        }, Configuration.get().captchaTimeoutTicks);
    }

    private void answer(boolean right) {
        // A null removal means the captcha was already answered or timed out, so repeat clicks and
        // late clicks are ignored.
        if (MPlayer.CAPTCHA_MAP.remove(player.getUniqueId()) == null)
            return;
        player.closeInventory();

        if (right) {
            // Only a right answer clears the doing-captcha flag here.
            mPlayer.setDoingCaptcha(false);
            mPlayer.sendPrefixMessage(Messages.get().passedCaptcha);
            return;
        }

        mPlayer.setOnCaptchaCooldown();
        if (Configuration.get().kickOnCaptchaFail) {
            // The kick message lines are joined with newlines into one screen.
            player.kickPlayer(Txt.parse(String.join("\n", Messages.get().failedCaptchaKick)));
        } else {
            mPlayer.sendPrefixMessage(Messages.get().failedCaptcha);
        }
    }
}
