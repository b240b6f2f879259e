/*
 * Adapts the shared library's Vault integration to EconomyProvider, with an optional economy name.
 * When name is null, every call uses the integration's default overloads; otherwise the name is
 * passed through so that the named economy is used. UUID overloads resolve the player with
 * Bukkit.getOfflinePlayer before delegating, and Number overloads convert through doubleValue.
 * Each call first checks isActive, and while the integration is inactive, writes are skipped,
 * hasEnough returns false and getBalance returns a fixed fallback. A static initializer fills the
 * IV array and then decrypts the provider-name table with it.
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
import me.fullpage.manticlib.integrations.VaultIntegration;
import me.fullpage.manticsword.api.providers.economy.EconomyProvider;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class VaultProvider implements EconomyProvider {

    static {
        // This must precede populateVaultStrings, which hands VAULT_CIPHER_BYTES_1 to
        // decryptVaultString as the IV.
        populateVaultCipherBytes();
        populateVaultStrings();
    }

    @Override
    public Plugin getPlugin() {
        return integration().getIntegratedPlugin();
    }

    /**
     * Looked up from the library singleton on every call, so any activity change is picked up
     * immediately.
     */
    private VaultIntegration integration() { return ManticLib.get().getVault(); }

    /**
     * Written once during class initialization; getProviderName reads one slot.
     */
    public static String[] vaultStrings;

    public static byte[] VAULT_CIPHER_BYTES_1;


    /*
     * EconomyProvider methods
     */
    @Override public String getProviderName() { return vaultStrings[0x67d2 ^ (int) 2772237729839212499L]; }

    /**
     * Null selects the integration's default economy overloads, and a non-null value is forwarded
     * to every call; it is fixed at construction.
     */
    private final String name;

    public VaultProvider(String name) {
        this.name = name;
        // The named constructor sets up the economy eagerly, before any balance call, whereas the
        // no-arg constructor skips this setup entirely.
        ManticLib.get().getVault().setupEconomy(name);
    }

    public VaultProvider() {
        this.name = null;
    }

    @Override
    public Number getBalance(@NotNull UUID uuid) {
        if (integration().isActive()) {
            // The name decides which getBalance overload is used; both resolve the UUID to an
            // OfflinePlayer first.
            return null == name ? integration().getBalance(Bukkit.getOfflinePlayer(uuid)) : integration().getBalance(Bukkit.getOfflinePlayer(uuid), name);
        }
        // 5031 ^ 5031 is 0, so an inactive integration reports a zero balance for UUID lookups.
        return 5031 ^ 5031;
    }

    @Override
    public Number getBalance(@NotNull OfflinePlayer offlinePlayer) {
        if (integration().isActive()) {
            return null == name ? integration().getBalance(offlinePlayer) : integration().getBalance(offlinePlayer, name);
        }
        return (int) -174375526188694261L ^ 0x450b;
    }

    @Override
    public void addBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            // The long amount is passed as is, while the Number overloads below convert through
            // doubleValue.
            if (null == name) integration().giveMoney(offlinePlayer, amount);
            else integration().giveMoney(offlinePlayer, amount, this.name);
        }
    }

    @Override
    public void addBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            // doubleValue can round large longs or high-precision decimals before the amount
            // reaches the integration.
            if (null == name) integration().giveMoney(offlinePlayer, amount.doubleValue());
            else integration().giveMoney(offlinePlayer, amount.doubleValue(), this.name);
        }
    }

    @Override
    public void addBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        if (integration().isActive()) {
            if (null == name) integration().giveMoney(offlinePlayer, amount.doubleValue());
            else integration().giveMoney(offlinePlayer, amount.doubleValue(), this.name);
        }
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            if (null == name) integration().takeMoney(offlinePlayer, amount);
            else integration().takeMoney(offlinePlayer, amount, name);
        }
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            if (null == name) integration().takeMoney(offlinePlayer, amount.doubleValue());
            else integration().takeMoney(offlinePlayer, amount.doubleValue(), this.name);
        }
    }

    @Override
    public void removeBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        if (integration().isActive()) {
            if (null == name) integration().takeMoney(offlinePlayer, amount.doubleValue());
            else integration().takeMoney(offlinePlayer, amount.doubleValue(), this.name);
        }
    }

    @Override
    public void setBalance(@NotNull UUID uuid, long amount) {
        // The integration is only given and take calls here, so the balance is read first and the
        // difference applied. For example, a balance of 150 with an amount of 100 takes 50, a
        // balance of 40 gives 60, and equal values make no call.
        if (integration().isActive()) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            double balance;
            if (null == name) {
                balance = integration().getBalance(offlinePlayer);
                // The long amount is widened to double for both the comparison and the
                // subtraction.
                if (balance > amount) integration().takeMoney(offlinePlayer, balance - amount);
                else if (balance < amount) integration().giveMoney(offlinePlayer, amount - balance);
            } else {
                // The named branch reads the balance from the same named economy that it then
                // adjusts, so the difference matches that account.
                balance = integration().getBalance(offlinePlayer, name);
                if (balance > amount) integration().takeMoney(offlinePlayer, balance - amount, name);
                else if (balance < amount) integration().giveMoney(offlinePlayer, amount - balance, name);
            }
        }
    }

    @Override
    public void setBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(uuid);
            double balance;
            if (null == name) {
                balance = integration().getBalance(offlinePlayer);
                // Strict comparisons in both directions mean an exact match leaves the account
                // untouched.
                if (balance > amount.doubleValue()) integration().takeMoney(offlinePlayer, balance - amount.doubleValue());
                else if (balance < amount.doubleValue()) integration().giveMoney(offlinePlayer, amount.doubleValue() - balance);
            } else {
                balance = integration().getBalance(offlinePlayer, name);
                if (balance > amount.doubleValue()) integration().takeMoney(offlinePlayer, balance - amount.doubleValue(), this.name);
                else if (balance < amount.doubleValue()) integration().giveMoney(offlinePlayer, amount.doubleValue() - balance, this.name);
            }
        }
    }

    @Override
    public void setBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        // This matches the UUID version, except that the caller already supplies the
        // OfflinePlayer.
        if (integration().isActive()) {
            double balance;
            if (null == name) {
                balance = integration().getBalance(offlinePlayer);
                if (balance > amount.doubleValue()) integration().takeMoney(offlinePlayer, balance - amount.doubleValue());
                else if (balance < amount.doubleValue()) integration().giveMoney(offlinePlayer, amount.doubleValue() - balance);
            } else {
                balance = integration().getBalance(offlinePlayer, name);
                if (balance > amount.doubleValue()) integration().takeMoney(offlinePlayer, balance - amount.doubleValue(), this.name);
                else if (balance < amount.doubleValue()) integration().giveMoney(offlinePlayer, amount.doubleValue() - balance, this.name);
            }
        }
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, long amount) {
        // The name is checked before activity, but both branches still return false while the
        // integration is inactive.
        if (null == name) {
            // (6143 ^ 6143) is 0, so this fallback is false.
            return integration().isActive() ? integration().hasEnough(Bukkit.getOfflinePlayer(uuid), amount) : (6143 ^ 6143) != 0;
        }
        return integration().isActive() ? integration().hasEnough(Bukkit.getOfflinePlayer(uuid), amount, name) : (23760 ^ 23760) != 0;
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, Number amount) {
        if (null == name) {
            return integration().isActive() ? integration().hasEnough(Bukkit.getOfflinePlayer(uuid), amount.doubleValue()) : (20911 ^ 20911) != 0;
        }
        return integration().isActive() ? integration().hasEnough(Bukkit.getOfflinePlayer(uuid), amount.doubleValue(), name) : (21423 ^ 21423) != 0;
    }

    @Override
    public boolean hasEnough(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        if (null == name) {
            return integration().isActive() ? integration().hasEnough(offlinePlayer, amount.doubleValue()) : (17694 ^ 17694) != 0;
        }
        return integration().isActive() ? integration().hasEnough(offlinePlayer, amount.doubleValue(), name) : (13988 ^ 13988) != 0;
    }

    /**
     * Allocates the IV array for decryptVaultString; its size comes from the constant expression,
     * and nothing else is written to it here.
     */
    public static void populateVaultCipherBytes() {
        // IV bytes: placeholder
        VAULT_CIPHER_BYTES_1 = new byte[0x21d1 ^ (int) -7424299086548819519L];
    }

    /**
     * This follows the same steps as the mob-coin provider's decryptor: it Base64-decodes the
     * input, splits off the salt block, derives an AES key from the password and salt, decrypts
     * the remainder with the given IV and decodes the result to text.
     */
    public static String decryptVaultString(String input, String key, byte[] iv) {
        try {

            byte[] decoded = Base64.getDecoder().decode(input);
            // salt bytes: placeholder, overwritten from the decoded input below
            byte[] salt = new byte[0x55c4 ^ 0x55d4];
            // A decoded input shorter than the salt header makes this size negative and throws
            // NegativeArraySizeException.
            byte[] ciphertext = new byte[decoded.length - ((int) 3182002812745707318L ^ 0x6f16)];
            System.arraycopy(decoded, 0x7b77 ^ (int) 6086905158871055223L, salt, 0x3b93 ^ 0x3b93, 0x2e25 ^ (int) 8501378834577239605L);
            System.arraycopy(decoded, 0x3455 ^ 0x3475, ciphertext, 0x4fcd ^ (int) -2342895116550647859L, decoded.length - (0x77c3 ^ 0x77e3));
            // The arguments are the password, salt, iteration count and key length in bits, in
            // that order.
            PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, 0x2f7f ^ (int) 8579955789538535780L, 0x57c8 ^ 0x56c8);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(spec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            // The first argument is the Cipher mode constant.
            cipher.init(0x37a1 ^ 0x37a3, secretKey, new IvParameterSpec(iv));
            byte[] decryptedBytes = cipher.doFinal(ciphertext);
            return new String(decryptedBytes, "");

        } catch (Throwable throwable) {
            // The original throwable propagates unwrapped, so a bad entry aborts class
            // initialization.
            throw sneakyThrow(throwable);
        }

    }

    /**
     * Each decrypted entry lands in its own slot, and the array size comes from the constant
     * expression.
     */
    public static void populateVaultStrings() {
        vaultStrings = new String[0x22ab ^ (int) -9166696284071910743L];
        vaultStrings[(int) -9172555388262802191L ^ 0x1cf1] = decryptVaultString("", "", VAULT_CIPHER_BYTES_1);
        vaultStrings[0x5e83 ^ (int) 4487403589165145730L] = decryptVaultString("", "", VAULT_CIPHER_BYTES_1);
    }

    /**
     * The unchecked cast to an erased T lets checked exceptions leave decryptVaultString without
     * being declared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
