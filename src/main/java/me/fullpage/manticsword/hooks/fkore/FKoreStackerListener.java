/*
 * Handles FactionsKore's StackedEntityDeathEvent by running its wrapped Bukkit death event through
 * ManticSwords' sword-use listener. The resulting drops and experience are then copied back into
 * the stack's StackedDrops. An empty drop list is first seeded from the stacked drops, and the
 * list is restored from a snapshot when the sword logic returns false. As in the hook class, the
 * static initializer builds cipherData before decodedStrings, which supplies the logged warning
 * message.
 */
package me.fullpage.manticsword.hooks.fkore;

import com.golfing8.kore.event.StackedEntityDeathEvent;
import com.golfing8.kore.object.StackedDrops;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.logging.Level;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Listener for whenever an entity in a stack dies.
 */
public class FKoreStackerListener implements Listener {
    /**
     * When an entity of a kore stack dies, this event is called.
     *
     * @param event The event.
     */
    @EventHandler(
            ignoreCancelled = true,
            priority = EventPriority.NORMAL
    )
    public void onKoreStackerKill(StackedEntityDeathEvent event) {
        // Stacked deaths with no wrapped Bukkit event are ignored entirely.
        EntityDeathEvent deathEvent = event.getEntityDeathEvent();
        if (deathEvent == null)
            return;

        StackedDrops stackedDrops = event.getStackedDrops();

        // drops is the event's own live list, so the additions and clears below change what the
        // event drops. tempDrops is a copy taken before any change.
        List<ItemStack> drops = deathEvent.getDrops();
        List<ItemStack> tempDrops = new ArrayList<>(deathEvent.getDrops());

        // Only when the event's list is empty are the stacker's drops appended, giving the sword
        // logic items to work on.
        if (Utils.isNullOrEmpty(drops))
            drops.addAll(stackedDrops.getDrops()); // Get any stack items from the monster stacker drops.

        try {
            // onEntityKill gets the death event and the stack's killer and may edit the event's
            // drops and experience. Its boolean result picks the branch.
            if (ManticSwords.getInstance().getSwordUseListener().onEntityKill(deathEvent, event.getKiller())) {
                // Modifications were successful, set these extra drops.
                stackedDrops.setXp(deathEvent.getDroppedExp());
                // Writing the event's final list and dropped experience into StackedDrops makes
                // the stacker use the sword's results.
                stackedDrops.setDrops(deathEvent.getDrops());
            } else {
                // On false, the list is reset to the snapshot. Example: the event starts with no
                // drops and the stack has 3 items; the seeded 3 are cleared and the empty snapshot
                // is re-added, so the event ends with none.
                drops.clear();
                drops.addAll(tempDrops);
            }
        } catch (NoSuchMethodError ex) {
            // A NoSuchMethodError from either call is caught here and logged as a warning with its
            // stack trace, so it never escapes the handler.
            ManticSwords.getInstance().getLogger().log(Level.WARNING, decodedStrings[(int) 5015720760262540738L ^ 0x3dc3], ex);
        }
    }

    // BEGIN STRING ENCRYPTION
    public static byte[] cipherData;
    /**
     * Filled once at class load by initDecodedStrings.
     */
    public static String[] decodedStrings;

    static {
        // cipherData must be built before initDecodedStrings hands it to decryptString.
        FKoreStackerListener.initCipherData();
        FKoreStackerListener.initDecodedStrings();
    }

    /**
     * Builds this class's own IV bytes, separate from the array in FKoreStackerHook.
     */
    public static void initCipherData() {
        cipherData = new byte[0x34cd ^ (int) -6980288605893675811L];
        cipherData[0x16c9 ^ (int) 8166723246389991111L] = (byte) ((int) -3929807333953086820L ^ 0xffffa51d);
        cipherData[(int) -4125451881788966247L ^ 0x7a98] = (byte) (0xffff9e9c ^ (int) 6025239500198797604L);
        cipherData[0x76f0 ^ (int) -5044728003012036865L] = (byte) (0x2115 ^ 0x213e);
        cipherData[(int) -2899100334934702586L ^ 0x4600] = (byte) ((int) -1515625789037467627L ^ 0xffffd7d9);
        cipherData[0x7587 ^ 0x758c] = (byte) (0x40f4 ^ (int) -3659131648781303676L);
        cipherData[0x1f19 ^ 0x1f15] = (byte) (0xffffb7de ^ 0x486c);
        cipherData[0xf29 ^ (int) -1452848305066209504L] = (byte) (0xffffdca1 ^ 0x2370);
        cipherData[0x65c7 ^ 0x65c5] = (byte) (0xffffc051 ^ (int) 5384560852152106918L);
        cipherData[0x72c3 ^ 0x72cb] = (byte) ((int) -1109852895412473965L ^ 0x2fde);
        cipherData[(int) -3295225873019420022L ^ 0x428d] = (byte) ((int) 854267560655344903L ^ 0xffffaaea);
        cipherData[0x1e9b ^ (int) 7586781216934731422L] = (byte) ((int) 2218107289896769982L ^ 0x5994);
        cipherData[0x775c ^ (int) -4863208958367598767L] = (byte) ((int) 6055961998267544473L ^ 0xffff8c1c);
        cipherData[(int) 2024861425461104931L ^ 0x1127] = (byte) ((int) 7379963234368895392L ^ 0xffffc659);
        cipherData[(int) -8654901740493075409L ^ 0xc2f] = (byte) (0xffff84a2 ^ 0x7b1c);
        cipherData[(int) 9034716126658962598L ^ 0x24a5] = (byte) (0x1924 ^ (int) 2581382070538344743L);
        cipherData[(int) -6170512830500959389L ^ 0xb69] = (byte) (0x6be6 ^ (int) 5619346240115338142L);
    }

