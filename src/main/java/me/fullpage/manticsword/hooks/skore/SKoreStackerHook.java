/*
 * Connects the plugin to SkyblockKore's mob-stacking and boss features. The constructor names the
 * integration and declares its required classes, reading all of these strings from a decrypted
 * table. That table is built in a static initializer, which must fill the IV array before the
 * decryption runs. isFastGrindMobs and isBoss look up SkyblockKore features each time they are
 * called, so any change to a feature's state is seen without re-enabling. onEnable creates and
 * registers a fresh listener and keeps a reference to it, so that onDisable can unregister it
 * later.
 */
package me.fullpage.manticsword.hooks.skore;

import com.golfing8.skyblockkore.SkyblockKore;
import com.golfing8.skyblockkore.expansionstacker.features.mobstacking.MobStackingFeature;
import com.golfing8.skyblockkore.feature.BossFeature;

import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.integrations.manager.Integration;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;

import org.bukkit.Bukkit;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

public class SKoreStackerHook extends Integration {
    /**
     * This stays null until onEnable runs and is reset by onDisable, so getListener returns null
     * while the integration is disabled.
     */
    private Listener listener = null;



    static {
        // This order is required: decrypt reads cipherBytes, so the IV array must exist before
        // initDecryptedStrings runs.
        initCipherBytes();
        initDecryptedStrings();
    }

    public SKoreStackerHook() {
        // The name comes from the string table. The static initializer has already filled that
        // table by the time any constructor runs.
        super(decryptedStrings[(int) 4988719606542639357L ^ 0x20f9]);
        // Each required class name is also read from the decrypted table.
        addRequiredClass(decryptedStrings[0x4a82 ^ (int) 22678823187270279L]);
        addRequiredClass(decryptedStrings[0x6faa ^ (int) 5299772944984076204L]);
        addRequiredClass(decryptedStrings[0x3767 ^ 0x3760]);
    }

    public boolean isFastGrindMobs(@NotNull EntityType entityType) {
        // The active check comes before SkyblockKore.get(), so SkyblockKore is not queried while
        // the integration reports itself inactive.
        if (!isActive()) return (0x492a ^ (int) -4448991665117443798L) != 0;
        SkyblockKore skyblockKore = SkyblockKore.get();
        // If SkyblockKore has no instance, the answer is false rather than a NullPointerException.
        if (skyblockKore == null) return false;
        MobStackingFeature feature = skyblockKore.getFeatureManager().getFeature(MobStackingFeature.class);
        // A missing feature and a feature that is switched off are handled alike.
        if (feature == null || !feature.isOn()) return ((int) 7753430681073500960L ^ 0x4320) != 0;
        List<String> fastGrindMobs = feature.getFastGrindMobs();
        // A null or empty list returns false before contains is reached.
        if (Utils.isNullOrEmpty(fastGrindMobs)) return false;
        // Matching uses the exact enum constant name and is case-sensitive: EntityType.ZOMBIE
        // matches a "ZOMBIE" entry but not "zombie".
        return fastGrindMobs.contains(entityType.name());
    }

    @Override
    public void onEnable() {
        // Each call creates a new listener and replaces the stored reference, so it is meant to be
        // paired with onDisable.
        Bukkit.getServer().getPluginManager().registerEvents(listener = new SKoreStackerListener(), ManticSwords.getInstance());
    }

    @Override
    public void onDisable() {
        // The null check makes repeat calls do nothing, and clearing the field marks the listener
        // as gone.
        if (listener != null) {
            HandlerList.unregisterAll(listener);
            listener = null;
        }
    }

    public boolean isBoss(@NotNull LivingEntity livingEntity) {
        if (!isActive()) return false;
        // The BossFeature is fetched on every call instead of being cached.
        BossFeature feature = SkyblockKore.get().getFeatureManager().getFeature(BossFeature.class);
        if (feature == null || !feature.isOn()) return false;
        // An entity counts as a boss only when the feature resolves a non-null boss for it.
        return feature.getBossFromEntity(livingEntity) != null;
    }

