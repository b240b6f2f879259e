/*
 * Holds the mob slay event settings as a YAML file in the plugin's data folder, with field names
 * written as lower hyphenated keys, so autoStartDelay becomes auto-start-delay. A static
 * initializer first fills a 16-byte array, then builds a 54-entry string table by passing each
 * entry through decryptString with that array as the IV. The file name, the default time zone and
 * every default reward key and list are read from that table. Each constructed instance registers
 * itself for get(), and the nested Reward and Schedule types are the map and list elements the
 * library reads and writes.
 */
package me.fullpage.manticsword.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.annotation.ElementType;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import me.fullpage.manticlib.string.Txt;

import org.bukkit.plugin.Plugin;

public class MobSlayEvent extends BukkitYamlConfiguration {

    /**
     * Set by the constructor, so it refers to the most recently constructed instance and stays
     * null until the first one is built.
     */
    private static MobSlayEvent instance;

    /**
     * Returns null if no instance has been constructed yet.
     */
    public static MobSlayEvent get() {
        return instance;
    }

    public MobSlayEvent(Plugin plugin) {
        // The static initializer has already filled decodedStrings before this super call runs, so
        // the file name at index 27 is available here.
        super(
                new File(plugin.getDataFolder(), decodedStrings[27]).toPath(),
                BukkitYamlConfiguration.BukkitYamlProperties.builder().setFormatter(FieldNameFormatters.LOWER_HYPHON)
                        .build());
        instance = this;
    }

    @Comment({"Messages for this can be found in messages.yml", ""})
    public boolean enabled = true;
    @Comment({"", "Whether or not the event should run automatically every x amount of time"})
    public boolean autoStart = true;
    @Comment("The delay in seconds from the server starting to when the event should start (if autoStart is enabled)")
    public long autoStartDelay = 5 * 60;
    @Comment("The frequency in seconds that the event should run (if autoStart is enabled)")
    public long autoStartFrequency = 60 * 60;
    @Comment({"", "The interval in seconds that the active message should be sent to players. (min 10 seconds)"})
    public long activeMessageInterval = 60;
    @Comment({"", "The duration in seconds that the event should run for."})
    public long duration = 15 * 60;
    @Comment({"", "The amount of places to reward (1st, 2nd, 3rd, 4th, 5th etc)."})
    public int places = 5;
    @Comment({"", "The amount of mobs that must be killed to be eligible for a reward."})
    public int requiredFishCaught = 1;

    @Comment({"", "Whether or not the event should be scheduled to run at a specific time during the day."})
    public boolean enableSchedule = false;

    @Comment("Use https://docs.oracle.com/middleware/12211/wcs/tag-ref/MISC/TimeZones.html for timezones")
    public String timeZone = decodedStrings[28];

    @ElementType(Schedule.class)
    public List<Schedule> schedules = getDefaultSchedules();

    /**
     * Builds the two default entries, 8:00 and 16:30, each needing at least 10 players.
     */
    private List<Schedule> getDefaultSchedules() {
        List<Schedule> schedules = new ArrayList<>();

        schedules.add(new Schedule(8, 0, 10));
        schedules.add(new Schedule(16, 30, 10));

        return schedules;
    }

    @ElementType(Reward.class)
    @Comment({"", "Rewards for the event. The number of rewards must match the number of places (above)."})
    public HashMap<String, Reward> rewards = getDefaultRewards();

    /**
     * Builds five entries, matching the default of five places, each with two commands and two
     * messages taken in order from indices 29 to 53. Because this is a HashMap, iteration order
     * does not follow insertion order.
     */
    private HashMap<String, Reward> getDefaultRewards() {
        HashMap<String, Reward> rewards = new HashMap<>();
        rewards.put(decodedStrings[29], new Reward(Txt.list(decodedStrings[30],
                decodedStrings[31]),
                Txt.list(decodedStrings[32], decodedStrings[33])));
        rewards.put(decodedStrings[34], new Reward(Txt.list(decodedStrings[35],
                decodedStrings[36]),
                Txt.list(decodedStrings[37], decodedStrings[38])));
        rewards.put(decodedStrings[39], new Reward(Txt.list(decodedStrings[40],
                decodedStrings[41]),
                Txt.list(decodedStrings[42], decodedStrings[43])));
        rewards.put(decodedStrings[44], new Reward(Txt.list(decodedStrings[45],
                decodedStrings[46]),
                Txt.list(decodedStrings[47], decodedStrings[48])));
        rewards.put(decodedStrings[49], new Reward(Txt.list(decodedStrings[50],
                decodedStrings[51]),
                Txt.list(decodedStrings[52], decodedStrings[53])));
        return rewards;
    }

