/*
 * Holds a map from entity type names to lists of material names and turns one entity's list into
 * Bukkit materials on request. After the configuration base loads the object, postLoad takes the
 * map from a JSON file in the data folder if one is present, moves that file into another folder,
 * then upper-cases every key and value. A static block fills a string table through decryptString
 * before any instance exists, and the constructor, postLoad and getDefaults read that table by
 * index. get hands out whichever object was constructed or loaded last.
 */
package me.fullpage.manticsword.data;

import de.exlll.configlib.BukkitYamlConfiguration;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.fullpage.manticlib.settings.JsonConfig;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticsword.ManticSwords;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public class Drops extends BukkitYamlConfiguration {

    /**
     * Null until the first construction; both the constructor and postLoad reassign it, so it
     * tracks the last object to run either.
     */
    private static Drops instance;

    /**
     * Runs getDefaults, which reads the string table, so it depends on the static block having
     * finished first.
     */
    public HashMap<String, List<String>> drops = getDefaults();

    public static byte[] ivBytes;
    public static String[] decodedStrings;

    static {
        // Order matters: every decryptString call in initStrings is passed ivBytes, so the array
        // must be filled first.
        initIvBytes();
        initStrings();
    }

    public static Drops get() {
        return instance;
    }

    public Drops() {
        super(ManticSwords.getInstance(), decodedStrings[12]);
        instance = this;
    }

    @Override
    @SneakyThrows
    protected void postLoad() {
        instance = this;

        ManticSwords plugin = ManticSwords.getInstance();
        File file = new File(plugin.getDataFolder(), decodedStrings[13]);

        // With no JSON file, only the upper-casing below runs on the current map.
        if (file.exists()) {
            Drops drops;
            try (FileReader reader = new FileReader(file)) {
                drops = JsonConfig.GSON.fromJson(reader, Drops.class);
            }
            // the reader built its object through the no-arg constructor, which took the instance
            instance = this;
            // Gson returns null for empty input; that case only logs, and the file stays where it
            // is.
            if (drops == null) {
                plugin.getLogger().warning(decodedStrings[14]);
            } else {
                // Only the map is taken over; a JSON object without it keeps the current map.
                if (drops.drops != null) this.drops = drops.drops;

                File oldFileFolder = new File(plugin.getDataFolder(), decodedStrings[15]);
                if (!oldFileFolder.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    oldFileFolder.mkdirs();
                }

                File oldFile = new File(oldFileFolder, decodedStrings[16]);
                // When a moved file already exists, the new name has the current milliseconds
                // inserted, so earlier moves are not overwritten.
                if (oldFile.exists()) {
                    oldFile = new File(oldFileFolder, decodedStrings[17] + System.currentTimeMillis() + decodedStrings[18]);
                }

                // renameTo reports failure by returning false rather than throwing, so the JSON
                // file stays in place.
                if (file.renameTo(oldFile)) {
                    plugin.getLogger().info(decodedStrings[19]);
                } else {
                    plugin.getLogger().warning("Could not move " + file + " to " + oldFile + ", it is read again on the next load");
                }
            }
        }

        // Loops over a copy of the entries because the body removes and puts keys; changing the
        // map while iterating its live entry set would throw ConcurrentModificationException.
        // Example: "zombie" -> ["bone", null] becomes "ZOMBIE" -> ["BONE"], with nulls dropped.
        for (Map.Entry<String, List<String>> entry : new HashSet<>(this.drops.entrySet())) {
            List<String> upperCase = new ArrayList<>();
            for (String value : entry.getValue()) {
                if (value != null) {
                    upperCase.add(value.toUpperCase());
                }
            }
            // Remove comes before put so a key that is already upper-case is put back. If two keys
            // differ only in case, whichever the set yields last wins.
            this.drops.remove(entry.getKey());
            this.drops.put(entry.getKey().toUpperCase(), upperCase);
        }
    }

    /**
     * Builds a new two-entry map on each call, with keys and values taken from the string table.
     */
    public HashMap<String, List<String>> getDefaults() {
        HashMap<String, List<String>> defaults = new HashMap<>();
        defaults.put(decodedStrings[20], Txt.list(decodedStrings[21]));
        defaults.put(decodedStrings[22], Txt.list(decodedStrings[23]));
        return defaults;
    }

    /**
     * Looks up by enum name, which matches the upper-cased keys. It returns null when the entity
     * has no entry, and an empty list when none of its names is a known material; unknown names
     * are skipped.
     */
    public List<Material> getDrops(EntityType entityType) {
        List<String> list = drops.get(entityType.name());
        if (list == null) return null;

        List<Material> result = new ArrayList<>();
        for (String name : list) {
            Material material = Material.getMaterial(name);
            if (material != null)
                result.add(material);
        }

        return result;
    }

    /**
     * Fixed 16-byte initialization vector passed to every decryptString call.
     */
    public static void initIvBytes() {
        ivBytes = new byte[16];
        ivBytes[0] = (byte) -65;
        ivBytes[1] = (byte) 71;
        ivBytes[2] = (byte) -29;
        ivBytes[3] = (byte) 112;
        ivBytes[4] = (byte) 79;
        ivBytes[5] = (byte) -13;
        ivBytes[6] = (byte) -32;
        ivBytes[7] = (byte) -9;
        ivBytes[8] = (byte) -88;
        ivBytes[9] = (byte) 3;
        ivBytes[10] = (byte) 78;
        ivBytes[11] = (byte) 122;
        ivBytes[12] = (byte) -21;
        ivBytes[13] = (byte) 37;
        ivBytes[14] = (byte) 121;
        ivBytes[15] = (byte) -36;
    }

    /**
     * Base64-decodes the input, uses bytes 0–15 as salt, ignores bytes 16–31 and decrypts the rest
     * with AES. The key is 256 bits, derived from the password and salt over 2010 iterations.
     * Input under 32 decoded bytes gives a negative array size and throws; Lombok rethrows checked
     * exceptions unchecked.
     */
    @SneakyThrows
    public static String decryptString(String encryptedString, String password, byte[] iv) {
        byte[] encryptedData = Base64.getDecoder().decode(encryptedString);

        // Extract salt
        byte[] saltBytes = new byte[16];
        System.arraycopy(encryptedData, 0, saltBytes, 0, 16);

        // Extract encrypted data, which starts after a 32-byte header
        byte[] encryptedBytes = new byte[encryptedData.length - 32];
        System.arraycopy(encryptedData, 32, encryptedBytes, 0, encryptedData.length - 32);

        // Derive key
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), saltBytes, 2010, 256);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");
        byte[] keyBytes = keyFactory.generateSecret(keySpec).getEncoded();
        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

        // Initialize cipher
        Cipher cipher = Cipher.getInstance("");
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));

        // Decrypt the data
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

        return new String(decryptedBytes, "");
    }

    public static void initStrings() {
        // The assignments below fill each of the 24 slots, 0 to 23, exactly once; any exception
        // here fails class initialization.
        decodedStrings = new String[24];
        decodedStrings[9] = decryptString("", "", ivBytes);
        decodedStrings[3] = decryptString("", "", ivBytes);
        decodedStrings[4] = decryptString("", "", ivBytes);
        decodedStrings[12] = decryptString("", "", ivBytes);
        decodedStrings[17] = decryptString("", "", ivBytes);
        decodedStrings[21] = decryptString("", "", ivBytes);
        decodedStrings[15] = decryptString("", "", ivBytes);
        decodedStrings[10] = decryptString("", "", ivBytes);
        decodedStrings[11] = decryptString("", "", ivBytes);
        decodedStrings[22] = decryptString("", "", ivBytes);
        decodedStrings[7] = decryptString("", "", ivBytes);
        decodedStrings[8] = decryptString("", "", ivBytes);
        decodedStrings[6] = decryptString("", "", ivBytes);
        decodedStrings[0] = decryptString("", "", ivBytes);
        decodedStrings[18] = decryptString("", "", ivBytes);
        decodedStrings[5] = decryptString("", "", ivBytes);
        decodedStrings[20] = decryptString("", "", ivBytes);
        decodedStrings[1] = decryptString("", "", ivBytes);
        decodedStrings[16] = decryptString("", "", ivBytes);
        decodedStrings[19] = decryptString("", "", ivBytes);
        decodedStrings[23] = decryptString("", "", ivBytes);
        decodedStrings[2] = decryptString("", "", ivBytes);
        decodedStrings[13] = decryptString("", "", ivBytes);
        decodedStrings[14] = decryptString("", "", ivBytes);
    }

}