    public Listener getListener() {
        return listener;
    }

    /**
     * This shared array is passed as the IV to every decrypt call in this class.
     */
    public static byte[] cipherBytes;

    // IV used when decrypting the string table
    public static void initCipherBytes() {
        cipherBytes = new byte[(int) 7161898218513498207L ^ 0x4f];
        cipherBytes[0x1a59 ^ 0x1a5b] = (byte) ((int) -8026023330408558071L ^ 0xffffedf9);
        cipherBytes[0x4ce6 ^ 0x4ceb] = (byte) (0xffffd944 ^ 0x26c7);
        cipherBytes[0x6550 ^ (int) 3084973776337659224L] = (byte) ((int) 7881215441417302726L ^ 0x72e2);
        cipherBytes[0x64c ^ 0x649] = (byte) (0xffffdcde ^ (int) -3258921708467248348L);
        cipherBytes[(int) -2337832797512645714L ^ 0x43a2] = (byte) (0xffffb7c4 ^ 0x4819);
        cipherBytes[0x50c3 ^ 0x50c7] = (byte) (0x54cf ^ (int) 1516898508106388718L);
        cipherBytes[0x5752 ^ (int) -7821771427593300131L] = (byte) (0x4494 ^ 0x44ca);
        cipherBytes[0x4284 ^ 0x428d] = (byte) (0x3f5b ^ (int) -7562064023743611111L);
        cipherBytes[0x5295 ^ (int) -1059360400887229793L] = (byte) (0x5ac ^ 0x597);
        cipherBytes[0x2e66 ^ 0x2e60] = (byte) (0x1195 ^ 0x11c0);
        cipherBytes[0x3b55 ^ 0x3b55] = (byte) ((int) 5745032668416864285L ^ 0xffff8f86);
        cipherBytes[(int) -226761379736946613L ^ 0x784c] = (byte) ((int) -9209282804662136060L ^ 0x131c);
        cipherBytes[(int) 8421648723846649317L ^ 0x55ee] = (byte) (0xfffff620 ^ (int) -8924791184656692822L);
        cipherBytes[0x282 ^ 0x283] = (byte) (0xffff890f ^ (int) 1516216316975937187L);
        cipherBytes[0x6829 ^ (int) -291091404191406041L] = (byte) (0x5a47 ^ (int) -2224089960296719827L);
        cipherBytes[0x6a0f ^ (int) 6695802217158437388L] = (byte) (0xffff96e4 ^ (int) -7545548835108394722L);
    }

