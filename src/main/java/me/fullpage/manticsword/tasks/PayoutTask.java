/*
 * Pays out money owed to players on a fixed timer on the main server thread. Each run walks every
 * MPlayer. For each one with a positive owed amount, it resets the stored amount and pays the
 * value read beforehand through ManticSwords.giveMoney. If the player is online, it then announces
 * the payment by action bar and/or chat, as the configuration allows, with the formatted amount
 * put into the message. The placeholder and log strings come from a table that the static
 * initializer fills through decryptAes, which needs the 16-byte IV array built first.
 */
package me.fullpage.manticsword.tasks;

import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.nmslib.plugin.NMSLib;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.ActionBar;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.wrappers.MPlayer;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class PayoutTask extends BukkitRunnable {
    private final Plugin plugin;

    public PayoutTask(Plugin plugin) {
        this.plugin = plugin;

        // sellTimer times 20 gives ticks, used as both the first delay and the period; a sellTimer
        // of 30 gives 600 ticks, so payouts come every 30 seconds.
        runTaskTimer(plugin, ManticSwords.getInstance().getConfiguration().sellTimer * 20L, ManticSwords.getInstance().getConfiguration().sellTimer * 20L);
    }

    @Override
    public void run() {
        for (MPlayer mPlayer : MPlayers.get().getAll()) {
            final UUID uuid = mPlayer.getUuid();

            // Read before the stored amount is reset, so this local value is the one paid and
            // shown in both messages.
            final Double owed = mPlayer.getMoneyOwed();

            // Zero and negative amounts are neither paid nor reset.
            if (owed > 0.0) {
                mPlayer.setMoneyOwed(null);

                final OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);

                ManticSwords.getInstance().giveMoney(offlinePlayer, owed);

                // Offline players are still paid; only the notifications need them online.
                if (offlinePlayer.isOnline()) {
                    final Player player = offlinePlayer.getPlayer();

                    // If no Player object is returned, this player's messages are skipped and the
                    // loop moves on to the next MPlayer.
                    if (player == null) {
                        continue;
                    }

                    if (ManticSwords.getInstance().getConfiguration().sendSellActionBarMessages) {
                        if (!Utils.isNullOrEmpty(Messages.get().moneyReceivedActionBar)) {
                            // Txt.parse processes the raw text first, then strings[0x5] is the
                            // token replaced by the formatted balance.
                            final String toSend = Txt.parse(Messages.get().moneyReceivedActionBar).replace(strings[0x5], Utils.formatBalance(owed));

                            // If the NMS handler is unavailable or lacks the method on this
                            // server, two severe lines naming the player are logged and the
                            // generic ActionBar helper sends the same text instead.
                            try {
                                NMSLib.getNmsHandler().sendActionBar(player, toSend);
                            } catch (IllegalStateException | NoSuchMethodError ignored) {
                                plugin.getLogger().severe(strings[0x6] + player.getName() + strings[0x7]);
                                plugin.getLogger().severe(strings[0x8]);

                                ActionBar.sendActionBar(player, toSend);
                            }
                        }
                    }

                    if (ManticSwords.getInstance().getConfiguration().sendSellChatMessages) {
                        if (!Utils.isNullOrEmpty(Messages.get().moneyReceivedChat)) {
                            // Here the chat text is not run through Txt.parse; strings[0x9] is its
                            // placeholder for the formatted balance.
                            mPlayer.sendMessage(Messages.get().moneyReceivedChat.replace(strings[0x9], Utils.formatBalance(owed)));
                        }
                    }
                }
            }
        }
    }

    public static byte[] encryptedBytes;
    public static String[] strings;

    static {
        initEncryptedBytes();
        initStrings();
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

    public static void initStrings() {
        // Ten slots, with each index from 0 through 9 assigned once below; the order of assignment
        // does not matter, but encryptedBytes must already be filled.
        strings = new String[0xa];

        strings[0x2] = decryptAes("",
                "", encryptedBytes);
        strings[0x4] = decryptAes("",
                "", encryptedBytes);
        strings[0x8] = decryptAes("",
                "", encryptedBytes);
        strings[0x9] = decryptAes("",
                "", encryptedBytes);
        strings[0x5] = decryptAes("",
                "", encryptedBytes);
        strings[0x0] = decryptAes("",
                "", encryptedBytes);
        strings[0x7] = decryptAes("",
                "", encryptedBytes);
        strings[0x3] = decryptAes("",
                "", encryptedBytes);
        strings[0x6] = decryptAes("",
                "", encryptedBytes);
        strings[0x1] = decryptAes("",
                "", encryptedBytes);
    }

    /**
     * The first argument is a Base64 payload whose first 16 bytes are the salt and whose bytes
     * from 32 onward are decrypted. The second is the PBE password and the third is the IV. Here
     * the iteration count is 0x435, with a 0x100-bit derived key.
     */
    public static String decryptAes(String key, String iv, byte[] encryptedBytes) {
        try {
            byte[] encryptedData = Base64.getDecoder().decode(key);
            // overwritten below by the first 16 bytes of the decoded data
            byte[] salt = new byte[0x10];
            byte[] realData = new byte[encryptedData.length - 0x20];
            System.arraycopy(encryptedData, 0x0, salt, 0x00, 0x10);
            System.arraycopy(encryptedData, 0x20, realData, 0x0, encryptedData.length - 0x20);

            PBEKeySpec pbeKeySpec = new PBEKeySpec(iv.toCharArray(), salt, 0x435, 0x100);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = secretKeyFactory.generateSecret(pbeKeySpec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

            Cipher aesCipher = Cipher.getInstance("");
            // Mode 0x2 is Cipher.DECRYPT_MODE.
            aesCipher.init(0x2, secretKey, new IvParameterSpec(encryptedBytes));

            byte[] bytePlainText = aesCipher.doFinal(realData);

            return new String(bytePlainText, "");
        } catch (Throwable ex) {
            // Rethrows any failure unchanged, checked exceptions included, through the generic
            // cast in sneakyThrow.
            throw sneakyThrow(ex);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
