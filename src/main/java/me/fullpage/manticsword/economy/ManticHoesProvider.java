/*
 * Adapts ManticLib's ManticHoes integration to the EconomyProvider interface, keyed by player UUID
 * with no currency. Each method fetches the integration from ManticLib, forwards only while it is
 * active, and otherwise returns 0 or false or does nothing. OfflinePlayer overloads pass
 * getUniqueId, and Number amounts are cut to long with longValue before forwarding. Class loading
 * builds a 16-byte IV and then decryptedStrings, whose slot 1 is the provider name.
 */
package me.fullpage.manticsword.economy;

import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.integrations.ManticHoesIntegration;
import me.fullpage.manticsword.api.providers.economy.EconomyProvider;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

/**
 * Holds no instance state, so every instance behaves the same and depends only on ManticLib's
 * integration.
 */
public class ManticHoesProvider implements EconomyProvider {

    @Override
    public Plugin getPlugin() {
        return integration().getIntegratedPlugin();
    }

    private ManticHoesIntegration integration() {
        // Looked up on each call from ManticLib, not held, so a replaced integration is picked up
        // right away.
        return ManticLib.get().getManticHoes();
    }

    @Override
    public String getProviderName() {
        // Set by the static initializer below before any instance exists.
        return decryptedStrings[1];
    }

    @Override
    public Number getBalance(@NotNull UUID uuid) {
        if (integration().isActive()) {
            // Unlike EcoBits, the integration takes the UUID directly, so no Bukkit lookup is
            // needed.
            return integration().getBalance(uuid);
        }

        // An inactive integration reads as 0, which is the same as an empty balance.
        return 0;
    }

    @Override
    public Number getBalance(@NotNull OfflinePlayer player) {
        if (integration().isActive()) {
            return integration().getBalance(player.getUniqueId());
        }

        return 0;
    }

    @Override
    public void addBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            // Does nothing while inactive, and nothing tells the caller the change was dropped.
            integration().giveMoney(uuid, amount);
        }
    }

    @Override
    public void addBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            // longValue truncates toward zero, so an amount of 2.9 gives 2 and -2.9 gives -2.
            integration().giveMoney(uuid, amount.longValue());
        }
    }

    @Override
    public void addBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            integration().giveMoney(player.getUniqueId(), amount.longValue());
        }
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            // Same active check and silent no-op as addBalance.
            integration().takeMoney(uuid, amount);
        }
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            // Truncated like addBalance, so removing 0.5 removes 0.
            integration().takeMoney(uuid, amount.longValue());
        }
    }

    @Override
    public void removeBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            integration().takeMoney(player.getUniqueId(), amount.longValue());
        }
    }

    @Override
    public void setBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            integration().setMoney(uuid, amount);
        }
    }

    @Override
    public void setBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            // A fractional target becomes its truncated long, so 10.99 sets 10.
            integration().setMoney(uuid, amount.longValue());
        }
    }

    @Override
    public void setBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            integration().setMoney(player.getUniqueId(), amount.longValue());
        }
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            // Returns false when inactive, so checks fail rather than pass.
            return integration().hasEnough(uuid, amount);
        }

        return false;
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            // Since the amount is truncated, asking for 5.7 checks against 5.
            return integration().hasEnough(uuid, amount.longValue());
        }

        return false;
    }

    @Override
    public boolean hasEnough(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            return integration().hasEnough(player.getUniqueId(), amount.longValue());
        }

        return false;
    }

    public static byte[] encryptedBytes;
    /**
     * All 16 slots are assigned below; the out-of-order assignments give the same array as
     * in-order ones.
     */
    public static void initEncryptedBytes() {
        encryptedBytes = new byte[16];
        encryptedBytes[2] = (byte)51;
        encryptedBytes[5] = (byte)101;
        encryptedBytes[0] = (byte)63;
        encryptedBytes[11] = (byte)-56;
        encryptedBytes[6] = (byte)-40;
        encryptedBytes[4] = (byte)112;
        encryptedBytes[1] = (byte)-66;
        encryptedBytes[7] = (byte)56;
        encryptedBytes[3] = (byte)-85;
        encryptedBytes[12] = (byte)83;
        encryptedBytes[10] = (byte)-33;
        encryptedBytes[14] = (byte)21;
        encryptedBytes[8] = (byte)120;
        encryptedBytes[15] = (byte)107;
        encryptedBytes[9] = (byte)49;
        encryptedBytes[13] = (byte)-114;
    }

    /**
     * Decodes Base64 as 16 salt bytes, 16 skipped bytes, then ciphertext. It derives a 256-bit AES
     * key from skey and the salt with 1469 iterations and decrypts with ivBytes as the IV.
     */
    public static String decryptString(String encryptedString, String skey, byte[] ivBytes) {
        try {
            // Decode the encrypted string
            byte[] combinedBytes = Base64.getDecoder().decode(encryptedString);

            // Extract the salt and encrypted bytes: the salt is the first 16 bytes,
            // the encrypted bytes start at offset 32
            byte[] salt = new byte[16];
            // This size goes negative and throws when fewer than 32 bytes decode.
            byte[] encryptedBytes = new byte[combinedBytes.length - 32];
            System.arraycopy(combinedBytes, 0, salt, 0, 16);
            // Bytes 16 to 31 of the decoded input are never copied anywhere.
            System.arraycopy(combinedBytes, 32, encryptedBytes, 0, combinedBytes.length - 32);

            // Generate the secret key
            PBEKeySpec spec = new PBEKeySpec(skey.toCharArray(), salt, 1469, 256);
            byte[] secret = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(secret, "AES");

            // Create cipher instance
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));

            // Decrypt and return the plaintext
            byte[] plaintextBytes = cipher.doFinal(encryptedBytes);
            return new String(plaintextBytes, "");
        } catch (Throwable throwable) {
            // Rethrows the original throwable unwrapped, whether checked or unchecked.
            throw sneakyThrow(throwable);
        }
    }

    static {
        // Must run before the next static block, because decryption reads encryptedBytes as its
        // IV.
        initEncryptedBytes();
    }

    public static String[] decryptedStrings;
    public static void initDecryptedStrings() {
        decryptedStrings = new String[2];
        decryptedStrings[0] = decryptString("", "", encryptedBytes);
        decryptedStrings[1] = decryptString("", "", encryptedBytes);
    }

    static {
        // A failure here makes class initialization fail, so getProviderName and construction
        // become unreachable.
        initDecryptedStrings();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast with T inferred as RuntimeException lets checked exceptions escape
        // undeclared.
        throw (T) thrown;
    }
}
