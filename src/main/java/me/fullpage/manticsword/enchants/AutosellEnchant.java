/*
 * Creates an Enchant subclass whose first constructor argument comes from a string table that is
 * decrypted when the class loads. The static block fills the shared iv array first, then builds
 * the strings table by calling decryptString for each entry with that iv. decryptString
 * Base64-decodes its input, takes a salt and the cipher text from it, derives a key from a
 * password, and runs an AES cipher. The constructor then reads one table entry and sets the
 * autosell flag, maximum level and default level.
 */
package me.fullpage.manticsword.enchants;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AutosellEnchant extends Enchant {

    public static byte[] iv;
    /**
     * Public, static and mutable. initDecryptedStrings writes it and the constructor reads it, so
     * it must be filled before the first instance is built.
     */
    public static String[] strings;

    static {
        // Must run before initDecryptedStrings, which passes iv on; in the other order iv would
        // still be null. An exception here makes class initialization fail.
        initEncryptedData();
        initDecryptedStrings();
    }

    public static void initEncryptedData() {
        iv = new byte[0x37e6 ^ 0x37f6];
        // Each value is an XOR of two constants, with longs first cast to int, then narrowed to a
        // byte, which keeps only the low eight bits.
        iv[0x69af ^ (int) -4922170312356763226L] = (byte) (0xffffbfeb ^ 0x404b);
        iv[0x45da ^ 0x45d4] = (byte) (0x1ecf ^ 0x1ea2);
        iv[0xf7e ^ 0xf7b] = (byte) (0xffff935d ^ (int) -3618360537852646163L);
        iv[(int) 9094327176056025712L ^ 0x3272] = (byte) (0x2c1f ^ 0x2c77);
        iv[0x1592 ^ 0x1591] = (byte) (0xffffe6cb ^ 0x1978);
        iv[(int) -7007813771393487094L ^ 0x2f0e] = (byte) ((int) 5480685471526816978L ^ 0xc82);
        iv[(int) -5597283276583592511L ^ 0x1dcb] = (byte) (0xffffc27a ^ 0x3dc8);
        iv[0x71d3 ^ 0x71dc] = (byte) (0xffff941b ^ (int) 9146789149309692804L);
        iv[0x5554 ^ (int) -2218145403436509867L] = (byte) ((int) 7511680071631917075L ^ 0xffffafb9);
        iv[0x5705 ^ 0x570d] = (byte) (0xfffffd6a ^ (int) 6240686510148944611L);
        iv[0x3a10 ^ 0x3a1d] = (byte) (0x696c ^ 0x6921);
        iv[0x4035 ^ 0x4033] = (byte) (0x5fdb ^ 0x5feb);
        iv[0x51e6 ^ (int) 8677818805516259814L] = (byte) (0x36f2 ^ (int) 4704890094400583342L);
        iv[0x7d74 ^ (int) -3160392586011574913L] = (byte) ((int) -8890190580227738281L ^ 0xffff8a89);
        iv[(int) -5735085768972430800L ^ 0x1237] = (byte) ((int) 5142825146247025252L ^ 0xffffedcc);
        iv[0xcc6 ^ (int) 8147527242247834826L] = (byte) ((int) 5844429374266279600L ^ 0x687);
    }

    public static void initDecryptedStrings() {
        strings = new String[(int) 4437182811450900633L ^ 0x9b];
        strings[0x7423 ^ (int) -5634440541899819998L] = decryptString("", "", iv);
        strings[0x3a58 ^ 0x3a58] = decryptString("", "", iv);
    }

    // Derives an AES key from the password and decrypts the Base64 data
    public static String decryptString(String data, String password, byte[] iv) {
        try {
            byte[] decoded = Base64.getDecoder().decode(data);
            // salt, filled from the start of the decoded data
            byte[] salt = new byte[(int) -6077382129749062054L ^ 0xe4a];
            // The cipher text size is the decoded length minus a fixed prefix, so input shorter
            // than that prefix throws NegativeArraySizeException.
            byte[] cipherText = new byte[decoded.length - (0x287d ^ (int) 8748520959415167069L)];
            System.arraycopy(decoded, 0x4c90 ^ (int) 7861936638895606928L, salt, 0x6e21 ^ 0x6e21, 0x7fa1 ^ 0x7fb1);
            System.arraycopy(decoded, (int) 7486623163707570825L ^ 0x3aa9, cipherText, (int) -8814392649495582625L ^ 0x685f,
                    decoded.length - (0x2061 ^ 0x2041));
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 0x3b89 ^ (int) -4900952211841860087L,
                    (int) -3088086283302459259L ^ 0x2985);
            byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(0x214 ^ 0x216, keySpec, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(cipherText);
            return new String(plain, "");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public AutosellEnchant() {
        super(strings[0x7933 ^ (int) 6727691593416997170L], 100.0, 0.0);
        this.setAutosell(((int) 5100271280293167199L ^ 0x405e) != 0);
        this.setMaxLevel(0x19a2 ^ 0x19a3);
        this.setDefaultLevel((int) 2006877096017664638L ^ 0x1a7e);
    }

    /**
     * Erasure makes the cast unchecked, so the original Throwable, checked or not, is rethrown
     * unchanged. The RuntimeException return type only lets callers write throw sneakyThrow(...);
     * the method never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
