/*
 * Declares an Enchant subclass whose first constructor argument is read from a static table of
 * strings that are decrypted when the class loads. The static block sets the iv bytes, then
 * decrypts each table entry through decryptString using that same iv. decryptString decodes
 * Base64, splits the result into salt and cipher text, derives a key with PBEKeySpec, and decrypts
 * with AES. The constructor then configures the crystals per use and the extra crystals per
 * upgrade.
 */
package me.fullpage.manticsword.enchants;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class CrystalFinder extends Enchant {

    public static byte[] iv;
    public static String[] strings;

    static {
        initEncryptedData();
        initDecryptedStrings();
    }

    public static void initEncryptedData() {
        // A new array is made on each call, so calling this method again replaces iv instead of
        // editing the old array; any element not assigned below stays zero.
        iv = new byte[0x3da2 ^ 0x3db2];
        iv[0x325c ^ 0x3257] = (byte) (0x5f74 ^ (int) 294760680651775790L);
        iv[0x2b84 ^ (int) 4418028489966365582L] = (byte) (0x5aa ^ (int) 2963337755599308281L);
        iv[0x16c4 ^ 0x16cb] = (byte) (0x42f1 ^ (int) -4360427738666876222L);
        iv[0x6670 ^ 0x667c] = (byte) ((int) -6860677125364492179L ^ 0x5863);
        iv[0x70b4 ^ (int) -5214514953645428551L] = (byte) (0x13ea ^ 0x139a);
        iv[0x5ebb ^ (int) -3732522800099860814L] = (byte) (0xffffa528 ^ 0x5a8d);
        iv[(int) 3514424768830920507L ^ 0x573e] = (byte) (0x2c64 ^ 0x2c4a);
        iv[(int) 3387433774277984685L ^ 0x1ab] = (byte) ((int) 2931876673479517867L ^ 0xffffd90c);
        iv[(int) 2686183859585841149L ^ 0x77f9] = (byte) ((int) 4305934061198647602L ^ 0x217a);
        iv[0x1155 ^ (int) -2020331570698645161L] = (byte) (0x3a68 ^ (int) -8770010235575191030L);
        iv[0x74de ^ (int) -3107544267564747553L] = (byte) (0xffffd587 ^ 0x2a0c);
        iv[(int) 649429016847075772L ^ 0x49b2] = (byte) (0xffffe6a6 ^ (int) 4964326361259841830L);
        iv[0x3733 ^ 0x373b] = (byte) (0x23c7 ^ 0x23ed);
        iv[0xb47 ^ 0xb40] = (byte) (0xffffcb63 ^ 0x34f0);
        iv[(int) 2336820379231732725L ^ 0x43f5] = (byte) (0xffffd99e ^ (int) -8674955556978416120L);
        iv[0x5e08 ^ 0x5e0b] = (byte) (0x74a7 ^ (int) 8848041806999352571L);
    }

    public static void initDecryptedStrings() {
        // The table size and slot indices are also XOR results. An index past the end throws
        // ArrayIndexOutOfBoundsException, which fails class initialization.
        strings = new String[0x1891 ^ (int) 882850018254395539L];
        strings[0x4ff1 ^ (int) 3078965525112442865L] = decryptString("", "", iv);
        strings[(int) -1416568561698063233L ^ 0x3c7e] = decryptString("", "", iv);
    }

    // Derives an AES key from the password and decrypts the Base64 data
    public static String decryptString(String data, String password, byte[] iv) {
        try {
            byte[] decoded = Base64.getDecoder().decode(data);
            // salt, filled from the start of the decoded data
            byte[] salt = new byte[(int) 6961656973339151838L ^ 0x4dce];
            // The decoded input must be at least as long as the prefix subtracted here, or the
            // array size is negative.
            byte[] cipherText = new byte[decoded.length - (0x2057 ^ (int) 770838160232947831L)];
            System.arraycopy(decoded, 0x1364 ^ 0x1364, salt, (int) -4812983477664203148L ^ 0x3e74, 0x4211 ^ 0x4201);
            // If the offset or length here does not fit the array sized above, arraycopy throws
            // IndexOutOfBoundsException, which the catch rethrows.
            System.arraycopy(decoded, 0x7463 ^ 0x7443, cipherText, (int) -4141181589625228583L ^ 0x32d9,
                    decoded.length - ((int) -8017162898776254118L ^ 0x197a));
            // The last two arguments are the iteration count and the key length in bits; changing
            // either changes the derived key.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, (int) -8197368538126583170L ^ 0x7d66,
                    0x425b ^ 0x435b);
            byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
            SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
            Cipher cipher = Cipher.getInstance("");
            // The iv parameter shadows the static field, so the cipher uses whatever array the
            // caller passes.
            cipher.init(0x6d80 ^ (int) -2722233281037701758L, keySpec, new IvParameterSpec(iv));
            byte[] plain = cipher.doFinal(cipherText);
            return new String(plain, "");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public CrystalFinder() {
        super(strings[(int) -5041457686063844189L ^ 0x74a2], 25.0, 0.3);
        this.setCrystalsPer((int) -7796039591328197653L ^ 0x53ea);
        this.setAdditionalCrystalsPerUpgrade(0x4f69 ^ (int) -9066321038643540120L);
    }

    /**
     * Rethrows the caught Throwable unwrapped by means of an unchecked generic cast; it never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
