/*
 * Describes one configurable GUI upgrade item (name, skull texture or material, lore, glow,
 * durability, key character, enchant, base and per-level cost) and turns it into a KeyGuiItem
 * through build. A static initializer first fills encryptedBytes and then the decryptedStrings
 * table through decrypt. The key field's default reads that table, and class initialization always
 * finishes before any instance field is set. The transient cached and parser fields are left out
 * of configuration storage, and build overwrites cached with each new result.
 */
package me.fullpage.manticsword.wrappers;

import de.exlll.configlib.annotation.ConfigurationElement;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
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

@ConfigurationElement
public class UpgradeItem {
    /**
     * When skull holds non-blank text it takes priority over material in build.
     */
    private String displayName = "", skull = "";
    private List<String> lore = Txt.list();
    private Boolean glow = false;
    private String material = "";
    private Integer durability = 0;
    // default key comes from the decoded string table
    private String key = decryptedStrings[4];

    /**
     * Holds the item from the most recent build call, or what a constructor or setter stored.
     */
    private transient KeyGuiItem cached = null;
    private transient Parser parser = null;

    private String enchant = "";
    private Long baseCost = 0L;
    private Long additionalCostPerLevel = 0L;

    /**
     * A null parser means lore lines and the display name are used unchanged.
     */
    public KeyGuiItem build() {
        return build(null);
    }

    public KeyGuiItem build(@Nullable Parser parser) {
        // An empty or null key yields null, since the item needs a key character.
        if (key == null || key.length() < 1) return null;
        ItemBuilder builder;
        // Only the first character is used, so key "AB" gives 'A'.
        char c = key.charAt(0);
        boolean skullItem = false;
        // A skull value of only spaces trims to empty and falls through to the material branch.
        if (skull != null && !skull.trim().isEmpty()) {
            builder = ItemBuilder.from(SkullUtils.getSkull(skull));
            skullItem = true;
        } else {
            Material mat = Material.matchMaterial(material);
            // matchMaterial returns null for an unknown name, and build then returns null instead
            // of an item.
            if (mat == null) return null;
            builder = ItemBuilder.from(mat);
        }
        if (lore != null && !lore.isEmpty()) {
            // Parsed lines go into a new list, so the stored lore is never changed by parsing.
            List<String> l = new ArrayList<>();
            for (String s : lore) {
                l.add(parser == null ? s : parser.parse(s));
            }
            builder.lore(l);
        }
        // Skull items skip durability, and a null, zero or negative value is never applied.
        if (!skullItem) {
            if (durability != null && durability > 0) {
                // When supports(14) is true the number is applied as custom model data, otherwise
                // as the item's durability.
                if (ReflectionUtils.supports(14))
                    builder.customModelData(durability);
                else builder.durability(durability);
            }
        }
        if (glow != null && glow) {
            builder.glow(true);
        }
        // An empty display name is still applied, because only null is skipped.
        if (displayName != null) {
            builder.name(parser == null ? displayName : parser.parse(displayName));
        }
        // The assignment stores the new item in cached and also returns it.
        return cached = new KeyGuiItem(builder, c);
    }

    /**
     * Zero-filled array that decrypt uses as its AES IV, shared by every call.
     */
    public static byte[] encryptedBytes;

    public static void initBytes() {
        // 16-byte AES IV used by decrypt
        encryptedBytes = new byte[16];
    }

