/*
 * Plugs the stacked-spawner support into the integration manager. On enable it registers a
 * CloudSpawnerListener under the main plugin, and on disable it unregisters that same listener.
 * The name given to the superclass is read from a static string table. The static initializer
 * fills that table by decrypting entries with a shared IV array, so the IV must be built before
 * the strings and both must exist before any constructor runs.
 */
package me.fullpage.manticsword.hooks.cloud;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.integrations.manager.Integration;
import me.fullpage.manticsword.ManticSwords;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public class CloudSpawnersHook extends Integration {

	/**
	 * Holds the listener that was registered so onDisable removes exactly that one; it stays null
	 * while the hook is not enabled.
	 */
	private Listener listener = null;

	/**
	 * IV shared by every decrypt call made from initStrings; it is filled only by
	 * initEncryptedBytes.
	 */
	public static byte[] ivBytes;
	public static String[] strings;

	// build the decoded string table before the constructor reads from it
	static {
		// initStrings passes ivBytes to decrypt, so swapping these two calls would hand decrypt a
		// null IV.
		initEncryptedBytes();
		initStrings();
	}

	public CloudSpawnersHook() {
		super(strings[0x4aa1 ^ (int) 5414290821933451936L]);
	}

	@Override
	public void onEnable() {
		// Each enable creates a new listener instead of reusing an old one.
		listener = new CloudSpawnerListener();
		Bukkit.getPluginManager().registerEvents(listener, ManticSwords.getInstance());
	}

	@Override
	public void onDisable() {
		// The null check makes a second disable, or a disable without an enable, do nothing;
		// clearing the field stops a later call from unregistering again.
		if (listener != null) {
			HandlerList.unregisterAll(listener);
			listener = null;
		}
	}

	public static void initEncryptedBytes() {
		ivBytes = new byte[(int) 165491455056431249L ^ 0x4881];
		ivBytes[(int) -8060880361564903897L ^ 0x6624] = (byte) (0x28c1 ^ (int) 8818256741377517702L);
		ivBytes[0x137a ^ (int) -4690888724353903755L] = (byte) ((int) 2043739486059265118L ^ 0x7c44);
		ivBytes[0x5124 ^ (int) -4705739213729935070L] = (byte) (0x6bed ^ 0x6bea);
		ivBytes[0x6cb2 ^ 0x6cba] = (byte) ((int) 3950798900712985947L ^ 0xffffaa8b);
		ivBytes[(int) 1656545658884073733L ^ 0x2900] = (byte) (0xffff810e ^ (int) 1488300240732716768L);
		ivBytes[(int) -6451365646839047194L ^ 0x1be7] = (byte) ((int) -7462273645486775631L ^ 0xffff9d47);
		ivBytes[(int) 8153326564788940961L ^ 0x30a1] = (byte) (0x39f8 ^ (int) -1299717289146304072L);
		ivBytes[(int) 6352131715955168908L ^ 0x168e] = (byte) ((int) -954414502802066286L ^ 0x74a8);
		ivBytes[0x7bb8 ^ 0x7bb2] = (byte) (0xffff8166 ^ 0x7e83);
		ivBytes[0x723 ^ (int) -4957276945537562833L] = (byte) (0xffffce47 ^ 0x31a2);
		ivBytes[(int) 8781567429928056607L ^ 0x7712] = (byte) ((int) -4844540105626478933L ^ 0xffffe94d);
		ivBytes[0x88d ^ (int) 1840943431128451203L] = (byte) ((int) 6944753309206979963L ^ 0x2534);
		ivBytes[(int) -7846121242166788510L ^ 0x7e6b] = (byte) ((int) 6526578139169036728L ^ 0x19be);
		ivBytes[0xb55 ^ (int) -4757796394905892014L] = (byte) ((int) 2882219373999718228L ^ 0xffff8088);
		ivBytes[0x238d ^ 0x2386] = (byte) (0xfffffcc5 ^ 0x31e);
		ivBytes[0x6d53 ^ 0x6d57] = (byte) (0x3808 ^ 0x383c);
	}

	public static void initStrings() {
		strings = new String[(int) 387979922154480340L ^ 0x62d6];
		strings[0x70d7 ^ (int) -2147938145734201130L] = decrypt("",
				"", ivBytes);
		strings[0xbea ^ (int) -8439900260385420310L] = decrypt("",
				"", ivBytes);
	}

	/**
	 * Base64-decodes the input and takes a fixed-size salt from its front, leaving the rest as
	 * ciphertext. It derives key bytes from the passphrase with PBEKeySpec (password, salt,
	 * iteration count, key length), wraps them as an AES key and decrypts with the given IV. The
	 * plain bytes are then decoded into a String.
	 */
	public static String decrypt(String encryptedText, String key, byte[] iv) {
		try {
			byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText);
			// salt is copied from the decoded input below
			byte[] salt = new byte[(int) -5848071334734590938L ^ 0xc36];
			// An input shorter than the salt prefix gives a negative length and throws
			// NegativeArraySizeException, which the catch below rethrows.
			byte[] actualEncryptedBytes = new byte[encryptedBytes.length - (0x5bf6 ^ 0x5bd6)];
			System.arraycopy(encryptedBytes, 0x877 ^ (int) -6339312308023457673L, salt, (int) -2117670531946766430L ^ 0x1fa2,
					0x5a3d ^ (int) -6888118487462421971L);
			System.arraycopy(encryptedBytes, (int) 4378754179435339762L ^ 0x1fd2, actualEncryptedBytes, 0x281 ^ 0x281,
					encryptedBytes.length - (0x7607 ^ 0x7627));
			javax.crypto.spec.PBEKeySpec pbeKeySpec = new javax.crypto.spec.PBEKeySpec(key.toCharArray(), salt, 0x6845 ^ 0x6f3e,
					(int) 4040104443461515501L ^ 0x39ed);
			SecretKeyFactory pbeKeyFactory = SecretKeyFactory.getInstance("");
			SecretKey originalSecretKey = pbeKeyFactory.generateSecret(pbeKeySpec);
			byte[] keyBytes = originalSecretKey.getEncoded();
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("");
			cipher.init(0x47c9 ^ (int) -4344171025458509877L, secretKeySpec, new IvParameterSpec(iv));
			byte[] decryptedBytes = cipher.doFinal(actualEncryptedBytes);
			String decryptedString = new String(decryptedBytes, "");
			return decryptedString;
		} catch (Throwable t) {
			// Any failure, checked crypto exceptions included, is rethrown unchanged. If it
			// happens inside the static initializer, loading the class fails with
			// ExceptionInInitializerError.
			throw sneakyThrow(t);
		}
	}

	/**
	 * The cast to T is erased, so a checked Throwable escapes without being declared. The
	 * RuntimeException return type only lets callers write throw sneakyThrow(t); the method never
	 * returns.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
