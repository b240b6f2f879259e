/*
 * Holds the plugin's settings as public fields that configlib maps to a YAML file in the plugin's
 * data folder, with field names written as lower-hyphen keys. Building an instance sets defaults,
 * partly through field initializers and partly in the constructor body, then publishes it as the
 * shared object returned by get(). The file name and the string defaults come from decodedStrings,
 * which the static initializer fills by running decryptString with cipherData as the IV. Class
 * initialization therefore finishes before any instance exists. After loading, postLoad
 * upper-cases mob names and may replace the per-mob crystal amount based on the license value.
 */
package me.fullpage.manticsword.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ConfigurationElement;
import de.exlll.configlib.annotation.ElementType;
import de.exlll.configlib.format.FieldNameFormatters;

import java.io.File;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticsword.wrappers.ButtonCombination;

import org.bukkit.plugin.Plugin;

public class Configuration extends BukkitYamlConfiguration {
    /**
     * Stays null until the first constructor call finishes; each later construction replaces it.
     */
    private static Configuration instance;

    /**
     * Returns the most recently constructed configuration, or null if none has been built yet.
     */
    public static Configuration get() {
        return instance;
    }

    /**
     * The super call runs before any field initializer, but decodedStrings is already filled
     * because static initialization precedes instance creation. The LOWER_HYPHON formatter stores
     * captchaBlockTicks under the key captcha-block-ticks.
     */
    public Configuration(Plugin plugin) {
        super(new File(plugin.getDataFolder(), decodedStrings[0x686a ^ (int) 6446829237956536429L]).toPath(), BukkitYamlConfiguration.BukkitYamlProperties.builder().setFormatter(FieldNameFormatters.LOWER_HYPHON).build());
        // The default mob list is built as an array, given one decoded mob name at index zero, and
        // handed to Txt.list.
        String[] mobs = new String[0x52fb ^ (int) -1513210754696719622L];
        mobs[0x283e ^ 0x283e] = decodedStrings[0x664c ^ (int) 3348881726922319424L];
        mobsToTrackOnMobTop = Txt.list(mobs);
        // Each boolean default is written as an int expression compared with zero, so a nonzero
        // result means true.
        enableCaptcha = (0x212b ^ (int) -6165062499822460630L) != 0;
        captchaChance = 0x1c6d ^ 0x3b7d;
        // At 20 ticks per second, 1200 ticks keeps the tool blocked for 60 seconds.
        captchaBlockTicks = 1200;
        // Matches the block duration, so a player gets the same 60 seconds to answer.
        captchaTimeoutTicks = 1200;
        doMathsCaptcha = (0x3391 ^ (int) -192065804991188079L) != 0;
        kickOnCaptchaFail = ((int) 222742759226759128L ^ 0x57d8) != 0;
        sellTimer = 0x688 ^ 0x687;
        sendSellChatMessages = (0x4535 ^ (int) -5577018066102893259L) != 0;
        sendSellActionBarMessages = (0x1513 ^ 0x1512) != 0;
        defaultStartingEnchantLevel = 0x404e ^ (int) -7743696829186817969L;
        defaultMaxEnchantLevel = 0x527d ^ (int) 21117 ^ (0x527d ^ (int) -9003138668105280910L);
        defaultDropCount = 0x794b ^ (int) 31051 ^ (0x794b ^ (int) 4395946731657787722L);
        cannotUseOnPlayer = (0x488d ^ (int) 4951174411190290573L) != 0;
        shouldGiveDefaultExp = (0x5cc1 ^ 0x5cc0) != 0;
        itemDropConfirmation = (0x427d ^ (int) -3406188801242938756L) != 0;
        preventItemDrop = ((int) 7562251318677478837L ^ 0x1db5) != 0;
        parseMessagesWithPlaceholderApi = (0x3324 ^ (int) -6802774579598052572L) != 0;
        // Nested sections are created here so their defaults exist before any load. First use of
        // SingleLevelSymbol also runs its own static decryption.
        singleLevelSymbol = new SingleLevelSymbol();
        instantKill = (0x708c ^ 0x708c) != 0;
        autoPickup = (0x12c5 ^ (int) -4665563522707483964L) != 0;
        // The Combinations constructor fills both button lists with their defaults.
        combinations = new Combinations();
        // Published only after every default above has been assigned.
        instance = this;
    }

