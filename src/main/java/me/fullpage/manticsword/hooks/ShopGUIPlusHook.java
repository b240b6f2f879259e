/*
 * Caches ShopGUIPlus sell prices keyed by item material and durability, and answers price lookups
 * from that cache. onEnable resolves the plugin instance, fills the cache at once, then starts a
 * repeating refresh job and cancels any earlier one; onDisable stops it. Each refresh builds a new
 * map from the items of every shop. Static initialisers fill the string tables by decrypting
 * entries before any constructor runs, because the constructors and onEnable read from those
 * tables.
 */
package me.fullpage.manticsword.hooks;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import me.fullpage.manticlib.integrations.manager.Integration;
import me.fullpage.manticsword.ManticSwords;

import net.brcdev.shopgui.ShopGuiPlugin;
import net.brcdev.shopgui.shop.Shop;
import net.brcdev.shopgui.shop.item.ShopItem;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

public class ShopGUIPlusHook extends Integration {

    /**
     * Stays null until the first refresh, and getSellPrice returns 0 in that case. Each refresh
     * assigns a new map rather than clearing the old one.
     */
    private static Map<LookupItem, Double> shopCache;
    /**
     * -1 means no refresh job is scheduled. The field is static, so the job is shared by every
     * instance of the hook.
     */
    private static int taskId = -1;
    private static ShopGuiPlugin instance;
    public static byte[] cipherIv;
    public static String[] strings;

    static {
        // The IV must exist before initStrings runs, because each decryption call passes cipherIv.
        initCipherIv();
        initStrings();
    }

    public ShopGUIPlusHook() {
        super(strings[4]);
        addRequiredClass(strings[5]);
    }

    public void onEnable() {
        instance = (ShopGuiPlugin) Bukkit.getPluginManager().getPlugin(strings[6]);
        refreshShopCache();
        // Cancelling the earlier job first keeps repeated enables from stacking several timers.
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }
        // Refresh the cached sell prices every 12000 ticks
        taskId = new BukkitRunnable() {
            @Override
            public void run() {
                // The first timed run comes only after the 12000-tick delay, because onEnable has
                // already filled the cache directly.
                refreshShopCache();
            }
        }.runTaskTimer(ManticSwords.getInstance(), 12000, 12000).getTaskId();
    }

    @Override
    public void onDisable() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }
    }

    /**
     * An unknown item and an empty cache both give 0, so 0 can't tell "not sold" from "free". For
     * example, STONE with data 1 matches only a shop item whose durability is 1.
     */
    public double getSellPrice(@NotNull Material material, int data) {
        if (shopCache == null) {
            return 0;
        }
        return shopCache.getOrDefault(new LookupItem(material, data), 0d);
    }

    private void refreshShopCache() {
        // The new map is visible before it is filled, so a failure midway leaves a partial cache
        // until the retry.
        shopCache = new HashMap<>();
        try {
            for (Shop shop : instance.getShopManager().getShops()) {

                for (ShopItem si : shop.getShopItems()) {
                    if (si == null) {
                        continue;
                    }
                    ItemStack is = si.getItem();
                    if (is == null) {
                        continue;
                    }
                    // Only the price for one item is stored. If the same material and durability
                    // appear in two shops, the later put overwrites the earlier one.
                    shopCache.put(new LookupItem(is.getType(), is.getDurability()), si.getSellPriceForAmount(1));
                }
            }
        } catch (NoSuchMethodError | NoClassDefFoundError e) {
            // Unsupported ShopGUIPlus API: stop the refresh job.
            ManticSwords.getInstance().getLogger().severe(strings[7]);
            // Without this cancel the timer would hit the same missing API every cycle.
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        } catch (Exception e) {
            // Any other failure schedules a single retry after 60 ticks, and the repeating job
            // keeps running as well.
            Bukkit.getScheduler().runTaskLater(ManticSwords.getInstance(), this::refreshShopCache, 60L);
        }
    }

    public static void initCipherIv() {
        cipherIv = new byte[16]; // IV placeholder
    }

    @SneakyThrows
    public static String decryptString(String data, String password, byte[] iv) {
        byte[] decoded = Base64.getDecoder().decode(data);
        // The first 16 bytes hold the salt, the cipher text starts at byte 32
        byte[] salt = new byte[16];
        // Input under 32 bytes gives a negative array size and throws. Inside a static
        // initialiser, that stops the class from loading.
        byte[] cipherText = new byte[decoded.length - 32];
        System.arraycopy(decoded, 0, salt, 0, 16);
        System.arraycopy(decoded, 32, cipherText, 0, decoded.length - 32);
        // Derives a 256-bit key, used as an AES key, from the password and the 16-byte salt over
        // 1583 iterations.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1583, 256);
        byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
        SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
        Cipher cipher = Cipher.getInstance("");
        // The same IV array is used for every string in the table.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
        byte[] plain = cipher.doFinal(cipherText);
        return new String(plain, "");
    }

    public static void initStrings() {
        // The slots are filled out of order, but all eight are set.
        strings = new String[8];
        strings[4] = decryptString("",
                "", cipherIv);
        strings[1] = decryptString("",
                "", cipherIv);
        strings[7] = decryptString("",
                "", cipherIv);
        strings[2] = decryptString("",
                "", cipherIv);
        strings[3] = decryptString("",
                "", cipherIv);
        strings[5] = decryptString("",
                "", cipherIv);
        strings[0] = decryptString("",
                "", cipherIv);
        strings[6] = decryptString("",
                "", cipherIv);
    }

    /**
     * Used as the cache key. Two keys are equal when both material and durability match.
     */
    public static class LookupItem {

        @NotNull
        private Material material;
        private int durability;
        public static byte[] itemIv;
        public static String[] itemStrings;

        static {
            initItemIv();
            initItemStrings();
        }

        public LookupItem(@NotNull Material material, int durability) {
            // The null check enforces the @NotNull contract at run time, with the message taken
            // from itemStrings.
            if (material == null) {
                throw new NullPointerException(itemStrings[1]);
            }
            this.material = material;
            this.durability = durability;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof LookupItem)) return false;
            LookupItem that = (LookupItem) o;
            return getDurability() == that.getDurability() &&
                    getMaterial() == that.getMaterial();
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal keys land in the same
            // bucket.
            return Objects.hash(getMaterial(), getDurability());
        }


        public @NotNull Material getMaterial() {
            return material;
        }

        public int getDurability() {
            return durability;
        }

        public static void initItemIv() {
            itemIv = new byte[16]; // IV placeholder
        }

        @SneakyThrows
        public static String decryptItemString(String data, String password, byte[] iv) {
            byte[] decoded = Base64.getDecoder().decode(data);
            // The first 16 bytes hold the salt, the cipher text starts at byte 32
            byte[] salt = new byte[16];
            byte[] cipherText = new byte[decoded.length - 32];
            System.arraycopy(decoded, 0, salt, 0, 16);
            System.arraycopy(decoded, 32, cipherText, 0, decoded.length - 32);
            // Uses the same byte layout as decryptString, but 1250 iterations instead of 1583, so
            // the two methods can't decrypt each other's data.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1250, 256);
            byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(cipherText);
            return new String(plain, "");
        }

        public static void initItemStrings() {
            // Slot 1 supplies the message for the constructor's null check.
            itemStrings = new String[2];
            itemStrings[1] = decryptItemString("",
                    "", itemIv);
            itemStrings[0] = decryptItemString("",
                    "", itemIv);
        }
    }
}
