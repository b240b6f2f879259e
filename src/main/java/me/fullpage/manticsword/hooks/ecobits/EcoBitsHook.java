/*
 * Integration that exposes EcoBits balance operations to the rest of the plugin. Constructing it
 * records the newest instance in a static field that get() returns. Each operation checks isActive
 * first and returns a fixed fallback when the hook is inactive; otherwise it delegates to
 * EcoBitsHandler. The name passed to the superclass comes from a string table that the static
 * initializer decrypts with a shared IV, so initEncryptedBytes must run before initStrings.
 */
package me.fullpage.manticsword.hooks.ecobits;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.integrations.manager.Integration;

import org.bukkit.OfflinePlayer;

public class EcoBitsHook extends Integration {

	/**
	 * Holds the most recently constructed hook and stays null until the constructor runs. Callers
	 * of get() therefore need a null check.
	 */
	private static EcoBitsHook instance = null;

	public static byte[] ivBytes;
	public static String[] strings;

	// build the decoded string table before the constructor reads from it
	static {
		initEncryptedBytes();
		initStrings();
	}

	public EcoBitsHook() {
		super(strings[0x262a ^ 0x262b]);

		// A later construction overwrites this reference, so get() always returns the newest hook.
		instance = this;
	}

	public static EcoBitsHook get() {
		return instance;
	}

	public Number getBalance(OfflinePlayer player, String currency) {
		if (!isActive()) {
			// An inactive hook returns 0, which callers cannot tell apart from a real zero
			// balance.
			return 0x000061a1 ^ 0x000061a1;
		}
		return EcoBitsHandler.getBalance(player, currency);
	}

	public boolean hasEnough(OfflinePlayer player, String currency, Number amount) {
		if (!isActive()) {
			return (0x4b6 ^ (int) 1300775178246030518L) != 0;
		}
		// Active hooks pass the call on unchanged, so an unknown currency gives false from the
		// handler.
		return EcoBitsHandler.hasEnough(player, currency, amount);
	}

	public boolean setBalance(OfflinePlayer player, String currency, Number amount) {
		if (!isActive()) {
			return (0x1367 ^ (int) -684620278063426713L) != 0;
		}
		return EcoBitsHandler.setBalance(player, currency, amount);
	}

	public boolean takeBalance(OfflinePlayer player, String currency, Number amount) {
		if (!isActive()) {
			return ((int) -4997990860386725611L ^ 0x1115) != 0;
		}
		return EcoBitsHandler.takeBalance(player, currency, amount);
	}

	public boolean giveBalance(OfflinePlayer player, String currency, Number amount) {
		if (!isActive()) {
			// An inactive hook returns false before the handler runs, so no balance is read or
			// written.
			return (0x448e ^ 0x448e) != 0;
		}
		return EcoBitsHandler.giveBalance(player, currency, amount);
	}

