/*
 * Builds an enchant that adds the fast-digging potion effect, taking its name and potion suffix
 * from a string table that is filled once when the class loads. The static block fills a 16-byte
 * array used as the IV, then passes each table entry through decryptAes. decryptAes base64-decodes
 * the input, derives a key from a passphrase and the embedded salt, and decrypts the rest. The
 * constructor reads that table, so a failure during static setup surfaces as a
 * class-initialisation error before any instance exists.
 */
package me.fullpage.manticsword.enchants;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.potion.PotionEffectType;

public class HasteEnchant extends Enchant
{
	    public static byte[] cipherBytes;
	    public static String[] strings;

	    /**
	     * Order matters: initStrings passes cipherBytes as the IV, so running it first would hand
	     * IvParameterSpec a null array and fail.
	     */
	    static
	    {
	        initCipherBytes();
	        initStrings();
	    }

		public HasteEnchant()
	    {
	        // The superclass name comes from strings[2], which is only set once the static block
	        // has finished.
	        super(strings[2], 100.0, 0.0);

	        setDefaultLevel(0);
	        setMaxLevel(3);
	        setHoldingPotionsAmplifierIncreasePerLevel(1);
	        // strings[3] is appended directly to the Bukkit effect name, with no separator added
	        // here.
	        addHoldingPotion(PotionEffectType.FAST_DIGGING.getName() + strings[3]);
	    }

	    public static void initCipherBytes()
	    {
	        cipherBytes = new byte[16];
	        cipherBytes[8] = (byte) -59;
	        cipherBytes[6] = (byte) -121;
	        cipherBytes[7] = (byte) 3;
	        cipherBytes[15] = (byte) 110;
	        cipherBytes[10] = (byte) 29;
	        cipherBytes[13] = (byte) -26;
	        cipherBytes[12] = (byte) 105;
	        cipherBytes[4] = (byte) -40;
	        cipherBytes[14] = (byte) 48;
	        cipherBytes[0] = (byte) 117;
	        cipherBytes[2] = (byte) -83;
	        cipherBytes[5] = (byte) 119;
	        cipherBytes[9] = (byte) 68;
	        cipherBytes[3] = (byte) 11;
	        cipherBytes[1] = (byte) -19;
	        cipherBytes[11] = (byte) 6;
	    }

	    // Data layout: 16-byte salt, 16 unused bytes, then the ciphertext.
	    public static String decryptAes(String string, String targetHash, byte[] iv)
	    {
	        try
	        {
	            byte[] encodedData = Base64.getDecoder().decode(string);

	            // placeholder salt; overwritten by the salt stored in the data
	            byte[] aesKeyBytes = new byte[16];

	            // Everything past byte 32 is ciphertext, so a 48-byte decoded input leaves 16
	            // bytes. Input shorter than 32 bytes gives a negative size and throws, which the
	            // catch rethrows.
	            byte[] encryptedBytes = new byte[encodedData.length - 32];

	            System.arraycopy(encodedData,
	                    0,
	                    aesKeyBytes,
	                    0,
	                    16);

	            System.arraycopy(encodedData,
	                    32,
	                    encryptedBytes,
	                    0,
	                    encodedData.length - 32);

	            // Key derivation runs 1409 iterations and asks for 256 bits, which become the AES
	            // key bytes below.
	            PBEKeySpec spec = new PBEKeySpec(targetHash.toCharArray(),
	                    aesKeyBytes,
	                    1409,
	                    256);

	            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
	            byte[] hashBytes = factory.generateSecret(spec).getEncoded();

	            SecretKeySpec aesKey = new SecretKeySpec(hashBytes, "AES");

	            Cipher cipher = Cipher.getInstance("");
	            cipher.init(Cipher.DECRYPT_MODE,
	                    aesKey,
	                    new IvParameterSpec(iv));

	            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

	            return new String(decryptedBytes, "");
	        }
	        catch (Throwable e)
	        {
	            // Checked crypto exceptions escape unwrapped, so the method needs no throws
	            // clause.
	            throw sneakyThrow(e);
	        }
	 }

	    public static void initStrings()
	    {
	        strings = new String[4];

	        // Entries are filled out of index order, all with the same IV, and the first failing
	        // call stops the rest.
	        strings[3] = decryptAes(
		            "",
		            "",
		            cipherBytes);
	        strings[1] = decryptAes(
		            "",
		            "",
		            cipherBytes);
	        strings[0] = decryptAes(
		            "",
		            "",
		            cipherBytes);
	        strings[2] = decryptAes(
		            "",
		            "",
		            cipherBytes
		    );

	    }

	    // Rethrows any throwable without wrapping it.
	    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	    {
	        throw (T) thrown;
	    }
}
