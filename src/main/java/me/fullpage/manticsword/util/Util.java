package me.fullpage.manticsword.util;

import java.util.Base64;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.data.Enchants;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.enchants.Enchant;
import me.fullpage.manticsword.tasks.PotionTask;
import me.fullpage.manticsword.wrappers.MobSword;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Util {

    public static String getPrefix() {
        return Txt.parse(Messages.get().prefix);
    }

    public static String addPrefix(String message) {
        String prefix = getPrefix();
        return Txt.parse(strings[8],
                (Utils.isNullOrEmpty(prefix) ? "" : prefix + strings[9]),
                message);
    }

    /**
     * Determine whether or not the player has a full inventory
     *
     * @return full inventory
     */
    public static boolean hasFullInventory(Player player) {
        return player.getInventory().firstEmpty() == -1;
    }

    /**
     * Determine whether or not a {@link String} is a non-negative number
     *
     * @param number input {@link String}
     * @return whether the input is a valid number
     */
    public static boolean isValidNumber(String number) {
        if (number.contains(strings[10])
                || number.contains(strings[11])
                || number.contains(strings[12])) {
            return false;
        }
        try {
            long num = Long.parseLong(number);
            return num >= 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Generate a {@link PotionEffect} object from an input {@link String}
     * made of an effect type and an amplifier. Returns null if the entry is
     * malformed or the effect type is unknown.
     *
     * @param entry entry string.
     * @return {@link PotionEffect}
     *
     */
    public static PotionEffect parsePotionEffect(String entry) {
        String[] split = entry.split(strings[13]);
        if (split.length != 2) {
            return null;
        }

        try {
            PotionEffectType type = PotionEffectType.getByName(split[0].toUpperCase());
            if (type == null) {
                ManticSwords.getInstance().getLogger().warning(strings[14] + split[0]);
                return null;
            }

            return new PotionEffect(type, 220, Integer.parseInt(split[1]));
        } catch (NumberFormatException e) {
            //return null on exception
            return null;
        }
    }

    /**
     * Handle potion logic for changing held item.
     *
     * @param player the player.
     */
    public static void handleHeldItemLogic(Player player, ItemStack prevItem, ItemStack newItem) {
        MobSword previousSword = new MobSword(prevItem);
        MobSword newSword = new MobSword(newItem);

        //Returns early if both swords are invalid.
        if (!previousSword.isValid() && !newSword.isValid()) {
            return;
        }

        //Checks if the newsword is valid.
        if (newSword.isValid()) {
            ManticSwords.getInstance().getActiveHolders().add(player.getUniqueId());
        } else if (previousSword.isValid()) { //The player no longer holds a sword.
            ManticSwords.getInstance().getActiveHolders().remove(player.getUniqueId());
        }

        //Get potion data.
        HashMap<PotionEffectType, PotionEffect> activeEffects = new HashMap<>();
        for (PotionEffect activePotionEffect : player.getActivePotionEffects()) {
            if(activePotionEffect == null){
                continue;
            }
            activeEffects.put(activePotionEffect.getType(), activePotionEffect);
        }

        if (previousSword.isValid() && !newSword.isValid()) { //Remove potions
            PotionTask.removePotionEffects(player, previousSword);
        } else if (!previousSword.isValid() && newSword.isValid()) { //Add potion effects
            for (Enchant enchant : Enchants.get().getEnchants()) {
                if (enchant == null || Utils.isNullOrEmpty(enchant.getHoldingPotions())) {
                    continue;
                }

                PotionTask.applyPotionEffects(player, enchant, newSword, activeEffects);
            }

        } else { //Remove potions, add potion effects.
            PotionTask.removePotionEffects(player, previousSword);
            for (Enchant enchant : Enchants.get().getEnchants()) {
                if (enchant == null || Utils.isNullOrEmpty(enchant.getHoldingPotions())) {
                    continue;
                }

                PotionTask.applyPotionEffects(player, enchant, newSword, activeEffects);
            }
        }
    }

    public static boolean isUsingInternalEconomy() {
        return Configuration.get().economyProvider.equals(strings[15]);
    }

    public static byte[] cipherData;
    public static String[] strings;

    static {
        //Init IV bytes
        initCipherData();
        //Init strings
        initStrings();
    }

    public static void initCipherData() {
        //Create IV array (placeholder bytes)
        cipherData = new byte[16];

    }
    public static String decryptString(String input, String password, byte[] iv) {
        try {//Decode base64 to byte array
            byte[] encrypted = Base64.getDecoder().decode(input);
            //Placeholder salt, replaced by the first 16 bytes of the input
            byte[] salt = new byte[16];
            byte[] contents = new byte[encrypted.length - 32];
            System.arraycopy(encrypted, 0, salt, 0, 16);
            System.arraycopy(encrypted, 32, contents, 0, encrypted.length - 32);
            PBEKeySpec pbeSpec = new PBEKeySpec(password.toCharArray(), salt, 1166, 256);

            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(pbeSpec).getEncoded();
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] plainBytes = cipher.doFinal(contents);

            return new String(plainBytes, "");
        } catch (Throwable x) {
            throw sneakyThrow(x);
        }

    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    public static void initStrings() {
        strings = new String[16];
        strings[0] = decryptString("", "", cipherData);
        strings[1] = decryptString("", "", cipherData);
        strings[2] = decryptString("", "", cipherData);
        strings[3] = decryptString("", "", cipherData);
        strings[4] = decryptString("", "", cipherData);
        strings[5] = decryptString("", "", cipherData);
        strings[6] = decryptString("", "", cipherData);
        strings[7] = decryptString("", "", cipherData);
        strings[8] = decryptString("", "", cipherData);
        strings[9] = decryptString("", "", cipherData);
        strings[10] = decryptString("", "", cipherData);
        strings[11] = decryptString("", "", cipherData);
        strings[12] = decryptString("", "", cipherData);
        strings[13] = decryptString("", "", cipherData);
        strings[14] = decryptString("", "", cipherData);
        strings[15] = decryptString("", "", cipherData);
    }


}
