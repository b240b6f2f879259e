/*
 * Holds the plugin's configurable texts as public fields of a configlib YAML configuration. The
 * default values come from static string tables that are built when each class loads. The outer
 * class and each of its three nested section classes has its own static block. Each block first
 * builds an IV array, then decrypts a fixed count of Base64 entries into that class's own strings
 * array through that class's own decryptString, so the tables exist before any constructor or
 * field initializer reads them. The constructor points the configuration at a file in the plugin's
 * data folder, copies table entries into the fields, builds the three nested sections and
 * publishes itself as the object returned by get().
 */
package me.fullpage.manticsword.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.string.Txt;

import org.bukkit.plugin.Plugin;

/**
 * Each public field is one configuration entry. The LOWER_HYPHON formatter given in the
 * constructor turns a field name such as notEnoughCrystals into the YAML key not-enough-crystals.
 */
public class Messages extends BukkitYamlConfiguration {

    /**
     * Returns the object stored at the end of the most recent constructor call, or null if no
     * Messages has been built yet. A second construction replaces the first for every caller.
     */
    public static Messages get() {
        return Messages.instance;
    }

    /**
     * The static block has already filled strings when this runs, so every strings[...] read here
     * and in the field initializers sees decrypted values. Java runs the field initializers,
     * prefix through failedCaptcha, right after super returns and before the first assignment
     * below.
     */
    public Messages(Plugin plugin) {
        // The file name is strings[42], resolved against the plugin's data folder. The formatter
        // decides how each field name is written as a YAML key.
        super(
            new File(plugin.getDataFolder(), strings[42]).toPath(),
            BukkitYamlConfiguration.BukkitYamlProperties.builder().setFormatter(FieldNameFormatters.LOWER_HYPHON).build()
        );
        // Fields declared without an initializer get their defaults here, from strings[58] to
        // strings[83] in field order. strings[43] to strings[57] are taken by the initializers at
        // the declarations.
        this.failedCaptchaKick = Txt.list(strings[58]);
        this.timeoutCaptcha = strings[59];
        this.cooldownCaptcha = strings[60];
        this.captchaInventoryTitle = strings[61];
        this.mobsKilled = strings[62];
        this.mobsKilledOther = strings[63];
        this.cannotUseOnPlayer = strings[64];
        this.mobSwordReceived = strings[65];
        this.notHoldingSwordMessage = strings[66];
        this.toggledAutosell = strings[67];
        this.mustHaveAutosell = strings[68];
        this.autosellToggledTrue = strings[69];
        this.autosellToggledFalse = strings[70];
        this.moneyReceivedChat = strings[71];
        this.moneyReceivedActionBar = strings[72];
        this.maxLevel = strings[73];
        this.upgradeSuccess = strings[74];
        this.itemPurchaseSuccess = strings[75];
        this.mobNotWhitelisted = strings[76];
        this.itemDropConfirmationTitle = strings[77];
        this.itemDropConfirmationSubtitle = strings[78];
        this.cannotDropTitle = strings[79];
        this.cannotDropSubtitle = strings[80];
        this.mobTopPlaceholderFormat = strings[81];
        this.crystalTopPlaceholderFormat = strings[82];
        this.cannotUseInWorld = strings[83];
        // Each nested section reads its own class's strings table, not this one. Creating it here
        // is the first use of that class, which triggers its static block.
        this.helpMessages = new HelpMessages();
        this.currencyHelpMessages = new CurrencyHelpMessages();
        this.mobSlayingEvent = new MobSlayingEvent();
        // Assigned last, so on the constructing thread get() only sees this object once every
        // field above is set.
        instance = this;
    }

    @Comment("Prefix for the majority of messages")
    public String prefix = strings[43];
    @Comment("")
    public String invalidPlayer = strings[44];
    public String playerNotSpecified = strings[45];

    @Comment("")
    public String notEnoughCrystals = strings[46];
    public String crystalsReset = strings[47];
    public String crystalsSet = strings[48];
    public String crystalsRemoved = strings[49];
    public String crystalsPaidBy = strings[50];
    public String crystalsPaidTo = strings[51];
    public String crystalsGivenTo = strings[52];
    public String crystalsGivenBy = strings[53];
    public String balanceSelf = strings[54];
    public String balanceOther = strings[55];