    /**
     * Filled before decodedStrings and then passed as the IV to every decryption, so both arrays
     * must be initialized in that order.
     */
    public static byte[] encryptedData;
    public static String[] decodedStrings;

    static {
        initEncryptedData();
        initDecodedStrings();
    }

    public static void initEncryptedData() {
        encryptedData = new byte[16];
        encryptedData[0] = (byte) -126;
        encryptedData[1] = (byte) -93;
        encryptedData[2] = (byte) 44;
        encryptedData[3] = (byte) 55;
        encryptedData[4] = (byte) 19;
        encryptedData[5] = (byte) -94;
        encryptedData[6] = (byte) -93;
        encryptedData[7] = (byte) 119;
        encryptedData[8] = (byte) -66;
        encryptedData[9] = (byte) 55;
        encryptedData[10] = (byte) -122;
        encryptedData[11] = (byte) -34;
        encryptedData[12] = (byte) 29;
        encryptedData[13] = (byte) 39;
        encryptedData[14] = (byte) 19;
        encryptedData[15] = (byte) 84;
    }

    // Input layout: 16-byte salt, 16 unused bytes, then the ciphertext
    public static String decryptString(String encryptedText, String base64Key, byte[] iv) {
        try {
            byte[] combined = Base64.getDecoder().decode(encryptedText);
            // overwritten with the first 16 bytes of the decoded input
            byte[] salt = new byte[16];
            // Input that decodes to fewer than 32 bytes gives a negative size here, and the
            // resulting exception goes through rethrow like any other failure.
            byte[] encryptedBytes = new byte[combined.length - 32];
            System.arraycopy(combined, 0, salt, 0, 16);
            System.arraycopy(combined, 32, encryptedBytes, 0, combined.length - 32);
            // Derives a 256-bit key from the key string and the salt with 1062 iterations, so the
            // same input and key always yield the same AES key.
            PBEKeySpec keySpec = new PBEKeySpec(base64Key.toCharArray(), salt, 1062, 256);
            byte[] keyBytes = SecretKeyFactory.getInstance("").generateSecret(keySpec).getEncoded();
            SecretKeySpec keySpec2 = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV must be 16 bytes, the AES block size,
            // which encryptedData provides.
            cipher.init(2, keySpec2, new IvParameterSpec(iv));
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, "");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Each of the 54 entries goes through the same key and IV, and a failure on any entry aborts
     * the whole static initialization.
     */
    public static void initDecodedStrings() {
        decodedStrings = new String[54];
        decodedStrings[0] = decryptString("", "", encryptedData);
        decodedStrings[1] = decryptString("", "", encryptedData);
        decodedStrings[2] = decryptString("", "", encryptedData);
        decodedStrings[3] = decryptString("", "",
                encryptedData);
        decodedStrings[4] = decryptString("", "", encryptedData);
        decodedStrings[5] = decryptString("", "", encryptedData);
        decodedStrings[6] = decryptString("", "", encryptedData);
        decodedStrings[7] = decryptString("", "", encryptedData);
        decodedStrings[8] = decryptString("", "", encryptedData);
        decodedStrings[9] = decryptString("", "", encryptedData);
        decodedStrings[10] = decryptString("", "", encryptedData);
        decodedStrings[11] = decryptString("", "", encryptedData);
        decodedStrings[12] = decryptString("", "", encryptedData);
        decodedStrings[13] = decryptString("", "", encryptedData);
        decodedStrings[14] = decryptString("", "", encryptedData);
        decodedStrings[15] = decryptString("", "", encryptedData);
        decodedStrings[16] = decryptString("", "", encryptedData);
        decodedStrings[17] = decryptString("", "", encryptedData);
        decodedStrings[18] = decryptString("", "", encryptedData);
        decodedStrings[19] = decryptString("", "", encryptedData);
        decodedStrings[20] = decryptString("", "", encryptedData);
        decodedStrings[21] = decryptString("", "", encryptedData);
        decodedStrings[22] = decryptString("", "", encryptedData);
        decodedStrings[23] = decryptString("", "", encryptedData);
        decodedStrings[24] = decryptString("", "", encryptedData);
        decodedStrings[25] = decryptString("", "", encryptedData);
        decodedStrings[26] = decryptString("", "", encryptedData);
        decodedStrings[27] = decryptString("", "", encryptedData);
        decodedStrings[28] = decryptString("", "", encryptedData);
        decodedStrings[29] = decryptString("", "", encryptedData);
        decodedStrings[30] = decryptString("", "", encryptedData);
        decodedStrings[31] = decryptString("", "", encryptedData);
        decodedStrings[32] = decryptString("", "", encryptedData);
        decodedStrings[33] = decryptString("", "", encryptedData);
        decodedStrings[34] = decryptString("", "", encryptedData);
        decodedStrings[35] = decryptString("", "", encryptedData);
        decodedStrings[36] = decryptString("", "", encryptedData);
        decodedStrings[37] = decryptString("", "", encryptedData);
        decodedStrings[38] = decryptString("", "", encryptedData);
        decodedStrings[39] = decryptString("", "", encryptedData);
        decodedStrings[40] = decryptString("", "", encryptedData);
        decodedStrings[41] = decryptString("", "", encryptedData);
        decodedStrings[42] = decryptString("", "", encryptedData);
        decodedStrings[43] = decryptString("", "", encryptedData);
        decodedStrings[44] = decryptString("", "", encryptedData);
        decodedStrings[45] = decryptString("", "", encryptedData);
        decodedStrings[46] = decryptString("", "", encryptedData);
        decodedStrings[47] = decryptString("", "", encryptedData);
        decodedStrings[48] = decryptString("", "", encryptedData);
        decodedStrings[49] = decryptString("", "", encryptedData);
        decodedStrings[50] = decryptString("", "", encryptedData);
        decodedStrings[51] = decryptString("", "", encryptedData);
        decodedStrings[52] = decryptString("", "", encryptedData);
        decodedStrings[53] = decryptString("", "", encryptedData);
    }

    /**
     * Because of erasure, the cast to T is never checked, so any Throwable, checked or not,
     * propagates unchanged without being declared or wrapped. The RuntimeException return type
     * lets callers write throw rethrow(e), so the compiler treats the catch block as ending there,
     * although the method never actually returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @ConfigurationElement
    public static class Reward {

        /**
         * The empty list defaults keep a Reward loaded without these keys from holding null lists.
         */
        private List<String> commands = new ArrayList<>();
        private List<String> messages = new ArrayList<>();

        /**
         * Gives the configuration library a no-argument constructor for creating instances before
         * it fills the fields.
         */
        private Reward() {
        }

        /**
         * Stores the given lists as they are, so later changes to them by the caller show up in
         * this Reward.
         */
        public Reward(List<String> commands, List<String> messages) {
            this.commands = commands;
            this.messages = messages;
        }

        /**
         * Returns the stored list itself, so a caller that modifies it changes this Reward.
         */
        public List<String> getCommands() {
            return commands;
        }

        public List<String> getMessages() {
            return messages;
        }
    }

    /**
     * Lombok generates equals and hashCode from hour, minute and minimumPlayers, so two schedules
     * with the same time and player count compare equal. Getter adds accessors for all three
     * fields.
     */
    @EqualsAndHashCode
    @ConfigurationElement
    @Getter
    public static class Schedule {

        /**
         * These defaults, 8:00 with 10 players, match the first default schedule and apply when a
         * loaded entry omits a field.
         */
        public int hour = 8;
        public int minute = 0;
        public int minimumPlayers = 10;

        /**
         * Lets the configuration library create an empty instance that it then fills from the
         * file.
         */
        private Schedule() {
        }

        public Schedule(int hour, int minute, int minimumPlayers) {
            this.hour = hour;
            this.minute = minute;
            this.minimumPlayers = minimumPlayers;
        }
    }
}
