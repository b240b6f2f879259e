/*
 * Handles a mob-kill command: with no arguments it reports the sender's own kill count, with a
 * player name it reports that player's count, one keyword forwards to the configured top-list
 * command, and another keyword lets permitted senders reset counts for one player or for everyone.
 * Every literal text the command uses, including its description, usage, keywords, placeholders
 * and confirmations, is read from a static array. That array is filled once, when the class
 * initializes, by decrypting each entry with a shared IV. The IV must be set before the array is
 * built, so the static block calls the two initializers in that order.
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
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.util.Permissions;
import me.fullpage.manticsword.util.Util;
import me.fullpage.manticsword.wrappers.MPlayer;

import org.bukkit.Bukkit;

public class MobCmd extends ManticCommand {

    public MobCmd() {
        // The JVM finishes the static initializer before any constructor runs, so the array
        // entries read here are already filled.
        super(ManticSwords.getInstance().getCommands().mobCommand.getCommand(decryptedStrings[13]));
        setDescription(decryptedStrings[14]);
        setAliases(ManticSwords.getInstance().getCommands().mobCommand.getAliases());
        setUsage(decryptedStrings[15]);
    }

    @Override
    public void run() {
        // The console has no kill count of its own, so it only gets a message when no arguments
        // are given; with arguments it can still look up or reset players.
        if(isConsole() && args.length == 0) {
            sendMessage(Util.addPrefix(decryptedStrings[16]));
            return;
        }

        // Only players reach this point with no arguments; the sender's own record supplies the
        // formatted count that replaces the placeholder.
        if(args.length == 0) {
            sendMessage(Util.addPrefix(Messages.get().mobsKilled
                    .replace(decryptedStrings[17], MPlayers.get(sender).getMobsKilledFormatted())));
            return;
        }

        if(args[0].equalsIgnoreCase(decryptedStrings[18])) {
            // The top command is dispatched as the sender, so that command's own permission checks
            // apply to them.
            Bukkit.dispatchCommand(sender, ManticSwords.getInstance().getCommands().mobTopCommand.getCommand());
            return;
        }

        // The permission is part of the condition, so a sender without it who types the reset
        // keyword falls through and has that word looked up as a player name below.
        if(args[0].equalsIgnoreCase(decryptedStrings[19]) && sender.hasPermission(Permissions.RESET_MOBS.getPerm())) {
            if(args.length == 1) {
                sendMessage(Util.addPrefix(Messages.get().playerNotSpecified));
                return;
            }

            final MPlayers mPlayers = MPlayers.get();
            // This keyword zeroes every record returned by getAll; any other second argument is
            // treated as a single player name.
            if(args[1].equalsIgnoreCase(decryptedStrings[20])) {
                mPlayers.getAll().forEach(mPlayer -> mPlayer.setMobsKilled(0L));
                sendMessage(Util.addPrefix(decryptedStrings[21]));
            } else {
                final MPlayer mPlayer = MPlayers.get().getMPlayerByName(args[1], true);
                // A null result means no record matched the name, so nothing is reset.
                if(mPlayer == null) {
                    sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
                    return;
                }
                mPlayer.setMobsKilled(0L);
                sendMessage(Util.addPrefix(decryptedStrings[22] + mPlayer.getName() + decryptedStrings[23]));
            }
            // Without this return, the reset keyword would also be looked up as a player name
            // below.
            return;
        }

        // Any other first argument is taken as a player name, and any later arguments are ignored.
        final MPlayer target = MPlayers.get().getMPlayerByName(args[0], true);

        if(target == null) {
            sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
            return;
        }

        sendMessage(Util.addPrefix(Messages.get().mobsKilledOther
                .replace(decryptedStrings[24], target.getName())
                .replace(decryptedStrings[25], target.getMobsKilledFormatted())));
    }

    //====================decryption logic====================
    public static String[] decryptedStrings;
    /**
     * A single IV is shared by every decrypt call.
     */
    public static byte[] cipherIv;

    static {
        initCipherIv();
        initDecryptedStrings();
    }

    public static void initCipherIv() {
        cipherIv = new byte[16];
        cipherIv[0x0] = -47;
        cipherIv[0x1] = -65;
        cipherIv[0x2] = 88;
        cipherIv[0x3] = -21;
        cipherIv[0x4] = 24;
        cipherIv[0x5] = 125;
        cipherIv[0x6] = 103;
        cipherIv[0x7] = -122;
        cipherIv[0x8] = 28;
        cipherIv[0x9] = 58;
        cipherIv[0xa] = 65;
        cipherIv[0xb] = -115;
        cipherIv[0xc] = 44;
        cipherIv[0xd] = -85;
        cipherIv[0xe] = 70;
        cipherIv[0xf] = 122;
    }

    // Payload layout: 16-byte salt, 16 unused bytes, then the ciphertext from offset 32
    public static String decrypt(final String encoded, final String passwordPhrase, byte[] iv) {
        try {
            // The salt is taken from the payload's first 16 bytes, and the key is derived from the
            // pass phrase and salt over 1557 iterations to 256 bits, then used as an AES key.
            final byte[] combined = Base64.getDecoder().decode(encoded);
            final byte[] salt = new byte[16];
            // For a 48-byte decoded payload, this gives 16 ciphertext bytes copied from offset 32.
            // A payload under 32 bytes gives a negative length, which throws and is rethrown
            // below.
            final byte[] ciphertext = new byte[combined.length - 32];
            System.arraycopy(combined, 0, salt, 0, 16);
            System.arraycopy(combined, 32, ciphertext, 0, combined.length - 32);
            final PBEKeySpec keySpec = new PBEKeySpec(passwordPhrase.toCharArray(), salt, 1557, 256);
            final byte[] key = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
            final SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            final Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(iv));
            return new String(cipher.doFinal(ciphertext), "");
        } catch (Throwable throwable) {
           // Any failure here, checked or not, stops the class from initializing, so the command
           // cannot be constructed.
           throw sneakyThrow(throwable);
        }
    }

    public static void initDecryptedStrings() {
        // The 26 slots cover indices 0 through 25, and 25 is the highest index that run reads.
        decryptedStrings = new String[26];

        decryptedStrings[0x0] = decrypt("", "", cipherIv);
        decryptedStrings[0x1] = decrypt("", "", cipherIv);
        decryptedStrings[0x2] = decrypt("", "", cipherIv);
        decryptedStrings[0x3] = decrypt("", "", cipherIv);
        decryptedStrings[0x4] = decrypt("", "", cipherIv);
        decryptedStrings[0x5] = decrypt("", "", cipherIv);
        decryptedStrings[0x6] = decrypt("", "", cipherIv);
        decryptedStrings[0x7] = decrypt("", "", cipherIv);
        decryptedStrings[0x8] = decrypt("", "", cipherIv);
        decryptedStrings[0x9] = decrypt("", "", cipherIv);
        decryptedStrings[0xa] = decrypt("", "", cipherIv);
        decryptedStrings[0xb] = decrypt("", "", cipherIv);
        decryptedStrings[0xc] = decrypt("", "", cipherIv);
        decryptedStrings[0xd] = decrypt("", "", cipherIv);
        decryptedStrings[0xe] = decrypt("", "", cipherIv);
        decryptedStrings[0xf] = decrypt("", "", cipherIv);
        decryptedStrings[0x10] = decrypt("", "", cipherIv);
        decryptedStrings[0x11] = decrypt("", "", cipherIv);
        decryptedStrings[0x12] = decrypt("", "", cipherIv);
        decryptedStrings[0x13] = decrypt("", "", cipherIv);
        decryptedStrings[0x14] = decrypt("", "", cipherIv);
        decryptedStrings[0x15] = decrypt("", "", cipherIv);
        decryptedStrings[0x16] = decrypt("", "", cipherIv);
        decryptedStrings[0x17] = decrypt("", "", cipherIv);
        decryptedStrings[0x18] = decrypt("", "", cipherIv);
        decryptedStrings[0x19] = decrypt("", "", cipherIv);
    }

    /**
     * T is inferred as unchecked at the call site and the cast is erased, so the original
     * throwable is rethrown without a throws clause. The return type lets callers write "throw
     * sneakyThrow(...)" so the compiler treats that path as ended.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
