/*
 * Defines the crystal shop as a YAML configuration whose title, layout rows and item list are
 * loaded from a file in the plugin data folder and shown to players as a GUI. A static initializer
 * first fills a table of text by decrypting each entry, and every fixed text the class uses (file
 * names, defaults, placeholder keys, log messages) is read from that table, so the table must be
 * ready before any instance exists. After loading, postLoad takes over values from an older JSON
 * file and moves that file aside. open builds a new GUI from the latest instance, fills price and
 * balance placeholders for each item and wires purchase clicks that charge crystals and run
 * console commands.
 */
package me.fullpage.manticsword.data;

import de.exlll.configlib.BukkitYamlConfiguration;
import de.exlll.configlib.annotation.Comment;
import de.exlll.configlib.annotation.ElementType;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.fullpage.manticlib.gui.Gui;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.settings.JsonConfig;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.util.ManticFormatter;
import me.fullpage.manticsword.wrappers.CrystalItem;
import me.fullpage.manticsword.wrappers.MPlayer;
import me.fullpage.manticsword.wrappers.Parser;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CrystalShop extends BukkitYamlConfiguration {

    /**
     * Holds the most recently constructed or loaded instance; the constructor and postLoad both
     * assign it and open reads nothing else, so open requires that an instance has been created
     * first.
     */
    private static CrystalShop instance;

    /**
     * These defaults stay in place until the loader overwrites them; reading the string table here
     * works because static initialization finishes before any instance field initializer runs.
     */
    public String title = strings[56];
    /**
     * Each string becomes one row of the layout handed to Gui in open, three rows by default.
     */
    public List<String> layout = Txt.list(
            strings[57],
            strings[58],
            strings[59]
    );

    /**
     * ElementType tells configlib which class the list elements are, so entries are read back as
     * CrystalItem objects rather than plain maps. Of the six defaults, the last differs from the
     * others by a single lore line, a 0L value and an empty command list.
     */
    @Comment("")
    @ElementType(CrystalItem.class)
    public List<CrystalItem> crystalItems = Txt.list(
            new CrystalItem(strings[60], "", Txt.list(strings[61], strings[62], strings[63]), true, strings[64], 0, strings[65], 10L, Txt.list(strings[66])),
            new CrystalItem(strings[67], "", Txt.list(strings[68], strings[69], strings[70]), true, strings[71], 0, strings[72], 10L, Txt.list(strings[73])),
            new CrystalItem(strings[74], "", Txt.list(strings[75], strings[76], strings[77]), true, strings[78], 0, strings[79], 10L, Txt.list(strings[80])),
            new CrystalItem(strings[81], "", Txt.list(strings[82], strings[83], strings[84]), true, strings[85], 0, strings[86], 10L, Txt.list(strings[87])),
            new CrystalItem(strings[88], "", Txt.list(strings[89], strings[90], strings[91]), true, strings[92], 0, strings[93], 10L, Txt.list(strings[94])),
            new CrystalItem(strings[95], "", Txt.list(strings[96]), true, strings[97], 0, strings[98], 0L, new ArrayList<>())
    );

    /**
     * Passed as the IV to every decryptString call, so it must be assigned before initStrings
     * runs.
     */
    public static byte[] encryptedData;
    /**
     * Table of 110 decrypted entries addressed by fixed indices; this class reads indices 55 to
     * 109.
     */
    public static String[] strings;

    static {
        // Order matters: initStrings passes encryptedData into each decryption, so swapping these
        // calls would hand it null. An exception here surfaces as ExceptionInInitializerError and
        // leaves the class unusable.
        initEncryptedData();
        initStrings();
    }

    public CrystalShop() {
        // The file name comes from slot 55 and is resolved inside the plugin's data folder.
        super(new File(ManticSwords.getInstance().getDataFolder(), strings[55]));
        instance = this;
    }

    @Override
    @SneakyThrows
    protected void postLoad() {
        // Marks this loaded object as the one open uses.
        instance = this;

        ManticSwords plugin = ManticSwords.getInstance();
        // Slot 99 names the legacy JSON file; the migration below runs only while that file
        // exists.
        File file = new File(plugin.getDataFolder(), strings[99]);
        // if the old shop file still exists, take its values over and move it away
        if (file.exists()) {
            CrystalShop crystalShop;
            try (FileReader reader = new FileReader(file)) {
                // Gson returns null for an empty file, which the check below handles.
                crystalShop = JsonConfig.GSON
                        .fromJson(reader, CrystalShop.class);
            }
            // the reader built its object through the no-arg constructor, which took the instance
            instance = this;
            // A null result logs a warning and returns before the file is moved, so the same file
            // is read again on every load.
            if (crystalShop == null) {
                plugin.getLogger().warning(strings[100]);
                return;
            }
            // Only non-null legacy fields replace current ones, so a field missing from the JSON
            // keeps its YAML or default value.
            if (crystalShop.title != null)
                this.title = crystalShop.title;
            if (crystalShop.layout != null)
                this.layout = crystalShop.layout;
            if (crystalShop.crystalItems != null)
                this.crystalItems = crystalShop.crystalItems;

            // The archive folder is created on demand before the move.
            File oldFileFolder = new File(plugin.getDataFolder(), strings[101]);
            if (!oldFileFolder.exists())
                oldFileFolder.mkdirs();
            File oldFile = new File(oldFileFolder, strings[102]);
            // If an archived copy already exists, the new name puts the current time in
            // milliseconds between two fixed parts, so earlier archives are not overwritten.
            if (oldFile.exists())
                oldFile = new File(oldFileFolder, strings[103] + System.currentTimeMillis() + strings[104]);
            // renameTo reports failure by returning false rather than throwing, hence the two log
            // branches.
            if (file.renameTo(oldFile))
                plugin.getLogger().info(strings[105]);
            else
                plugin.getLogger().warning("Could not move " + file + " to " + oldFile + ", it is read again on the next load");
        }
    }

    public static void open(Player player) {
        // The title goes through Txt.parse for formatting, and the layout list is turned into the
        // array form Gui takes.
        Gui gui = new Gui(Txt.parse(instance.title), instance.layout.toArray(new String[0]));
        // The GUI is discarded after closing, so each call builds a fresh one from the current
        // configuration.
        gui.setDestroyOnClose(true);
        // The viewer's data is looked up once per open and used for the balance placeholder of
        // every item.
        MPlayer owner = MPlayers.get(player);
        for (CrystalItem crystalItem : instance.crystalItems) {
            KeyGuiItem build = crystalItem.build(new Parser() {
                // These static members are shared by every item and every open; the static block
                // below runs once, when the anonymous class is first initialized on the first call
                // to open.
                public static byte[] partsIv;
                public static String[] parts;

                static {
                    initPartsIv();
                    initParts();
                }

                @Override
                public String parse(String toParse) {
                    // Null input returns null; otherwise the key in parts[2] becomes the formatted
                    // item price, or an empty string when the price is null, and the key in
                    // parts[3] becomes the viewer's crystal count.
                    if (toParse != null)
                        return toParse.replace(parts[2], crystalItem.getPrice() == null ? "" : new ManticFormatter(crystalItem.getPrice()).format())
                                .replace(parts[3], new ManticFormatter(owner.getCrystals()).format());
                    return null;
                }

                public static void initPartsIv() {
                    // IV used to decrypt the replacement keys (placeholder values)
                    partsIv = new byte[16];
                }

                // decrypts one replacement key; the salt is stored in the first 16 bytes, the ciphertext from byte 32 on
                @SneakyThrows
                public static String decryptPart(String strToDecrypt, String secret, byte[] iv) {
                    // The decoded input must hold at least 32 bytes, or the ciphertext array gets
                    // a negative size; for example 48 bytes give a 16-byte salt, 16 skipped bytes
                    // and a 16-byte ciphertext.
                    byte[] encrypted = Base64.getDecoder().decode(strToDecrypt);
                    byte[] salt = new byte[16];
                    byte[] cipherText = new byte[encrypted.length - 32];
                    System.arraycopy(encrypted, 0, salt, 0, 16);
                    System.arraycopy(encrypted, 32, cipherText, 0, encrypted.length - 32);
                    // Same scheme as decryptString but with 1097 iterations, so entries encrypted
                    // for one method do not decrypt with the other.
                    PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), salt, 1097, 256);
                    byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
                    // A 256-bit derived key gives 32 bytes, which AES takes as an AES-256 key.
                    SecretKeySpec secretKey = new SecretKeySpec(encoded, "AES");
                    Cipher cipher = Cipher.getInstance("");
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
                    return new String(cipher.doFinal(cipherText), "");
                }

                public static void initParts() {
                    // Four slots are filled; parse reads slots 2 and 3.
                    parts = new String[4];
                    parts[2] = decryptPart("", "", partsIv);
                    parts[1] = decryptPart("", "", partsIv);
                    parts[0] = decryptPart("", "", partsIv);
                    parts[3] = decryptPart("", "", partsIv);
                }
            });
            // An item whose build returns null is left out of the GUI.
            if (build == null) continue;
            // Only a positive price gets a click action; items with a null or zero price are
            // display-only.
            if (crystalItem.getPrice() != null && crystalItem.getPrice() > 0)
                build.action(click -> {
                    // The clicker is looked up at click time, so the balance check uses current
                    // data rather than the balance shown when the GUI opened.
                    MPlayer mPlayer = MPlayers.get(click.getWhoClicked());
                    boolean canAfford = mPlayer.hasEnoughCrystals(crystalItem.getPrice());
                    if (canAfford) {
                        // Crystals are deducted before any command is dispatched.
                        mPlayer.takeCrystals(crystalItem.getPrice());
                        if (!Utils.isNullOrEmpty(crystalItem.getCommands())) {
                            for (String command : crystalItem.getCommands()) {
                                // Null command entries are skipped; each remaining command runs as
                                // the console after slot 106 in it is replaced with the clicker's
                                // name.
                                if (command != null)
                                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command.replace(strings[106], click.getWhoClicked().getName()));
                            }
                        }
                        // The success message gets the parsed display name in place of slot 107
                        // and the formatted price in place of slot 108.
                        mPlayer.sendMessage(Messages.get().itemPurchaseSuccess
                                .replace(strings[107], Txt.parse(crystalItem.getDisplayName()))
                                .replace(strings[108], new ManticFormatter(crystalItem.getPrice()).format()));
                    } else {
                        // When the insufficient-funds message is null or empty, the player gets no
                        // feedback at all.
                        if (!Utils.isNullOrEmpty(Messages.get().notEnoughCrystals))
                            mPlayer.sendMessage(Messages.get().notEnoughCrystals.replace(strings[109], new ManticFormatter(crystalItem.getPrice()).format()));
                    }
                    return true;
                });
            gui.addItem(build);
        }

        gui.show(player);
    }

    public static void initEncryptedData() {
        // IV used to decrypt the string table (placeholder values)
        encryptedData = new byte[16];
    }

    // decrypts one entry of the string table; the salt is stored in the first 16 bytes, the ciphertext from byte 32 on
    @SneakyThrows
    public static String decryptString(String strToDecrypt, String secret, byte[] iv) {
        // The key is derived from the secret and the salt with 1270 iterations and 256 bits, then
        // used for AES decryption with the given IV; SneakyThrows lets checked exceptions escape
        // undeclared, which during static initialization becomes ExceptionInInitializerError.
        byte[] encrypted = Base64.getDecoder().decode(strToDecrypt);

        byte[] salt2 = new byte[16];
        byte[] cipher = new byte[encrypted.length - 32];
        System.arraycopy(encrypted, 0, salt2, 0, 16);
        System.arraycopy(encrypted, 32, cipher, 0, encrypted.length - 32);

        PBEKeySpec spec = new PBEKeySpec(secret.toCharArray(), salt2, 1270, 256);
        byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
        SecretKeySpec secretKey = new SecretKeySpec(encoded, "AES");

        Cipher cipher1 = Cipher.getInstance("");
        cipher1.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
        return new String(cipher1.doFinal(cipher), "");
    }

    public static void initStrings() {
        // Each assignment stands alone, so the scattered order has no effect; any slot not
        // assigned stays null.
        strings = new String[110];
        strings[43] = decryptString("", "", encryptedData);
        strings[28] = decryptString("", "", encryptedData);
        strings[48] = decryptString("", "", encryptedData);
        strings[38] = decryptString("", "", encryptedData);
        strings[18] = decryptString("", "", encryptedData);
        strings[85] = decryptString("", "", encryptedData);
        strings[24] = decryptString("", "", encryptedData);
        strings[77] = decryptString("", "", encryptedData);
        strings[87] = decryptString("", "", encryptedData);
        strings[74] = decryptString("", "", encryptedData);
        strings[46] = decryptString("", "", encryptedData);
        strings[14] = decryptString("", "", encryptedData);
        strings[67] = decryptString("", "", encryptedData);
        strings[39] = decryptString("", "", encryptedData);
        strings[101] = decryptString("", "", encryptedData);
        strings[103] = decryptString("", "", encryptedData);
        strings[75] = decryptString("", "", encryptedData);
        strings[1] = decryptString("", "", encryptedData);
        strings[27] = decryptString("", "", encryptedData);
        strings[29] = decryptString("", "", encryptedData);
        strings[97] = decryptString("", "", encryptedData);
        strings[50] = decryptString("", "", encryptedData);
        strings[84] = decryptString("", "", encryptedData);
        strings[66] = decryptString("", "", encryptedData);
        strings[59] = decryptString("", "", encryptedData);
        strings[54] = decryptString("", "", encryptedData);
        strings[10] = decryptString("", "", encryptedData);
        strings[95] = decryptString("", "", encryptedData);
        strings[42] = decryptString("", "", encryptedData);
        strings[102] = decryptString("", "", encryptedData);
        strings[93] = decryptString("", "", encryptedData);
        strings[3] = decryptString("", "", encryptedData);
        strings[108] = decryptString("", "", encryptedData);
        strings[71] = decryptString("", "", encryptedData);
        strings[52] = decryptString("", "", encryptedData);
        strings[99] = decryptString("", "", encryptedData);
        strings[15] = decryptString("", "", encryptedData);
        strings[16] = decryptString("", "", encryptedData);
        strings[4] = decryptString("", "", encryptedData);
        strings[86] = decryptString("", "", encryptedData);
        strings[13] = decryptString("", "", encryptedData);
        strings[35] = decryptString("", "", encryptedData);
        strings[107] = decryptString("", "", encryptedData);
        strings[53] = decryptString("", "", encryptedData);
        strings[25] = decryptString("", "", encryptedData);
        strings[106] = decryptString("", "", encryptedData);
        strings[83] = decryptString("", "", encryptedData);
        strings[44] = decryptString("", "", encryptedData);
        strings[104] = decryptString("", "", encryptedData);
        strings[12] = decryptString("", "", encryptedData);
        strings[51] = decryptString("", "", encryptedData);
        strings[47] = decryptString("", "", encryptedData);
        strings[69] = decryptString("", "", encryptedData);
        strings[68] = decryptString("", "", encryptedData);
        strings[5] = decryptString("", "", encryptedData);
        strings[89] = decryptString("", "", encryptedData);
        strings[40] = decryptString("", "", encryptedData);
        strings[63] = decryptString("", "", encryptedData);
        strings[32] = decryptString("", "", encryptedData);
        strings[81] = decryptString("", "", encryptedData);
        strings[96] = decryptString("", "", encryptedData);
        strings[91] = decryptString("", "", encryptedData);
        strings[78] = decryptString("", "", encryptedData);
        strings[6] = decryptString("", "", encryptedData);
        strings[7] = decryptString("", "", encryptedData);
        strings[34] = decryptString("", "", encryptedData);
        strings[2] = decryptString("", "", encryptedData);
        strings[109] = decryptString("", "", encryptedData);
        strings[100] = decryptString("", "", encryptedData);
        strings[8] = decryptString("", "", encryptedData);
        strings[57] = decryptString("", "", encryptedData);
        strings[98] = decryptString("", "", encryptedData);
        strings[20] = decryptString("", "", encryptedData);
        strings[79] = decryptString("", "", encryptedData);
        strings[72] = decryptString("", "", encryptedData);
        strings[0] = decryptString("", "", encryptedData);
        strings[30] = decryptString("", "", encryptedData);
        strings[65] = decryptString("", "", encryptedData);
        strings[60] = decryptString("", "", encryptedData);
        strings[62] = decryptString("", "", encryptedData);
        strings[105] = decryptString("", "", encryptedData);
        strings[76] = decryptString("", "", encryptedData);
        strings[90] = decryptString("", "", encryptedData);
        strings[45] = decryptString("", "", encryptedData);
        strings[11] = decryptString("", "", encryptedData);
        strings[92] = decryptString("", "", encryptedData);
        strings[41] = decryptString("", "", encryptedData);
        strings[82] = decryptString("", "", encryptedData);
        strings[17] = decryptString("", "", encryptedData);
        strings[88] = decryptString("", "", encryptedData);
        strings[55] = decryptString("", "", encryptedData);
        strings[64] = decryptString("", "", encryptedData);
        strings[56] = decryptString("", "", encryptedData);
        strings[26] = decryptString("", "", encryptedData);
        strings[80] = decryptString("", "", encryptedData);
        strings[36] = decryptString("", "", encryptedData);
        strings[21] = decryptString("", "", encryptedData);
        strings[70] = decryptString("", "", encryptedData);
        strings[19] = decryptString("", "", encryptedData);
        strings[33] = decryptString("", "", encryptedData);
        strings[58] = decryptString("", "", encryptedData);
        strings[37] = decryptString("", "", encryptedData);
        strings[73] = decryptString("", "", encryptedData);
        strings[22] = decryptString("", "", encryptedData);
        strings[31] = decryptString("", "", encryptedData);
        strings[49] = decryptString("", "", encryptedData);
        strings[61] = decryptString("", "", encryptedData);
        strings[9] = decryptString("", "", encryptedData);
        strings[23] = decryptString("", "", encryptedData);
        strings[94] = decryptString("", "", encryptedData);
    }
}
