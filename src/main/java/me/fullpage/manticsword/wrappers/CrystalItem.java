/*
 * Holds one configurable GUI item definition (name, skull or material, lore, glow, durability, key
 * character, price and commands) and turns it into a KeyGuiItem. build reads the fields,
 * optionally runs the name and lore through a Parser, and stores the result in cached before
 * returning it. A static initializer first fills a 16-byte IV and then a six-entry string array by
 * decrypting Base64 inputs with it. The private no-arg constructor takes its default key from that
 * array, and class initialization always finishes before any instance exists.
 */
package me.fullpage.manticsword.wrappers;

import de.exlll.configlib.annotation.ConfigurationElement;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.ReflectionUtils;
import me.fullpage.manticlib.utils.SkullUtils;

import org.bukkit.Material;
import org.jetbrains.annotations.Nullable;

/**
 * Instances are mapped to and from configuration; cached and parser are transient and hold runtime
 * state only.
 */
@ConfigurationElement
public class CrystalItem {

    private String displayName;
    private String skull;
    private List<String> lore;
    private Boolean glow;
    private String material;
    private Integer durability;
    private String key;
    /**
     * Overwritten by every build call that gets past its early returns; null until then unless
     * supplied through the long constructor or setCached.
     */
    private transient KeyGuiItem cached;
    /**
     * Only reachable through the long constructor, the setter and the getter; build takes its
     * Parser as a parameter rather than reading this field.
     */
    private transient Parser parser;
    private Long price;
    private List<String> commands;

    /**
     * Leaves cached and parser null, so getCached returns null until build succeeds.
     */
    public CrystalItem(final String displayName, final String skull, final List<String> lore, final Boolean glow, final String material, final Integer durability, final String key, final Long price, final List<String> commands) {
        this.displayName = displayName;
        this.skull = skull;
        this.lore = lore;
        this.glow = glow;
        this.material = material;
        this.durability = durability;
        this.key = key;
        this.price = price;
        this.commands = commands;
    }

    /**
     * Defaults used when an instance is created without arguments, before configured values
     * replace them; the key default is slot 4 of the array filled by the static initializer.
     */
    private CrystalItem() {
        this.displayName = "";
        this.skull = "";
        this.lore = Txt.list();
        this.glow = false;
        this.material = "";
        this.durability = 0;
        this.key = decryptedStrings[4];
        this.cached = null;
        this.parser = null;
        this.price = 0L;
        this.commands = new ArrayList<>();
    }

    /**
     * Same as build(null): name and lore are used exactly as stored.
     */
    public KeyGuiItem build() {
        return this.build(null);
    }

