/*
 * Connects ManticLib's MiningEconomy integration to the EconomyProvider interface, so code written
 * against that interface can use this economy. Every balance operation looks up the integration,
 * asks whether it is active, and only then forwards to getBalance, giveMoney, takeMoney, setMoney
 * or hasEnough. An inactive integration yields 0 for balances, false for hasEnough and silently
 * skipped writes. OfflinePlayer overloads reduce to the unique id, and Number overloads reduce to
 * a long. A static name table is filled at class load by decrypting Base64 payloads with a shared
 * iv, which is built first.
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
import me.fullpage.manticlib.integrations.MiningEconomyIntegration;
import me.fullpage.manticsword.api.providers.economy.EconomyProvider;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class MiningEconomyProvider implements EconomyProvider {
    /**
     * Shared IV bytes that initIv writes once during class loading; every decrypt call in
     * initStrings reuses them.
     */
    public static byte[] iv;
    /**
     * Holds the decrypted texts; getProviderName depends on its slot being filled by initStrings
     * before any instance is used.
     */
    public static String[] strings;

    static {
        // initIv has to come first because initStrings passes iv to decrypt; a failure in either
        // aborts class initialization with ExceptionInInitializerError.
        initIv();
        initStrings();
    }

    @Override
    public String getProviderName() {
        // The name was decrypted once at class load, so this is only an array read.
        return strings[(int) 659671487350845463L ^ 0x3016];
    }

    @Override
    public Number getBalance(@NotNull UUID uuid) {
        // Two separate integration lookups happen here, so the check and the call each see
        // ManticLib's current integration.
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
        // The amount is forwarded as given, with no guard against zero or negative deposits.
        if(integration().isActive()) integration().giveMoney(uuid, amount);
    }

    @Override
    public void addBalance(@NotNull UUID uuid, Number amount) {
        // A fractional amount loses its fraction through longValue; a Double of 7.99 deposits 7.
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
        // An inactive integration makes affordability checks fail, so callers block the action
        // instead of proceeding.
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
        // Returns the integration's plugin even when isActive is false, since no check is made
        // here.
        return integration().getIntegratedPlugin();
    }

    private MiningEconomyIntegration integration() {
        // No caching: each call asks ManticLib, so the provider follows whatever integration
        // ManticLib currently holds.
        return ManticLib.get().getMiningEconomy();
    }

    public static void initIv() {
        // Builds the IV into a new array, one runtime XOR expression per index and value; its
        // length has to fit the cipher, or the IvParameterSpec is rejected at cipher.init.
        iv = new byte[0x15c5 ^ (int) 9056090430839461333L];
        iv[(int) -749573227394614473L ^ 0x3b3b] = (byte) ((int) 3633292309484806992L ^ 0x2354);
        iv[0x1e0 ^ (int) -6632080068015291922L] = (byte) ((int) -2301468280080010054L ^ 0x74cd);
        iv[0x5104 ^ (int) -4624344201876713211L] = (byte) (0x329a ^ 0x32c7);
        iv[0x23bc ^ (int) 3727728796258804662L] = (byte) (0xffffd2fe ^ 0x2d1d);
        iv[0x1aa7 ^ (int) 1663726272972331695L] = (byte) ((int) -2588189924414949142L ^ 0xffff8759);
        iv[0x7580 ^ 0x7580] = (byte) ((int) 654465411462495212L ^ 0xffff841a);
        iv[0x6ddd ^ 0x6dd9] = (byte) ((int) 4012429851754505062L ^ 0x2373);
        iv[0x5fdd ^ (int) -8681080107328053296L] = (byte) (0x64cf ^ 0x649d);
        iv[0x5dc4 ^ 0x5dc7] = (byte) ((int) 2854675173204846016L ^ 0x65fd);
        iv[(int) 9217033352320671755L ^ 0x600c] = (byte) (0x7897 ^ (int) -7442202279765051240L);
        iv[0x6b00 ^ (int) -2625858140515570942L] = (byte) ((int) -3516359569993352022L ^ 0xffffc31e);
        iv[0x4176 ^ 0x4170] = (byte) ((int) -7663203361033802981L ^ 0x2b34);
        iv[0x273 ^ (int) -7115681630219402632L] = (byte) (0x3d7f ^ 0x3d6c);
        iv[(int) 6235947743882272049L ^ 0x5d3e] = (byte) ((int) -8426158637075916376L ^ 0xffffe642);
        iv[0x1e4e ^ 0x1e4b] = (byte) (0xffffc63b ^ (int) 8292182758684375482L);
        iv[(int) 4398368474737426365L ^ 0x3fb4] = (byte) ((int) 1020410854308331691L ^ 0xffffbf2a);
    }

    // Decodes the Base64 payload, takes the PBKDF salt from its head and AES-decrypts the remainder
    public static String decrypt(String data, String password, byte[] ivBytes) {
        try {
            byte[] decoded = Base64.getDecoder().decode(data);
            // salt bytes are read from the start of the decoded payload
            byte[] salt = new byte[0x1e60 ^ 0x1e70];
            // Everything past the fixed-length salt prefix is ciphertext; a decoded payload
            // shorter than the prefix makes this size negative and throws
            // NegativeArraySizeException.
            byte[] cipherText = new byte[decoded.length - ((int) 5025371538891748575L ^ 0x34ff)];
            System.arraycopy(decoded, 0xc75 ^ 0xc75, salt, 0x22a ^ 0x22a, (int) -3750736248868674595L ^ 0x63cd);
            System.arraycopy(decoded, 0x4870 ^ 0x4850, cipherText, (int) 4673118481850323470L ^ 0x520e,
                    decoded.length - ((int) -8483439902938098178L ^ 0x15de));
            // The derivation combines the password, the per-payload salt, an iteration count and a
            // key length in bits, and its output becomes the AES key below.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 0x2563 ^ (int) -6773902636908272845L,
                    0x3ff0 ^ (int) 3060553502825660144L);
            byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init((int) 8694261709851871166L ^ 0x47bc, keySpec, new IvParameterSpec(ivBytes));
            byte[] plain = cipher.doFinal(cipherText);
            return new String(plain, "");
        } catch (Throwable thrown) {
            // Any Throwable, checked or not, is rethrown unchanged, so a bad Base64 string or a
            // wrong key surfaces as its own exception type.
            throw rethrow(thrown);
        }
    }

    public static void initStrings() {
        // Creates the table and fills each slot with its own payload and password, with all slots
        // sharing iv.
        strings = new String[(int) -6711281244933436758L ^ 0x4aa8];
        strings[0x5f37 ^ (int) 2068693967603523382L] = decrypt("",
                "", iv);
        strings[0x731e ^ 0x731e] = decrypt("",
                "", iv);
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Type erasure turns the cast into a no-op, so the same Throwable is thrown; the declared
        // RuntimeException return type only lets call sites write throw rethrow(x).
        throw (T) thrown;
    }
}
