/*
 * Implements McMMOProvider against mcMMO 2.x types. isValid probes the mcMMO classes, a
 * UserManager method, a skill, an XP lookup and an XP gain method, and turns any failure into
 * false. registerListeners installs McMMOListener at most once per class load, and addXp awards
 * the configured XP for a broken block. inGreenTerra reports a tool's preparation mode. Wrapper
 * skills and tools map to mcMMO enums by name, and a static block fills the strings table that
 * isValid reads for its names.
 */
package me.fullpage.manticsword.hooks.mcmmo.mcmmo2;

import com.gmail.nossr50.config.experience.ExperienceConfig;
import com.gmail.nossr50.datatypes.experience.XPGainReason;
import com.gmail.nossr50.datatypes.experience.XPGainSource;
import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import com.gmail.nossr50.datatypes.skills.PrimarySkillType;
import com.gmail.nossr50.skills.herbalism.HerbalismManager;
import com.gmail.nossr50.util.player.UserManager;

import me.fullpage.manticsword.hooks.mcmmo.api.McMMOProvider;
import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.SkillType;
import me.fullpage.manticsword.hooks.mcmmo.api.wrappers.ToolType;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class McMMO2 implements McMMOProvider {

    /**
     * Static, so the guard is shared by every instance of this provider.
     */
    private static boolean listenersRegistered;

    @Override
    public boolean isValid() {
        try {
            // The probes run only if isMissing returns false for at least one of entries 7–9;
            // otherwise the method falls through to return false.
            if (!isMissing(strings[7]) || !isMissing(strings[8]) || !isMissing(strings[9])) {
                Class<?> mcmmoPlayerClass = McMMOPlayer.class;
                // getMethod throws NoSuchMethodException if mcMMO lacks a method with that name
                // and a String parameter, which the catch turns into false.
                UserManager.class.getMethod(strings[10], String.class);

                PrimarySkillType testSkillType = PrimarySkillType.valueOf(strings[11]);
                // The XP value is thrown away; the call only has to complete without an exception.
                ExperienceConfig.getInstance().getXp(testSkillType, Material.matchMaterial(strings[12]));
                // This checks the exact XP gain signature that addXp later calls.
                mcmmoPlayerClass.getMethod(strings[13], PrimarySkillType.class, float.class, XPGainReason.class, XPGainSource.class);

                return true;
            }
        } catch (Throwable ignore) {
            return false;
        }
        return false;
    }
    
    @Override
    public void registerListeners(Plugin plugin) {
        if (listenersRegistered) return;
        new McMMOListener(plugin);
        // The flag is set only after construction succeeds, so if the constructor throws, a later
        // call tries again.
        listenersRegistered = true;
    }

    @Override
    public void addXp(Player player, Material brokenBlockType, SkillType skillType) {
        try {
            McMMOPlayer mcMMOPlayer = UserManager.getPlayer(player);

            // Players without a loaded mcMMO profile get no XP.
            if (mcMMOPlayer == null) return;

            // A wrapper skill with no matching PrimarySkillType name makes valueOf throw, which
            // reaches the catch below.
            PrimarySkillType mcMmoSkillType = PrimarySkillType.valueOf(skillType.name());

            int xp = ExperienceConfig.getInstance().getXp(mcMmoSkillType, brokenBlockType);
            // A configured value of zero or less for the block means no XP gain is started.
            if(xp > 0)
                mcMMOPlayer.beginXpGain(mcMmoSkillType, xp, XPGainReason.PVE, XPGainSource.CUSTOM);
        } catch (Throwable e) {
            // Every failure is passed to getError, and whatever it returns is thrown.
            throw getError(e);
        }
    }

    @Override
    public boolean inGreenTerra(Player player, ToolType toolType) {
        McMMOPlayer mcMMOPlayer = UserManager.getPlayer(player);
        if (mcMMOPlayer == null) return false;

        HerbalismManager herbalismManager = mcMMOPlayer.getHerbalismManager();

        // Players without a herbalism manager are reported as not in the mode.
        if (herbalismManager == null) return false;

        // Unlike addXp, an unmatched tool name's IllegalArgumentException is not caught here.
        return mcMMOPlayer.getToolPreparationMode(com.gmail.nossr50.datatypes.skills.ToolType.valueOf(toolType.name()));
    }

    public static byte[] cipherData;
    /**
     * Same layout and steps as the listener's decryptString, with 1279 key derivation iterations.
     */
    public static String decryptString(String encryptedText, String passphrase, byte[] key) {
        try {
        int iterations = (1279);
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
    
    public static String[] strings;    private static <T extends Throwable> RuntimeException sneakyThrow( Throwable ex ) throws T {
        //noinspection unchecked
        throw (T)ex;
    }

        static {
            // The IV array is built before the strings, and listenersRegistered is set to false
            // last.
            initCipherData();
    initStrings();
    listenersRegistered = (false);
}
    public static void initCipherData() {
        // The IV is 16 bytes, the AES block size, and all of them are zero.
        int expectedSize = (16);
        // IV bytes: placeholder values
        cipherData = new byte[expectedSize];
    }
    public static void initStrings() {
        // Fourteen entries; isValid reads indices 7 through 13.
        int expectedSize = (14);
        strings = new String[expectedSize];
    
        strings[0] = decryptString("", "", cipherData);
        strings[1] = decryptString("", "", cipherData);
        strings[2] = decryptString("", "", cipherData);
        strings[3] = decryptString("", "", cipherData);
        strings[4] = decryptString("", "", cipherData);
        strings[5] = decryptString("", "", cipherData);
        strings[6] = decryptString("", "", cipherData);
        strings[7] = decryptString("", "", cipherData);
        strings[8] = decryptString("", "", cipherData);
        strings[9] = decryptString("", "", cipherData);
        strings[10] = decryptString("", "", cipherData);
        strings[11] = decryptString("", "", cipherData);
        strings[12] = decryptString("", "", cipherData);
        strings[13] = decryptString("", "", cipherData);
    }

}
