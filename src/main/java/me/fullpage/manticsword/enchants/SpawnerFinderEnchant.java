/*
 * Defines an enchant that, when it triggers, runs a command chosen at random from a list and shows
 * a message, with all text taken from a static decrypted table. Class loading first builds an IV
 * array, then decrypts each table entry with it, and that order is required because the second
 * step reads the first one's field. Each Base64 input holds a salt prefix followed by ciphertext;
 * the salt and a password derive an AES key that decrypts the rest. Failures are rethrown
 * unchecked and abort class initialization.
 */
package me.fullpage.manticsword.enchants;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticsword.wrappers.CommandDispatchType;

/**
 * Command settings are set per instance, while the string table is static and shared by every
 * instance.
 */
public class SpawnerFinderEnchant extends Enchant {
    /**
     * IV for every spawner-string decryption; null until initSpawnerPayloadBytes runs.
     */
    public static byte[] spawnerPayloadBytes;
    /**
     * Decrypted table that the constructor reads; it is filled by the static block before any
     * instance can exist.
     */
    public static String[] spawnerStrings;

    public SpawnerFinderEnchant() {
        // The decrypted name and two fixed numeric settings go to the base Enchant, which defines
        // their meaning.
        super(spawnerStrings[(int)-6973506350022116872L ^ 0x39fb], 5.0,
                0.3);
        // Command slots are filled from the decrypted table; slots that are never assigned stay
        // null in the array given to Txt.list.
        final String[] commands = new String[0x2cc4 ^ (int)7223754706877689029L];
        commands[(int)3738542097980994060L ^ 0x320c] = spawnerStrings[0x2ef0 ^ (int)-1436790079476453644L];
        setCommands(Txt.list(commands));
        // RANDOM tells the base class how to pick among the configured commands; the selection
        // itself happens in code outside this class.
        setCommandDispatchType(CommandDispatchType.RANDOM);
        setMessage(spawnerStrings[(int)4503780681716869897L ^ 0x2b0c]);
    }

    static {
        // initSpawnerStrings passes spawnerPayloadBytes as the IV, so it must come after this call
        // or IvParameterSpec receives null.
        initSpawnerPayloadBytes();
        initSpawnerStrings();
    }

    /**
     * The unchecked cast to T lets checked exceptions escape without a throws clause; the
     * RuntimeException return type is never produced and exists so callers can write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Fills a local array and assigns the static field only after every element is set, so readers
     * never see a half-built IV.
     */
    public static void initSpawnerPayloadBytes() {
        final byte[] spawnerPayloadBytes2 = new byte[0x175e ^ (int)1332451979393242958L];
        spawnerPayloadBytes2[0x5d44 ^ 0x5d48] = (byte)(0xffff9fde ^ (int)-1191858544240992173L);
        spawnerPayloadBytes2[(int)7156867566269390083L ^ 0x5d0e] = (byte)(0xffffa6fd ^ 0x594b);
        spawnerPayloadBytes2[(int)-1084353635921400335L ^ 0x6dfb] = (byte)(0xffffe234 ^ (int)6816493778883321263L);
        spawnerPayloadBytes2[0x7168 ^ 0x7167] = (byte)(0x2477 ^ 0x2442);
        spawnerPayloadBytes2[(int)-5507943533010474244L ^ 0x2af4] = (byte)(0x7ef ^ 0x7be);
        spawnerPayloadBytes2[(int)-7852463757811766699L ^ 0x2a54] = (byte)(0xffffa258 ^ (int)8636696185874177493L);
        spawnerPayloadBytes2[0x606 ^ (int)5734024422424053252L] = (byte)(0xffff8c19 ^ (int)3963986206953337785L);
        spawnerPayloadBytes2[0x2499 ^ 0x2499] = (byte)(0x7ec6 ^ (int)3353620643512876751L);
        spawnerPayloadBytes2[0xb80 ^ 0xb84] = (byte)(0xffffe4a5 ^ 0x1b09);
        spawnerPayloadBytes2[0x4338 ^ 0x4333] = (byte)((int)-5437628772276746935L ^ 0xffffbad7);
        spawnerPayloadBytes2[(int)-1084564475865964815L ^ 0x5ef8] = (byte)((int)8479824919159402965L ^ 0x71c9);
        spawnerPayloadBytes2[0x48b8 ^ 0x48be] = (byte)(0xffffaaec ^ 0x5578);
        spawnerPayloadBytes2[(int)-3607315724508303274L ^ 0x7051] = (byte)(0x4f8c ^ (int)4226287156869484420L);
        spawnerPayloadBytes2[0xe7 ^ (int)-132463856629841694L] = (byte)(0x4001 ^ 0x4019);
        spawnerPayloadBytes2[0x1409 ^ (int)-5249381004233141241L] = (byte)(0xffffdc7b ^ (int)-4105673424246922353L);
        spawnerPayloadBytes2[0x104c ^ (int)5626052462180831311L] = (byte)(0x7e07 ^ 0x7e0a);
        SpawnerFinderEnchant.spawnerPayloadBytes = spawnerPayloadBytes2;
    }

