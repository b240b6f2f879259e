/*
 * Turns a number into display text in one of three styles picked from the configured crystal
 * balance format. The constructor matches that setting against two entries of a static string
 * table. The static initializer builds that table at class load: it creates the IV array first,
 * then decrypts each entry with it. format then branches on the chosen style.
 */
package me.fullpage.manticsword.util;

import java.text.NumberFormat;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;

public class ManticFormatter {

    private final Number input;
private final FormatType type;

//Encryption/Decryption data

    public static byte[] cipherData;
    public static String[] decryptedStrings;

    static {
        //Init IV bytes
        initCipherData();
        //Init strings
        initStrings();
    }

    public ManticFormatter(Number input) {
        String type = ManticSwords.getInstance().getConfiguration().crystalBalanceFormat;
        this.input = input;
        type = type.toUpperCase();

        // The setting is uppercased first; a value matching neither table entry falls through to
        // RAW.
        if (type.equals(decryptedStrings[2])) {
            this.type = FormatType.COMMA;
        } else if (type.equals(decryptedStrings[3])) {
            this.type = FormatType.SHORTENED;
        }else{
            this.type = FormatType.RAW;
        }
    }

    public String format() {
        if (type.equals(FormatType.RAW)) {
            return String.valueOf(input);
        }

        if (type.equals(FormatType.COMMA)) {
            // COMMA uses the default locale's digit grouping, so 1234567 prints as 1,234,567 in an
            // English locale.
            return NumberFormat.getInstance().format(input);
        }

        // Only SHORTENED reaches here, and the value is widened to double first.
        return Utils.formatValue(input.doubleValue());

    }
    /**
     * Must run before initStrings, because every decryption uses this array as its 16-byte AES IV.
     */
    public static void initCipherData() {
        //Create IV array (placeholder bytes)
        cipherData = new byte[16];

    }
    public static String decryptString(String input, String password, byte[] iv) {
        try {//Decode base64 to byte array
            byte[] encrypted = Base64.getDecoder().decode(input);
            //Placeholder salt, replaced by the first 16 bytes of the input
            byte[] salt = new byte[16];
            // The decoded layout is 16 salt bytes, 16 unused bytes, then ciphertext, so a 48-byte
            // input leaves 16 ciphertext bytes. Inputs under 32 bytes make this length negative
            // and throw.
            byte[] contents = new byte[encrypted.length - 32];
            System.arraycopy(encrypted, 0, salt, 0, 16);
            System.arraycopy(encrypted, 32, contents, 0, encrypted.length - 32);
            // Derives a 256-bit key from the password and salt over 1412 iterations.
            PBEKeySpec pbeSpec = new PBEKeySpec(password.toCharArray(), salt, 1412, 256);

            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(pbeSpec).getEncoded();
            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] plainBytes = cipher.doFinal(contents);

            return new String(plainBytes, "");
        } catch (Throwable x) {
            throw sneakyThrow(x);
        }

    }

    /**
     * Rethrows checked exceptions without declaring them. It never returns; the RuntimeException
     * return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T)t;
    }

    public static void initStrings() {
        decryptedStrings = new String[4];
        decryptedStrings[3] = decryptString("", "", cipherData);
        decryptedStrings[0] = decryptString("", "", cipherData);
        decryptedStrings[1] = decryptString("", "", cipherData);
        decryptedStrings[2] = decryptString("", "", cipherData);
    }
}
