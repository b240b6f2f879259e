/*
 * Defines an enchant whose name and message come from a static string table filled when the class
 * loads. The static block first builds an IV byte array, then decrypts each table entry with that
 * IV, so the IV must exist before the strings do. Decryption splits each Base64 input into a
 * leading salt and a trailing ciphertext, derives an AES key from the password and salt, and
 * decrypts. The constructor only reads table entries, and any decryption failure is rethrown
 * unchecked, aborting class initialization.
 */
package me.fullpage.manticsword.enchants;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Money-reward settings are applied per instance, while the strings it reads are static and shared
 * by every instance.
 */
public class MoneyFinderEnchant extends Enchant {
    /**
     * IV used for every string decryption; assigned once by initPayloadBytes and read by
     * initStrings, so it stays null until the first step of the static block runs.
     */
    public static byte[] payloadBytes;
    /**
     * Decrypted text table indexed by computed constants; the constructor reads it, so it must be
     * filled before any instance is built, which the static block guarantees.
     */
    public static String[] strings;

    public MoneyFinderEnchant() {
        // The decrypted name and two fixed numeric settings go to the base Enchant, which defines
        // what those numbers mean.
        super(strings[0x6188 ^ (int)8277849503629861258L], 5.0,
                0.3);
        // Sets a base reward of 5000.0 and an extra 2500.0 per upgrade through Enchant's setters.
        setMoneyPer(5000.0);
        setAdditionalMoneyPerUpgrade(2500.0);
        setMessage(strings[0x63f9 ^ 0x63fa]);
    }

    static {
        // Order matters: initStrings passes payloadBytes as the IV, and a null IV makes
        // IvParameterSpec throw, which would fail class loading.
        initPayloadBytes();
        initStrings();
    }

    /**
     * Rethrows any Throwable, checked or not, without wrapping, because the unchecked cast to T
     * satisfies the compiler; the RuntimeException return type only lets callers write throw
     * sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Fills a local array first and publishes it to the static field only after every element is
     * set.
     */
    public static void initPayloadBytes() {
        final byte[] payloadBytes = new byte[0x535f ^ 0x534f];
        payloadBytes[0x6025 ^ 0x602f] = (byte)(0xffff928b ^ 0x6d0d);
        payloadBytes[0x4d6d ^ (int)6358972606720265568L] = (byte)(0xffff9ee6 ^ 0x6139);
        payloadBytes[(int)-8450488029079901600L ^ 0x6a63] = (byte)((int)-5107128431804391097L ^ 0x6160);
        payloadBytes[(int)-2459048113319419917L ^ 0x5ff5] = (byte)(0xffffe740 ^ 0x189b);
        payloadBytes[(int)-6978601001573930416L ^ 0x2a58] = (byte)(0x3177 ^ 0x314a);
        payloadBytes[0x7628 ^ (int)7127099362689185325L] = (byte)(0xffff857a ^ 0x7ac0);
        payloadBytes[(int)3254254603729922480L ^ 0x69bb] = (byte)(0xffffd727 ^ (int)5930235270287861920L);
        payloadBytes[0x2fc2 ^ (int)-4568526970106662974L] = (byte)((int)-7313618346266586935L ^ 0xffffef78);
        payloadBytes[0x2afd ^ (int)-2376384973717361933L] = (byte)(0x1f6a ^ 0x1f76);
        payloadBytes[0x2dbc ^ (int)3303912697778679219L] = (byte)(0x1daf ^ 0x1dce);
        payloadBytes[(int)-287436584591008610L ^ 0x5c9c] = (byte)(0xffffe2f3 ^ 0x1d22);
        payloadBytes[0x2986 ^ (int)-3187411293262829183L] = (byte)((int)-8895855702220728977L ^ 0xffffeac0);
        payloadBytes[(int)9019251572923696232L ^ 0x464] = (byte)(0x1b15 ^ (int)3200443817471777644L);
        payloadBytes[0x69c0 ^ 0x69c4] = (byte)(0x405 ^ 0x404);
        payloadBytes[0x6ef3 ^ (int)3776485093204324082L] = (byte)((int)3879596932879900335L ^ 0x5eb4);
        payloadBytes[(int)5928811656132959757L ^ 0x1e04] = (byte)(0xffffaf83 ^ (int)414460139291037778L);
        MoneyFinderEnchant.payloadBytes = payloadBytes;
    }