    @Comment("")
    public String passedCaptcha = strings[56];
    public String failedCaptcha = strings[57];
    /**
     * Held as a list rather than a single string; the constructor builds it with Txt.list from the
     * one table entry strings[58].
     */
    public List<String> failedCaptchaKick;
    public String timeoutCaptcha;
    public String cooldownCaptcha;
    public String captchaInventoryTitle;

    @Comment("")
    public String mobsKilled;
    public String mobsKilledOther;
    public String cannotUseOnPlayer;

    @Comment("")
    public String mobSwordReceived;
    public String notHoldingSwordMessage;
    public String toggledAutosell;
    public String mustHaveAutosell;
    public String autosellToggledTrue;
    public String autosellToggledFalse;
    @Comment("")
    public String moneyReceivedChat;
    public String moneyReceivedActionBar;

    @Comment("")
    public String maxLevel;
    public String upgradeSuccess;

    @Comment("")
    public String itemPurchaseSuccess;

    @Comment("")
    public String mobNotWhitelisted;

    @Comment("")
    public String itemDropConfirmationTitle;
    public String itemDropConfirmationSubtitle;

    @Comment("")
    public String cannotDropTitle;
    public String cannotDropSubtitle;


    @Comment("")
    public String mobTopPlaceholderFormat;
    public String crystalTopPlaceholderFormat;

    @Comment("")
    public String cannotUseInWorld;

    @Comment({"", "If they are empty they will not send."})
    public HelpMessages helpMessages;

    @Comment("")
    public CurrencyHelpMessages currencyHelpMessages;

    @Comment("")
    public MobSlayingEvent mobSlayingEvent;

    /**
     * Set only by the constructor; callers reach it through get().
     */
    private static Messages instance;

