/*
 * Bridges mcMMO experience-gain events into the plugin's own wrapper event, so listeners on the
 * wrapper can cancel an XP gain or change its amount. Constructing the listener registers it with
 * Bukkit. Each mcMMO event is copied into a wrapper, fired on the Bukkit event bus, and its cancel
 * flag and raw XP are then written back to the mcMMO event. A static initializer first fills a
 * byte array and then builds a string table by decrypting Base64 payloads with that array as the
 * IV. Any decryption failure escapes from class initialization.
 */
package me.fullpage.manticsword.hooks.mcmmo.mcmmo2;

import com.gmail.nossr50.events.experience.McMMOPlayerXpGainEvent;

import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.SkillType;
import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.XPGainReason;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class McMMOListener implements Listener {
    private Plugin plugin;


    static {
        // This must run before the string table is built, because decrypt reads cipherBytes as its
        // IV and would fail on a null array.
        initCipherBytes();
        initDecryptedStrings();
    }

    public McMMOListener(Plugin plugin) {
        this.plugin = plugin;
        // Registration happens on every construction, so a second instance would handle each XP
        // event a second time.
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }

    @EventHandler
    public void onXpGain(McMMOPlayerXpGainEvent event) {
        // Events without a skill are skipped, because the wrapper skill is looked up by the mcMMO
        // skill's name.
        if (event.getSkill() == null) return;
        // The skill is mapped by enum name, and requireNonNull throws with a message from the
        // string table when the wrapper has no matching constant. The reason is always UNKNOWN,
        // whatever mcMMO reported.
        final me.fullpage.manticsword.hooks.mcmmo.api.events.McMMOPlayerXpGainEvent wrappedEvent = new me.fullpage.manticsword.hooks.mcmmo.api.events.McMMOPlayerXpGainEvent(
                event.getPlayer(),
                Objects.requireNonNull(SkillType.getSkillType(event.getSkill().name()), decryptedStrings[(int) -7994772478347941604L ^ 0x691d]),
                event.getSkillLevel(),
                event.getRawXpGained(),
                XPGainReason.UNKNOWN
        );
        // Copying the flag first lets wrapper listeners see an earlier cancellation.
        wrappedEvent.setCancelled(event.isCancelled());
        Bukkit.getServer().getPluginManager().callEvent(wrappedEvent);
        // Cancellation only propagates one way: a wrapper listener that clears the flag does not
        // restore an mcMMO event that was already cancelled.
        if (wrappedEvent.isCancelled()) {
            event.setCancelled(true);
        }
        // The raw XP is written back even when the event is cancelled; it is unchanged if no
        // listener modified it.
        event.setRawXpGained(wrappedEvent.getRawXpGained());
    }

    /**
     * This is a single shared array that every decrypt call receives as its IV.
     */
    public static byte[] cipherBytes;

    // IV used when decrypting the string table
    public static void initCipherBytes() {
        cipherBytes = new byte[0x70a ^ 0x71a];
        cipherBytes[(int) -4051321678267919802L ^ 0x524b] = (byte) (0x20db ^ (int) 1231620277725569263L);
        cipherBytes[(int) 6037520181792630315L ^ 0x6624] = (byte) ((int) 7781324698364701605L ^ 0xffff9410);
        cipherBytes[0x25e1 ^ (int) -8523376952692693532L] = (byte) ((int) 4887031050309492648L ^ 0xffffa046);
        cipherBytes[(int) 2815141167476251064L ^ 0x19b9] = (byte) ((int) 8398728858504808658L ^ 0x48bb);
        cipherBytes[0x696e ^ (int) 1571236102168144224L] = (byte) ((int) -1091091202658269623L ^ 0xfffff9af);
        cipherBytes[0x1502 ^ (int) 8763198284299769097L] = (byte) ((int) -5534840301845188432L ^ 0x70bb);
        cipherBytes[(int) 6686447640948791832L ^ 0x5a10] = (byte) (0xffffedc8 ^ (int) 2237684261933027942L);
        cipherBytes[(int) 4410876476065321125L ^ 0x10af] = (byte) (0x1770 ^ 0x1720);
        cipherBytes[0x110d ^ (int) 1988028009268908297L] = (byte) ((int) -6720584784046714237L ^ 0x12a1);
        cipherBytes[0x3fcb ^ 0x3fcd] = (byte) ((int) 8493154702349852346L ^ 0xffffa167);
        cipherBytes[0x639b ^ 0x6392] = (byte) (0x6c31 ^ 0x6c1d);
        cipherBytes[0x3c39 ^ (int) -1741493725382558663L] = (byte) (0xffff82ab ^ (int) 4844645821951540568L);
        cipherBytes[0x2ae1 ^ 0x2ae3] = (byte) (0xffffd624 ^ 0x298a);
        cipherBytes[0x4e57 ^ (int) 8642312031707352656L] = (byte) (0xffff9559 ^ (int) 1048262742265326249L);
        cipherBytes[0x5503 ^ (int) 5712150089561036047L] = (byte) ((int) -4814186777176699246L ^ 0xfffff164);
        cipherBytes[0x3b1b ^ (int) 164931137917958936L] = (byte) ((int) -7519943331011333850L ^ 0xffff8ed9);
    }

    // The Base64 payload starts with a 16-byte salt followed by the cipher text
    public static String decrypt(String encrypted, String password, byte[] iv) {
        try {
            // Malformed Base64 throws IllegalArgumentException, which the catch rethrows
            // unchanged.
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted);
            // The salt is first filled element by element, and then the leading payload bytes are
            // copied over it.
            byte[] salt = new byte[0x2aaa ^ (int) 420744698647292602L];
            salt[0x6bbd ^ (int) -874710071680930896L] = (byte) (0xffff9ad6 ^ 0x6577);
            salt[(int) -5152894456554300322L ^ 0x5c5c] = (byte) (0x7f5f ^ 0x7f16);
            salt[0x7414 ^ 0x7417] = (byte) (0x442 ^ (int) 3471132653833421837L);
            salt[(int) -2773438516795800401L ^ 0x4a7] = (byte) (0x52bb ^ 0x52fd);
            salt[0x6b4 ^ (int) 6667280464627107518L] = (byte) (0xbd ^ 0x87);
            salt[0x47b8 ^ 0x47b8] = (byte) (0xffffe6a2 ^ (int) 4455591247439993111L);
            salt[0x36a3 ^ 0x36a7] = (byte) (0xfffff32b ^ 0xcf7);
            salt[0x5a80 ^ (int) 7041704722671098497L] = (byte) ((int) -1482220521251666256L ^ 0xfffff95b);
            salt[(int) -765220381664474299L ^ 0xb42] = (byte) (0xffff93f7 ^ (int) 25214571878837350L);
            salt[0x4d56 ^ (int) -6108184909346484903L] = (byte) ((int) -2814714385165965486L ^ 0xffffd8cc);
            salt[0x2b62 ^ (int) -4255885511672976540L] = (byte) ((int) -8645438256797685171L ^ 0xffff95a9);
            salt[(int) -8579120401219554525L ^ 0x7326] = (byte) (0xffffb02c ^ 0x4fea);
            salt[0x3494 ^ (int) -2611104416752716643L] = (byte) (0xffffbc91 ^ (int) 6133360779275027241L);
            salt[0x7b02 ^ 0x7b0e] = (byte) (0xffff9a4f ^ (int) -5018590653114718796L);
            salt[(int) 2035739254771950521L ^ 0x23b7] = (byte) (0x772a ^ 0x776e);
            // A payload shorter than the fixed prefix gives a negative size and a
            // NegativeArraySizeException.
            byte[] cipherText = new byte[encryptedBytes.length - (0x1083 ^ (int) -5255666568611753821L)];
            System.arraycopy(encryptedBytes, 0x7cfa ^ 0x7cfa, salt, 0x244d ^ 0x244d, 0x3c66 ^ 0x3c76);
            System.arraycopy(encryptedBytes, 0x558f ^ 0x55af, cipherText, 0x4f26 ^ 0x4f26, encryptedBytes.length - (0x5322 ^ (int) -8969405505336225022L));
            // The key is derived from the password, the salt taken from the payload, an iteration
            // count and a key length; a null password throws from toCharArray.
            PBEKeySpec passwordKeySpec = new PBEKeySpec(password.toCharArray(), salt, 0x36ef ^ (int) -631675477471252039L, (int) 5735495474492747585L ^ 0x2e41);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            byte[] key = secretKeyFactory.generateSecret(passwordKeySpec).getEncoded();
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init((int) 8963383488740874557L ^ 0x593f, secretKeySpec, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(cipherText);
            return new String(decrypted, "");
        } catch (Throwable throwable) {
            // Checked security exceptions escape without being declared; because decrypt runs from
            // the static initializer, they surface as an ExceptionInInitializerError and the class
            // cannot load.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The table is filled once during class initialization and read by index in onXpGain.
     */
    public static String[] decryptedStrings;

    public static void initDecryptedStrings() {
        decryptedStrings = new String[0x3b3a ^ (int) 5753262538720557880L];
        decryptedStrings[0x1229 ^ 0x1229] = decrypt("","", cipherBytes);
        decryptedStrings[(int) 7995084997348303642L ^ 0x231b] = decrypt("", "", cipherBytes);
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable ex) throws T {
        // Because the cast is erased, the original throwable is thrown. The RuntimeException
        // return type only lets callers write "throw sneakyThrow(...)" so that the compiler treats
        // the call site as terminating.
        throw (T) ex;
    }
}
