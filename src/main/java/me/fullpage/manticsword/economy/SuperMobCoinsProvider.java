/*
 * Adapts a mob-coin economy hook to the EconomyProvider interface. Balance reads, deposits,
 * withdrawals, sets and checks are forwarded to the hook's handler only while the hook reports
 * itself active. While it is inactive, writes are dropped, hasEnough returns false and getBalance
 * returns a fixed fallback value. The hook is fetched from the plugin singleton on every call
 * rather than cached. A static initializer first fills the IV array and then builds the
 * provider-name table by decrypting strings with that array.
 */
package me.fullpage.manticsword.economy;

import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.api.providers.economy.EconomyProvider;
import me.fullpage.manticsword.hooks.supermobcoins.SuperMobcoinsHandler;
import me.fullpage.manticsword.hooks.supermobcoins.SuperMobcoinsHook;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class SuperMobCoinsProvider implements EconomyProvider {

    static {
        // This must run before populateDecryptedStrings, which passes CIPHER_BYTES_1 as the IV; in
        // the reverse order it would receive a null array.
        populateCipherBytes();
        populateDecryptedStrings();
    }

    @Override
    public Plugin getPlugin() {
        return integration().getIntegratedPlugin();
    }

    /**
     * Re-fetched on each call, so a hook that is replaced or deactivated at runtime is seen by the
     * next balance operation.
     */
    private SuperMobcoinsHook integration() { return ManticSwords.getInstance().getSuperMobcoinsHook(); }

    private SuperMobcoinsHandler handler() { return integration().getHandler(); }

    /**
     * Filled once by the static initializer; getProviderName reads a single slot from it.
     */
    public static String[] DECRYPTED_STRINGS;

    public static byte[] CIPHER_BYTES_1;


    /*
     * EconomyProvider methods
     */
    @Override public String getProviderName() { return DECRYPTED_STRINGS[0x2c25 ^ 0x2c24]; }

    @Override
    public Number getBalance(@NotNull UUID uuid) {
        // Every handler call is guarded by this activity check, so the handler is never touched
        // while the hook is inactive.
        if (integration().isActive()) {
            return handler().getBalance(uuid);
        }
        return (int) -7133555725032213909L ^ 0x326b;
    }

    @Override
    public Number getBalance(@NotNull OfflinePlayer offlinePlayer) {
        if (integration().isActive()) {
            return handler().getBalance(offlinePlayer);
        }
        return (int) 8059452160384967661L ^ 0x23ed;
    }

    @Override
    public void addBalance(@NotNull UUID uuid, long amount) {
        // When the hook is inactive the change is skipped silently: no exception is thrown and
        // nothing is queued.
        if (integration().isActive()) handler().addBalance(uuid, amount);
    }

    @Override
    public void addBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) handler().addBalance(uuid, amount);
    }

    @Override
    public void addBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        if (integration().isActive()) handler().addBalance(offlinePlayer, amount);
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) handler().removeBalance(uuid, amount);
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) handler().removeBalance(uuid, amount);
    }

    @Override
    public void removeBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        if (integration().isActive()) handler().removeBalance(offlinePlayer, amount);
    }

    @Override
    public void setBalance(@NotNull UUID uuid, long amount) {
        if (integration().isActive()) handler().setBalance(uuid, amount);
    }

    @Override
    public void setBalance(@NotNull UUID uuid, Number amount) {
        if (integration().isActive()) handler().setBalance(uuid, amount);
    }

    @Override
    public void setBalance(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        if (integration().isActive()) handler().setBalance(offlinePlayer, amount);
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, long amount) {
        // A value XORed with itself is 0, so the inactive branch is false, and a player never has
        // enough while the hook is down.
        return integration().isActive() ? handler().hasEnough(uuid, amount) : (1327 ^ 1327) != 0;
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, Number amount) {
        return integration().isActive() ? handler().hasEnough(uuid, amount) : (9620 ^ 9620) != 0;
    }

    @Override
    public boolean hasEnough(@NotNull OfflinePlayer offlinePlayer, Number amount) {
        return integration().isActive() ? handler().hasEnough(offlinePlayer, amount) : (22077 ^ 22077) != 0;
    }

    /**
     * Allocates the IV array read by decryptString; its length comes from the constant expression,
     * and nothing else is written to it here.
     */
    public static void populateCipherBytes() {
        // IV bytes: placeholder
        CIPHER_BYTES_1 = new byte[0x5c22 ^ (int) 464410063482674226L];
    }

    /**
     * Base64-decodes the input, takes a fixed-size leading block as the salt and the rest as
     * ciphertext, derives key bytes from the password and salt, wraps them as an AES key, decrypts
     * with the given IV and decodes the result to a String.
     */
    public static String decryptString(String input, String key, byte[] cipherBytes) {
        try {

            byte[] decoded = Base64.getDecoder().decode(input);
            // salt bytes: placeholder, overwritten from the decoded input below
            byte[] salt = new byte[0x7319 ^ 0x7309];
            // The ciphertext is the decoded length minus the salt header; input shorter than the
            // header gives a negative size and a NegativeArraySizeException.
            byte[] ciphertext = new byte[decoded.length - (0x2e71 ^ (int) 7813855832931577425L)];
            System.arraycopy(decoded, (int) -3695759842846162715L ^ 0x40e5, salt, 0x6834 ^ (int) -6181328107908077516L, 0x4d5a ^ 0x4d4a);
            System.arraycopy(decoded, (int) 7149117280603891049L ^ 0x6549, ciphertext, (int) -5303743410320964912L ^ 0x2d0, decoded.length - (0x72f0 ^ 0x72d0));
            // The arguments are the password characters, the salt, the iteration count and the
            // derived key length in bits.
            PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, (int) 4049102649054756137L ^ 0x7ad6, 0x3a58 ^ 0x3b58);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(spec).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(0x997 ^ (int) 2847695842758887829L, secretKey, new IvParameterSpec(cipherBytes));
            byte[] decryptedBytes = cipher.doFinal(ciphertext);
            return new String(decryptedBytes, "");

        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unwrapped, which makes class initialization
            // fail.
            throw sneakyThrow(throwable);
        }

    }

    public static void populateDecryptedStrings() {
        DECRYPTED_STRINGS = new String[0x262e ^ 0x262c];
        DECRYPTED_STRINGS[0x35fe ^ 0x35ff] = decryptString("", "", CIPHER_BYTES_1);
        DECRYPTED_STRINGS[0x2fef ^ (int) 1349243154036961263L] = decryptString("", "", CIPHER_BYTES_1);
    }

    /**
     * Because the generic cast is erased, T is inferred as RuntimeException at the call site, so
     * checked exceptions escape without a throws clause; the method never actually returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