    // initialization vector used by decryptString
    public static void initEncryptedBytes() {
        // Creates a new 16-byte array and stores it in encryptedBytes. initStrings passes that
        // array as the IV to every decryptString call, so this must run before initStrings.
        byte[] temp = new byte[16];encryptedBytes = temp;
    }
    /**
     * Shared IV for all 84 entries of the outer table; each initEncryptedBytes call replaces it as
     * a whole.
     */
    public static byte[] encryptedBytes;
    /**
     * Decrypts 84 entries in index order into a local array and assigns it to strings only at the
     * end, so a failure on any entry leaves strings unchanged rather than half filled. Of these,
     * indices 42 to 83 are read by the outer class.
     */
    public static void initStrings() {
        final String[] temp = new String[84];
        temp[0] = decryptString("", "", encryptedBytes);
        temp[1] = decryptString("", "", encryptedBytes);
        temp[2] = decryptString("", "", encryptedBytes);
        temp[3] = decryptString("", "", encryptedBytes);
        temp[4] = decryptString("", "", encryptedBytes);
        temp[5] = decryptString("", "", encryptedBytes);
        temp[6] = decryptString("", "", encryptedBytes);
        temp[7] = decryptString("", "", encryptedBytes);
        temp[8] = decryptString("", "", encryptedBytes);
        temp[9] = decryptString("", "", encryptedBytes);
        temp[10] = decryptString("", "", encryptedBytes);
        temp[11] = decryptString("", "", encryptedBytes);
        temp[12] = decryptString("", "", encryptedBytes);
        temp[13] = decryptString("", "", encryptedBytes);
        temp[14] = decryptString("", "", encryptedBytes);
        temp[15] = decryptString("", "", encryptedBytes);
        temp[16] = decryptString("", "", encryptedBytes);
        temp[17] = decryptString("", "", encryptedBytes);
        temp[18] = decryptString("", "", encryptedBytes);
        temp[19] = decryptString("", "", encryptedBytes);
        temp[20] = decryptString("", "", encryptedBytes);
        temp[21] = decryptString("", "", encryptedBytes);
        temp[22] = decryptString("", "", encryptedBytes);
        temp[23] = decryptString("", "", encryptedBytes);
        temp[24] = decryptString("", "", encryptedBytes);
        temp[25] = decryptString("", "", encryptedBytes);
        temp[26] = decryptString("", "", encryptedBytes);
        temp[27] = decryptString("", "", encryptedBytes);
        temp[28] = decryptString("", "", encryptedBytes);
        temp[29] = decryptString("", "", encryptedBytes);
        temp[30] = decryptString("", "", encryptedBytes);
        temp[31] = decryptString("", "", encryptedBytes);
        temp[32] = decryptString("", "", encryptedBytes);
        temp[33] = decryptString("", "", encryptedBytes);
        temp[34] = decryptString("", "", encryptedBytes);
        temp[35] = decryptString("", "", encryptedBytes);
        temp[36] = decryptString("", "", encryptedBytes);
        temp[37] = decryptString("", "", encryptedBytes);
        temp[38] = decryptString("", "", encryptedBytes);
        temp[39] = decryptString("", "", encryptedBytes);
        temp[40] = decryptString("", "", encryptedBytes);
        temp[41] = decryptString("", "", encryptedBytes);
        temp[42] = decryptString("", "", encryptedBytes);
        temp[43] = decryptString("", "", encryptedBytes);
        temp[44] = decryptString("", "", encryptedBytes);
        temp[45] = decryptString("", "", encryptedBytes);
        temp[46] = decryptString("", "", encryptedBytes);
        temp[47] = decryptString("", "", encryptedBytes);
        temp[48] = decryptString("", "", encryptedBytes);
        temp[49] = decryptString("", "", encryptedBytes);
        temp[50] = decryptString("", "", encryptedBytes);
        temp[51] = decryptString("", "", encryptedBytes);
        temp[52] = decryptString("", "", encryptedBytes);
        temp[53] = decryptString("", "", encryptedBytes);
        temp[54] = decryptString("", "", encryptedBytes);
        temp[55] = decryptString("", "", encryptedBytes);
        temp[56] = decryptString("", "", encryptedBytes);
        temp[57] = decryptString("", "", encryptedBytes);
        temp[58] = decryptString("", "", encryptedBytes);
        temp[59] = decryptString("", "", encryptedBytes);
        temp[60] = decryptString("", "", encryptedBytes);
        temp[61] = decryptString("", "", encryptedBytes);
        temp[62] = decryptString("", "", encryptedBytes);
        temp[63] = decryptString("", "", encryptedBytes);
        temp[64] = decryptString("", "", encryptedBytes);
        temp[65] = decryptString("", "", encryptedBytes);
        temp[66] = decryptString("", "", encryptedBytes);
        temp[67] = decryptString("", "", encryptedBytes);
        temp[68] = decryptString("", "", encryptedBytes);
        temp[69] = decryptString("", "", encryptedBytes);
        temp[70] = decryptString("", "", encryptedBytes);
        temp[71] = decryptString("", "", encryptedBytes);
        temp[72] = decryptString("", "", encryptedBytes);
        temp[73] = decryptString("", "", encryptedBytes);
        temp[74] = decryptString("", "", encryptedBytes);
        temp[75] = decryptString("", "", encryptedBytes);
        temp[76] = decryptString("", "", encryptedBytes);
        temp[77] = decryptString("", "", encryptedBytes);
        temp[78] = decryptString("", "", encryptedBytes);
        temp[79] = decryptString("", "", encryptedBytes);
        temp[80] = decryptString("", "", encryptedBytes);
        temp[81] = decryptString("", "", encryptedBytes);
        temp[82] = decryptString("", "", encryptedBytes);
        temp[83] = decryptString("", "", encryptedBytes);
        Messages.strings = temp;
    }
    /**
     * Indexes are positional: inserting an entry in initStrings shifts the default of every later
     * field that reads by index.
     */
    public static String[] strings;

    static {
        // Order matters, because the IV array must exist before initStrings reads it. If either
        // call throws, class initialization fails with ExceptionInInitializerError, and later uses
        // of Messages fail with NoClassDefFoundError.
        initEncryptedBytes();
        initStrings();
    }

    /**
     * Nested YAML section with its own static IV, an 18-entry table and its own decryptString. The
     * unqualified strings, initStrings and decryptString inside it resolve to this class's
     * members, which shadow the outer ones.
     */
    @ConfigurationElement
    public static class HelpMessages {
        /**
         * Reads HelpMessages.strings, not Messages.strings; the nine fields take entries 9 to 17
         * of that table.
         */
        public String title = strings[9];
        public String sword = strings[10];
        public String captcha = strings[11];
        public String upgrade = strings[12];
        public String currency = strings[13];
        public String currencyTop = strings[14];
        public String shop = strings[15];
        public String mob = strings[16];
        public String mobTop = strings[17];