    /**
     * configlib calls this once field values have been read from the file, so it sees user-edited
     * values rather than the defaults.
     */
    @Override
    protected void postLoad() {
        // Replaces the loaded list with an upper-cased copy, so entries written as zombie or all
        // become ZOMBIE and ALL. Later comparisons can then assume upper case.
        mobsToTrackOnMobTop = mobsToTrackOnMobTop.stream()
                .map(String::toUpperCase)
                .collect(Collectors.toList());
        // When the license equals one particular decoded value, the per-mob crystal reward is
        // forced to 1, overriding whatever the file set for crystalsPerMob.
        if (license.equals(decodedStrings[0x17a5 ^ (int) -3340194597220378712L])) {
            crystalsPerMob = 1L;
        }
    }

    @Comment({"", "Put your license key here, if you don't have one, you can get one at https://discord.vendor.example/"})
    public String license = decodedStrings[(int) -5213400392452254876L ^ 0x536c];

    @Comment({"", "The default balance of a player."})
    public long startingCrystalBalance = 1000L;
    @Comment({"This is the amount of crystals you get per mob killed. If you want to disable this, set it to 0.",
              "Please be aware that a 'crystal finder' enchant in 'enchants.json' may affect the amount received by the player."})
    public long crystalsPerMob = 0L;
    @Comment("Available types are RAW (172123), COMMA (172,123), and SHORTENED (172.12k)")
    public String crystalBalanceFormat = decodedStrings[0x53f3 ^ (int) -4089616040470752262L];
    @Comment("Whether or not the Crystal Shop is enabled")
    public boolean enableShop = (0x20a ^ 0x20b) != 0;
    @Comment({"",
              "(This is for use as the plugins local currency)",
              "Mantic Options (case-sensitive): ManticHoes, ManticRods, MiningEconomy or ManticSwords",
              "Other Options (case-sensitive): Vault (or Vault:X (replace X with the economy name)) or EcoBits:X (replace X with the economy name) or SuperMobCoins",
              "If the plugin cannot be found it will default to the internal economy."
    })
    public String economyProvider = decodedStrings[0x6c5a ^ 0x6c50];
    @Comment({"(This is for use as the external 'money' currency",
              "Options (case-sensitive): Vault (or Vault:X (replace X with the economy name)) or EcoBits:X (replace X with the economy name) or SuperMobCoins"})
    public String moneyProvider = decodedStrings[(int) -202605100684783157L ^ 0x51c0];
    @Comment("")
    public boolean useMenusForLeaderboards = (0x4c5f ^ (int) 5213992681327316062L) != 0;
    @Comment("Only these mobs will be tracked on leaderboards, want all mobs to be tracked? Just add 'ALL'")
    public List<String> mobsToTrackOnMobTop;

    @Comment({"", "Whether or not to automatically send captcha's to players"})
    public boolean enableCaptcha;
    @Comment({"", "This is the chance of a captcha happening grinding mobs (The higher the number the lower the chance, currently 1/10000)"})
    public int captchaChance;
    @Comment("This is the duration in ticks (20 ticks per seconds) that the player cannot use the tool")
    public long captchaBlockTicks;
    @Comment("This is the max duration a player can take to solve the captcha")
    public long captchaTimeoutTicks;
    @Comment("If false, captcha will be random blocks/items")
    public boolean doMathsCaptcha;
    @Comment("If true, players will be kicked if they fail the captcha")
    public boolean kickOnCaptchaFail;

    @Comment({"", "This is how often the money from swords is sold and deposited to players in Seconds"})
    public int sellTimer;
    public boolean sendSellChatMessages;
    public boolean sendSellActionBarMessages;

