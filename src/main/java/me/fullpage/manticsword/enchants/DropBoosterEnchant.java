/*
 * Defines an Enchant subclass that takes the first argument for its super constructor from a
 * string table decrypted during class loading. The static block fills iv and then decrypts each
 * table entry through decryptString, which needs that iv. decryptString decodes Base64, copies a
 * salt and cipher text out of it, derives a key from a password, and runs AES with the given iv.
 * The constructor then sets one extra drop per level.
 */
package me.fullpage.manticsword.enchants;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DropBoosterEnchant extends Enchant {

	public static byte[] iv;
	public static String[] strings;

	static {
		initEncryptedData();
		initDecryptedStrings();
	}

	public static void initEncryptedData() {
		iv = new byte[0x59f6 ^ 0x59e6];
		// Each value comes from an XOR of two constants and is narrowed to a byte, which keeps
		// only the low eight bits.
		iv[0x72ea ^ 0x72e9] = (byte) (0x5c5b ^ (int) 1901985159901633643L);
		iv[(int) 8108721753167000822L ^ 0x74f1] = (byte) ((int) 2376353809434698791L ^ 0x6413);
		iv[0x1f36 ^ (int) -7065791650886312141L] = (byte) (0x1376 ^ 0x134c);
		iv[0x439e ^ (int) 3255469710107493271L] = (byte) (0xffffaf41 ^ (int) -6445316559064772445L);
		iv[0x4115 ^ (int) -3120330853356388067L] = (byte) (0x6388 ^ 0x6394);
		iv[0xbc4 ^ (int) 6849341658698353614L] = (byte) (0x187 ^ (int) -3913142517247245942L);
		iv[0x1c32 ^ (int) -154027946825212871L] = (byte) ((int) 7657007295183724137L ^ 0x1e53);
		iv[(int) -8697555159493883735L ^ 0x48af] = (byte) (0x4050 ^ 0x4024);
		iv[0x2c70 ^ 0x2c7f] = (byte) (0xf33 ^ (int) 1827772935390105415L);
		iv[0x440 ^ (int) 7196800935236994124L] = (byte) (0xffffb3ab ^ (int) 5322572632845995029L);
		iv[0x1192 ^ 0x119c] = (byte) ((int) 2483152418972379382L ^ 0xffffd74c);
		iv[0x2f35 ^ (int) 7330430042264055607L] = (byte) (0xfffff9ae ^ 0x64d);
		iv[(int) -7636095477376606979L ^ 0x1cf0] = (byte) ((int) 3213659612230203693L ^ 0x3962);
		iv[0x2fe4 ^ (int) -524425222057611291L] = (byte) (0x3f55 ^ 0x3f0d);
		iv[0x205e ^ (int) 6952188150999425114L] = (byte) (0xffffc850 ^ 0x379d);
		iv[(int) 9001602577346870229L ^ 0x3bd5] = (byte) (0x5902 ^ 0x5967);
	}

	public static void initDecryptedStrings() {
		// Each entry is decrypted once here, so later reads from the constructor do no cipher
		// work.
		strings = new String[0x2256 ^ 0x2254];
		strings[(int) -3427866059531590152L ^ 0x65f8] = decryptString("", "", iv);
		strings[0x788c ^ (int) 3265477765591234701L] = decryptString("", "", iv);
	}

	// Derives an AES key from the password and decrypts the Base64 data
	public static String decryptString(String data, String password, byte[] iv) {
		try {
			byte[] decoded = Base64.getDecoder().decode(data);
			// salt, filled from the start of the decoded data
			byte[] salt = new byte[0x76fd ^ 0x76ed];
			// The cipher text length is the decoded length minus a fixed prefix.
			byte[] cipherText = new byte[decoded.length - (0x3019 ^ (int) -8696148712323272647L)];
			System.arraycopy(decoded, 0x280e ^ 0x280e, salt, 0x259a ^ 0x259a, 0x41a2 ^ (int) -3419394507123179086L);
			System.arraycopy(decoded, (int) 8069661417906650194L ^ 0x3c72, cipherText, (int) -3642502527548635952L ^ 0x44d0,
					decoded.length - ((int) 4329781901469420324L ^ 0xb04));
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, (int) -570879549676448045L ^ 0x1187,
					(int) -1539155114533567092L ^ 0x448c);
			byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
			SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
			Cipher cipher = Cipher.getInstance("");
			cipher.init((int) 2444578291189832563L ^ 0x5b71, keySpec, new IvParameterSpec(iv));
			byte[] plain = cipher.doFinal(cipherText);
			// The bytes are decoded with the named charset. A name that is not recognized throws,
			// and the catch passes that on.
			return new String(plain, "");
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public DropBoosterEnchant() {
		// The two doubles are passed to Enchant unchanged.
		super(strings[(int) -1475874732841616194L ^ 0x3cbf], 25.0, 1.0);
		this.setExtraDropsPerLevel(1L);
	}

	/**
	 * Lets checked exceptions from the crypto calls escape without a throws clause, because the
	 * generic cast is erased.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
