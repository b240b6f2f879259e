/*
 * Bridges mcMMO's XP gain event to the plugin's own API event. For each mcMMO XP gain, it builds
 * an API event from the player, the skill mapped by enum name, the skill level, the raw XP and an
 * UNKNOWN reason, and fires it through Bukkit. It then writes the cancel state and the possibly
 * changed XP back onto the mcMMO event. Creating the listener registers it at once, and a static
 * block fills the strings table at class load.
 */
package me.fullpage.manticsword.hooks.mcmmo.mcmmo1_5;

import com.gmail.nossr50.events.experience.McMMOPlayerXpGainEvent;

import java.util.Objects;

import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.SkillType;
import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.XPGainReason;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class McMMOListener implements Listener {
    private Plugin plugin;
    
    
    /**
     * Registration happens in the constructor, so every new instance adds one more handler for the
     * same events.
     */
    public McMMOListener(Plugin plugin) {
        this.plugin = plugin;
        Bukkit.getPluginManager().registerEvents(this, plugin);
    }
    
    @EventHandler
    public void onXpGain(McMMOPlayerXpGainEvent event) {
        
        // If no wrapper skill has the mcMMO skill's name, requireNonNull throws with strings[1] as
        // its message, and the rest of this handler is skipped.
        me.fullpage.manticsword.hooks.mcmmo.api.events.McMMOPlayerXpGainEvent apiEvent = new me.fullpage.manticsword.hooks.mcmmo.api.events.McMMOPlayerXpGainEvent(
                event.getPlayer(), Objects.requireNonNull(SkillType.getSkillType(event.getSkill().name()), strings[1]),
                event.getSkillLevel(), event.getRawXpGained(), XPGainReason.UNKNOWN
        );
    
        // Seeding the cancel flag lets API listeners see a cancel made by an earlier mcMMO
        // handler.
        apiEvent.setCancelled(event.isCancelled());
    
        Bukkit.getServer().getPluginManager().callEvent(apiEvent);
    
        // The flag is only ever set to true here, so un-cancelling the API event never un-cancels
        // the mcMMO event.
        if (apiEvent.isCancelled()) {
            event.setCancelled(true);
        }
        // The XP is copied back whether or not the event ended up cancelled.
        event.setRawXpGained(apiEvent.getRawXpGained());
    }

    public static byte[] cipherData;
    /**
     * Base64-decodes the input, takes bytes 0–15 as the salt and bytes from 32 onward as
     * ciphertext, and derives a 256-bit key from the passphrase with the given iteration count. It
     * decrypts with that key as AES, using the key argument as the IV. Input shorter than 32 bytes
     * fails at the array size, and any failure is rethrown unchanged.
     */
    public static String decryptString(String encryptedText, String passphrase, byte[] key) {
        try {
        int iterations = (1864);
            byte[] cipherData2 = java.util.Base64.getDecoder().decode(encryptedText);
            byte[] saltBytes = new byte[16];
            byte[] encryptedBytes = new byte[cipherData2.length - 32];
    
            // layout: 16-byte salt, 16 skipped bytes, then the ciphertext
            System.arraycopy(cipherData2, 0, saltBytes, 0, 16);
            System.arraycopy(cipherData2, 32, encryptedBytes, 0, cipherData2.length - 32);
    
            javax.crypto.spec.PBEKeySpec keySpec = new javax.crypto.spec.PBEKeySpec(passphrase.toCharArray(), saltBytes, iterations, 256);
            byte[] secretKeyBytes = javax.crypto.SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
    
            javax.crypto.spec.SecretKeySpec secretKey = new javax.crypto.spec.SecretKeySpec(secretKeyBytes, "AES");
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, new javax.crypto.spec.IvParameterSpec(key));
    
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, "");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }
    
    /**
     * The unchecked cast lets any Throwable, checked or not, leave without a throws clause; the
     * method never returns normally.
     */
    public static String[] strings;    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable ex ) throws T {
        throw (T)ex;
    }

        static {
            // cipherData must exist before initStrings runs, because it is passed as the IV; an
            // exception here fails class initialization.
            initCipherData();
    initStrings();
}
    public static void initCipherData() {
        int expectedSize = (16);
        // IV bytes: placeholder values
        cipherData = new byte[expectedSize];
    }
    /**
     * Fills both entries in index order from the same IV array.
     */
    public static void initStrings() {
        int expectedSize = (2);
        strings = new String[expectedSize];
    
        strings[0] = decryptString("", "", cipherData);
        strings[1] = decryptString("", "", cipherData);
    }

}
