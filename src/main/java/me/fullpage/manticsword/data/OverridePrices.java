/*
 * Holds a YAML-backed map of item sell prices keyed by material name plus durability, loaded
 * through the configlib base class. After each load, postLoad registers the shared instance again
 * and, if an older JSON file exists, reads it with Gson, takes over its prices and moves the file
 * into a separate folder. It then upper-cases every key, appends a default suffix to keys without
 * the separator, and turns every value into a double. getSellPrice builds the same key form from a
 * Material and a durability to look up a price. A static initializer fills a key array and then a
 * string table, which the constructor, postLoad, getDefaults and getSellPrice all index, so both
 * must be ready before any instance is built.
 */
package me.fullpage.manticsword.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;

import java.io.File;
import java.io.FileReader;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.fullpage.manticlib.settings.JsonConfig;
import me.fullpage.manticsword.ManticSwords;

import org.bukkit.Material;

/*
    This file sets the prices for items 1) If they cannot be found in ShopGuiPlus 2) If you want to override the ShopGuiPlus prices 3) If you don't have ShopGuiPlus!
    Format is: MATERIAL-DURABILITY: PRICE
    Example: 'DIAMOND-0: 1000.0'
    durability is targeted at legacy versions of minecraft, and is not needed for modern versions
 */
public class OverridePrices extends BukkitYamlConfiguration {

    // you shouldn't ever need to directly access this field.
    private static OverridePrices instance;

    /**
     * Returns the most recently constructed or loaded object, or null until one has been
     * constructed.
     */
    public static OverridePrices get(){
        return instance;
    }

    /**
     * Hands the plugin and a file name from the string table to the base class, then registers
     * this object as the shared instance.
     */
    public OverridePrices() {
        super(ManticSwords.getInstance(), decryptedStrings[0x623c ^ (int) -5856268455912644048L]);
        instance = this;
    }

    /**
     * Migration runs before cleanup so that migrated keys are normalized too; SneakyThrows lets
     * the reader's IOException escape unchecked.
     */
    @Override
    @SneakyThrows
    protected void postLoad() {
        // set the instance to the static class, so that other classes can access it
        instance = this;
        ManticSwords plugin = ManticSwords.getInstance();
        // The legacy file sits directly in the plugin data folder, next to the YAML file.
        File file = new File(plugin.getDataFolder(), decryptedStrings[0x74fb ^ 0x74f6]);

        // migrate old config
        if (file.exists()) {
            // Gson fills a new OverridePrices from the whole legacy file, and Gson returns null
            // for an empty file, which leads to the warning below.
            OverridePrices overridePrices;
            // Try-with-resources closes the reader before the file is renamed further down.
            try (FileReader reader = new FileReader(file)) {
                overridePrices = JsonConfig.GSON.fromJson(reader, OverridePrices.class);
            }
            // the reader built its object through the no-arg constructor, which took the instance
            instance = this;

            if (overridePrices == null) {
                plugin.getLogger().warning(decryptedStrings[0x48bd ^ 0x48b3]);
            } else {
                // copy over the prices from the old config to the new config
                if (overridePrices.prices != null) {
                    // This replaces the loaded map rather than merging it, so YAML entries are
                    // dropped whenever the legacy file holds a prices map.
                    this.prices = overridePrices.prices;
                }

                File oldFileFolder = new File(plugin.getDataFolder(), decryptedStrings[0x77aa ^ 0x77a5]);
                if (!oldFileFolder.exists()) {
                    // The result of mkdirs is not checked; if the folder cannot be made, the
                    // rename below fails and the warning branch runs.
                    oldFileFolder.mkdirs();
                }
                File oldFile = new File(oldFileFolder, decryptedStrings[(int) -8560307821692830814L ^ 0x3bb2]);
                // If a file already exists under the target name, a name containing the current
                // time in milliseconds keeps the earlier moved copy from being overwritten.
                if (oldFile.exists()) {
                    oldFile = new File(oldFileFolder, decryptedStrings[0x7a5e ^ 0x7a4f] + System.currentTimeMillis() + decryptedStrings[0x99b ^ (int) -2503743312528143991L]);
                }
                // renameTo reports failure through its return value instead of throwing, so the
                // load still finishes either way.
                if (file.renameTo(oldFile)) {
                    plugin.getLogger().info(decryptedStrings[0x7dac ^ 0x7dbf]);
                } else {
                    plugin.getLogger().warning("Could not move " + file + " to " + oldFile + ", it is read again on the next load");
                }
            }
        }

        // clean up the config
        for (Map.Entry<String, Double> entry : new HashSet<>(prices.entrySet())) {
            // make sure material is upper case
            String key = entry.getKey().toUpperCase();
            // The loop walks a copy of the entry set, because the map is changed inside it.
            // Removing the original key first also covers keys that are already upper case. If two
            // keys differ only in case, whichever is handled last wins, since the set's order is
            // not specified.
            prices.remove(entry.getKey());

            // keys without the durability separator get the default suffix appended
            if (!key.contains(decryptedStrings[0x5b74 ^ 0x5b60])) {
                // Appending the default suffix gives bare material keys the same shape that
                // getSellPrice builds.
                key += decryptedStrings[(int) 8421956849095442214L ^ 0x7f33];
            }
            // convert to double
            prices.put(key, ((Number) entry.getValue()).doubleValue());
        }
        // The raw HashMap cast lets the returned map be assigned back to the typed field.
        this.prices = (HashMap) fixNumberMap(this.prices, double.class);
    }

