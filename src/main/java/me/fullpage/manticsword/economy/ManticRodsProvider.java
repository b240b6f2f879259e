/*
 * Adapts ManticLib's ManticRods integration to the EconomyProvider interface, so callers can read,
 * change and check player balances through one common API. Each balance method fetches the
 * integration, checks isActive, and only then forwards the call; when it is inactive, reads give 0
 * or false and writes do nothing. OfflinePlayer overloads pass the player's unique id, and Number
 * amounts are narrowed with longValue. The provider name comes from a static table that the class
 * initializer fills by decrypting Base64 payloads with the static iv.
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
import me.fullpage.manticlib.integrations.ManticRodsIntegration;
import me.fullpage.manticsword.api.providers.economy.EconomyProvider;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class ManticRodsProvider implements EconomyProvider {
    /**
     * Initialization vector that decrypt uses for every strings entry; initIv writes it once while
     * the class loads.
     */
    public static byte[] iv;
    /**
     * Decrypted text table; the slot that initStrings fills must match the slot that
     * getProviderName reads.
     */
    public static String[] strings;

    static {
        // Order matters: initStrings passes iv to decrypt, so running it first would hand a null
        // array to IvParameterSpec. An exception from either call escapes the initializer, and the
        // class then fails with ExceptionInInitializerError.
        initIv();
        initStrings();
    }

    @Override
    public String getProviderName() {
        return strings[0x3eaa ^ (int) 3742975663871639211L];
    }

    @Override
    public Number getBalance(@NotNull UUID uuid) {
        // The integration is fetched twice, once for the check and once for the call, so the
        // answer reflects ManticLib's state at call time.
        if(integration().isActive()) return integration().getBalance(uuid);
        return 0;
    }

    @Override
    public Number getBalance(@NotNull OfflinePlayer player) {
        if(integration().isActive()) return integration().getBalance(player.getUniqueId());
        return 0;
    }

    @Override
    public void addBalance(@NotNull UUID uuid, long amount) {
        // The amount goes through unchecked; zero or negative values are left to the integration
        // to handle.
        if(integration().isActive()) integration().giveMoney(uuid, amount);
    }

    @Override
    public void addBalance(@NotNull UUID uuid, Number amount) {
        // longValue truncates toward zero, so a Double amount of 2.9 becomes 2 and -2.9 becomes
        // -2.
        if(integration().isActive()) integration().giveMoney(uuid, amount.longValue());
    }

    @Override
    public void addBalance(@NotNull OfflinePlayer player, Number amount) {
        if(integration().isActive()) integration().giveMoney(player.getUniqueId(), amount.longValue());
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, long amount) {
        if(integration().isActive()) integration().takeMoney(uuid, amount);
    }

    @Override
    public void removeBalance(@NotNull UUID uuid, Number amount) {
        if(integration().isActive()) integration().takeMoney(uuid, amount.longValue());
    }

    @Override
    public void removeBalance(@NotNull OfflinePlayer player, Number amount) {
        if(integration().isActive()) integration().takeMoney(player.getUniqueId(), amount.longValue());
    }

    @Override
    public void setBalance(@NotNull UUID uuid, long amount) {
        if(integration().isActive()) integration().setMoney(uuid, amount);
    }

    @Override
    public void setBalance(@NotNull UUID uuid, Number amount) {
        if(integration().isActive()) integration().setMoney(uuid, amount.longValue());
    }

    @Override
    public void setBalance(@NotNull OfflinePlayer player, Number amount) {
        if(integration().isActive()) integration().setMoney(player.getUniqueId(), amount.longValue());
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, long amount) {
        // Callers that gate a purchase on this answer refuse it whenever the integration is
        // inactive.
        if(integration().isActive()) return integration().hasEnough(uuid, amount);
        return false;
    }

    @Override
    public boolean hasEnough(@NotNull UUID uuid, Number amount) {
        if(integration().isActive()) return integration().hasEnough(uuid, amount.longValue());
        return false;
    }

    @Override
    public boolean hasEnough(@NotNull OfflinePlayer player, Number amount) {
        if(integration().isActive()) return integration().hasEnough(player.getUniqueId(), amount.longValue());
        return false;
    }

    @Override
    public Plugin getPlugin() {
        // Unlike the balance methods, this has no isActive check and returns whatever plugin the
        // integration reports.
        return integration().getIntegratedPlugin();
    }

    private ManticRodsIntegration integration() {
        // Looked up on every call rather than cached, so each call uses the integration that
        // ManticLib holds at that moment.
        return ManticLib.get().getManticRods();
    }

    public static void initIv() {
        // Fills a fresh array one byte at a time, with each index and value an XOR expression
        // evaluated at runtime; the length must suit the cipher, or cipher.init rejects the
        // IvParameterSpec.
        iv = new byte[(int) 5846342859506067431L ^ 0x27f7];
        iv[(int) 6175024736595085401L ^ 0x855] = (byte) ((int) 8737734935030294064L ^ 0x6675);
        iv[0x607f ^ (int) 3665576230029123703L] = (byte) (0xffff8fd6 ^ 0x704b);
        iv[0x599f ^ 0x5994] = (byte) (0x79c5 ^ 0x79b1);
        iv[0x724 ^ (int) 7834698016433899299L] = (byte) (0xffff91b5 ^ (int) -552947988201181660L);
        iv[0x55e9 ^ (int) -5319311416933460512L] = (byte) (0xffffb974 ^ (int) 8013053980873606816L);
        iv[(int) -3167395040561438133L ^ 0x624f] = (byte) (0x6427 ^ (int) 3356980205586506864L);
        iv[0xbdd ^ (int) 8638263943426477008L] = (byte) ((int) 2501832588952349473L ^ 0xffffd4e4);
        iv[(int) -4227384624092798947L ^ 0x2013] = (byte) ((int) 7285825028778649663L ^ 0xffff97d0);
        iv[(int) 3490452606436772778L ^ 0xbaf] = (byte) (0xffffa889 ^ (int) 6204060390553311014L);
        iv[0x695c ^ 0x695e] = (byte) ((int) 5825033860303311291L ^ 0xffffae02);
        iv[0x26ad ^ 0x26ae] = (byte) ((int) -2426454151970937869L ^ 0xffffdc2b);
        iv[0x5d4 ^ (int) -8435689208160451116L] = (byte) ((int) 9116276387378907243L ^ 0x484a);
        iv[(int) -4739013871560274572L ^ 0x4d7e] = (byte) ((int) 341005443931338124L ^ 0x75ff);
        iv[0x935 ^ 0x933] = (byte) ((int) 2805128636636604329L ^ 0xffffd818);
        iv[0x76c9 ^ (int) -3615744580646832440L] = (byte) (0x7c52 ^ 0x7c24);
        iv[0x752e ^ (int) -7296483037368257247L] = (byte) ((int) 6779486880372119676L ^ 0x5871);
    }

    // Decodes the Base64 payload, takes the PBKDF salt from its head and AES-decrypts the remainder
    public static String decrypt(String data, String password, byte[] ivBytes) {
        try {
            byte[] decoded = Base64.getDecoder().decode(data);
            // salt bytes are read from the start of the decoded payload
            byte[] salt = new byte[0x58c9 ^ (int) -8626070449668728615L];
            // The ciphertext is everything after a fixed-length prefix; a payload shorter than
            // that prefix gives a negative size and a NegativeArraySizeException, which is passed
            // on.
            byte[] cipherText = new byte[decoded.length - (0x49e2 ^ 0x49c2)];
            System.arraycopy(decoded, 0x71da ^ (int) 8707005388920222170L, salt, 0x6d15 ^ (int) 3858934210291068181L,
                    (int) -39244361724060456L ^ 0x1cc8);
            System.arraycopy(decoded, 0x530a ^ (int) -6169057270379293910L, cipherText, 0x444b ^ 0x444b,
                    decoded.length - ((int) -2433476341895501063L ^ 0x6ad9));
            // The password, the salt taken from the payload, an iteration count and a key length
            // in bits derive the bytes that then become the AES key.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 0x413c ^ 0x4716, 0x74ea ^ 0x75ea);
            byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(0x215e ^ (int) 3649261783870349660L, keySpec, new IvParameterSpec(ivBytes));
            byte[] plain = cipher.doFinal(cipherText);
            return new String(plain, "");
        } catch (Throwable thrown) {
            // Checked and unchecked failures both leave through rethrow unwrapped, so callers see
            // the original decoding, key or padding exception.
            throw rethrow(thrown);
        }
    }

    public static void initStrings() {
        strings = new String[0x5aaa ^ (int) 170393202447112872L];
        strings[0xa90 ^ 0xa90] = decrypt("", "",
                iv);
        strings[(int) 628886918414738352L ^ 0x23b1] = decrypt("",
                "", iv);
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original Throwable is thrown as it is; the
        // RuntimeException return type only lets callers write throw rethrow(x) so the compiler
        // treats the branch as ending.
        throw (T) thrown;
    }
}
