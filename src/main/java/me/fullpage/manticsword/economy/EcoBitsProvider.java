/*
 * Adapts the EcoBits hook to the EconomyProvider interface for one currency, chosen at
 * construction. Each operation fetches the hook from the ManticSwords singleton and forwards only
 * while it reports active; otherwise reads give 0 or false and writes do nothing. UUID overloads
 * turn the id into an OfflinePlayer through Bukkit before forwarding. Class loading fills a
 * 16-byte array first, then uses it to build decryptedStrings, where getProviderName reads its
 * name.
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
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.api.providers.economy.EconomyProvider;
import me.fullpage.manticsword.hooks.ecobits.EcoBitsHook;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class EcoBitsProvider implements EconomyProvider {

    /**
     * Fixed at construction and passed to every hook call, so one instance only touches this
     * currency.
     */
    private final String currency;

    @Override
    public Plugin getPlugin() {
        return integration().getIntegratedPlugin();
    }

    private EcoBitsHook integration() {
        // Fetched again on every call rather than cached, so each method uses whatever hook the
        // ManticSwords instance holds at that moment.
        return ManticSwords.getInstance().getEcoBitsHook();
    }

    @Override
    public String getProviderName() {
        // Slot 1 is filled during static initialization, so it is set before any instance can
        // exist.
        return decryptedStrings[1];
    }

    public EcoBitsProvider(String currency) {
        this.currency = currency;
        // Runs ManticLib's Vault setup for this currency each time an instance is created.
        ManticLib.get().getVault().setupEconomy(currency);
    }

    @Override
    public Number getBalance(@NotNull UUID uuid) {
        // While the hook is inactive, callers get 0, which looks the same as an empty balance.
        if (integration().isActive()) {
            // Bukkit resolves the UUID to an OfflinePlayer, which the hook takes in place of the
            // raw id.
            return integration().getBalance(Bukkit.getOfflinePlayer(uuid), currency);
        }

        return 0;
    }

    @Override
    public Number getBalance(@NotNull OfflinePlayer player) {
        if (integration().isActive()) {
            return integration().getBalance(player, currency);
        }

        return 0;
    }

    @Override
    public void addBalance(@NotNull UUID uuid, long amount) {
        // An inactive hook drops the change silently, and the caller gets no signal.
        if (integration().isActive()) {
            integration().giveBalance(Bukkit.getOfflinePlayer(uuid), currency, amount);
        }
    }

    @Override
    public void addBalance(@NotNull UUID uuid, Number amount) {
        // The Number goes to the hook unchanged, so any rounding of fractional amounts is up to
        // the hook.
        if (integration().isActive()) {
            integration().giveBalance(Bukkit.getOfflinePlayer(uuid), currency, amount);
        }
    }

    @Override
    public void addBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            integration().giveBalance(player, currency, amount);
        }
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            // Like addBalance, this does nothing when the hook is inactive.
            integration().takeBalance(Bukkit.getOfflinePlayer(uuid), currency, amount);
        }

    }

    @Override
    public void removeBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            integration().takeBalance(Bukkit.getOfflinePlayer(uuid), currency, amount);
        }
    }

    @Override
    public void removeBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            integration().takeBalance(player, currency, amount);
        }
    }

    @Override
    public void setBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            // Overwrites the balance for this currency only, and only while the hook is active.
            integration().setBalance(Bukkit.getOfflinePlayer(uuid), currency, amount);
        }
    }

    @Override
    public void setBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            integration().setBalance(Bukkit.getOfflinePlayer(uuid), currency, amount);
        }
    }

    @Override
    public void setBalance(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            integration().setBalance(player, currency, amount);
        }
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, long amount) {
        // Returns false when inactive, so an affordability check fails rather than passing
        // unchecked.
        if (integration().isActive()) {
            return integration().hasEnough(Bukkit.getOfflinePlayer(uuid), currency, amount);
        }

        return false;
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            return integration().hasEnough(Bukkit.getOfflinePlayer(uuid), currency, amount);
        }

        return false;
    }

    @Override
    public boolean hasEnough(@NotNull OfflinePlayer player, Number amount) {
        if (integration().isActive()) {
            return integration().hasEnough(player, currency, amount);
        }

        return false;
    }

    /**
     * Used as the AES IV for every decryptString call in this class, and public static, so
     * anything that reassigns it changes later decryptions.
     */
    public static byte[] encryptedBytes;
    public static void initEncryptedBytes() {
        // All 16 positions are assigned below; the order of assignment has no effect on the
        // result.
        encryptedBytes = new byte[16];
        encryptedBytes[12] = (byte)-98;
        encryptedBytes[14] = (byte)-36;
        encryptedBytes[10] = (byte)78;
        encryptedBytes[6] = (byte)-118;
        encryptedBytes[7] = (byte)-7;
        encryptedBytes[2] = (byte)71;
        encryptedBytes[8] = (byte)126;
        encryptedBytes[0] = (byte)-77;
        encryptedBytes[9] = (byte)17;
        encryptedBytes[4] = (byte)-111;
        encryptedBytes[5] = (byte)-78;
        encryptedBytes[3] = (byte)-31;
        encryptedBytes[13] = (byte)-20;
        encryptedBytes[15] = (byte)81;
        encryptedBytes[1] = (byte)76;
        encryptedBytes[11] = (byte)75;
    }

    /**
     * Base64-decodes the input, takes the first 16 bytes as salt, skips bytes 16 to 31, and treats
     * the rest as ciphertext. It derives a 256-bit key from skey and the salt with 1116 iterations
     * and decrypts with that key as AES, using ivBytes as the IV.
     */
    public static String decryptString(String encryptedString, String skey, byte[] ivBytes) {
        try {
            // Decode the encrypted string
            byte[] combinedBytes = Base64.getDecoder().decode(encryptedString);

            // Extract the salt and encrypted bytes: the salt is the first 16 bytes,
            // the encrypted bytes start at offset 32
            byte[] salt = new byte[16];
            // If fewer than 32 bytes decode, this size is negative and throws; for 48 bytes, the
            // ciphertext is bytes 32 to 47, which is 16 bytes.
            byte[] encryptedBytes = new byte[combinedBytes.length - 32];
            System.arraycopy(combinedBytes, 0, salt, 0, 16);
            System.arraycopy(combinedBytes, 32, encryptedBytes, 0, combinedBytes.length - 32);

            // Generate the secret key
            PBEKeySpec spec = new PBEKeySpec(skey.toCharArray(), salt, 1116, 256);
            byte[] secret = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(secret, "AES");

            // Create cipher instance
            Cipher cipher = Cipher.getInstance("");
            // ivBytes must be 16 bytes long for AES, which encryptedBytes meets.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(ivBytes));

            // Decrypt and return the plaintext
            byte[] plaintextBytes = cipher.doFinal(encryptedBytes);
            return new String(plaintextBytes, "");
        } catch (Throwable throwable) {
            // A non-Error failure raised during static initialization surfaces as
            // ExceptionInInitializerError and leaves the class unusable.
            throw sneakyThrow(throwable);
        }
    }

    static {
        // Static blocks run in textual order, so this fills the IV before initDecryptedStrings
        // needs it.
        initEncryptedBytes();
    }

    public static String[] decryptedStrings;
    public static void initDecryptedStrings() {
        decryptedStrings = new String[2];
        decryptedStrings[0] = decryptString("", "", encryptedBytes);
        decryptedStrings[1] = decryptString("", "", encryptedBytes);
    }

    static {
        // Runs only after encryptedBytes is set; if this throws, the class cannot load and no
        // provider can be built.
        initDecryptedStrings();
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets callers infer T as RuntimeException, so checked exceptions
        // escape with no throws clause; the return type lets callers write throw and end the
        // branch.
        throw (T) thrown;
    }
}
