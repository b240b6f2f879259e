/*
 * Wraps a sword ItemStack and reads its type, owner and autosell flag from NBT, using keys from
 * the static decodedStrings table. The sword setting is looked up by that type, and isValid
 * depends only on whether a setting was found. Enchant levels are NBT integers keyed by enchant
 * id. toggleAutosell writes the flipped flag to NBT and rebuilds the lore; its Player overload
 * then puts the rebuilt item in the player's hand and sends a message. The static initializer
 * fills ivBytes before decrypting the string table, because every decryption needs that IV.
 */
package me.fullpage.manticsword.wrappers;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.nbtapi.NBTItem;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.Enchants;
import me.fullpage.manticsword.data.MobSwords;
import me.fullpage.manticsword.enchants.Enchant;
import me.fullpage.manticsword.util.Util;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.NotNull;

public class MobSword {
    private ItemStack itemStack;
    /**
     * Stays null when the constructor returns early, so getItemStack falls back to the raw
     * itemStack.
     */
    private NBTItem nbtItem;
    private String type, owner;
    /**
     * In-memory copy of the NBT flag; toggleAutosell flips it and writes it back.
     */
    private boolean autosellToggled;
    private MobSwords.SwordSetting swordSetting;
    /**
     * Public and mutable, and shared by every decryptString call made from initDecodedStrings.
     */
    public static byte[] ivBytes;
    public static String[] decodedStrings;

    static {
        // Order matters: initDecodedStrings passes ivBytes to each decryption, so the IV must
        // already be filled.
        initIvBytes();
        initDecodedStrings();
    }

    public MobSword(ItemStack itemStack) {
        this.itemStack = itemStack;
        // An early return leaves nbtItem, type, owner and swordSetting null, so isValid fails and
        // level access throws.
        if(this.itemStack == null || !Sword.isSword(itemStack.getType()) || !this.itemStack.hasItemMeta() || this.itemStack.getAmount() < (0xc82 ^ (int) -6628068100409389949L)) return;
        this.nbtItem = new NBTItem(this.itemStack);
        this.type = nbtItem.getString(decodedStrings[0x1dd4 ^ (int) 6693182123899100637L]);
        this.owner = nbtItem.getString(decodedStrings[0x6352 ^ (int) 4155295547944624984L]);
        this.autosellToggled = nbtItem.getBoolean(decodedStrings[0x84b ^ (int) 109092358296963136L]);
        if(type != null) {
            // swordSetting is assigned only here, so a valid wrapper always has a non-null nbtItem
            // as well.
            this.swordSetting = ManticSwords.getInstance().getMobSwords().get(type);
        }
    }
    public boolean isValid() {
        // The result depends only on whether swordSetting is null, and each branch returns a
        // computed boolean constant.
        return swordSetting != null ? ((int) 3524518697890745517L ^ 0xcac) != 0 : ((int) 2764004569590544342L ^ 0x37d6) != 0;
    }

    public MobSwords.SwordSetting getSwordSetting() {
        return swordSetting;
    }
    /**
     * A missing integer under the enchant's id falls back to the enchant's default level rather
     * than zero.
     */
    public int getLevel(@NotNull Enchant enchant) {
        if(!isValid()) throw new IllegalStateException(decodedStrings[(int) -6341016877464019004L ^ 0x1fc8]);
        Integer level = nbtItem.getInteger(enchant.getId());
        if(level == null)
            return enchant.getDefaultLevel();
        return level;
    }
    /**
     * Writes only to nbtItem; callers see the change through getItemStack, which returns nbtItem's
     * item.
     */
    public void setLevel(@NotNull Enchant enchant, int level) {
        if(!isValid()) throw new IllegalStateException(decodedStrings[0x2224 ^ (int) -6877706735117655511L]);
        nbtItem.setInteger(enchant.getId(), level);
    }

    /**
     * Only the first non-null autosell-enabled enchant decides the result, by comparing its stored
     * level with its max level; any later ones are never checked.
     */
    public boolean canAutoSell() {
        if(!isValid() || !swordSetting.isAutosell()) return ((int) -2018428492164626692L ^ 0x6fc) != 0;
        for (Enchant enchant : Enchants.get().getEnchants()) {
            if(enchant == null || !enchant.isAutosell()) continue;
            return getLevel(enchant) >= enchant.getMaxLevel() ? (0x1071 ^ 0x1070) != 0 : (0x46fb ^ 0x46fb) != 0;
        }
        // Reached when the registry holds no non-null autosell-enabled enchant.
        return ((int) 5228798155151139477L ^ 0x6295) != 0;
    }