        // initialization vector used by decryptString
        public static void initEncryptedBytes() {
            // Same role as the outer initEncryptedBytes, but it fills this class's own
            // encryptedBytes.
            final byte[] temp = new byte[16];encryptedBytes = temp;
        }
        public static byte[] encryptedBytes;
        /**
         * Same byte layout and steps as the outer decryptString, but with 2009 PBKDF iterations.
         * An entry prepared for another class's method therefore derives a different key here and
         * cannot be read by this one.
         */
        public static String decryptString(String cipherText, String password, byte[] iv) {
            try {
                byte[] encrypted = Base64.getDecoder().decode(cipherText);
                byte[] salt = new byte[16];
                // the first 16 bytes hold the salt, the cipher text starts at byte 32
                byte[] cipherTextDecoded = new byte[encrypted.length-32];
                System.arraycopy(encrypted, 0, salt, 0, 16);
                System.arraycopy(encrypted, 32, cipherTextDecoded, 0, encrypted.length-32);
                PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 2009, 256);
                final SecretKey key = SecretKeyFactory.getInstance("").generateSecret(spec);
                final SecretKeySpec targetKey = new SecretKeySpec(key.getEncoded(), "AES");
                final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, targetKey, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(cipherTextDecoded);
                return new String(decrypted, "");
            }catch(Throwable e) {throw sneakyThrow(e);}
        }
        /**
         * Fills 18 entries in index order, then publishes the array. Its size and indexes are
         * independent of Messages.strings.
         */
        public static void initStrings() {
            final String[] temp = new String[18];
        temp[0] = decryptString("", "", encryptedBytes);
        temp[1] = decryptString("", "", encryptedBytes);
        temp[2] = decryptString("", "", encryptedBytes);
        temp[3] = decryptString("", "", encryptedBytes);
        temp[4] = decryptString("", "", encryptedBytes);
        temp[5] = decryptString("", "", encryptedBytes);
        temp[6] = decryptString("", "", encryptedBytes);
        temp[7] = decryptString("", "", encryptedBytes);
        temp[8] = decryptString("", "", encryptedBytes);
        temp[9] = decryptString("", "", encryptedBytes);
        temp[10] = decryptString("", "", encryptedBytes);
        temp[11] = decryptString("", "", encryptedBytes);
        temp[12] = decryptString("", "", encryptedBytes);
        temp[13] = decryptString("", "", encryptedBytes);
        temp[14] = decryptString("", "", encryptedBytes);
        temp[15] = decryptString("", "", encryptedBytes);
        temp[16] = decryptString("", "", encryptedBytes);
        temp[17] = decryptString("", "", encryptedBytes);
            strings = temp;
        }
        /**
         * Rethrows the caught exception unchanged, in the same way as the outer sneakyThrow.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
            throw (T) ex;
        }
        public static String[] strings;

        static {
            initEncryptedBytes();
            initStrings();
        }
    }

    /**
     * Second nested section, built the same way as HelpMessages but with a 20-entry table and its
     * own decryptString.
     */
    @ConfigurationElement
    public static class CurrencyHelpMessages {
        /**
         * The ten fields take entries 10 to 19 of CurrencyHelpMessages.strings. The balanceOther
         * here is separate from the outer field of the same name and sits under this section's
         * key.
         */
        public String title = strings[10];
        public String balance = strings[11];
        public String balanceOther = strings[12];
        public String shop = strings[13];
        public String pay = strings[14];
        public String give = strings[15];
        public String remove = strings[16];
        public String set = strings[17];
        public String reset = strings[18];
        public String resetAll = strings[19];

