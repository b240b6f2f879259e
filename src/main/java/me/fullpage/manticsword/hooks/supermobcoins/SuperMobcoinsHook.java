/*
 * Declares the SuperMobcoins integration for manticlib's Integration base class. The constructor
 * passes the name from hookStrings[2], records itself as the static instance, and registers the
 * class named by hookStrings[3] as required. The handler exists only between onEnable and
 * onDisable, so getHandler returns null outside that window. The static block fills hookStrings
 * while the class loads, which happens before any constructor reads the table.
 */
package me.fullpage.manticsword.hooks.supermobcoins;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.integrations.manager.Integration;

public class SuperMobcoinsHook extends Integration {

    /**
     * Set by the constructor, so the most recently constructed hook wins. It stays null until one
     * is built.
     */
    private static SuperMobcoinsHook instance = null;
    public static SuperMobcoinsHook get() {
        return instance;
    }

    /**
     * This field is static and shared by all instances, so onDisable on any instance clears it for
     * every one.
     */
    private static SuperMobcoinsHandler superMobcoinsHandler = null;

    static {
        // The cipher bytes must exist first, because initHookStrings passes hookCipherBytes as the
        // IV.
        initHookCipherBytes();
        initHookStrings();
    }

    public SuperMobcoinsHook() {
        super(hookStrings[2]);
        instance = this;

        addRequiredClass(hookStrings[3]);
    }

    @Override
    public void onEnable() {
        superMobcoinsHandler = new SuperMobcoinsHandler();
    }

    @Override
    public void onDisable() {
        // After this, getHandler returns null, so callers must check for null before using it.
        superMobcoinsHandler = null;
    }

    public SuperMobcoinsHandler getHandler() {
        return superMobcoinsHandler;
    }

    // ================================ SNEAKY ENCRYPTION BELOW ==========================================
    public static byte[] hookCipherBytes;
    /**
     * Fills the 16-byte IV, one AES block, that every hookStrings entry uses.
     */
    public static void initHookCipherBytes() {
        hookCipherBytes = new byte[16];
        hookCipherBytes[0] = (byte) 0;
        hookCipherBytes[1] = (byte) 0;
        hookCipherBytes[2] = (byte) 0;
        hookCipherBytes[3] = (byte) 0;
        hookCipherBytes[4] = (byte) 0;
        hookCipherBytes[5] = (byte) 0;
        hookCipherBytes[6] = (byte) 0;
        hookCipherBytes[7] = (byte) 0;
        hookCipherBytes[8] = (byte) 0;
        hookCipherBytes[9] = (byte) 0;
        hookCipherBytes[10] = (byte) 0;
        hookCipherBytes[11] = (byte) 0;
        hookCipherBytes[12] = (byte) 0;
        hookCipherBytes[13] = (byte) 0;
        hookCipherBytes[14] = (byte) 0;
        hookCipherBytes[15] = (byte) 0;
    }
    /**
     * Uses the same layout and steps as the stacker listener's decoder but 1482 PBKDF2 iterations.
     * Input prepared for that decoder's count therefore derives a different key here.
     */
    public static String decryptHookString(final String strToDecrypt, final String salt, byte[] ivBytes) {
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
            // This copy overwrites every value assigned to saltBytes above.
            System.arraycopy(cipheredBytes, 0, saltBytes, 0, 16);
            System.arraycopy(cipheredBytes, 32, cipheredData, 0, cipheredBytes.length - 32);

            PBEKeySpec pbeKeySpec = new PBEKeySpec(salt.toCharArray(), saltBytes, 1482, 256);
            byte[] secret = SecretKeyFactory.getInstance("").generateSecret(pbeKeySpec).getEncoded();

            SecretKeySpec key = new SecretKeySpec(secret, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(ivBytes));

            byte[] decryptedBytes = cipher.doFinal(cipheredData);
            return new String(decryptedBytes, "");
        } catch (Throwable throwable) {
            // Failures escape unchecked, so a bad input fails the static initializer and the class
            // cannot load.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Holds four entries. This class reads only index 2, the integration name, and index 3, the
     * required class.
     */
    public static String[] hookStrings;
    public static void initHookStrings() {
        hookStrings = new String[4];
        hookStrings[0] = decryptHookString("", "", hookCipherBytes);
        hookStrings[1] = decryptHookString("", "", hookCipherBytes);
        hookStrings[2] = decryptHookString("", "", hookCipherBytes);
        hookStrings[3] = decryptHookString("", "", hookCipherBytes);
    }

    /**
     * The cast is erased, so the original Throwable is rethrown unchanged without a throws clause.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T { throw (T) exception; }
}