    /**
     * Base64-decodes the text and splits it. For 48 decoded bytes: 0-15 become the salt, 16-31 are
     * skipped, and 32-47 are decrypted. Input shorter than 32 bytes makes a negative array size,
     * and that exception is rethrown.
     */
    public static String decrypt(String cipherText, String key, byte[] encryptedBytes) {
        try {
            byte[] encryptedData = Base64.getDecoder().decode(cipherText);

            // the salt is taken from the first 16 bytes of the data
            byte[] salt = new byte[16];
            byte[] cipherMessage = new byte[encryptedData.length - 32];
            System.arraycopy(encryptedData, 0, salt, 0, 16);
            System.arraycopy(encryptedData, 32, cipherMessage, 0, encryptedData.length - 32);

            // The key is derived from the password and salt with 1441 iterations and a 256-bit
            // length.
            PBEKeySpec spec = new PBEKeySpec(key.toCharArray(), salt, 1441, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(spec).getEncoded();

            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance("");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(encryptedBytes));

            byte[] plainBytes = cipher.doFinal(cipherMessage);
            return new String(plainBytes, "");
        } catch (Throwable e) {
            // Any failure leaves the method as its original exception, undeclared and unwrapped.
            throw rethrow(e);
        }
    }

    /**
     * Six entries, filled in the order 5, 4, 2, 0, 1, 3. Index 4 supplies the key default.
     */
    public static String[] decryptedStrings;

    public static void initStrings() {
        decryptedStrings = new String[6];
        decryptedStrings[5] = decrypt("",
                "", encryptedBytes);
        decryptedStrings[4] = decrypt("",
                "", encryptedBytes);
        decryptedStrings[2] = decrypt("",
                "", encryptedBytes);
        decryptedStrings[0] = decrypt("",
                "", encryptedBytes);
        decryptedStrings[1] = decrypt("",
                "", encryptedBytes);
        decryptedStrings[3] = decrypt("",
                "", encryptedBytes);
    }

    // throws the given exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original Throwable is thrown as is.
        throw (T) thrown;
    }

    static {
        // initBytes must run first, because every decrypt call in initStrings reads
        // encryptedBytes.
        initBytes();
        initStrings();
    }

    /**
     * Leaves cached and parser null.
     */
    public UpgradeItem(String displayName, String skull, List<String> lore, Boolean glow, String material, Integer durability, String key, String enchant, Long baseCost, Long additionalCostPerLevel) {
        this.displayName = displayName;
        this.skull = skull;
        this.lore = lore;
        this.glow = glow;
        this.material = material;
        this.durability = durability;
        this.key = key;
        this.enchant = enchant;
        this.baseCost = baseCost;
        this.additionalCostPerLevel = additionalCostPerLevel;
    }

    /**
     * Keeps every field default, including the key taken from decryptedStrings[4].
     */
    private UpgradeItem() {
    }

    /**
     * Like the other constructor, but also sets the transient cached and parser fields.
     */
    public UpgradeItem(String displayName, String skull, List<String> lore, Boolean glow, String material, Integer durability, String key, KeyGuiItem cached, Parser parser, String enchant, Long baseCost, Long additionalCostPerLevel) {
        this.displayName = displayName;
        this.skull = skull;
        this.lore = lore;
        this.glow = glow;
        this.material = material;
        this.durability = durability;
        this.key = key;
        this.cached = cached;
        this.parser = parser;
        this.enchant = enchant;
        this.baseCost = baseCost;
        this.additionalCostPerLevel = additionalCostPerLevel;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSkull(String skull) {
        this.skull = skull;
    }

    public void setLore(List<String> lore) {
        this.lore = lore;
    }

    public void setGlow(Boolean glow) {
        this.glow = glow;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setDurability(Integer durability) {
        this.durability = durability;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The next build call replaces whatever is stored here.
     */
    public void setCached(KeyGuiItem cached) {
        this.cached = cached;
    }

    public void setParser(Parser parser) {
        this.parser = parser;
    }

    public void setEnchant(String enchant) {
        this.enchant = enchant;
    }

    public void setBaseCost(Long baseCost) {
        this.baseCost = baseCost;
    }

    public void setAdditionalCostPerLevel(Long additionalCostPerLevel) {
        this.additionalCostPerLevel = additionalCostPerLevel;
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

    public String getEnchant() {
        return this.enchant;
    }

    public Long getBaseCost() {
        return this.baseCost;
    }

    public Long getAdditionalCostPerLevel() {
        return this.additionalCostPerLevel;
    }
}