    /*
      this field will create a variable named "prices" in the yaml file
     */
    // a hashmap with the key as the format material-durability.
    @Comment({"This file sets the prices for items 1) If they cannot be found in ShopGuiPlus 2) If you want to override the ShopGuiPlus prices 3) If you don't have ShopGuiPlus!",
            "Format is: MATERIAL-DURABILITY: PRICE", "Example: 'DIAMOND-0: 1000.0'",
            "durability is targeted at legacy versions of minecraft, and is not needed for modern versions"})
    public HashMap<String, Double> prices = getDefaults();

    /**
     * Each call returns a new map holding one sample entry priced at 1.0, and this map is the
     * field's starting value.
     */
    public HashMap<String, Double> getDefaults(){
        HashMap<String, Double> prices = new HashMap<>();
        prices.put(decryptedStrings[(int) 7316475044979296140L ^ 0x479a], 1.0);
        return prices;
    }

    /**
     * The key is the enum name, the separator from the string table and the durability in decimal.
     * The result is null when no entry matches, so callers must check it before unboxing.
     */
    public Double getSellPrice(Material material, int durability) {
        return prices.get(material.name() + decryptedStrings[0x45a1 ^ 0x45b6] + durability);
    }

    /**
     * Filled once in the static initializer and passed to every decryptString call as its last
     * argument.
     */
    public static byte[] decryptionKey;
    /**
     * Every instance path reads this table, so it must be filled before construction.
     */
    public static String[] decryptedStrings;


    static {
        // The key must come first, because each string table entry is decrypted with it.
        initDecryptionKey();
        initDecryptedStrings();
    }


    /**
     * Sizes the byte array and sets each slot one by one.
     */
    public static void initDecryptionKey(){
        decryptionKey = new byte[0x4338 ^ (int) -3613066002817858776L];
        decryptionKey[(int) -66660057097414236L ^ 0x59a7] = (byte) ((int) -6566425634560509950L ^ 0x7811);
        decryptionKey[(int) 2885742737536089458L ^ 0x7d78] = (byte) (0xffff848f ^ 0x7b52);
        decryptionKey[0x2de ^ (int) -4537439709055417640L] = (byte) (0x72a ^ 0x747);
        decryptionKey[(int) 5755556631077206112L ^ 0x3865] = (byte) (0xffff9970 ^ (int) 6722072779761411829L);
        decryptionKey[0x52a7 ^ 0x52a5] = (byte) (0xffff849c ^ 0x7b29);
        decryptionKey[0x2955 ^ 0x2951] = (byte) (0x39b2 ^ (int) -6059710972140963417L);
        decryptionKey[(int) -3968179890330515316L ^ 0x4882] = (byte) (0x6ac4 ^ 0x6aec);
        decryptionKey[(int) 2889144845555743544L ^ 0x3b31] = (byte) (0x109f ^ 0x109f);
        decryptionKey[(int) 98612951627336949L ^ 0xcf8] = (byte) ((int) -403512972028147644L ^ 0x874);
        decryptionKey[(int) -468982421241443073L ^ 0x4cf7] = (byte) (0xffff8c5c ^ 0x73c7);
        decryptionKey[0xe94 ^ 0xe9f] = (byte) (0x4311 ^ (int) -1736148831856213215L);
        decryptionKey[0x47e9 ^ (int) -750684704801273879L] = (byte) ((int) -7848168545702609415L ^ 0x7ded);
        decryptionKey[0x191c ^ 0x191b] = (byte) (0xffffa229 ^ 0x5db1);
        decryptionKey[0x10ac ^ (int) -9187529499682533216L] = (byte) (0x4b4d ^ 0x4b76);
        decryptionKey[(int) 901024258266766459L ^ 0x1c74] = (byte) (0x1614 ^ (int) -3340486238384679415L);
        decryptionKey[0x3cdd ^ (int) 7064107327921601756L] = (byte) (0xfffffac1 ^ (int) -3160281294819031779L);
    }


