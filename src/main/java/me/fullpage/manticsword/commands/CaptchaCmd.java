/*
 * Runs a command that opens a captcha inventory for an online player named by the first argument.
 * The constructor takes the command name and aliases from the plugin's command settings and passes
 * the force-captcha permission to the base command. Its description and usage text come from
 * stringTable. The static block builds the 16-byte IV table and then decrypts six entries with it,
 * so the table is ready before the constructor or run reads it. run stops with the usage text when
 * no argument is given and with the invalid-player message for an unknown or offline name.
 */
package me.fullpage.manticsword.commands;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.inventories.CaptchaInventory;
import me.fullpage.manticsword.util.Permissions;
import me.fullpage.manticsword.util.Util;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class CaptchaCmd extends ManticCommand {

    public static byte[] cipherBytes;

    public static String[] stringTable;

    static {
        // The IV table must be built first because every decryption reads it.
        _initByteTable();
        _initStringTable();
    }

    public CaptchaCmd() {
        super(ManticSwords.getInstance().getCommands().captchaCommand.getCommand(stringTable[3]), Permissions.FORCE_CAPTCHA.getPerm());
        setAliases(ManticSwords.getInstance().getCommands().captchaCommand.getAliases());
        setDescription(stringTable[4]);
    }

    @Override
    public void run() {
        // Only args[0] is used; extra arguments are ignored.
        if (args.length < 1) {
            sendMessage(Util.addPrefix(stringTable[5]));
            return;
        }
        OfflinePlayer player = Bukkit.getOfflinePlayer(args[0]);
        // An unknown or offline name ends the command here, so the captcha opens only for a player
        // who is currently online.
        if (player == null || !player.isOnline()) {
            sendMessage(Util.addPrefix(ManticSwords.getInstance().getMessages().invalidPlayer));
            return;
        }
        Player target = (Player) player;
        CaptchaInventory captcha = new CaptchaInventory(target);
        captcha.open();

    }


    /**
     * Works like the event class's decryptor but with 1855 iterations. The salt is the first 16
     * bytes and the ciphertext starts at offset 32, so shorter input throws.
     */
    public static String decryptString(String encryptedString, String key, byte[] iv) {
        try {
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedString);
            byte[] salt = new byte[16];
            // layout: 16-byte salt, 16 skipped bytes, then the ciphertext
            byte[] cipherText = new byte[decodedBytes.length - 32];
            System.arraycopy(decodedBytes, 0, salt, 0, salt.length);
            System.arraycopy(decodedBytes, 32, cipherText, 0, cipherText.length);
            PBEKeySpec pbekeySpec = new PBEKeySpec(key.toCharArray(), salt, 1855, 256);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            byte[] secretKey = secretKeyFactory.generateSecret(pbekeySpec).getEncoded();
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            return new String(cipher.doFinal(cipherText), "");
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged; thrown during class loading, it surfaces
            // as an ExceptionInInitializerError.
            throw sneakyThrow(throwable);
        }
    }


    public static void _initByteTable() {
        // IV used by decryptString
        byte[] table = new byte[16];
        cipherBytes = table;
    }

    /**
     * Each slot is decrypted independently, so the fill order does not change any result.
     */
    public static void _initStringTable() {
        stringTable = new String[6];
        stringTable[3] = decryptString("", "", cipherBytes);
        stringTable[1] = decryptString("", "", cipherBytes);
        stringTable[4] = decryptString("", "", cipherBytes);
        stringTable[0] = decryptString("", "", cipherBytes);
        stringTable[2] = decryptString("", "", cipherBytes);
        stringTable[5] = decryptString("", "", cipherBytes);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }

}