    @Comment("")
    public int defaultStartingEnchantLevel;
    public int defaultMaxEnchantLevel;
    public int defaultDropCount;
    @Comment("")
    public boolean cannotUseOnPlayer;
    public boolean shouldGiveDefaultExp;
    public boolean itemDropConfirmation;
    public boolean preventItemDrop;
    public boolean parseMessagesWithPlaceholderApi;
    @Comment({"",
            "If an enchant has only one level, such as autosell and this is enabled the 'unlocked' message will replace number in the lore for that enchant when it's been upgrade, the opposite goes for 'locked'"})
    public SingleLevelSymbol singleLevelSymbol;

    @Comment({"", "Instant kill - one hit kills mobs - may not work on some stackers"})
    public boolean instantKill;
    @Comment({"", "Pick up items automatically when killing mobs rather than dropping them on the floor"})
    public boolean autoPickup;

    @Comment({"", "Options: RIGHT_CLICK, LEFT_CLICK, CLICK (any click), SHIFT"})
    public Combinations combinations;

    /**
     * Its static arrays are separate from the outer class's cipherData and decodedStrings and are
     * filled by its own static initializer.
     */
    @ConfigurationElement
    public static class SingleLevelSymbol {

        /**
         * Used as the IV for every symbol string, so it must be filled before initSymbolStrings
         * runs.
         */
        public static byte[] symbolCipherData;
        /**
         * Read by the enabled, unlocked and locked initializers by index.
         */
        public static String[] symbolStrings;

        static {
            // Order matters: initSymbolStrings passes symbolCipherData as the IV, and running it
            // first would hand a null array to the decryption.
            SingleLevelSymbol.initSymbolCipherData();
            SingleLevelSymbol.initSymbolStrings();
        }

        public boolean enabled = ((int) 7779340582387715274L ^ 0xccb) != 0;
        /**
         * Unlocked and locked defaults are two different decoded entries from symbolStrings.
         */
        public String unlocked = symbolStrings[0x288d ^ (int) 7702488786940209295L];
        public String locked = symbolStrings[0x3d89 ^ (int) -4818616713819964022L];