    /**
     * Decodes the Base64 text and splits off a fixed-length prefix as the salt. It derives an AES
     * key from the password with PBKDF parameters, then decrypts the rest using the salt argument
     * as the IV. Failures are thrown unchecked through SneakyThrows.
     */
    @SneakyThrows
    public static String decryptString(String base64Ciphertext, String password, byte[] salt) {
        // 1) Decode Base64 string to byte[].
        byte[] encrypted = Base64.getDecoder().decode(base64Ciphertext);

        // 2) Split into salt & real ciphertext.
        byte[] saltBytes = new byte[(int) -1379533303517777828L ^ 0x704c];
        // If the decoded input is shorter than the prefix, this length is negative and the array
        // allocation throws.
        byte[] ciphertextBytes = new byte[encrypted.length - ((int) -3144800995733648389L ^ 0x4bdb)];
        System.arraycopy(encrypted, 0xf41 ^ 0xf41, saltBytes, 0x1069 ^ 0x1069, (int) -2417227686045790614L ^ 0x4e7a);
        System.arraycopy(encrypted, 0x6001 ^ 0x6021, ciphertextBytes, (int) -1998280521406186600L ^ 0x7b98, encrypted.length -
                        (0x3e7e ^ 0x3e5e));


        // 3) Derive key from the password.
        int ITERATIONS = 0x1e27 ^ (int) 7824773356330162844L;
        int KEY_SIZE = 0x948 ^ (int) -2228558190868428728L;
        // PBEKeySpec takes the key size in bits, and the iteration count sets how much work the
        // derivation does.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltBytes, ITERATIONS, KEY_SIZE);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("");
        byte[] keyBytes = factory.generateSecret(spec).getEncoded();
        // Only the encoded bytes of the derived secret are kept, wrapped as an AES key.
        SecretKeySpec aesKeySpec = new SecretKeySpec(keyBytes, "AES");

        // 4) Initialize Cipher for decryption.
        Cipher cipher = Cipher.getInstance("");
        // The IV comes from the salt parameter, not from the prefix split off above, and its
        // length must match the cipher's block size.
        cipher.init(Cipher.DECRYPT_MODE, aesKeySpec, new IvParameterSpec(salt));

        // 5) Decrypt.
        byte[] decrypted = cipher.doFinal(ciphertextBytes);

        // 6) Return as string.
        return new String(decrypted, "");
    }


    /**
     * Allocates the table and decrypts each entry in turn. Any failure here propagates out of the
     * static initializer, so the class fails to initialize and every later use of it throws.
     */
    public static void initDecryptedStrings(){
        decryptedStrings = new String[0xe02 ^ (int) -8981332144185930214L];
        decryptedStrings[0x6b8 ^ (int) 5081145443031713455L] = decryptString("", "", decryptionKey);
        decryptedStrings[0x512a ^ (int) 8678439071808246060L] = decryptString("", "", decryptionKey);
        decryptedStrings[0x7d74 ^ (int) 8136629230885698932L] = decryptString("", "", decryptionKey);
        decryptedStrings[0x689a ^ 0x6888] = decryptString("", "", decryptionKey);
        decryptedStrings[(int) -9107739036071472138L ^ 0x53e5] = decryptString("", "", decryptionKey);
        decryptedStrings[(int) -2748521530316019770L ^ 0x27c9] = decryptString("", "", decryptionKey);
        decryptedStrings[0x5d0b ^ 0x5d0c] = decryptString("", "", decryptionKey);
        decryptedStrings[0x1307 ^ (int) -9022823800302988539L] = decryptString("", "", decryptionKey);
        decryptedStrings[0x3f75 ^ (int) 753245553281744766L] = decryptString("", "", decryptionKey);
        decryptedStrings[(int) -1250325740767919705L ^ 0x41ad] = decryptString("", "", decryptionKey);
        decryptedStrings[0x10a ^ (int) 4464986204932145438L] = decryptString("", "", decryptionKey);
        decryptedStrings[0x43c3 ^ (int) 7501367880924021711L] = decryptString("", "", decryptionKey);
        decryptedStrings[(int) 7880284021924591262L ^ 0x769d] = decryptString("", "", decryptionKey);
        decryptedStrings[(int) -9133549869670059537L ^ 0x31fa] = decryptString("", "", decryptionKey);
        decryptedStrings[0x5462 ^ (int) -7015445357047819165L] = decryptString("", "", decryptionKey);
        decryptedStrings[0x45a7 ^ (int) 2045065389708166574L] = decryptString("", "", decryptionKey);
        decryptedStrings[0x3f5b ^ (int) 1834014218655907670L] = decryptString("", "", decryptionKey);
        decryptedStrings[(int) 452590674261313037L ^ 0x61b] = decryptString("", "", decryptionKey);
        decryptedStrings[0x4dbf ^ 0x4daf] = decryptString("", "", decryptionKey);
        decryptedStrings[0x3ebb ^ (int) 7963937593870007999L] = decryptString("", "", decryptionKey);
        decryptedStrings[0x5a5e ^ 0x5a56] = decryptString("", "", decryptionKey);
        decryptedStrings[(int) -1649331539755904496L ^ 0x5201] = decryptString("", "", decryptionKey);
        decryptedStrings[(int) -6213616400729086015L ^ 0x67c4] = decryptString("", "", decryptionKey);
        decryptedStrings[0x651c ^ (int) -2268563388869090030L] = decryptString("", "", decryptionKey);
    }

}