        // initialization vector used by decryptString
        public static void initEncryptedBytes() {
            final byte[] temp = new byte[16];encryptedBytes = temp;
        }
        public static byte[] encryptedBytes;
        public static String decryptString(String cipherText, String password, byte[] iv) {
            try {
                byte[] encrypted = Base64.getDecoder().decode(cipherText);
                byte[] salt = new byte[16];
                // the first 16 bytes hold the salt, the cipher text starts at byte 32
                byte[] cipherTextDecoded = new byte[encrypted.length-32];
                System.arraycopy(encrypted, 0, salt, 0, 16);
                System.arraycopy(encrypted, 32, cipherTextDecoded, 0, encrypted.length-32);
                // Uses 1575 PBKDF iterations; this count is what separates this copy from the
                // other three.
                PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1575, 256);
                final SecretKey key = SecretKeyFactory.getInstance("").generateSecret(spec);
                final SecretKeySpec targetKey = new SecretKeySpec(key.getEncoded(), "AES");
                final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, targetKey, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(cipherTextDecoded);
                return new String(decrypted, "");
            }catch(Throwable e) {throw sneakyThrow(e);}
        }
        /**
         * Fills 20 entries in index order and publishes them only after the last one succeeds.
         */
        public static void initStrings() {
            final String[] temp = new String[20];
        temp[0] = decryptString("", "", encryptedBytes);
        temp[1] = decryptString("", "", encryptedBytes);
        temp[2] = decryptString("", "", encryptedBytes);
        temp[3] = decryptString("", "", encryptedBytes);
        temp[4] = decryptString("", "", encryptedBytes);
        temp[5] = decryptString("", "", encryptedBytes);
        temp[6] = decryptString("", "", encryptedBytes);
        temp[7] = decryptString("", "", encryptedBytes);
        temp[8] = decryptString("", "", encryptedBytes);
        temp[9] = decryptString("", "", encryptedBytes);
        temp[10] = decryptString("", "", encryptedBytes);
        temp[11] = decryptString("", "", encryptedBytes);
        temp[12] = decryptString("", "", encryptedBytes);
        temp[13] = decryptString("", "", encryptedBytes);
        temp[14] = decryptString("", "", encryptedBytes);
        temp[15] = decryptString("", "", encryptedBytes);
        temp[16] = decryptString("", "", encryptedBytes);
        temp[17] = decryptString("", "", encryptedBytes);
        temp[18] = decryptString("", "", encryptedBytes);
        temp[19] = decryptString("", "", encryptedBytes);
            strings = temp;
        }
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
            throw (T) ex;
        }
        public static String[] strings;

        static {
            initEncryptedBytes();
            initStrings();
        }
    }

    /**
     * Third nested section. Unlike the other two, its entries are private fields read through
     * getters. Its static block appears before the init methods it calls, which Java allows for
     * methods.
     */
    @ConfigurationElement
    public static class MobSlayingEvent {
        /**
         * Field initializers run before the constructor body, so these two take entries 35 and 36
         * of MobSlayingEvent.strings first.
         */
        private String activePlaceholder = strings[35];
        private String inactivePlacholder = strings[36];
        /**
         * The three message lists have no initializer and are filled only by the constructor.
         */
        private List<String> startedMessage;
        private List<String> endedMessage;
        private List<String> activeMessage;
        public static byte[] encryptedBytes;
        public static String[] strings;

        static {
            // Runs on first use of this class, which in Messages is the new MobSlayingEvent() call
            // in its constructor. Both static fields are declared before this block and carry no
            // initializer, so the values stored here stay.
            initEncryptedBytes();
            initStrings();
        }

        /**
         * Builds three lists from consecutive table entries: 37 to 42 (six lines) for
         * startedMessage, 43 to 52 (ten) for endedMessage and 53 to 69 (seventeen) for
         * activeMessage. The ranges meet without overlap, so adding a line to one list means
         * renumbering the later ones and growing the table in initStrings.
         */
        public MobSlayingEvent() {
            this.startedMessage = Txt.list(
                    strings[37],
                    strings[38],
                    strings[39],
                    strings[40],
                    strings[41],
                    strings[42]
            );
            this.endedMessage = Txt.list(
                    strings[43],
                    strings[44],
                    strings[45],
                    strings[46],
                    strings[47],
                    strings[48],
                    strings[49],
                    strings[50],
                    strings[51],
                    strings[52]
            );
            this.activeMessage = Txt.list(
                    strings[53],
                    strings[54],
                    strings[55],
                    strings[56],
                    strings[57],
                    strings[58],
                    strings[59],
                    strings[60],
                    strings[61],
                    strings[62],
                    strings[63],
                    strings[64],
                    strings[65],
                    strings[66],
                    strings[67],
                    strings[68],
                    strings[69]
            );
        }

        /**
         * Returns the stored reference as is; no copy is made here, and the list getters below do
         * the same.
         */
        public String getActivePlaceholder() {
            return this.activePlaceholder;
        }

        public String getInactivePlacholder() {
            return this.inactivePlacholder;
        }

        public List<String> getStartedMessage() {
            return this.startedMessage;
        }

        public List<String> getEndedMessage() {
            return this.endedMessage;
        }

        public List<String> getActiveMessage() {
            return this.activeMessage;
        }

        // initialization vector used by decryptString
        public static void initEncryptedBytes() {
            // Sets MobSlayingEvent.encryptedBytes, the IV that this class's initStrings passes to
            // each decrypt call.
            final byte[] temp = new byte[16];encryptedBytes = temp;
        }
        public static String decryptString(String cipherText, String password, byte[] iv) {
            try {
                byte[] encrypted = Base64.getDecoder().decode(cipherText);
                byte[] salt = new byte[16];
                // the first 16 bytes hold the salt, the cipher text starts at byte 32
                byte[] cipherTextDecoded = new byte[encrypted.length-32];
                System.arraycopy(encrypted, 0, salt, 0, 16);
                System.arraycopy(encrypted, 32, cipherTextDecoded, 0, encrypted.length-32);
                // Uses 1282 PBKDF iterations; the remaining steps match the outer decryptString.
                PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1282, 256);
                final SecretKey key = SecretKeyFactory.getInstance("").generateSecret(spec);
                final SecretKeySpec targetKey = new SecretKeySpec(key.getEncoded(), "AES");
                final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, targetKey, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(cipherTextDecoded);
                return new String(decrypted, "");
            }catch(Throwable e) {throw sneakyThrow(e);}
        }
        /**
         * Fills 70 entries, of which indexes 35 to 69 are read by this class's fields and
         * constructor.
         */
        public static void initStrings() {
            final String[] temp = new String[70];
        temp[0] = decryptString("", "", encryptedBytes);
        temp[1] = decryptString("", "", encryptedBytes);
        temp[2] = decryptString("", "", encryptedBytes);
        temp[3] = decryptString("", "", encryptedBytes);
        temp[4] = decryptString("", "", encryptedBytes);
        temp[5] = decryptString("", "", encryptedBytes);
        temp[6] = decryptString("", "", encryptedBytes);
        temp[7] = decryptString("", "", encryptedBytes);
        temp[8] = decryptString("", "", encryptedBytes);
        temp[9] = decryptString("", "", encryptedBytes);
        temp[10] = decryptString("", "", encryptedBytes);
        temp[11] = decryptString("", "", encryptedBytes);
        temp[12] = decryptString("", "", encryptedBytes);
        temp[13] = decryptString("", "", encryptedBytes);
        temp[14] = decryptString("", "", encryptedBytes);
        temp[15] = decryptString("", "", encryptedBytes);
        temp[16] = decryptString("", "", encryptedBytes);
        temp[17] = decryptString("", "", encryptedBytes);
        temp[18] = decryptString("", "", encryptedBytes);
        temp[19] = decryptString("", "", encryptedBytes);
        temp[20] = decryptString("", "", encryptedBytes);
        temp[21] = decryptString("", "", encryptedBytes);
        temp[22] = decryptString("", "", encryptedBytes);
        temp[23] = decryptString("", "", encryptedBytes);
        temp[24] = decryptString("", "", encryptedBytes);
        temp[25] = decryptString("", "", encryptedBytes);
        temp[26] = decryptString("", "", encryptedBytes);
        temp[27] = decryptString("", "", encryptedBytes);
        temp[28] = decryptString("", "", encryptedBytes);
        temp[29] = decryptString("", "", encryptedBytes);
        temp[30] = decryptString("", "", encryptedBytes);
        temp[31] = decryptString("", "", encryptedBytes);
        temp[32] = decryptString("", "", encryptedBytes);
        temp[33] = decryptString("", "", encryptedBytes);
        temp[34] = decryptString("", "", encryptedBytes);
        temp[35] = decryptString("", "", encryptedBytes);
        temp[36] = decryptString("", "", encryptedBytes);
        temp[37] = decryptString("", "", encryptedBytes);
        temp[38] = decryptString("", "", encryptedBytes);
        temp[39] = decryptString("", "", encryptedBytes);
        temp[40] = decryptString("", "", encryptedBytes);
        temp[41] = decryptString("", "", encryptedBytes);
        temp[42] = decryptString("", "", encryptedBytes);
        temp[43] = decryptString("", "", encryptedBytes);
        temp[44] = decryptString("", "", encryptedBytes);
        temp[45] = decryptString("", "", encryptedBytes);
        temp[46] = decryptString("", "", encryptedBytes);
        temp[47] = decryptString("", "", encryptedBytes);
        temp[48] = decryptString("", "", encryptedBytes);
        temp[49] = decryptString("", "", encryptedBytes);
        temp[50] = decryptString("", "", encryptedBytes);
        temp[51] = decryptString("", "", encryptedBytes);
        temp[52] = decryptString("", "", encryptedBytes);
        temp[53] = decryptString("", "", encryptedBytes);
        temp[54] = decryptString("", "", encryptedBytes);
        temp[55] = decryptString("", "", encryptedBytes);
        temp[56] = decryptString("", "", encryptedBytes);
        temp[57] = decryptString("", "", encryptedBytes);
        temp[58] = decryptString("", "", encryptedBytes);
        temp[59] = decryptString("", "", encryptedBytes);
        temp[60] = decryptString("", "", encryptedBytes);
        temp[61] = decryptString("", "", encryptedBytes);
        temp[62] = decryptString("", "", encryptedBytes);
        temp[63] = decryptString("", "", encryptedBytes);
        temp[64] = decryptString("", "", encryptedBytes);
        temp[65] = decryptString("", "", encryptedBytes);
        temp[66] = decryptString("", "", encryptedBytes);
        temp[67] = decryptString("", "", encryptedBytes);
        temp[68] = decryptString("", "", encryptedBytes);
        temp[69] = decryptString("", "", encryptedBytes);
            strings = temp;
        }
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
            throw (T) ex;
        }
    }
    /**
     * The signature only claims a RuntimeException. The cast to T, with T inferred as
     * RuntimeException at the call site, is unchecked, so the original exception, checked or not,
     * is thrown unchanged. The caller's throw statement only tells the compiler that the path ends
     * there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }
    /**
     * Turns one Base64 entry into text in these steps: decode it, split off the salt, derive a
     * 256-bit key from the password and salt with 1197 PBKDF iterations, wrap that key as an AES
     * key, and decrypt the remaining bytes with the given IV.
     */
    public static String decryptString(String cipherText, String password, byte[] iv) {
        try {
            // The decoded input must be at least 32 bytes. Below that, creating the cipher-text
            // array throws NegativeArraySizeException before either copy runs, and the catch
            // rethrows it.
            byte[] encrypted = Base64.getDecoder().decode(cipherText);
            byte[] salt = new byte[16];
            // the first 16 bytes hold the salt, the cipher text starts at byte 32
            byte[] cipherTextDecoded = new byte[encrypted.length-32];
            System.arraycopy(encrypted, 0, salt, 0, 16);
            // Bytes 16 to 31 are skipped and never read here. For example, a 48-byte decoded entry
            // yields a 16-byte salt from offset 0 and 16 bytes of cipher text from offset 32.
            System.arraycopy(encrypted, 32, cipherTextDecoded, 0, encrypted.length-32);
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 1197, 256);
            final SecretKey key = SecretKeyFactory.getInstance("").generateSecret(spec);
            final SecretKeySpec targetKey = new SecretKeySpec(key.getEncoded(), "AES");
            final Cipher cipher = Cipher.getInstance("");
            // The IV is the class-wide encryptedBytes array that initStrings passes in.
            cipher.init(Cipher.DECRYPT_MODE, targetKey, new IvParameterSpec(iv));
            byte[] decrypted = cipher.doFinal(cipherTextDecoded);
            return new String(decrypted, "");
        }catch(Throwable e){
            // Any failure, including checked crypto exceptions, leaves this method unchanged. When
            // it happens during static initialization, loading the class fails.
            throw sneakyThrow(e);
        }
    }
}