        // Decrypts an encrypted string constant using the given password and IV
        public static String decryptSymbolString(String encryptedText, String password, byte[] iv) {
            // Any failure in the steps below, checked or not, is rethrown unchanged through
            // sneakyThrow.
            try {
                // The Base64 text holds a salt prefix followed by the ciphertext.
                byte[] decodedEncryptedData = Base64.getDecoder().decode(encryptedText);
                // The fixed bytes written next seed the salt; the first copy below then overwrites
                // its leading part with bytes taken from the input.
                byte[] salt = new byte[0x42ce ^ (int) 17102 ^ (0x42ce ^ (int) -1340933487535832354L)];
                salt[0x63da ^ (int) 6080444080653886430L] = (byte) (0xffff800f ^ (int) -3475198106667024429L);
                salt[0x10a3 ^ (int) -16618959340040032L] = (byte) (0xffffbc10 ^ 0x43e3);
                salt[0xc9f ^ (int) 3116313968012954776L] = (byte) (0xffff9943 ^ (int) -3354845095739234599L);
                salt[0x768c ^ 0x768c] = (byte) ((int) -4126860523687893919L ^ 0x2418);
                salt[0xaa6 ^ (int) 8806088678121147047L] = (byte) (0xffffcfd9 ^ (int) -3389395414691073951L);
                salt[0x2a64 ^ (int) -2247904359952143763L] = (byte) (0x5137 ^ (int) -351030391521390237L);
                salt[0x5437 ^ 0x5439] = (byte) (0xffff8a60 ^ (int) -8977121388313676345L);
                salt[0x3721 ^ (int) -3260751613643442390L] = (byte) (0xf96 ^ (int) -1979481496796262405L);
                salt[0x3eb6 ^ 0x3ebc] = (byte) ((int) 9208928641658918686L ^ 0x1765);
                salt[0x3f05 ^ (int) -880583259069595904L] = (byte) ((int) 9005745704664053859L ^ 0x3826);
                salt[0x5ef ^ 0x5e7] = (byte) (0xffff9732 ^ (int) -1257985089090852669L);
                salt[0x43c8 ^ (int) 2868026010324976586L] = (byte) (0xfffffa73 ^ (int) -5954386923660245576L);
                salt[0x2d41 ^ (int) 8844254582147132750L] = (byte) (0xffffbb00 ^ (int) -6652640308389460786L);
                salt[0x2587 ^ (int) 1582425956558054794L] = (byte) ((int) 1430929304543306712L ^ 0x23b2);
                salt[0x164e ^ 0x1648] = (byte) (0x11ed ^ 0xffffee15);
                // The ciphertext buffer is the decoded length minus the prefix length that is
                // split off below.
                byte[] encryptedData = new byte[decodedEncryptedData.length - ((int) -4090683391383430461L ^ 0x1ae3)];
                // Copies the leading bytes of the decoded input into the start of salt, so each
                // string carries part of its own salt.
                System.arraycopy(decodedEncryptedData, (int) -4535780700627913732L ^ 0x33fc, salt, (int) 6748077140291364907L ^ 0x282b, 0x218a ^ 0x219a);
                // Everything after the prefix is copied into encryptedData, which is exactly the
                // size allocated above.
                System.arraycopy(decodedEncryptedData, 0xc46 ^ (int) 6627276022540668006L, encryptedData, 0x72d3 ^ 0x72d3, decodedEncryptedData.length - (0x4869 ^ (int) 6840452742842959945L));
                // The key spec combines the password characters, the assembled salt, an iteration
                // count and a key length in bits.
                PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, (int) 2243530287948528993L ^ 0x79ff, 0x773f ^ 0x763f);
                SecretKeyFactory factory = SecretKeyFactory.getInstance("");
                // The factory derives raw key bytes from the password and salt.
                byte[] secretKey = factory.generateSecret(spec).getEncoded();
                // Wraps the derived bytes as an AES key for the cipher.
                SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
                Cipher cipher = Cipher.getInstance("");
                // The IV comes from the caller, which is always symbolCipherData in this class.
                cipher.init(0x223a ^ (int) 4686788237472047672L, secretKeySpec, new IvParameterSpec(iv));
                byte[] decryptedData = cipher.doFinal(encryptedData);
                // The cipher's output bytes are turned back into text for the caller.
                return new String(decryptedData, "");
            } catch (Throwable throwable) {
                // Using throw on the returned value tells the compiler this branch ends, although
                // sneakyThrow never returns.
                throw SingleLevelSymbol.sneakyThrow(throwable);
            }
        }

        /**
         * Writes a fixed byte table that serves as the IV for every symbolStrings entry.
         */
        public static void initSymbolCipherData() {
            symbolCipherData = new byte[0x3fa0 ^ (int) -5767171631394832464L];
            symbolCipherData[0x7568 ^ (int) -4031658712396434074L] = (byte) (0x64ae ^ (int) -6249928145898543962L);
            symbolCipherData[0x2005 ^ (int) 9168427649813454861L] = (byte) (0xffffabd6 ^ 0x547c);
            symbolCipherData[0x15c1 ^ 0x15c6] = (byte) (0x7651 ^ (int) 1807137915340355190L);
            symbolCipherData[0x18b7 ^ 0x18bc] = (byte) (0xffffec49 ^ (int) -7782967725218851844L);
            symbolCipherData[0x1aa ^ 0x1ab] = (byte) (0xfffffd10 ^ (int) -6333308549334039836L);
            symbolCipherData[0x1444 ^ 0x1448] = (byte) (0x37b8 ^ 0x37f0);
            symbolCipherData[0x602b ^ (int) -7561840625314668497L] = (byte) (0xffffdaed ^ (int) 8929288758444959001L);
            symbolCipherData[0x4e67 ^ (int) -1675517470028312985L] = (byte) (0x6b1d ^ (int) -5816166148701394145L);
            symbolCipherData[0x1ca5 ^ 0x1cac] = (byte) (0xffff80d3 ^ (int) 1365773104474783560L);
            symbolCipherData[0x776a ^ (int) -36627889122150555L] = (byte) (0x2147 ^ 0xffffdefe);
            symbolCipherData[0x5e30 ^ (int) -8816976823943406029L] = (byte) (0xffff9d52 ^ (int) -599018706521005327L);
            symbolCipherData[0xe16 ^ (int) -3683889644161724900L] = (byte) (0x4dba ^ (int) -2323365436399268460L);
            symbolCipherData[0x7c1c ^ (int) -3654051256520901606L] = (byte) (0x11fe ^ (int) 8251763203713798552L);
            symbolCipherData[0x5354 ^ (int) -8124481671803153578L] = (byte) (0x470b ^ (int) -8947259008985577602L);
            symbolCipherData[0x5dfc ^ (int) -2441544081478754831L] = (byte) (0x950 ^ (int) 2423741828583917902L);
            symbolCipherData[0x783e ^ 0x783b] = (byte) (0xeb2 ^ 0xed1);
        }