    /**
     * Base64-decodes data, splits off a salt prefix, derives a key from key and salt, and decrypts
     * the remainder with AES using cipherData as the IV. Checked exceptions escape through
     * SneakyThrows and abort class initialization.
     */
    @SneakyThrows
    public static String decryptString(String data, String key, byte[] cipherData) {
        byte[] decodedData = Base64.getDecoder().decode(data);
        // Each salt element is zeroed before the arraycopy below copies decoded bytes into it.
        byte[] salt = new byte[0x5844 ^ (int) 4202474483790927956L];
        salt[(int) -7602106106923430826L ^ 0x4c59] = 0;
        salt[0x9a8 ^ (int) 4238652848750987688L] = 0;
        salt[(int) -5152773647714219876L ^ 0x899] = 0;
        salt[(int) 6581678278904403117L ^ 0x54a1] = 0;
        salt[0x3732 ^ 0x3738] = 0;
        salt[(int) 494431867701830524L ^ 0x2374] = 0;
        salt[0x3c05 ^ 0x3c07] = 0;
        salt[0x1e97 ^ (int) -8038312365713776998L] = 0;
        salt[0x4762 ^ 0x4765] = 0;
        salt[0x6019 ^ (int) -2238918257576746984L] = 0;
        salt[0x5271 ^ (int) 1253750577754559098L] = 0;
        salt[0x250f ^ 0x2509] = 0;
        salt[(int) 4351470184939129584L ^ 0xaf3] = 0;
        salt[0x5ad4 ^ (int) 2824356874508327645L] = 0;
        salt[0x385 ^ 0x38b] = 0;
        // A decoded input shorter than the fixed prefix gives a negative array size and throws.
        byte[] encryptedData = new byte[decodedData.length - (0x4ebb ^ 0x4e9b)];
        System.arraycopy(decodedData, (int) 2253517379696875669L ^ 0x5895, salt, 0x339f ^ (int) -6780955415589932129L, 0x41e7 ^ (int) 7947597768749498871L);
        System.arraycopy(decodedData, (int) -1167054764509211771L ^ 0x53a5, encryptedData, 0x2d15 ^ 0x2d15, decodedData.length - (0x29c7 ^ (int) 4026881643611433447L));
        // getEncoded returns the derived key's raw bytes, which SecretKeySpec wraps as an AES key.
        byte[] secretKey = SecretKeyFactory.getInstance("")
                .generateSecret(new PBEKeySpec(key.toCharArray(), salt, 0xf46 ^ (int) 1723431025670883375L, 0x3e62 ^ (int) 2679758674410356578L)).getEncoded();
        SecretKeySpec secretKeySpe = new SecretKeySpec(secretKey, "AES");
        Cipher cipher = Cipher.getInstance("");
        // The mode is a constant int, and the IV is this class's shared cipherData.
        cipher.init(0x3da9 ^ (int) -7257454819873374805L, secretKeySpe, new IvParameterSpec(cipherData));
        byte[] decryptedData = cipher.doFinal(encryptedData);
        return new String(decryptedData, "");
    }

    public static void initDecodedStrings() {
        // Sizes the table, then stores each decryptString result at a computed index.
        decodedStrings = new String[0xf17 ^ (int) 7165553033818935061L];
        decodedStrings[0x50ab ^ 0x50aa] = decryptString("", "", cipherData);
        decodedStrings[0x3f6 ^ 0x3f6] = decryptString("", "", cipherData);
    }
    // END STRING ENCRYPTION
}