    /**
     * The checks run in order: sword setting, then the first autosell enchant's level, then
     * whether toggling is allowed, and only then the stored flag.
     */
    public boolean isAutosellToggled() {
        if(!isValid() || !swordSetting.isAutosell()) return (0x19f ^ (int) 4872164454806061471L) != 0;
        for (Enchant enchant : Enchants.get().getEnchants()) {
            if(enchant == null || !enchant.isAutosell()) continue; //ensure the enchant exists and is configured for autosell

            if(getLevel(enchant) < enchant.getMaxLevel()) return (0x3e4a ^ (int) -5222642775526195638L) != 0;

            if(!swordSetting.isAllowAutoSellToggle()) {
                return ((int) -3137813560684435501L ^ 0x27d2) != 0; //override the toggle if toggles are disabled
            }

            return autosellToggled;
        }
        return ((int) 7758788618415529963L ^ 0x5feb) != 0; //fallback when no autosell enchant is found
    }

    public boolean toggleAutosell() {
        if(!isValid()) return ((int) -4690344195515192787L ^ 0x6a2d) != 0;
        if(!swordSetting.isAllowAutoSellToggle()) return (0x7a9d ^ 0x7a9d) != 0;
        // Flips the flag through a ternary whose two outcomes are computed constants.
        autosellToggled = !autosellToggled ? (0x54d3 ^ 0x54d2) != 0 : ((int) -2380557628934691550L ^ 0x6522) != 0;
        nbtItem.setBoolean(decodedStrings[0x2f77 ^ (int) 7277472172086407033L], autosellToggled);
        ItemBuilder item = ItemBuilder.from(nbtItem.getItem());
        item.clearLore();
        // The lore is built from this wrapper after the flag flip, so it reflects the new state;
        // running these steps in another order would show the old state.
        item.lore(MobSwords.getLore(this, owner, type));
        // The assignment compiles only because ItemBuilder is an ItemStack type, and it replaces
        // the held stack with the rebuilt one.
        this.itemStack = item;
        return (0x4b03 ^ 0x4b02) != 0;
    }
    public void toggleAutosell(Player player) {
        // Skips the hand update and message entirely when the invalid or toggle-disallowed
        // branches return.
        if(toggleAutosell()) { //autosell was toggled, re-sync item
            player.setItemInHand(itemStack);
            // A placeholder taken from decodedStrings is replaced with one of two decoded strings,
            // chosen by the new flag.
            player.sendMessage(Util.addPrefix(ManticSwords.getInstance().getMessages().toggledAutosell.replace(decodedStrings[0x5490 ^ 0x549f], autosellToggled ? decodedStrings[0x684d ^ (int) -6475824660956026787L] : decodedStrings[0x567d ^ (int) -8007080694977112468L])));
            player.updateInventory();
        }
    }

    public String getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    public ItemStack getItemStack() {
        return nbtItem == null ? itemStack : nbtItem.getItem();
    }

    /**
     * Sizes the array and sets each index from computed XOR constants, so the IV bytes are fixed
     * at class load.
     */
    public static void initIvBytes() {
        ivBytes = new byte[(int) -4501469332181589845L ^ 0x60bb];
        ivBytes[(int) -1442590535888914975L ^ 0x35e9] = (byte)(0xffffb5e8 ^ 0x4a12);
        ivBytes[0x564a ^ 0x564a] = (byte)((int) 782101192275658745L ^ 0x789);
        ivBytes[0x3793 ^ 0x379a] = (byte)((int) 6470334571765301788L ^ 0x202);
        ivBytes[(int) -39492842761995619L ^ 0x3a90] = (byte)(0x7f3f ^ 0x7f5e);
        ivBytes[(int) -4852691944964338054L ^ 0x4e70] = (byte)((int) 738497563300215756L ^ 0xffffc465);
        ivBytes[0x2723 ^ 0x2720] = (byte)(0xffff88aa ^ (int) -1347834456303438011L);
        ivBytes[0xa4c ^ 0xa43] = (byte)((int) 4057560144035199174L ^ 0x388b);
        ivBytes[0x31a4 ^ (int) -2485829704016186973L] = (byte)((int) -8703613842225072818L ^ 0x7525);
        ivBytes[0x5423 ^ 0x5422] = (byte)((int) -7677543651244751732L ^ 0x4481);
        ivBytes[0x3f8d ^ 0x3f86] = (byte)((int) -7058276278457063715L ^ 0xffffd918);
        ivBytes[(int) -1706569147275530948L ^ 0x2d38] = (byte)(0x4d2b ^ 0x4d7f);
        ivBytes[0x71a1 ^ (int) 8700966145211003300L] = (byte)((int) -5721040319676383902L ^ 0x7d39);
        ivBytes[(int) -1720725986548354851L ^ 0x70d3] = (byte)(0xffff8248 ^ (int) 6994971303782415782L);
        ivBytes[0x4382 ^ (int) 8618600831526126478L] = (byte)(0x3e62 ^ (int) 5793599930966752789L);
        ivBytes[(int) 3794129226878166054L ^ 0x2424] = (byte)(0x19b2 ^ 0x19c7);
        ivBytes[0x5584 ^ (int) -7622415396653476478L] = (byte)(0x1935 ^ 0x1924);
    }

