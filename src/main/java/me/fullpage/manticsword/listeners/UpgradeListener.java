/*
 * Intercepts player commands before they run and, when the lowercased text starts with the prefix
 * in decryptedStrings[0x1] and the item in hand wraps as a valid MobSword, opens the Upgrades menu
 * and cancels the command. The string table is filled once by the static initializer through
 * decryptAes. The 16-byte array is built first because it serves as the cipher IV, so
 * initEncryptedBytes must run before initDecryptedStrings.
 */
package me.fullpage.manticsword.listeners;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticsword.data.Upgrades;
import me.fullpage.manticsword.wrappers.MobSword;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class UpgradeListener implements Listener {
    /**
     * Runs late among handlers and is skipped for commands that another handler already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPreProcessCommand(PlayerCommandPreprocessEvent event) {
        final String message = event.getMessage();

        if (message == null) {
            return;
        }

        if (message.toLowerCase().startsWith(decryptedStrings[0x1])) {
            if (new MobSword(event.getPlayer().getItemInHand()).isValid()) {
                Upgrades.open(event.getPlayer());

                // The command is cancelled only when the menu opened, so commands from players
                // without a valid sword pass through untouched.
                event.setCancelled(true);
            }
        }
    }

    public static byte[] encryptedBytes;
    public static String[] decryptedStrings;

    static {
        initEncryptedBytes();
        initDecryptedStrings();
    }

    public static void initEncryptedBytes() {
        encryptedBytes = new byte[0x10];
        encryptedBytes[0x0] = (byte) 0x00;
        encryptedBytes[0x1] = (byte) 0x00;
        encryptedBytes[0x2] = (byte) 0x00;
        encryptedBytes[0x3] = (byte) 0x00;
        encryptedBytes[0x4] = (byte) 0x00;
        encryptedBytes[0x5] = (byte) 0x00;
        encryptedBytes[0x6] = (byte) 0x00;
        encryptedBytes[0x7] = (byte) 0x00;
        encryptedBytes[0x8] = (byte) 0x00;
        encryptedBytes[0x9] = (byte) 0x00;
        encryptedBytes[0xA] = (byte) 0x00;
        encryptedBytes[0xB] = (byte) 0x00;
        encryptedBytes[0xC] = (byte) 0x00;
        encryptedBytes[0xD] = (byte) 0x00;
        encryptedBytes[0xE] = (byte) 0x00;
        encryptedBytes[0xF] = (byte) 0x00;
    }

    public static void initDecryptedStrings() {
        decryptedStrings = new String[0x2];

        decryptedStrings[0x1] = decryptAes("",
                "", encryptedBytes);
        decryptedStrings[0x0] = decryptAes("",
                "", encryptedBytes);
    }

    /**
     * The code gives the parameters these roles: key is a Base64 payload, iv is the PBE password
     * and encryptedBytes is the cipher IV. The payload's first 16 bytes are the salt, bytes 16 to
     * 31 are skipped, and everything from byte 32 onward is ciphertext. A payload shorter than 32
     * bytes makes the realData length negative and throws.
     */
    public static String decryptAes(String key, String iv, byte[] encryptedBytes) {
        try {
            byte[] encryptedData = Base64.getDecoder().decode(key);
            // overwritten below by the first 16 bytes of the decoded data
            byte[] salt = new byte[0x10];
            byte[] realData = new byte[encryptedData.length - 0x20];
            System.arraycopy(encryptedData, 0x0, salt, 0x00, 0x10);
            System.arraycopy(encryptedData, 0x20, realData, 0x0, encryptedData.length - 0x20);

            // Iteration count 0x764 and a 0x100-bit derived key, which becomes the AES key.
            PBEKeySpec pbeKeySpec = new PBEKeySpec(iv.toCharArray(), salt, 0x764, 0x100);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

            Cipher aesCipher = Cipher.getInstance("");
            // Mode 0x2 is Cipher.DECRYPT_MODE.
            aesCipher.init(0x2, secretKey, new IvParameterSpec(encryptedBytes));

            byte[] bytePlainText = aesCipher.doFinal(realData);

            return new String(bytePlainText, "");
        } catch (Throwable ex) {
            // Any failure is rethrown unchanged; during static initialization it surfaces as an
            // ExceptionInInitializerError and the class cannot be used.
            throw sneakyThrow(ex);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable escape undeclared and unwrapped; the
     * RuntimeException return type only allows writing throw sneakyThrow(ex).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