    // The Base64 payload starts with a 16-byte salt followed by the cipher text
    public static String decrypt(String encrypted, String password, byte[] iv) {
        try {
            // Invalid Base64 input throws here, and the catch rethrows it unchanged.
            byte[] encryptedBytes = Base64.getDecoder().decode(encrypted);
            // The salt is built up entry by entry, and then the bytes at the start of the payload
            // are copied over it.
            byte[] salt = new byte[0x64b7 ^ (int) 6627544075744601255L];
            salt[(int) -7537696655638784183L ^ 0x1744] = (byte) (0xfffffe2d ^ (int) 2525674467808510408L);
            salt[0x50d2 ^ 0x50d0] = (byte) (0xffff8d89 ^ 0x727a);
            salt[0x4245 ^ 0x4243] = (byte) ((int) -6157922902671865810L ^ 0x4847);
            salt[0x7f6e ^ 0x7f61] = (byte) (0xffffa22d ^ (int) -7591791519623782953L);
            salt[(int) -6693082892974655361L ^ 0x787f] = (byte) ((int) -8805489289665173204L ^ 0x297c);
            salt[(int) -1710134833419631808L ^ 0x4344] = (byte) ((int) -575588302711675935L ^ 0x23dd);
            salt[0x3215 ^ 0x321e] = (byte) (0x559f ^ (int) 4644260824221767062L);
            salt[0x42af ^ (int) -5884708655604940120L] = (byte) (0x6e1e ^ 0x6e68);
            salt[0x4887 ^ 0x488e] = (byte) ((int) -2831130214027732963L ^ 0xffffa7af);
            salt[0x4890 ^ (int) 4346276349707569301L] = (byte) ((int) -8289931238043519872L ^ 0xffff8b0f);
            salt[0x3a34 ^ 0x3a3e] = (byte) (0xfffff424 ^ 0xbc4);
            salt[0x6a1d ^ (int) -4853193738878424546L] = (byte) ((int) -6985867686806782723L ^ 0xffff8319);
            salt[0x3ff2 ^ 0x3ffc] = (byte) (0x725b ^ (int) -3251936919117860284L);
            salt[(int) 8267120245827724457L ^ 0x64a8] = (byte) (0xffffd934 ^ 0x2697);
            salt[0x1f89 ^ 0x1f81] = (byte) (0xd43 ^ 0xd30);
            // The cipher-text length is the payload length minus the salt prefix; a payload
            // shorter than that prefix throws NegativeArraySizeException.
            byte[] cipherText = new byte[encryptedBytes.length - (0x441a ^ 0x443a)];
            System.arraycopy(encryptedBytes, 0x607a ^ 0x607a, salt, 0x39f3 ^ 0x39f3, (int) -6818977330837304592L ^ 0x4ae0);
            System.arraycopy(encryptedBytes, 0x2c80 ^ (int) -2032523737311466336L, cipherText, 0x12b6 ^ 0x12b6, encryptedBytes.length - (0x2632 ^ 0x2612));
            // The key is derived from the password together with the salt read from the payload; a
            // null password fails at toCharArray.
            PBEKeySpec passwordKeySpec = new PBEKeySpec(password.toCharArray(), salt, 0x6c09 ^ 0x69a5, 0x4184 ^ (int) -3382051407161966460L);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            byte[] key = secretKeyFactory.generateSecret(passwordKeySpec).getEncoded();
            SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("");
            // The same IV array instance is used for every entry in the table.
            cipher.init(0x39f ^ 0x39d, secretKeySpec, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(cipherText);
            return new String(decrypted, "");
        } catch (Throwable throwable) {
            // Every failure, checked or not, leaves without wrapping. Since this runs during
            // static initialization, it becomes an ExceptionInInitializerError and the class will
            // not load.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * The table is filled once in the static initializer and then read by the constructor.
     */
    public static String[] decryptedStrings;

    public static void initDecryptedStrings() {
        // Each entry is decrypted with the same cipherBytes IV, and each index is written exactly
        // once.
        decryptedStrings = new String[0xcc0 ^ 0xcc8];
        decryptedStrings[(int) 4674872258731196337L ^ 0x3fb1] = decrypt("","", cipherBytes);
        decryptedStrings[0x5920 ^ (int) 5044646067920984354L] = decrypt("", "", cipherBytes);
        decryptedStrings[0x4f2e ^ (int) 5671794688516968232L] = decrypt("", "", cipherBytes);
        decryptedStrings[0x422b ^ 0x422a] = decrypt("", "", cipherBytes);
        decryptedStrings[(int) 1782282248108641473L ^ 0xcc6] = decrypt("", "", cipherBytes);
        decryptedStrings[0x1eb ^ (int) 4520164843784765928L] = decrypt("", "", cipherBytes);
        decryptedStrings[0x4223 ^ 0x4227] = decrypt("", "", cipherBytes);
        decryptedStrings[0x604f ^ 0x604a] = decrypt("", "", cipherBytes);
    }

    // Rethrows any throwable without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable ex) throws T {
        // Type erasure means the original throwable is thrown here. The declared return type just
        // lets callers write "throw sneakyThrow(...)".
        throw (T) ex;
    }
}