	public static void initEncryptedBytes() {
		// Fills the IV used by decrypt; initStrings depends on this running first.
		ivBytes = new byte[0x61fc ^ 0x61ec];
		ivBytes[0x550d ^ 0x5503] = (byte) ((int) 4172871073810898026L ^ 0x5c40);
		ivBytes[0x3839 ^ (int) 2674553947141716030L] = (byte) (0x76b0 ^ (int) -6155974980384295288L);
		ivBytes[0x21ff ^ 0x21ff] = (byte) (0x40d2 ^ (int) 213077897399779521L);
		ivBytes[0x2e6a ^ 0x2e6e] = (byte) (0xffffd63b ^ (int) 8979273046669928912L);
		ivBytes[0x43c4 ^ (int) 2510995871613600715L] = (byte) (0xfffffe74 ^ 0x1d5);
		ivBytes[0x1e4a ^ (int) 497825248347954752L] = (byte) (0xffffd9d1 ^ (int) 4210518433550312969L);
		ivBytes[0x25d8 ^ 0x25db] = (byte) (0xffffda76 ^ (int) -4616466205358676495L);
		ivBytes[0x1455 ^ (int) 3544683118373901399L] = (byte) (0x2c63 ^ (int) -5122772296129303497L);
		ivBytes[0x33bc ^ (int) 9056757293231649725L] = (byte) (0x6d9e ^ 0x6ddf);
		ivBytes[0x73bf ^ (int) -1976590240776686668L] = (byte) (0xfffff365 ^ (int) -4898553459722154854L);
		ivBytes[(int) 9045202985096859430L ^ 0x4f2a] = (byte) (0xffffb61c ^ (int) -1848888974597142019L);
		ivBytes[0x5bf4 ^ (int) -5874129786082665486L] = (byte) (0xffffc38f ^ 0x3c73);
		ivBytes[(int) -2819447636694651808L ^ 0x2c69] = (byte) ((int) -2045571019028036216L ^ 0x5c7);
		ivBytes[0x275d ^ 0x2755] = (byte) ((int) 6641899187887694447L ^ 0x6229);
		ivBytes[(int) -6983427127475431176L ^ 0x18fd] = (byte) (0x3800 ^ 0x3863);
		ivBytes[(int) -1718005309449947973L ^ 0x34b6] = (byte) (0xffffca4e ^ 0x35e3);
	}

	public static void initStrings() {
		// The table is sized by a constant expression, and every entry is decrypted with the same
		// ivBytes; the constructor reads one of them as its name.
		strings = new String[0x757d ^ 0x757f];
		strings[(int) 2712788643658870514L ^ 0x2ef3] = decrypt("",
				"", ivBytes);
		strings[0x61d9 ^ (int) -6081066292566007335L] = decrypt("",
				"", ivBytes);
	}

	/**
	 * Decrypts in the same way as the spawner hook: Base64, a salt prefix, a PBE-derived AES key
	 * and the given IV, with the result decoded into a String.
	 */
	public static String decrypt(String encryptedText, String key, byte[] iv) {
		try {
			byte[] encryptedBytes = Base64.getDecoder().decode(encryptedText);
			// salt is copied from the decoded input below
			byte[] salt = new byte[0x3d1 ^ (int) 8628679741085320129L];
			// Ciphertext length is the decoded length minus the salt prefix; shorter input throws
			// NegativeArraySizeException.
			byte[] actualEncryptedBytes = new byte[encryptedBytes.length - (0x2cb6 ^ 0x2c96)];
			System.arraycopy(encryptedBytes, (int) -2574300846288268051L ^ 0x14ed, salt, (int) -2451264292549271623L ^ 0x5fb9,
					(int) -5854838918997842165L ^ 0x671b);
			System.arraycopy(encryptedBytes, 0x4d64 ^ (int) 8835994767331446084L, actualEncryptedBytes, 0x12cd ^ (int) 3039604155594314445L,
					encryptedBytes.length - (0x6a29 ^ (int) -808152114546054647L));
			javax.crypto.spec.PBEKeySpec pbeKeySpec = new javax.crypto.spec.PBEKeySpec(key.toCharArray(), salt, (int) 8412245743355572599L ^ 0x3633,
					0x109f ^ 0x119f);
			SecretKeyFactory pbeKeyFactory = SecretKeyFactory.getInstance("");
			SecretKey originalSecretKey = pbeKeyFactory.generateSecret(pbeKeySpec);
			byte[] keyBytes = originalSecretKey.getEncoded();
			SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
			Cipher cipher = Cipher.getInstance("");
			cipher.init((int) 6997121592044059934L ^ 0x7d1c, secretKeySpec, new IvParameterSpec(iv));
			byte[] decryptedBytes = cipher.doFinal(actualEncryptedBytes);
			String decryptedString = new String(decryptedBytes, "");
			return decryptedString;
		} catch (Throwable t) {
			// Rethrows any failure, checked or not, without declaring it; during class loading
			// this surfaces as ExceptionInInitializerError.
			throw sneakyThrow(t);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
