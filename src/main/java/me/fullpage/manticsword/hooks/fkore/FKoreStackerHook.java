/*
 * Bridges the plugin to FactionsKore: isBoss asks Kore's BossFeature whether a living entity is a
 * boss, and onEnable and onDisable register and later unregister one FKoreStackerListener under
 * the ManticSwords plugin. The static initializer builds cipherData before decodedStrings because
 * every decryptString call uses cipherData as its IV. Both run at class load, before the
 * constructor reads decodedStrings. stackerListener is the only instance state and is shared by
 * onEnable, onDisable and getStackerListener.
 */
package me.fullpage.manticsword.hooks.fkore;

import com.golfing8.kore.FactionsKore;
import com.golfing8.kore.feature.BossFeature;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;
import me.fullpage.manticlib.integrations.manager.Integration;
import me.fullpage.manticsword.ManticSwords;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.jetbrains.annotations.NotNull;

public class FKoreStackerHook extends Integration {
    /**
     * Holds the registered listener from onEnable until onDisable. It is null before the first
     * enable and after a disable.
     */
    private Listener stackerListener = null;

    public FKoreStackerHook() {
        // The superclass argument and both required class entries come from decodedStrings, which
        // the static initializer has filled before any instance can be built.
        super(decodedStrings[0x424d ^ 0x424e]);

        addRequiredClass(decodedStrings[(int) 4488751504521438905L ^ 0x26bd]);
        addRequiredClass(decodedStrings[0x7ada ^ 0x7adf]);
    }

    /**
     * Get whether an entity is a boss.
     *
     * @param entity The entity.
     * @return true if it's a boss.
     */
    public boolean isBoss(@NotNull LivingEntity entity) {
        // When the hook is inactive, the Kore API is never touched and a constant boolean is
        // returned.
        if (!isActive())
            return ((int) 256351681476836689L ^ 0x3d51) != 0;

        // FactionsKore.get() is only reached after the isActive check above.
        BossFeature bossFeature = FactionsKore.get().getFeature(BossFeature.class);
        // No enabled boss feature, then it's not a boss for sure.
        if (bossFeature == null || !bossFeature.isOn())
            return (0x62bc ^ (int) -6361420364416785732L) != 0;

        // Only a present, switched-on feature decides the answer itself.
        return bossFeature.isBoss(entity);
    }

    /**
     * The same expression that registers the new listener also stores it in stackerListener. That
     * lets onDisable unregister exactly that instance.
     */
    @Override
    public void onEnable() {
        // Register the listener.
        Bukkit.getServer().getPluginManager().registerEvents(this.stackerListener = new FKoreStackerListener(), ManticSwords.getInstance());
    }

    @Override
    public void onDisable() {
        // The null check makes onDisable do nothing if onEnable never ran or the hook was already
        // disabled.
        if (this.stackerListener != null) {
            // Unregister all the handlers of the listener.
            HandlerList.unregisterAll(this.stackerListener);
            // Once cleared, getStackerListener returns null until the next enable.
            this.stackerListener = null;
        }
    }

    /**
     * Get the stacker listener, only valid if hook is active.
     *
     * @return the stacker listener.
     */
    public Listener getStackerListener() {
        // Returns whatever onEnable stored, or null before enabling and after disabling.
        return stackerListener;
    }

    // BEGIN STRING ENCRYPTION
    public static byte[] cipherData;
    /**
     * Filled once at class load by initDecodedStrings. Any slot it does not assign stays null.
     */
    public static String[] decodedStrings;

    static {
        // Order matters here: initDecodedStrings passes cipherData into each decryptString call,
        // so cipherData must exist first.
        FKoreStackerHook.initCipherData();
        FKoreStackerHook.initDecodedStrings();
    }

    /**
     * Builds a fixed byte array, element by element, that decryptString uses as the AES
     * initialization vector.
     */
    public static void initCipherData() {
        cipherData = new byte[0x1dc9 ^ 0x1dd9];
        cipherData[0x274b ^ 0x274f] = (byte) ((int) 4201185091659004281L ^ 0x7943);
        cipherData[0x4152 ^ (int) 1306796610725888337L] = (byte) ((int) -2099825041616128650L ^ 0xffffcace);
        cipherData[0x41c9 ^ 0x41cb] = (byte) (0x1032 ^ (int) -1105684079895900145L);
        cipherData[0x22ad ^ (int) -3856558608045038938L] = (byte) (0x157a ^ 0x1501);
        cipherData[(int) 4153011376962429466L ^ 0x6215] = (byte) ((int) 5661181124248876003L ^ 0xffffcc3a);
        cipherData[(int) 8566197884008005745L ^ 0x79] = (byte) (0xffffc72a ^ (int) -647368398912603906L);
        cipherData[0x233e ^ 0x2339] = (byte) (0x7137 ^ (int) 2925601202274070792L);
        cipherData[0x472d ^ 0x472b] = (byte) (0x662 ^ 0x603);
        cipherData[0x725f ^ 0x7255] = (byte) (0xffffe251 ^ (int) 3330847451304173034L);
        cipherData[(int) 1217162301115744561L ^ 0x4131] = (byte) ((int) -8824263416349713451L ^ 0xffffe46d);
        cipherData[0x3e98 ^ (int) 850528585465740948L] = (byte) ((int) 7756731792937213248L ^ 0x5d42);
        cipherData[(int) -641134846587951933L ^ 0x24c2] = (byte) ((int) -291227254006975255L ^ 0xffff8b6c);
        cipherData[0xd12 ^ (int) 2249471292870757663L] = (byte) (0x6058 ^ 0x6062);
        cipherData[(int) -2608025161424684237L ^ 0x3b36] = (byte) ((int) 1925121603264317513L ^ 0xfffff7fe);
        cipherData[(int) 7063813242920920321L ^ 0x650f] = (byte) ((int) 8066610840075249094L ^ 0xffffda4c);
        cipherData[0x41d6 ^ (int) 4088887004132032991L] = (byte) (0xfffff721 ^ (int) 9059596154945145013L);
    }

