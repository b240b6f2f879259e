/*
 * Bridges deaths of stacked entities from the SkyblockKore stacker into the plugin's sword kill
 * handling. When a stacked entity dies and a player killed it, the listener wraps the base entity,
 * the item list and the experience in a Bukkit EntityDeathEvent. It hands that event to the sword
 * use listener and, if that call returns true, copies the experience and items, which may have
 * changed, back into the stacker's RawDrops. A static initializer fills stackerStrings while the
 * class loads; the reflective fallback and the warning log read their text from that table.
 */
package me.fullpage.manticsword.hooks.skore;

import com.golfing8.skyblockkore.api.mobstacking.IStackedEntity;
import com.golfing8.skyblockkore.api.mobstacking.RawDrops;
import com.golfing8.skyblockkore.api.mobstacking.event.StackedEntityDeathEvent;

import java.lang.reflect.Field;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticsword.ManticSwords;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class SKoreStackerListener implements Listener {

    /**
     * Cached field for writing the drop items by reflection. It is looked up on the first
     * NoClassDefFoundError and reused for every later event.
     */
    private static Field dropsField = null;

    static {
        // The order matters: initStackerStrings passes stackerCipherBytes as the IV, so it would
        // still be null if the two calls were swapped.
        initStackerCipherBytes();
        initStackerStrings();
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.NORMAL)
    public void onKoreStackerKill(StackedEntityDeathEvent event) {
        try {
            final Player player = event.getKiller();
            // Kills without a player killer are left to the stacker unchanged.
            if (player == null)
                return;

            final IStackedEntity stackedEntity = event.getStackedEntity();
            final RawDrops drops = event.getDrops();
            final List<ItemStack> items = drops.getItems();
            // This event is not fired through the event system here. It only carries the drop list
            // and experience into onEntityKill, which may change them.
            final EntityDeathEvent deathEvent = new EntityDeathEvent(stackedEntity.getBaseEntity(), items, drops.getExp());
            // A false result leaves RawDrops exactly as the stacker produced it.
            if (!ManticSwords.getInstance().getSwordUseListener().onEntityKill(deathEvent, player)) {
                return;
            }

            // Experience is written before the items, so it stays updated even when the item write
            // later fails and throws.
            drops.setExp(deathEvent.getDroppedExp());
            try {
                drops.setItems(deathEvent.getDrops());
            } catch (NoClassDefFoundError e) {
                // A NoClassDefFoundError from setItems means that method cannot be linked against
                // the stacker build that is loaded. In that case the list is written straight into
                // the declared field named by stackerStrings[2] on the runtime class of drops.
                if (dropsField == null) {
                    try {
                        dropsField = drops.getClass().getDeclaredField(stackerStrings[2]);
                    } catch (NoSuchFieldException ignored) {}
                }
                // If the field lookup failed, the original linkage error is rethrown wrapped, and
                // the handler aborts with the experience already changed.
                if (dropsField == null)
                    throw new RuntimeException(e);

                dropsField.setAccessible(true);
                try {
                    dropsField.set(drops, deathEvent.getDrops());
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(e);
                }
                dropsField.setAccessible(false);
            }
        } catch (NoSuchMethodError e) {
            // A NoSuchMethodError from any stacker API call above is logged as a warning instead
            // of being propagated.
            ManticSwords.getInstance().getLogger().log(Level.WARNING, stackerStrings[3], e);
        }
    }

    // ================================ SNEAKY ENCRYPTION BELOW ==========================================
    public static byte[] stackerCipherBytes;
    /**
     * Fills the 16-byte IV that initStackerStrings shares across all entries. AES needs an IV of
     * exactly one 16-byte block.
     */
    public static void initStackerCipherBytes() {
        stackerCipherBytes = new byte[16];
        stackerCipherBytes[0] = (byte) 0;
        stackerCipherBytes[1] = (byte) 0;
        stackerCipherBytes[2] = (byte) 0;
        stackerCipherBytes[3] = (byte) 0;
        stackerCipherBytes[4] = (byte) 0;
        stackerCipherBytes[5] = (byte) 0;
        stackerCipherBytes[6] = (byte) 0;
        stackerCipherBytes[7] = (byte) 0;
        stackerCipherBytes[8] = (byte) 0;
        stackerCipherBytes[9] = (byte) 0;
        stackerCipherBytes[10] = (byte) 0;
        stackerCipherBytes[11] = (byte) 0;
        stackerCipherBytes[12] = (byte) 0;
        stackerCipherBytes[13] = (byte) 0;
        stackerCipherBytes[14] = (byte) 0;
        stackerCipherBytes[15] = (byte) 0;
    }
    /**
     * Decodes the Base64 input and derives a 256-bit AES key with PBKDF2 from the salt argument,
     * used as the password, and the embedded salt bytes, with 1373 iterations. It then decrypts
     * the tail with the given IV. Bytes 16 to 31 of the input are never read. A 48-byte input
     * yields 16 bytes of ciphertext, one block. Input shorter than 32 bytes gives a negative array
     * size and fails. Any failure is rethrown unchecked, which makes class loading fail during
     * static initialization.
     */
    public static String decryptStackerString(final String strToDecrypt, final String salt, byte[] ivBytes) {
        try {
            final byte[] cipheredBytes = Base64.getDecoder().decode(strToDecrypt);
            final byte[] saltBytes = new byte[16];
            saltBytes[0] = (byte) 0;
            saltBytes[1] = (byte) 0;
            saltBytes[2] = (byte) 0;
            saltBytes[3] = (byte) 0;
            saltBytes[4] = (byte) 0;
            saltBytes[5] = (byte) 0;
            saltBytes[6] = (byte) 0;
            saltBytes[7] = (byte) 0;
            saltBytes[8] = (byte) 0;
            saltBytes[9] = (byte) 0;
            saltBytes[10] = (byte) 0;
            saltBytes[11] = (byte) 0;
            saltBytes[12] = (byte) 0;
            saltBytes[13] = (byte) 0;
            saltBytes[14] = (byte) 0;
            saltBytes[15] = (byte) 0;
            // the first 16 bytes hold the salt, the ciphered data starts at byte 32
            byte[] cipheredData = new byte[cipheredBytes.length - 32];
            // This copy overwrites every value assigned to saltBytes above, so only the input
            // bytes count.
            System.arraycopy(cipheredBytes, 0, saltBytes, 0, 16);
            System.arraycopy(cipheredBytes, 32, cipheredData, 0, cipheredBytes.length - 32);

            PBEKeySpec pbeKeySpec = new PBEKeySpec(salt.toCharArray(), saltBytes, 1373, 256);
            byte[] secret = SecretKeyFactory.getInstance("").generateSecret(pbeKeySpec).getEncoded();

            SecretKeySpec key = new SecretKeySpec(secret, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));

            byte[] decryptedBytes = cipher.doFinal(cipheredData);
            return new String(decryptedBytes, "");
        } catch (Throwable throwable) {
            // Since sneakyThrow never returns, the throw keyword is only there to satisfy the
            // compiler; checked security exceptions escape without being declared.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Holds four entries. This class reads only index 2, the field name, and index 3, the warning
     * message.
     */
    public static String[] stackerStrings;
    public static void initStackerStrings() {
        stackerStrings = new String[4];
        stackerStrings[0] = decryptStackerString("", "", stackerCipherBytes);
        stackerStrings[1] = decryptStackerString("", "", stackerCipherBytes);
        stackerStrings[2] = decryptStackerString("", "", stackerCipherBytes);
        stackerStrings[3] = decryptStackerString("", "", stackerCipherBytes);
    }

    /**
     * The cast to T is erased at runtime, so any Throwable, checked or not, is thrown unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T { throw (T) exception; }
}
