/*
 * Carries the result of a sword use as a Bukkit player event: the sword, its loot and the
 * crystals, xp, money and target entity. Listeners can change these through the Lombok setters,
 * and Lombok adds getters for every field. The constructor rejects a null loot collection, taking
 * the error message from stringTable. A static block builds the 16-byte IV table, then decrypts
 * the string table with it, then creates the shared HandlerList. getHandlers and getHandlerList
 * both return that one static list, as Bukkit's event system expects.
 */
package me.fullpage.manticsword.api.events;

import java.util.Base64;
import java.util.Collection;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

import me.fullpage.manticsword.wrappers.MobSword;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

@Getter
public class SwordUseEvent extends PlayerEvent {
    /**
     * One list shared by every instance; it is created after both tables are built.
     */
    private static final HandlerList handlers;

    private final MobSword sword;
    /**
     * The constructor checks this explicitly, so a null collection is never stored.
     */
    @NonNull private final Collection<ItemStack> loot;
    @Setter private long crystals;
    @Setter private int xp;
    @Setter private double money;
    @Setter private LivingEntity entity;
    public SwordUseEvent(Player player, MobSword sword, @NonNull Collection<ItemStack> loot, long crystals, int xp, double money, LivingEntity entity) {
        super(player);
        if(loot==null){
            // The message comes from stringTable[1], which the static block fills before any
            // instance can be built.
            throw new NullPointerException(stringTable[1]);
        }
        this.sword = sword;
        this.loot = loot;
        this.crystals = crystals;
        this.xp = xp;
        this.money = money;
        this.entity = entity;
    }

    public HandlerList getHandlers( ) {
        return handlers;
    }
    public static HandlerList getHandlerList() {
        return handlers;
    }

    /**
     * Written by hand so the Nullable mark is kept; the constructor accepts a null entity.
     */
    @Nullable
    public LivingEntity getEntity() {
        return entity;
    }


    public static byte[] cipherBytes;

    public static String[] stringTable;

    static {
        // The IV table must exist before the strings are decrypted with it.
        _initByteTable();
        _initStringTable();
        handlers = new HandlerList();
    }

    /**
     * Reads the first 16 bytes as the salt and decrypts the bytes after offset 32 with AES, using
     * a 256-bit key derived over 1520 iterations and the given IV. Input that decodes to fewer
     * than 32 bytes gives a negative array size and throws.
     */
    public static String decryptString(String encryptedString, String key, byte[] iv) {
        try {
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedString);
            byte[] salt = new byte[16];
            // layout: 16-byte salt, 16 skipped bytes, then the ciphertext
            byte[] cipherText = new byte[decodedBytes.length - 32];
            System.arraycopy(decodedBytes, 0, salt, 0, salt.length);
            System.arraycopy(decodedBytes, 32, cipherText, 0, cipherText.length);
            PBEKeySpec pbekeySpec = new PBEKeySpec(key.toCharArray(), salt, 1520, 256);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            byte[] secretKey = secretKeyFactory.generateSecret(pbekeySpec).getEncoded();
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            return new String(cipher.doFinal(cipherText), "");
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, so checked exceptions pass without a
            // throws clause.
            throw sneakyThrow(throwable);
        }
    }


    public static void _initByteTable() {
        // IV used by decryptString
        byte[] table = new byte[16];
        cipherBytes = table;
    }

    public static void _initStringTable() {
        stringTable = new String[2];
        stringTable[1] = decryptString("", "", cipherBytes);
        stringTable[0] = decryptString("", "", cipherBytes);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }

}
