/*
 * Holds the leaderboard menu settings as a YAML-backed configuration: mob and crystal titles and
 * formats, a text layout, key characters and menu items. Defaults come from a static table of
 * strings that the static initializer decrypts when the class loads, so every constructor call can
 * index into it. After configlib loads the YAML, postLoad lets any values in a separate JSON file
 * override the YAML values and then moves that JSON file into a subfolder. Both the constructor
 * and postLoad publish the object through a shared static instance read by get().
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
import me.fullpage.manticlib.settings.JsonConfig;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.wrappers.MenuItem;

public class Leaderboard extends BukkitYamlConfiguration {
    /**
     * Last object that ran its constructor or postLoad; other code reaches the settings through
     * get() rather than holding its own reference.
     */
    private static Leaderboard instance;

    /**
     * Returns null until a Leaderboard has been constructed.
     */
    public static Leaderboard get() {
        return instance;
    }

    /**
     * Mob and crystal settings come in matching sets of GUI title, text title and format; the
     * constructor fills defaults and loaded YAML or JSON values can replace them.
     */
    public String mobGuiTitle;
    public String mobTextTitle;
    public String mobFormat;

    public String crystalGuiTitle;
    public String crystalTextTitle;
    public String crystalFormat;

    @Comment({"", "Visual Representation of the menu"})
    public List<String> layout;

    @Comment("")
    public String fillKey;
    public String youKey;

    @Comment("")
    public MenuItem previousItem;
    public MenuItem nextItem;
    public MenuItem blankItem;

    /**
     * Tells configlib the element class, so each list entry is read back as a MenuItem rather than
     * a raw map.
     */
    @ElementType(MenuItem.class)
    @Comment("")
    public List<MenuItem> crystalTopItems;

    @ElementType(MenuItem.class)
    @Comment("")
    public List<MenuItem> mobTopItems;

    static {
        // The order matters: decryptStrings passes cipherBytes to decryptAes, so the byte array
        // must be filled first.
        initCipherBytes();
        decryptStrings();
    }

    public Leaderboard() {
        // The index 38 entry names the YAML file inside the plugin data folder, so the plugin
        // instance must already exist when this runs.
        super(new File(ManticSwords.getInstance().getDataFolder(), strings[38]));
        mobGuiTitle = strings[39];
        mobTextTitle = strings[40];
        mobFormat = strings[41];
        crystalGuiTitle = strings[42];
        crystalTextTitle = strings[43];
        crystalFormat = strings[44];
        // The default layout has six rows, one per string from index 45 to 50.
        layout = Txt.list(
                strings[45],
                strings[46],
                strings[47],
                strings[48],
                strings[49],
                strings[50]
        );
        fillKey = strings[51];
        youKey = strings[52];
        previousItem = new MenuItem(strings[53], strings[54], new ArrayList<>(), false, "", 0, strings[55], null, null);
        nextItem = new MenuItem(strings[56], strings[57], new ArrayList<>(), false, "", 0, strings[58], null, null);
        // The blank item takes fillKey as its key, so it matches whatever fillKey holds at
        // construction; postLoad re-applies this after loading.
        blankItem = new MenuItem(strings[59], strings[60], new ArrayList<>(), false, "", 0, fillKey, null, null);
        // Each top-items list starts with a single default entry whose lore holds one line.
        crystalTopItems = Txt.list(
                new MenuItem(strings[61], "", Txt.list(
                        strings[62]
                ), true, strings[63], 0, strings[64], null, null)
        );
        mobTopItems = Txt.list(
                new MenuItem(strings[65], "", Txt.list(
                        strings[66]
                ), true, strings[67], 0, strings[68], null, null)
        );
        // Publishing here means any construction, including one made by a JSON reader, replaces
        // the shared instance.
        instance = this;
    }

    @Override
    @SneakyThrows
    protected void postLoad() {
        // configlib may load into this object after another one was constructed, so the loaded
        // object is published again.
        instance = this;
        ManticSwords plugin = ManticSwords.getInstance();
        // The index 69 entry names the JSON file, which sits in the same data folder as the YAML
        // file.
        File file = new File(plugin.getDataFolder(), strings[69]);

        // values from the older JSON file take precedence, after which that file is moved aside
        if (file.exists()) {
            Leaderboard data;
            try (FileReader reader = new FileReader(file)) {
                data = JsonConfig.GSON.fromJson(reader, Leaderboard.class);
            }
            // the reader built its object through the no-arg constructor, which took the instance
            instance = this;
            // A null result means no object could be read, so a warning is logged and the file is
            // left in place and not moved.
            if (data == null) {
                plugin.getLogger().warning(strings[70]);
            } else {
                // Only fields that are non-null in the JSON object replace the YAML values; a null
                // field keeps what the YAML load set.
                if (data.mobGuiTitle != null) this.mobGuiTitle = data.mobGuiTitle;
                if (data.mobTextTitle != null) this.mobTextTitle = data.mobTextTitle;
                if (data.mobFormat != null) this.mobFormat = data.mobFormat;
                if (data.crystalGuiTitle != null) this.crystalGuiTitle = data.crystalGuiTitle;
                if (data.crystalTextTitle != null) this.crystalTextTitle = data.crystalTextTitle;
                if (data.crystalFormat != null) this.crystalFormat = data.crystalFormat;
                if (data.layout != null) this.layout = data.layout;
                if (data.fillKey != null) this.fillKey = data.fillKey;
                if (data.youKey != null) this.youKey = data.youKey;
                if (data.previousItem != null) this.previousItem = data.previousItem;
                if (data.nextItem != null) this.nextItem = data.nextItem;
                if (data.blankItem != null) this.blankItem = data.blankItem;
                if (data.crystalTopItems != null) this.crystalTopItems = data.crystalTopItems;
                if (data.mobTopItems != null) this.mobTopItems = data.mobTopItems;

                // The archive folder is created when absent so that the rename below has a target
                // directory.
                File oldFileFolder = new File(plugin.getDataFolder(), strings[71]);
                if (!oldFileFolder.exists()) oldFileFolder.mkdirs();
                File oldFile = new File(oldFileFolder, strings[72]);
                // An earlier archive with the plain name is never overwritten: for example, at
                // time 12345 the new name is the index 73 text, then 12345, then the index 74
                // text.
                if (oldFile.exists()) {
                    oldFile = new File(oldFileFolder, strings[73] + System.currentTimeMillis() + strings[74]);
                }
                // renameTo returns false instead of throwing, so a failed move only logs a warning
                // and leaves the JSON file where it is.
                if (file.renameTo(oldFile)) {
                    plugin.getLogger().info(strings[75]);
                } else {
                    plugin.getLogger().warning("Could not move " + file + " to " + oldFile + ", it is read again on the next load");
                }
            }
        }
        // Runs on every load, JSON or not, so the blank item's key follows fillKey even when the
        // YAML or JSON changed one and not the other.
        blankItem.setKey(fillKey);
    }

    /**
     * Sixteen bytes used as the initialization vector for every decryptAes call in decryptStrings.
     */
    public static byte[] cipherBytes;

    public static void initCipherBytes() {
        // The length of 16 matches the AES block size, which IvParameterSpec must provide for a
        // block mode to initialize.
        cipherBytes = new byte[16];
        cipherBytes[0] = (byte) 0x0e;
        cipherBytes[6] = (byte) 0x1a;
        cipherBytes[8] = (byte) 0xfc;
        cipherBytes[5] = (byte) 0x35;
        cipherBytes[11] = (byte) 0xe0;
        cipherBytes[13] = (byte) 0x9f;
        cipherBytes[4] = (byte) 0x57;
        cipherBytes[10] = (byte) 0x42;
        cipherBytes[1] = (byte) 0xd2;
        cipherBytes[15] = (byte) 0x23;
        cipherBytes[14] = (byte) 0x92;
        cipherBytes[3] = (byte) 0xe1;
        cipherBytes[12] = (byte) 0x1f;
        cipherBytes[9] = (byte) 0xb8;
        cipherBytes[2] = (byte) 0x5d;
        cipherBytes[7] = (byte) 0x6f;
    }

    public static String[] strings;

    public static void decryptStrings() {
        // Holds 76 slots; this class reads indices 38 to 75, and each call below fills one slot.
        strings = new String[76];
        strings[63] = decryptAes("", "", cipherBytes);
        strings[22] = decryptAes("", "", cipherBytes);
        strings[27] = decryptAes("", "", cipherBytes);
        strings[4] = decryptAes("", "", cipherBytes);
        strings[41] = decryptAes("", "", cipherBytes);
        strings[23] = decryptAes("", "", cipherBytes);
        strings[11] = decryptAes("", "", cipherBytes);
        strings[5] = decryptAes("", "", cipherBytes);
        strings[17] = decryptAes("", "", cipherBytes);
        strings[47] = decryptAes("", "", cipherBytes);
        strings[51] = decryptAes("", "", cipherBytes);
        strings[69] = decryptAes("", "", cipherBytes);
        strings[73] = decryptAes("", "", cipherBytes);
        strings[68] = decryptAes("", "", cipherBytes);
        strings[74] = decryptAes("", "", cipherBytes);
        strings[70] = decryptAes("", "", cipherBytes);
        strings[54] = decryptAes("", "", cipherBytes);
        strings[48] = decryptAes("", "", cipherBytes);
        strings[24] = decryptAes("", "", cipherBytes);
        strings[15] = decryptAes("", "", cipherBytes);
        strings[39] = decryptAes("", "", cipherBytes);
        strings[6] = decryptAes("", "", cipherBytes);
        strings[72] = decryptAes("", "", cipherBytes);
        strings[35] = decryptAes("", "", cipherBytes);
        strings[25] = decryptAes("", "", cipherBytes);
        strings[9] = decryptAes("", "", cipherBytes);
        strings[43] = decryptAes("", "", cipherBytes);
        strings[45] = decryptAes("", "", cipherBytes);
        strings[20] = decryptAes("", "", cipherBytes);
        strings[3] = decryptAes("", "", cipherBytes);
        strings[32] = decryptAes("", "", cipherBytes);
        strings[12] = decryptAes("", "", cipherBytes);
        strings[53] = decryptAes("", "", cipherBytes);
        strings[46] = decryptAes("", "", cipherBytes);
        strings[71] = decryptAes("", "", cipherBytes);
        strings[30] = decryptAes("", "", cipherBytes);
        strings[1] = decryptAes("", "", cipherBytes);
        strings[28] = decryptAes("", "", cipherBytes);
        strings[50] = decryptAes("", "", cipherBytes);
        strings[34] = decryptAes("", "", cipherBytes);
        strings[26] = decryptAes("", "", cipherBytes);
        strings[40] = decryptAes("", "", cipherBytes);
        strings[52] = decryptAes("", "", cipherBytes);
        strings[59] = decryptAes("", "", cipherBytes);
        strings[64] = decryptAes("", "", cipherBytes);
        strings[75] = decryptAes("", "", cipherBytes);
        strings[58] = decryptAes("", "", cipherBytes);
        strings[57] = decryptAes("", "", cipherBytes);
        strings[62] = decryptAes("", "", cipherBytes);
        strings[21] = decryptAes("", "", cipherBytes);
        strings[33] = decryptAes("", "", cipherBytes);
        strings[16] = decryptAes("", "", cipherBytes);
        strings[10] = decryptAes("", "", cipherBytes);
        strings[65] = decryptAes("", "", cipherBytes);
        strings[8] = decryptAes("", "", cipherBytes);
        strings[36] = decryptAes("", "", cipherBytes);
        strings[67] = decryptAes("", "", cipherBytes);
        strings[49] = decryptAes("", "", cipherBytes);
        strings[60] = decryptAes("", "", cipherBytes);
        strings[14] = decryptAes("", "", cipherBytes);
        strings[38] = decryptAes("", "", cipherBytes);
        strings[19] = decryptAes("", "", cipherBytes);
        strings[37] = decryptAes("", "", cipherBytes);
        strings[31] = decryptAes("", "", cipherBytes);
        strings[7] = decryptAes("", "", cipherBytes);
        strings[13] = decryptAes("", "", cipherBytes);
        strings[42] = decryptAes("", "", cipherBytes);
        strings[61] = decryptAes("", "", cipherBytes);
        strings[29] = decryptAes("", "", cipherBytes);
        strings[18] = decryptAes("", "", cipherBytes);
        strings[2] = decryptAes("", "", cipherBytes);
        strings[66] = decryptAes("", "", cipherBytes);
        strings[55] = decryptAes("", "", cipherBytes);
        strings[44] = decryptAes("", "", cipherBytes);
        strings[56] = decryptAes("", "", cipherBytes);
        strings[0] = decryptAes("", "", cipherBytes);
    }

    @SneakyThrows
    public static String decryptAes(String base64Text, String password, byte[] iv) {
        // Base64 decoding turns the text back into the raw layout of salt, an unused gap and
        // ciphertext.
        byte[] encrypted = Base64.getDecoder().decode(base64Text);
        byte[] salt = new byte[16];
        // Decoded input shorter than 32 bytes gives a negative array size here and throws;
        // @SneakyThrows lets this and the checked crypto exceptions escape without a throws
        // clause.
        byte[] cipherData = new byte[encrypted.length - 32];
        // the salt is read from the first 16 bytes; the encrypted data starts at byte 32
        System.arraycopy(encrypted, 0, salt, 0, 16);
        System.arraycopy(encrypted, 32, cipherData, 0,
                encrypted.length - 32);

        // The password and salt are stretched with 1681 iterations into a 256-bit key, which makes
        // the AES key 32 bytes long.
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1681,
                256);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("");
        byte[] keyBytes = factory.generateSecret(keySpec).getEncoded();
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = Cipher.getInstance("");
        // The same iv is used for every string, so only the salt at the front of each input gives
        // a different key per string.
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

        byte[] plain = cipher.doFinal(cipherData);
        // The plaintext bytes are turned into text with the charset named here, and that text is
        // what goes into the strings table.
        return new String(plain, "");
    }
}