    @SneakyThrows
    public static String decryptString(String base64Text, String password, byte[] iv) {
        byte[] cipherBytes = Base64.getDecoder().decode(base64Text);
        byte[] saltBytes = new byte[0x7b5d ^ 0x7b4d]; // placeholder salt
        // Payload length is the input length minus a computed header size, so a decoded input
        // shorter than that header throws NegativeArraySizeException.
        byte[] dataBytes = new byte[cipherBytes.length - (0x36aa ^ 0x368a)];
        // salt and payload are both taken from the decoded input
        System.arraycopy(cipherBytes, (int) 1228596552029721233L ^ 0x5291, saltBytes, 0x7be6 ^ 0x7be6, 0x5294 ^ (int) -7089206760317103484L);
        System.arraycopy(cipherBytes, (int) 798440287251738412L ^ 0x2f0c, dataBytes, (int) 1430155338551673593L ^ 0x42f9, cipherBytes.length - (0x70c ^ 0x72c));
        // Derives the key from the password and the extracted salt, with a computed iteration
        // count and key length in bits.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), saltBytes, (int) -7990546526881446490L ^ 0x279, 0x2cc5 ^ 0x2dc5);
        byte[] encoded = SecretKeyFactory.getInstance("").generateSecret(spec).getEncoded();
        SecretKeySpec keySpec = new SecretKeySpec(encoded, "AES");
        Cipher instance = Cipher.getInstance("");
        // The mode constant and the shared IV must match those used when the text was encrypted,
        // or doFinal throws.
        instance.init(0x6473 ^ 0x6471, keySpec, new IvParameterSpec(iv));
        byte[] bytes = instance.doFinal(dataBytes);
        return new String(bytes, "");
    }

    /**
     * Each slot is filled at a computed index with the same ivBytes, so initIvBytes must run
     * first.
     */
    public static void initDecodedStrings() {
        decodedStrings = new String[0x12c3 ^ (int) -6348849403163307311L];
        decodedStrings[(int) 4961742315661043232L ^ 0x262a] = decryptString("", "", ivBytes);
        decodedStrings[(int) 5047865674190311632L ^ 0x50de] = decryptString("", "", ivBytes);
        decodedStrings[0x6a73 ^ (int) -514978965476054413L] = decryptString("", "", ivBytes);
        decodedStrings[0x7b3f ^ 0x7b37] = decryptString("", "", ivBytes);
        decodedStrings[(int) 5905409676417186117L ^ 0x3947] = decryptString("", "", ivBytes);
        decodedStrings[0x3f24 ^ 0x3f29] = decryptString("", "", ivBytes);
        decodedStrings[0x6b5 ^ 0x6b3] = decryptString("", "", ivBytes);
        decodedStrings[0xdc4 ^ (int) 7015077248285806037L] = decryptString("", "", ivBytes);
        decodedStrings[(int) 8014789302280015163L ^ 0x4d34] = decryptString("", "", ivBytes);
        decodedStrings[0x361e ^ 0x361f] = decryptString("", "", ivBytes);
        decodedStrings[0x5bc8 ^ 0x5bc1] = decryptString("", "", ivBytes);
        decodedStrings[0x70d2 ^ (int) 5754332818800931010L] = decryptString("", "", ivBytes);
        decodedStrings[(int) 8704561389320043247L ^ 0x7ae3] = decryptString("", "", ivBytes);
        decodedStrings[(int) 120239821359684185L ^ 0x1a5c] = decryptString("", "", ivBytes);
        decodedStrings[0x14a4 ^ (int) -4592176799500200793L] = decryptString("", "", ivBytes);
        decodedStrings[0x7cc2 ^ 0x7cc6] = decryptString("", "", ivBytes);
        decodedStrings[0x5f77 ^ (int) 992632921393225596L] = decryptString("", "", ivBytes);
        decodedStrings[0x1dfb ^ 0x1dfc] = decryptString("", "", ivBytes);
    }
}