    // Decrypts a Base64 value whose leading bytes hold the key-derivation salt, followed by the ciphertext.
    public static String decryptString(final String encoded, final String password, final byte[] iv) {
        try {
            // Malformed Base64 raises IllegalArgumentException, which the catch rethrows
            // unchanged.
            final byte[] data = Base64.getDecoder().decode(encoded);
            // These fixed bytes are placeholders in part: the first arraycopy below overwrites the
            // copied range with the leading bytes of the decoded data.
            final byte[] salt = new byte[0x1a9 ^ (int)-6491830595318971975L];
            salt[0x77c3 ^ (int)2464861377324414920L] = (byte)(0x240f ^ 0x243c);
            salt[(int)-143626317718330774L ^ 0x6266] = (byte)((int)-7417631158411719445L ^ 0xfffff302);
            salt[(int)2370453537982279690L ^ 0x700c] = (byte)(0x3c75 ^ (int)3163446166025157636L);
            salt[(int)-2435669889067748712L ^ 0x729b] = (byte)((int)5016494983952207371L ^ 0xe72);
            salt[0x4334 ^ (int)-3236712917910928579L] = (byte)(0xffff97b9 ^ 0x6824);
            salt[0x2ff8 ^ (int)2355769109221748726L] = (byte)(0xa3f ^ (int)2337853598039280210L);
            salt[0x1b6b ^ 0x1b6b] = (byte)(0x281e ^ 0x2872);
            salt[(int)8824244677407424869L ^ 0x4168] = (byte)(0xffffd517 ^ (int)-3634690445893686633L);
            salt[0x44a2 ^ 0x44a7] = (byte)(0x72f2 ^ 0x72ad);
            salt[(int)2222393826171948275L ^ 0xcf4] = (byte)(0x5761 ^ (int)2435218144407607088L);
            salt[0x3362 ^ (int)5100152537332331368L] = (byte)(0xffffe313 ^ 0x1cc9);
            salt[0x29ff ^ (int)7208563278702717435L] = (byte)((int)3990442226244132330L ^ 0x1dbf);
            salt[(int)4096620887317419152L ^ 0x149f] = (byte)(0xef0 ^ (int)-5702570822137278732L);
            salt[0x5205 ^ (int)3600558976447566340L] = (byte)(0xffff8bc8 ^ (int)251950757337658450L);
            salt[0x3802 ^ 0x3800] = (byte)(0xffff88da ^ 0x7773);
            // Ciphertext length is the decoded length minus a fixed prefix length; input shorter
            // than the prefix gives a negative size and NegativeArraySizeException.
            final byte[] cipherText = new byte[data.length - ((int)8048445151342780405L ^ 0x5fd5)];
            // The salt actually used comes from the prefix of the input.
            System.arraycopy(data, 0x52b4 ^ 0x52b4, salt, (int)3425974225221991936L ^ 0x3e00, (int)-1660665039327044096L ^ 0x5e10);
            // Everything after the prefix becomes the ciphertext.
            System.arraycopy(data, 0x5335 ^ (int)8036270031455146773L, cipherText, (int)1532439812907212947L ^ 0x2093, data.length - ((int)-441223515031462281L ^ 0x1e57));
            // The key spec combines the password characters, the salt, an iteration count and a
            // key length.
            final PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, (int)-7398767034982446494L ^ 0x4c06, (int)-9173871623940326830L ^ 0x3b52);
            final byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
            // The derived key's raw bytes are rewrapped as an AES key for the cipher.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            final Cipher instance = Cipher.getInstance("");
            // The first argument selects the cipher mode, and the caller's IV is applied here.
            instance.init((int)7239848039530116102L ^ 0x3404, secretKeySpec, new IvParameterSpec(iv));
            // doFinal throws on a wrong key or bad padding; the plaintext bytes are then turned
            // into text with the named charset.
            return new String(instance.doFinal(cipherText), "");
        } catch (Throwable t) {
            // During static initialization this aborts the class, so later uses fail too.
            throw sneakyThrow(t);
        }
    }

    public static void initStrings() {
        // Every entry shares the one IV; each entry's own input carries its own salt.
        final String[] strings = new String[0x3b3c ^ (int)-5524263983533507784L];
        strings[(int)-5467845933083366440L ^ 0x6bd9] = decryptString("", "", MoneyFinderEnchant.payloadBytes);
        strings[0x4bfe ^ (int)4915066393499552764L] = decryptString("", "", MoneyFinderEnchant.payloadBytes);
        strings[0x5b69 ^ (int)8476401125849848682L] = decryptString("", "", MoneyFinderEnchant.payloadBytes);
        strings[0x36b4 ^ (int)453075558889174708L] = decryptString("", "", MoneyFinderEnchant.payloadBytes);
        // The table is published only after every entry decrypts, so a failure leaves the field
        // null.
        MoneyFinderEnchant.strings = strings;
    }
}
