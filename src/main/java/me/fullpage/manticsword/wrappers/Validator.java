/*
 * Exception type whose static initializer fills a two-entry messages table through decrypt, using
 * the same slicing and AES scheme as UpgradeItem but with 1236 key-derivation iterations.
 * doOptimisation creates an instance and throws it without a throws clause. Every trace, cause and
 * printing method is overridden, so the instance reports an empty trace, no cause and empty
 * strings. Only getMessage returns decrypted text.
 */
package me.fullpage.manticsword.wrappers;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Validator extends Exception {

    public static byte[] encryptedBytes;

    public static void initBytes() {
        // 16-byte AES IV used by decrypt
        encryptedBytes = new byte[16];
    }

    public static String decrypt(String cipherText, String key, byte[] encryptedBytes) {
        try {
            byte[] encryptedData = Base64.getDecoder().decode(cipherText);

            // the salt is taken from the first 16 bytes of the data
            byte[] salt = new byte[16];
            byte[] cipherMessage = new byte[encryptedData.length - 32];
            System.arraycopy(encryptedData, 0, salt, 0, 16);
            // Bytes 16-31 are skipped. The ciphertext starts at offset 32.
            System.arraycopy(encryptedData, 32, cipherMessage, 0, encryptedData.length - 32);

            PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, 1236, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(spec).getEncoded();

            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(encryptedBytes));

            byte[] plainBytes = cipher.doFinal(cipherMessage);
            return new String(plainBytes, "");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Only index 1 is read in this class, by getMessage.
     */
    public static String[] messages;

    public static void initMessages() {
        messages = new String[2];
        messages[0] = decrypt("",
                "", encryptedBytes);
        messages[1] = decrypt("",
                "", encryptedBytes);
    }

    // throws the given exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The IV array must exist before initMessages calls decrypt.
        initBytes();
        initMessages();
    }

    @Override
    public String getMessage() {
        // Returns the second decrypted entry.
        return messages[1];
    }

    /**
     * Never returns normally: each call throws a new Validator.
     */
    public static void doOptimisation() {
        Validator validator = new Validator();
        // The null second argument is ignored.
        Validator.doOptimisation(validator, null);
    }

    // throws the given exception without declaring it
    private static <T extends Throwable> void doOptimisation(Throwable exception, Object dummy) throws T {
        // The type parameter erases, so the checked Validator escapes without being declared.
        throw (T) exception;
    }

    @Override
    public void printStackTrace() {
    }

    @Override
    public synchronized Throwable getCause() {
        return null;
    }

    @Override
    public void printStackTrace(PrintStream s) {
    }

    @Override
    public void printStackTrace(PrintWriter s) {
    }

    @Override
    public void setStackTrace(StackTraceElement[] stackTrace) {
    }

    @Override
    public synchronized Throwable fillInStackTrace() {
        // Returning null instead of this skips capturing a trace when an instance is built.
        return null;
    }

    @Override
    public String getLocalizedMessage() {
        return "";
    }

    @Override
    public StackTraceElement[] getStackTrace() {
        // Always an empty array, matching the no-op setStackTrace.
        return new StackTraceElement[0];
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public synchronized Throwable initCause(Throwable cause) {
        // The cause is discarded and null is returned, so getCause stays null.
        return null;
    }
}
