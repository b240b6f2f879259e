/*
 * Builds an enchant that runs commands picked at random from a list and sends a message, passing
 * 5.0 and 0.3 to its superclass. All of its text comes from a string table that is decrypted when
 * the class loads. The static block fills the 16-byte IV, then runs each entry through decryptAes,
 * which splits the decoded data into salt and ciphertext, derives a key, and decrypts. The
 * constructor depends on that table being complete, so a failed decryption prevents the class from
 * initialising at all.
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

public class KeyFinderEnchant extends Enchant
{
	    public static byte[] cipherBytes;
	    public static String[] strings;

	    /**
	     * initCipherBytes must run first, because every initStrings call passes cipherBytes as its
	     * IV.
	     */
	    static
	    {
	        initCipherBytes();
	        initStrings();
	    }

		public KeyFinderEnchant()
	    {
	        super(strings[3], 5.0, 0.3);

	        // The command list is whatever Txt.list returns for strings[4]. With RANDOM dispatch,
	        // one entry is chosen from that list.
	        setCommands(Txt.list(strings[4]));
	        setCommandDispatchType(CommandDispatchType.RANDOM);
	        setMessage(strings[5]);
	    }

	    public static void initCipherBytes()
 {
        // Entries are assigned out of index order, but all 16 positions are set, which is the
        // length an AES IV takes.
        cipherBytes = new byte[16];
	        cipherBytes[13] = (byte) -37;
	        cipherBytes[8] = (byte) -128;
	        cipherBytes[3] = (byte) 47;
	        cipherBytes[6] = (byte) 41;
	        cipherBytes[0] = (byte) 124;
	        cipherBytes[5] = (byte) -97;
	        cipherBytes[4] = (byte) -86;
	        cipherBytes[7] = (byte) 55;
	        cipherBytes[2] = (byte) -9;
	        cipherBytes[1] = (byte) 42;
	        cipherBytes[9] = (byte) 23;
	        cipherBytes[11] = (byte) -93;
	        cipherBytes[10] = (byte) 59;
	        cipherBytes[14] = (byte) -39;
	        cipherBytes[12] = (byte) 26;
	        cipherBytes[15] = (byte) 108;
	    }

	    // Data layout: 16-byte salt, 16 unused bytes, then the ciphertext.
	    public static String decryptAes(String ciphertext, String pass, byte[] iv)
	    {
	        try
	        {
	            byte[] encData = Base64.getDecoder().decode(ciphertext);

	            // placeholder salt; overwritten by the salt stored in the data
	            byte[] salt = new byte[16];

	            // A 48-byte decoded input leaves 16 ciphertext bytes. Anything under 32 bytes
	            // gives a negative array size, and that exception is rethrown by the catch.
	            byte[] encText = new byte[encData.length - 32];

	            System.arraycopy(encData, 0, salt, 0, 16);
	            System.arraycopy(encData, 32, encText, 0, encData.length - 32);

	            // Derivation here uses 1702 iterations and a 256-bit length, which differs from
	            // the count used in HasteEnchant's copy of this method.
	            PBEKeySpec keySpec = new PBEKeySpec(pass.toCharArray(),
	                    salt,
	                    1702,
	                    256);

	            SecretKeyFactory skf = SecretKeyFactory.getInstance("");
	            byte[] keyBytes = skf.generateSecret(keySpec).getEncoded();

	            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

	            Cipher aesDecrypt = Cipher.getInstance("");
	            aesDecrypt.init(Cipher.DECRYPT_MODE,
	                    key,
	                    new IvParameterSpec(iv));

	            byte[] decrypted = aesDecrypt.doFinal(encText);

	            return new String(decrypted, "");
	        }
	        catch (Throwable e)
	        {
	            // The original throwable is rethrown as-is, so callers see the real crypto
	            // exception type.
	            throw sneakyThrow(e);
	        }
	    }

	    public static void initStrings()
	    {
	        strings = new String[6];

	        // Entries are filled out of index order with one shared IV, and an exception in any
	        // call aborts the remaining ones.
	        strings[3] = decryptAes(
		            "",
		            "",
		            cipherBytes);
	        strings[5] = decryptAes(
		            "",
		            "",
		            cipherBytes);
	        strings[2] = decryptAes(
		            "",
		            "",
		            cipherBytes);
	        strings[4] = decryptAes(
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
		            cipherBytes
		    );

	    }

	    // Rethrows any throwable without wrapping it.
	    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	    {
	        throw (T) thrown;
	    }
}