    // Decrypts a Base64 value whose leading bytes hold the key-derivation salt, followed by the ciphertext.
    public static String decryptSpawnerString(final String encoded, final String password, final byte[] iv) {
        try {
            // Malformed Base64 raises IllegalArgumentException, which the catch passes through.
            final byte[] data = Base64.getDecoder().decode(encoded);
            // Preset salt bytes are partly placeholders: the following arraycopy overwrites the
            // copied range with the input's leading bytes.
            final byte[] salt = new byte[0x2311 ^ 0x2301];
            salt[(int)-7516975353990979523L ^ 0x6036] = (byte)(0x22bc ^ (int)3994774684309660377L);
            salt[0x7d45 ^ (int)-6438571403120706236L] = (byte)((int)-9190482444317337210L ^ 0xffffa678);
            salt[0x3089 ^ (int)-474076836570058615L] = (byte)((int)4100548299902176758L ^ 0x4d9d);
            salt[(int)3542021209313003220L ^ 0x46dc] = (byte)(0xffff8f67 ^ (int)7272441034510987468L);
            salt[0x1b6f ^ (int)-7382269820785386644L] = (byte)(0x4bf7 ^ (int)-6593997009613468740L);
            salt[0x38fe ^ (int)-2604063410576410383L] = (byte)((int)3439969169997582982L ^ 0xffffad39);
            salt[0x4d21 ^ (int)1434183219011407140L] = (byte)((int)8263216983844087996L ^ 0x688b);
            salt[(int)8724664606519206688L ^ 0x232e] = (byte)(0xffffe35b ^ (int)6400492626801335436L);
            salt[(int)-3703810458394797209L ^ 0x5b63] = (byte)(0xffffe664 ^ 0x19e2);
            salt[0x33eb ^ (int)6569045676280263650L] = (byte)((int)1378601381513935861L ^ 0xffffc420);
            salt[(int)-6615321513648177613L ^ 0x3e3f] = (byte)(0xffff8fbb ^ (int)-7498135956688441262L);
            salt[(int)8478038573541496115L ^ 0x1531] = (byte)((int)-4219942936122487772L ^ 0xc70);
            salt[0x229f ^ 0x2298] = (byte)((int)-7637310661063587712L ^ 0x4896);
            salt[0xb62 ^ 0xb68] = (byte)(0xffffece3 ^ 0x1367);
            salt[0x507 ^ 0x501] = (byte)((int)-7882346001363625571L ^ 0xffffe647);
            // Size is the decoded length minus a fixed prefix; shorter input gives
            // NegativeArraySizeException.
            final byte[] cipherText = new byte[data.length - ((int)-7886358046278913056L ^ 0x73c0)];
            // The salt actually used comes from the start of the input, so two entries encrypted
            // with different salts still decrypt here.
            System.arraycopy(data, 0x1384 ^ (int)3492371112493323140L, salt, 0x5443 ^ 0x5443, 0x2220 ^ (int)7688808693332189744L);
            // The remaining bytes after the prefix form the ciphertext.
            System.arraycopy(data, 0x385f ^ 0x387f, cipherText, 0xd5 ^ (int)8682734528730497237L, data.length - (0x9f9 ^ (int)-1144582971630548519L));
            // Password characters, salt, iteration count and key length define the key derivation;
            // changing any of them yields a different key and decryption fails.
            final PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, (int)-3723572869939059970L ^ 0x252d, 0x2025 ^ 0x2125);
            final byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
            // Only the raw derived bytes are kept and wrapped as an AES key.
            final SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            final Cipher instance = Cipher.getInstance("");
            // The first argument selects the cipher mode; the IV is the shared payload array.
            instance.init((int)5947784356335473196L ^ 0x522e, secretKeySpec, new IvParameterSpec(iv));
            // doFinal throws on a wrong key or bad padding; the output bytes are decoded with the
            // named charset.
            return new String(instance.doFinal(cipherText), "");
        } catch (Throwable t) {
            // Inside static initialization this surfaces as a class-loading failure.
            throw sneakyThrow(t);
        }
    }

    public static void initSpawnerStrings() {
        // Every entry uses the same IV and password argument; only the encoded input differs.
        final String[] spawnerStrings2 = new String[0x2fc0 ^ 0x2fc6];
        spawnerStrings2[0x2edb ^ (int)-6345266554329878822L] = decryptSpawnerString("", "", SpawnerFinderEnchant.spawnerPayloadBytes);
        spawnerStrings2[(int)-9154704932949971101L ^ 0x2f61] = decryptSpawnerString("", "", SpawnerFinderEnchant.spawnerPayloadBytes);
        spawnerStrings2[0x6e09 ^ 0x6e0c] = decryptSpawnerString("", "", SpawnerFinderEnchant.spawnerPayloadBytes);
        spawnerStrings2[0x3e39 ^ (int)-2753969155165110723L] = decryptSpawnerString("", "", SpawnerFinderEnchant.spawnerPayloadBytes);
        spawnerStrings2[0x30fa ^ 0x30f9] = decryptSpawnerString("", "", SpawnerFinderEnchant.spawnerPayloadBytes);
        spawnerStrings2[(int)1131220916055847115L ^ 0x30cb] = decryptSpawnerString("", "", SpawnerFinderEnchant.spawnerPayloadBytes);
        // Assigned only after every entry decrypts, so a failure partway leaves the field null.
        SpawnerFinderEnchant.spawnerStrings = spawnerStrings2;
    }
}