    /**
     * Returns null when key is null or empty, or when there is no skull and the material name does
     * not match; otherwise a new item whose slot key is the key's first character.
     */
    public KeyGuiItem build(@Nullable final Parser parser) {
        if (this.key == null || this.key.length() < 1) {
            return null;
        }
        // Only the first character counts: a key of "AB" yields 'A'.
        final char key = this.key.charAt(0);
        ItemBuilder itemBuilder;
        boolean skullItem;
        // A non-blank skull wins over material, which is then not read at all; a skull of only
        // spaces falls through to the material branch.
        if (this.skull != null && !this.skull.trim().isEmpty()) {
            itemBuilder = ItemBuilder.from(SkullUtils.getSkull(this.skull));
            skullItem = true;
        }
        else {
            // An unknown name makes build return null instead of throwing.
            final Material material = Material.matchMaterial(this.material);
            if (material == null) {
                return null;
            }
            itemBuilder = ItemBuilder.from(material);
            skullItem = false;
        }
        if (this.lore != null && !this.lore.isEmpty()) {
            // Parsed lines go into a new list, so the stored lore stays unparsed and can be built
            // again with a different parser.
            final List<String> list = new ArrayList<>();
            for (final String line : this.lore) {
                list.add((parser == null) ? line : parser.parse(line));
            }
            itemBuilder.lore(list);
        }
        // Skulls ignore durability; custom model data is used where the server supports it
        if (!skullItem && this.durability != null && this.durability > 0) {
            if (ReflectionUtils.supports(14)) {
                itemBuilder.customModelData(this.durability);
            }
            else {
                itemBuilder.durability(this.durability);
            }
        }
        // A null glow counts as false.
        if (this.glow != null && this.glow) {
            itemBuilder.glow(true);
        }
        // With a null displayName the builder keeps whatever name the base item already has.
        if (this.displayName != null) {
            itemBuilder.name((parser == null) ? this.displayName : parser.parse(this.displayName));
        }
        // Whatever parser was used, getCached afterwards returns this latest item.
        return this.cached = new KeyGuiItem(itemBuilder, key);
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public void setSkull(final String skull) {
        this.skull = skull;
    }

    public void setLore(final List<String> lore) {
        this.lore = lore;
    }

    public void setGlow(final Boolean glow) {
        this.glow = glow;
    }

    public void setMaterial(final String material) {
        this.material = material;
    }

    public void setDurability(final Integer durability) {
        this.durability = durability;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public void setCached(final KeyGuiItem cached) {
        this.cached = cached;
    }

    public void setParser(final Parser parser) {
        this.parser = parser;
    }

    public void setPrice(final Long price) {
        this.price = price;
    }

    public void setCommands(final List<String> commands) {
        this.commands = commands;
    }

    public CrystalItem(final String displayName, final String skull, final List<String> lore, final Boolean glow, final String material, final Integer durability, final String key, final KeyGuiItem cached, final Parser parser, final Long price, final List<String> commands) {
        this.displayName = displayName;
        this.skull = skull;
        this.lore = lore;
        this.glow = glow;
        this.material = material;
        this.durability = durability;
        this.key = key;
        this.cached = cached;
        this.parser = parser;
        this.price = price;
        this.commands = commands;
    }

    public Long getPrice() {
        return this.price;
    }

    public List<String> getCommands() {
        return this.commands;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getSkull() {
        return this.skull;
    }

    public List<String> getLore() {
        return this.lore;
    }

    public Boolean getGlow() {
        return this.glow;
    }

    public String getMaterial() {
        return this.material;
    }

    public Integer getDurability() {
        return this.durability;
    }

    public String getKey() {
        return this.key;
    }

    public KeyGuiItem getCached() {
        return this.cached;
    }

    public Parser getParser() {
        return this.parser;
    }

    static {
        // IV first: decrypt reads cipherIv, so swapping these calls would pass null as the IV.
        initCipherIv();
        initDecryptedStrings();
    }

    /**
     * Declared after the static block with no initializers; adding "= null" here would run after
     * the block and wipe the values it set.
     */
    public static byte[] cipherIv;
    public static String[] decryptedStrings;

    /**
     * Sixteen bytes, the AES block size an IvParameterSpec needs for AES/CBC-style modes.
     */
    public static void initCipherIv() {
        CrystalItem.cipherIv = new byte[16];
        CrystalItem.cipherIv[3] = (byte) 4;
        CrystalItem.cipherIv[7] = (byte) 85;
        CrystalItem.cipherIv[0] = (byte) -29;
        CrystalItem.cipherIv[10] = (byte) 10;
        CrystalItem.cipherIv[4] = (byte) 32;
        CrystalItem.cipherIv[1] = (byte) -127;
        CrystalItem.cipherIv[13] = (byte) -106;
        CrystalItem.cipherIv[9] = (byte) 98;
        CrystalItem.cipherIv[6] = (byte) 39;
        CrystalItem.cipherIv[15] = (byte) 4;
        CrystalItem.cipherIv[2] = (byte) -82;
        CrystalItem.cipherIv[12] = (byte) -114;
        CrystalItem.cipherIv[8] = (byte) -20;
        CrystalItem.cipherIv[5] = (byte) 24;
        CrystalItem.cipherIv[14] = (byte) -127;
        CrystalItem.cipherIv[11] = (byte) -39;
    }

    // Input layout: bytes 0-15 hold the salt, the cipher text starts at byte 32
    public static String decrypt(final String input, final String password, final byte[] iv) {
        // Bytes 16-31 are skipped. The key is derived from the password and salt with 1474
        // iterations and a 256-bit length, then used as the AES key. Input under 32 bytes makes
        // the cipher-text length negative and fails; every failure, checked ones included, is
        // rethrown unchanged through sneakyThrow.
        try {
            final byte[] data = Base64.getDecoder().decode(input);
            final byte[] salt = new byte[16];
            final byte[] cipherText = new byte[data.length - 32];
            System.arraycopy(data, 0, salt, 0, 16);
            System.arraycopy(data, 32, cipherText, 0, data.length - 32);
            final PBEKeySpec pbeKeySpec = new PBEKeySpec(password.toCharArray(), salt, 1474, 256);
            final SecretKey secretKey = SecretKeyFactory.getInstance("").generateSecret(pbeKeySpec);
            final byte[] keyBytes = secretKey.getEncoded();
            final SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            final Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            return new String(cipher.doFinal(cipherText), "");
        }
        catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Every slot is decrypted with the shared IV. Since this runs from the static block, any
     * failure aborts class initialization and CrystalItem cannot be used.
     */
    public static void initDecryptedStrings() {
        CrystalItem.decryptedStrings = new String[6];
        CrystalItem.decryptedStrings[3] = decrypt("", "", CrystalItem.cipherIv);
        CrystalItem.decryptedStrings[2] = decrypt("", "", CrystalItem.cipherIv);
        CrystalItem.decryptedStrings[0] = decrypt("", "", CrystalItem.cipherIv);
        CrystalItem.decryptedStrings[1] = decrypt("", "", CrystalItem.cipherIv);
        CrystalItem.decryptedStrings[5] = decrypt("", "", CrystalItem.cipherIv);
        CrystalItem.decryptedStrings[4] = decrypt("", "", CrystalItem.cipherIv);
    }

    /**
     * The unchecked cast to T lets a checked Throwable escape without a throws clause. The
     * RuntimeException return type lets callers write "throw sneakyThrow(t)" so their catch block
     * visibly ends in a throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

}