    /**
     * Base64-decodes data, copies a leading part into salt and the rest into encryptedData, then
     * derives a key from key and salt and decrypts with cipherData as the IV. SneakyThrows lets
     * checked crypto and charset exceptions escape without a throws clause. Because this runs in
     * the static initializer, such a failure aborts class initialization.
     */
    @SneakyThrows
    public static String decryptString(String data, String key, byte[] cipherData) {
        byte[] decodedData = Base64.getDecoder().decode(data);
        // Each salt element is zeroed before the first arraycopy below copies decoded bytes into
        // it.
        byte[] salt = new byte[0x7c7c ^ (int) 6455242164061371500L];
        salt[0x1030 ^ (int) 4012199804716191799L] = 0;
        salt[0x38ff ^ (int) -8061698359561275143L] = 0;
        salt[0x373e ^ (int) 1670925157851477812L] = 0;
        salt[0x70d5 ^ (int) 3604309131437043924L] = 0;
        salt[0x121 ^ 0x12d] = 0;
        salt[(int) 2310625536902200961L ^ 0x7e83] = 0;
        salt[0x7a83 ^ 0x7a88] = 0;
        salt[(int) 7667509357805837727L ^ 0x1d92] = 0;
        salt[0x3d08 ^ (int) -498919687619330803L] = 0;
        salt[(int) 5129270968195237520L ^ 0x469f] = 0;
        salt[0x963 ^ 0x96d] = 0;
        salt[(int) 5102632060607031241L ^ 0x67ca] = 0;
        salt[(int) -3764220676651596535L ^ 0x4500] = 0;
        salt[0x2213 ^ 0x2213] = 0;
        salt[0x6295 ^ (int) -1163883506686729583L] = 0;

        // The ciphertext buffer is the decoded length minus a fixed prefix. Input shorter than
        // that prefix gives a negative size and throws.
        byte[] encryptedData = new byte[decodedData.length - (0x7795 ^ (int) -6980303797192984651L)];

        System.arraycopy(decodedData, (int) 7845446391135495039L ^ 0x637f, salt, 0x6e6a ^ (int) -2340466982559650198L, 0x6993 ^ 0x6983);
        System.arraycopy(decodedData, 0x4af9 ^ 0x4ad9, encryptedData, 0x2dfe ^ 0x2dfe, decodedData.length - ((int) -7688952531786896263L ^ 0x6c59));

        // PBEKeySpec takes the password, the salt, an iteration count and a key length. getEncoded
        // yields the raw key bytes that SecretKeySpec then wraps as an AES key.
        byte[] secretKey = SecretKeyFactory.getInstance("").generateSecret(new PBEKeySpec(key.toCharArray(), salt, 0x635c ^ (int) 6145211191045153948L, 0x66de ^ 0x67de)).getEncoded();
        SecretKeySpec secretKeySpe = new SecretKeySpec(secretKey, "AES");
        Cipher cipher = Cipher.getInstance("");
        // init takes a constant mode int and a fresh IvParameterSpec over the shared cipherData.
        cipher.init(0x10e7 ^ 0x10e5, secretKeySpe, new IvParameterSpec(cipherData));
        byte[] decryptedData = cipher.doFinal(encryptedData);

        return new String(decryptedData, "");
    }

    public static void initDecodedStrings() {
        // Sizes the table, then stores each decryptString result at an index computed from
        // constants.
        decodedStrings = new String[0x61cd ^ (int) -1631079371856911925L];
        decodedStrings[0x3aad ^ 0x3aad] = decryptString("", "", cipherData);
        decodedStrings[0x488a ^ 0x488e] = decryptString("", "", cipherData);
        decodedStrings[0x18db ^ (int) 3029861657938499802L] = decryptString("", "", cipherData);
        decodedStrings[0x63d8 ^ (int) -7877206811000937510L] = decryptString("", "", cipherData);
        decodedStrings[0x7118 ^ 0x711b] = decryptString("", "", cipherData);
        decodedStrings[0x5fd5 ^ 0x5fd0] = decryptString("", "", cipherData);
    }
    // END STRING ENCRYPTION
}