        /**
         * Each entry is produced by decryptSymbolString with the same IV. A failure here aborts
         * class initialization, and the JVM reports it as ExceptionInInitializerError.
         */
        public static void initSymbolStrings() {
            symbolStrings = new String[0x1df3 ^ (int) -6553633104534168073L];
            symbolStrings[0x38ea ^ (int) -7715518596729784086L] = SingleLevelSymbol.decryptSymbolString("", "", symbolCipherData);
            symbolStrings[0x53f2 ^ (int) -3738896385538239501L] = SingleLevelSymbol.decryptSymbolString("", "", symbolCipherData);
            symbolStrings[0x129b ^ (int) -4113819409544375656L] = SingleLevelSymbol.decryptSymbolString("", "", symbolCipherData);
            symbolStrings[0x667d ^ (int) -4696072947448650113L] = SingleLevelSymbol.decryptSymbolString("", "", symbolCipherData);
        }

        /**
         * Generic erasure turns the cast into a no-op, so a checked exception leaves without being
         * declared. The RuntimeException return type exists only so callers can write throw.
         */
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T ) throwable;
        }
    }

    /**
     * Holds the click combinations that trigger the menu and the autosell toggle.
     */
    @ConfigurationElement
    public static class Combinations {
        /**
         * The default menu list holds RIGHT_CLICK alone, while the autosell default pairs
         * RIGHT_CLICK with SHIFT.
         */
        public Combinations() {
            ButtonCombination[] menuCombinations = new ButtonCombination[0x1a2f ^ 0x1a2e];
            menuCombinations[0x18a2 ^ 0x18a2] = ButtonCombination.RIGHT_CLICK;
            menu = Txt.list(menuCombinations);
            ButtonCombination[] autosellCombinations = new ButtonCombination[(int) -8280474256928643957L ^ 0x6489];
            autosellCombinations[0x1bc7 ^ 0x1bc7] = ButtonCombination.RIGHT_CLICK;
            autosellCombinations[0x6a04 ^ (int) 5643975313462422021L] = ButtonCombination.SHIFT;
            autosellToggle = Txt.list(autosellCombinations);
        }

        @ElementType(ButtonCombination.class)
        private List<ButtonCombination> menu;
        @ElementType(ButtonCombination.class)
        private List<ButtonCombination> autosellToggle;

        /**
         * Returns the stored list itself, so changes made by callers change this configuration.
         */
        public List<ButtonCombination> getMenu() {
            return menu;
        }

        public List<ButtonCombination> getAutosellToggle() {
            return autosellToggle;
        }
    }

    /**
     * Public and mutable, and passed as the IV for every entry in decodedStrings.
     */
    public static byte[] cipherData;
    /**
     * Read by index from the constructor, field initializers and postLoad, so it must be filled
     * before any instance is created.
     */
    public static String[] decodedStrings;

    static {
        // cipherData must exist before initDecodedStrings runs, because every decryptString call
        // uses it as the IV.
        Configuration.initCipherData();
        Configuration.initDecodedStrings();
    }

    // Decrypts an encrypted string constant using the given password and IV
    public static String decryptString(String encryptedText, String password, byte[] iv) {
        // Same steps as decryptSymbolString, but with its own fixed salt bytes and the outer
        // cipherData as IV.
        try {
            // The decoded bytes are split into a salt prefix and the ciphertext that follows it.
            byte[] decodedEncryptedData = Base64.getDecoder().decode(encryptedText);
            // These fixed values are only partly kept, because the first copy below overwrites the
            // start of the array.
            byte[] salt = new byte[(int) -4451182094143424103L ^ 0x7989];
            salt[0x5237 ^ (int) 6939040586091483700L] = (byte) (0x3b65 ^ 0xffffc4d1);
            salt[0x3380 ^ (int) 3371184847845340033L] = (byte) (0x62ca ^ (int) -698620939440463165L);
            salt[0x7ab7 ^ (int) -5035167242602382664L] = (byte) (0x52e4 ^ 0x52f0);
            salt[0x3d01 ^ 0x3d0a] = (byte) (0x52b4 ^ (int) -6847104972874558832L);
            salt[0x53f2 ^ 0x53fe] = (byte) (0x28b3 ^ 0x28cb);
            salt[0x3c34 ^ (int) 2143034006046784563L] = (byte) (0x4cd6 ^ (int) -1271547118342878019L);
            salt[0x1446 ^ (int) 5691752289144935494L] = (byte) (0xffffc2d3 ^ (int) 8228683634308037911L);
            salt[0xe33 ^ (int) 4018179399919603261L] = (byte) (0x1e1b ^ 0x1e22);
            salt[0x1c00 ^ (int) -5382392164250543100L] = (byte) (0xffffa534 ^ (int) 5441722133807913635L);
            salt[0x5334 ^ 0x5339] = (byte) (0x4206 ^ (int) 5071883260158558777L);
            salt[0x2d43 ^ (int) -5938991639157527222L] = (byte) (0x5bbf ^ 0x5bcd);
            salt[0x5b1e ^ (int) 3531763135193045784L] = (byte) (0x2d65 ^ (int) 3260684311505939833L);
            salt[0x14da ^ (int) 1804361472386536658L] = (byte) ((int) -7852874335210413866L ^ 0x60c9);
            salt[(int) -4171950688089137185L ^ 0x1fda] = (byte) (0xffffee00 ^ (int) -7887921620533112358L);
            salt[0x5772 ^ 0x5778] = (byte) (0x5191 ^ (int) -4838680821046947381L);
            // Sized as the decoded length minus the prefix moved into salt.
            byte[] encryptedData = new byte[decodedEncryptedData.length - (0x346c ^ (int) -5408440797303393204L)];
            // Moves the input's leading bytes into the start of salt.
            System.arraycopy(decodedEncryptedData, 0x5c18 ^ 0x5c18, salt, 0x1f30 ^ (int) 8265386646703185712L, 0x17ae ^ (int) 7944880720898430910L);
            // The remaining bytes become the ciphertext.
            System.arraycopy(decodedEncryptedData, 0x71f ^ (int) 8509546307596060479L, encryptedData, (int) -6681811833638084420L ^ 0x20bc, decodedEncryptedData.length - (0x3c8d ^ 0x3cad));
            // The key spec is built from the password, the salt, an iteration count and a key
            // length in bits.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, (int) 8525134582159249432L ^ 0x157b, (int) 4524844777589452844L ^ 0x312c);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] secretKey = factory.generateSecret(spec).getEncoded();
            // Only the derived key bytes are used, re-labelled as an AES key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
            Cipher cipher = Cipher.getInstance("");
            // Uses the caller's IV, which is always cipherData in this class.
            cipher.init(0x19b7 ^ 0x19b5, secretKeySpec, new IvParameterSpec(iv));
            byte[] decryptedData = cipher.doFinal(encryptedData);
            return new String(decryptedData, "");
        } catch (Throwable throwable) {
            // Lets checked exceptions pass unchanged while the compiler treats the branch as
            // finished.
            throw Configuration.sneakyThrow(throwable);
        }
    }

    /**
     * Fills a fixed byte table that initDecodedStrings passes unchanged to every decryptString
     * call.
     */
    public static void initCipherData() {
        cipherData = new byte[0x78eb ^ (int) 8770768718209775867L];
        cipherData[0x2aa8 ^ 0x2aa3] = (byte) (0xffffbf55 ^ (int) -5186223093533622110L);
        cipherData[0x3db4 ^ (int) 2860995432329264570L] = (byte) (0x253e ^ (int) 4213915426263934212L);
        cipherData[0x2b69 ^ (int) 1908944402785512298L] = (byte) (0xfffffdce ^ (int) -5803533095105723838L);
        cipherData[0x6de ^ (int) 6784882020720838364L] = (byte) (0xffffbcd7 ^ 0x4365);
        cipherData[0x3d25 ^ 0x3d22] = (byte) (0xffffbdf4 ^ (int) 8015979476372439575L);
        cipherData[0x7451 ^ (int) -2676912541317172144L] = (byte) (0x1613 ^ 0x1623);
        cipherData[0x6464 ^ (int) -6889413673505233822L] = (byte) (0xffffa37b ^ (int) -447340587843035995L);
        cipherData[0x5524 ^ (int) 3991362792354501933L] = (byte) (0xfffffe8a ^ (int) 6738039144590606652L);
        cipherData[0x9bc ^ 0x9b9] = (byte) (0xffff93f0 ^ 0x6c43);
        cipherData[0x6bd5 ^ (int) 1309649761795599320L] = (byte) (0xffffde3e ^ (int) -8102450649943236205L);
        cipherData[0x19e4 ^ (int) -1991429954079811092L] = (byte) (0x7879 ^ (int) 2770349876964259883L);
        cipherData[0x791a ^ (int) -6915389386603333355L] = (byte) (0x2ab9 ^ (int) -8355274763110700340L);
        cipherData[0x3112 ^ 0x3116] = (byte) (0xffffabfe ^ (int) 5989671402846835738L);
        cipherData[0x255f ^ (int) 6815392738247189845L] = (byte) (0xffff9614 ^ (int) -5673035148086449721L);
        cipherData[0x3aa7 ^ (int) -1535470011118765401L] = (byte) (0x43c ^ 0x431);
        cipherData[0x5c1a ^ 0x5c16] = (byte) (0x4c6b ^ 0xffffb3a3);
    }

    /**
     * Each table slot is filled once during class initialization, and the indices used across the
     * class must match these slots. A decryption failure here stops the class from loading.
     */
    public static void initDecodedStrings() {
        Configuration.decodedStrings = new String[0x18de ^ 0x18d0];
        Configuration.decodedStrings[0x33f4 ^ (int) -5021335605368310787L] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x6ae1 ^ 0x6aeb] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x16f5 ^ 0x16f6] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x997 ^ (int) -8303450059924567654L] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x4be9 ^ 0x4be2] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x6149 ^ (int) -1034329022248492725L] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x5dcd ^ 0x5dc5] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x543b ^ 0x543e] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x1b10 ^ 0x1b10] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[(int) -1433671538082549520L ^ 0x70f7] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[(int) 1752103329690842967L ^ 0x7756] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x5cf8 ^ 0x5cfe] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x16a1 ^ (int) -4080482856940333395L] = Configuration.decryptString("", "", Configuration.cipherData);
        Configuration.decodedStrings[0x2c3c ^ 0x2c38] = Configuration.decryptString("", "", Configuration.cipherData);
    }

    /**
     * Same unchecked rethrow helper as in SingleLevelSymbol, kept separate so each class can use
     * its own.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T ) throwable;
    }
}
