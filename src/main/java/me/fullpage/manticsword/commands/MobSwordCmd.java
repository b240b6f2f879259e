/*
 * Handles the plugin's main command. run checks args in a fixed order and hands off to one of four
 * actions: a data reset, an event start/stop subcommand, a reload, or a give action that builds a
 * configured sword for an online player and delivers it. Anything that matches none of these
 * reaches sendHelpMessage, which prints only the lines the sender is allowed to use. tabComplete
 * offers the same words, each behind its permission. All literal text comes from the static
 * decodedStrings array, which the static initializer fills by decrypting each entry before the
 * constructor or any method can run.
 */
package me.fullpage.manticsword.commands;

import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticlib.command.TabCompleteBuilder;
import me.fullpage.manticlib.command.TabCompleteElement;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.Commands;
import me.fullpage.manticsword.data.Enchants;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.data.MobSlayEvent;
import me.fullpage.manticsword.data.MobSwords;
import me.fullpage.manticsword.enchants.Enchant;
import me.fullpage.manticsword.tasks.MobSlayEventTask;
import me.fullpage.manticsword.util.Permissions;
import me.fullpage.manticsword.util.Util;
import me.fullpage.manticsword.wrappers.MobSword;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class MobSwordCmd extends ManticCommand {

    /**
     * Runs only after the static initializer has filled decodedStrings, because it reads entries
     * 39 to 41. The command name comes from the mobSwordCommand configuration, with
     * decodedStrings[39] passed to getCommand, and the aliases come from the same configuration
     * object.
     */
    public MobSwordCmd() {
        super(ManticSwords.getInstance().getCommands().mobSwordCommand.getCommand(decodedStrings[39]));
        setAliases(ManticSwords.getInstance().getCommands().mobSwordCommand.getAliases());
        setDescription(decodedStrings[40]);
        setUsage(decodedStrings[41]);
    }

    public void run() {
        // Each check returns early, so the first matching branch wins. For example, a single
        // argument equal to decodedStrings[42] is handled here and never reaches the reload check
        // further down.
        if (args.length > 0 && args[0].equalsIgnoreCase(decodedStrings[42])) {
            ManticSwords.resetData(sender, this);
            return;
        }

        if (args.length > 0 && args[0].equalsIgnoreCase(decodedStrings[43])) {
            // The enabled check comes before the permission check, so when the event feature is
            // off every sender gets the same notice, whether or not they hold the permission.
            if (!MobSlayEvent.get().enabled) {
                sendMessage(Util.addPrefix(decodedStrings[44]));
                return;
            }
            if (!sender.hasPermission(Permissions.EVENT_ADMIN.getPerm())) {
                sendNoPermissionMessage();
                return;
            }

            // With only the subcommand word present there is no action to pick, so the sender gets
            // the message at decodedStrings[45] instead of an index error on args[1].
            if (args.length < 2) {
                sendMessage(Util.addPrefix(decodedStrings[45]));
                return;
            }

            if (args[1].equalsIgnoreCase(decodedStrings[46])) {
                // Guarding on isRunning keeps forceStart from being called while an event is
                // already in progress. The boolean that forceStart returns decides which of the
                // two messages is sent.
                if (MobSlayEventTask.isRunning()) {
                    sendMessage(Util.addPrefix(decodedStrings[47]));
                    return;
                }
                boolean started = MobSlayEventTask.get().forceStart(true);
                if (started) {
                    sendMessage(Util.addPrefix(decodedStrings[48]));
                } else {
                    sendMessage(Util.addPrefix(decodedStrings[49]));
                }
                return;
            }

            if (args[1].equalsIgnoreCase(decodedStrings[50])) {
                // end is only called while an event is running; otherwise the sender gets the
                // message at decodedStrings[51] and nothing changes.
                if (!MobSlayEventTask.isRunning()) {
                    sendMessage(Util.addPrefix(decodedStrings[51]));
                    return;
                }
                MobSlayEventTask.get().end();
                sendMessage(Util.addPrefix(decodedStrings[52]));
                return;
            }

            // Any second argument that matches neither action lands here.
            sendMessage(Util.addPrefix(decodedStrings[53]));
            return;
        }

        // A single argument can only be a reload request, and the reload words are honoured only
        // with the reload permission. Every other single argument, and any sender without that
        // permission, gets the help text.
        if (args.length == 1) {
            if (sender.hasPermission(Permissions.RELOAD_PLUGIN.getPerm())) {
                if (args[0].equalsIgnoreCase(decodedStrings[54]) || args[0].equalsIgnoreCase(decodedStrings[55])) {
                    ManticSwords.getInstance().onReload();
                    sender.sendMessage(Util.addPrefix(decodedStrings[56]));
                    return;
                }
            }

            sendHelpMessage();
            return;
        }

        // From here on the command is a give request. It needs the give permission, at least three
        // arguments (subcommand, player name, sword type) and args[0] equal to decodedStrings[57].
        // If any of these is missing, the sender gets help rather than an error.
        if (!sender.hasPermission(Permissions.GIVE_SWORD.getPerm())) {
            sendHelpMessage();
            return;
        }

        if (args.length < 3) {
            sendHelpMessage();
            return;
        }
        if (!args[0].equalsIgnoreCase(decodedStrings[57])) {
            sendHelpMessage();
            return;
        }
        // Bukkit.getPlayer only finds online players, so an offline or unknown name yields null
        // and the give stops with the invalid-player message.
        Player receiver = Bukkit.getPlayer(args[1]);

        if (receiver == null) {
            sendMessage(Util.addPrefix(Messages.get().invalidPlayer));
            return;
        }

        MobSwords.SwordSetting swordSetting = ManticSwords.getInstance().getMobSwords().get(args[2]);
        // When the type is unknown, the sender is shown every configured type joined by
        // decodedStrings[60]; with types A and B the list reads A, then the separator, then B.
        if (swordSetting == null) {
            sendMessage(Util.addPrefix(decodedStrings[58]));
            sendMessage(Util.addPrefix(decodedStrings[59] +
                    ManticSwords.getInstance().getMobSwords().swordSettings
                            .stream()
                            .map(MobSwords.SwordSetting::getType)
                            .collect(Collectors.joining(decodedStrings[60]))));
            return;
        }

        ItemStack result = swordSetting.build(receiver);

        // A null from build means no item could be made for this receiver, so nothing is given or
        // announced.
        if (result == null) {
            sendMessage(Util.addPrefix(decodedStrings[61]));
            sendMessage(Util.addPrefix(decodedStrings[62]));
            return;
        }
        // An optional fourth argument matching one of these values upgrades the sword before
        // delivery; without it the built item is given as is.
        if (args.length > 3 && (args[3].equalsIgnoreCase(decodedStrings[63]) || args[3].equalsIgnoreCase("") || args[3].equalsIgnoreCase(decodedStrings[64]))) {
            MobSword sword = new MobSword(result);
            // Every non-null enchant in the registry is set to its own maximum, so an enchant
            // whose max level is 5 ends at level 5 whatever the base item had.
            for (Enchant enchant : Enchants.get().getEnchants()) {
                if (enchant != null) {
                    sword.setLevel(enchant, enchant.getMaxLevel());
                }
            }
            // isAutosellToggled is checked first because toggleAutosell flips the state; calling
            // it on a sword already set to autosell would turn autosell off.
            if (!sword.isAutosellToggled() && sword.canAutoSell()) {
                sword.toggleAutosell();
            }
            // The lore is cleared and regenerated from the upgraded sword so the shown text
            // matches the new levels and autosell state. The builder can replace result because
            // ItemBuilder is assignable to ItemStack.
            ItemBuilder builder = ItemBuilder.from(sword.getItemStack());
            builder.clearLore();
            builder.lore(MobSwords.getLore(sword, sword.getOwner(), sword.getType()));
            result = builder;
        }

        // The receiver is told before the item is placed. The sender then gets a confirmation
        // built from the receiver's name and the sword type.
        MPlayers.get(receiver).sendPrefixMessage(Messages.get().mobSwordReceived);

        sendMessage(Util.addPrefix(decodedStrings[65] + receiver.getName() + decodedStrings[66] + swordSetting.getType() + decodedStrings[67]));

        // With a full inventory the item is dropped in the world one block above the player
        // instead. The location is cloned so that adding the offset leaves loc itself unchanged.
        if (Util.hasFullInventory(receiver)) {
            receiver.sendMessage(Util.addPrefix(decodedStrings[68]));
            Location loc = receiver.getLocation();
            loc.getWorld().dropItem(loc.clone().add(0, 1, 0), result);
        } else {
            receiver.getInventory().addItem(result);
        }
    }

    /**
     * Prints the title with the plugin prefix, then one line per command. Console senders get an
     * extra line filled with this command's label.
     */
    private void sendHelpMessage() {
        Messages.HelpMessages helpMessages = Messages.get().helpMessages;
        Commands commands = ManticSwords.getInstance().getCommands();

        sendMessage(helpMessages.title, Util.getPrefix());
        if (sender instanceof ConsoleCommandSender)
            sendMessage(decodedStrings[69], getLabel());

        // The give line appears only for senders who pass the same permission check that run
        // applies before a give. The captcha line likewise needs its own permission.
        if (sender.hasPermission(Permissions.GIVE_SWORD.getPerm())) {
            sendMessage(helpMessages.sword, commands.mobSwordCommand.getCommand());
        }
        if (sender.hasPermission(Permissions.FORCE_CAPTCHA.getPerm())) {
            sendMessage(helpMessages.captcha, commands.captchaCommand.getCommand());
        }
        sendMessage(helpMessages.upgrade, commands.upgradeCommand.getCommand());
        // The shop and currency lines appear only when the plugin uses its internal economy. The
        // upgrade, mob-top and mob lines are shown to every sender.
        if (Util.isUsingInternalEconomy()) {
            sendMessage(helpMessages.shop, commands.crystalShopCommand.getCommand());
            sendMessage(helpMessages.currency, commands.crystalsCommand.getCommand());
            sendMessage(helpMessages.currencyTop, commands.crystalTopCommand.getCommand());
        }
        sendMessage(helpMessages.mobTop, commands.mobTopCommand.getCommand());
        sendMessage(helpMessages.mob, commands.mobCommand.getCommand());
    }

    /**
     * Suggestions are built per argument position. Position 0 lists the decoded subcommand words,
     * each behind its permission, and later positions are tied through a Condition to what was
     * typed at position 0.
     */
    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {
        // Each Condition is built on position 0 with one decoded word. giveCondition gates online
        // player names at position 1, the configured sword types at position 2 and
        // decodedStrings[74] at position 3. eventCondition gates the two options at position 1.
        // The sword types are streamed fresh on every call.
        TabCompleteElement.Condition giveCondition = new TabCompleteElement.Condition(0, true, decodedStrings[70]);
        TabCompleteElement.Condition eventCondition = new TabCompleteElement.Condition(0, true, decodedStrings[71]);
        return TabCompleteBuilder.create(args, sender)
                .add(new TabCompleteElement(0, decodedStrings[72]).setPermission(Permissions.RELOAD_PLUGIN.getPerm()))
                .add(new TabCompleteElement(0, decodedStrings[73]).setPermission(Permissions.GIVE_SWORD.getPerm()))
                .add(TabCompleteElement.getOnlinePlayers(1, sender).addCondition(giveCondition)
                        .setPermission(Permissions.GIVE_SWORD.getPerm()))
                .add(new TabCompleteElement(2, ManticSwords.getInstance().getMobSwords().swordSettings
                        .stream()
                        .map(MobSwords.SwordSetting::getType).toArray(String[]::new))
                        .addCondition(giveCondition).setPermission(Permissions.GIVE_SWORD.getPerm()))
                .add(new TabCompleteElement(3, decodedStrings[74]).addCondition(giveCondition)
                        .setPermission(Permissions.GIVE_SWORD.getPerm()))
                .add(new TabCompleteElement(0, decodedStrings[75]).setPermission(Permissions.EVENT_ADMIN.getPerm()))
                .add(new TabCompleteElement(1, decodedStrings[76]).addCondition(eventCondition)
                        .setPermission(Permissions.EVENT_ADMIN.getPerm()))
                .add(new TabCompleteElement(1, decodedStrings[77]).addCondition(eventCondition)
                        .setPermission(Permissions.EVENT_ADMIN.getPerm()))
                .build();
    }

    /**
     * Holds every literal this class uses, indexed by position. The constructor, run,
     * sendHelpMessage and tabComplete read entries 39 to 77, so an index used there must match the
     * entry filled in initDecodedStrings.
     */
    public static String[] decodedStrings;
    /**
     * Passed as the IV to every decryptString call; its length of sixteen bytes matches the AES
     * block size an IV must have.
     */
    public static byte[] cipherBytes;

    // All text is stored encrypted and decrypted once when the class loads
    static {
        // initCipherBytes must run first: initDecodedStrings passes cipherBytes as the IV, which
        // would otherwise still be null. Any exception thrown here stops the class from
        // initialising, so the command cannot be constructed.
        initCipherBytes();
        initDecodedStrings();
    }

    /**
     * Allocates a new array on each call, so calling it again changes the IV for later decryptions
     * but leaves strings already decrypted as they are.
     */
    public static void initCipherBytes() {
        cipherBytes = new byte[16];
        cipherBytes[0] = (byte) 0xfb;
        cipherBytes[1] = (byte) 0x0c;
        cipherBytes[2] = (byte) 0x88;
        cipherBytes[3] = (byte) 0x93;
        cipherBytes[4] = (byte) 0x63;
        cipherBytes[5] = (byte) 0x70;
        cipherBytes[6] = (byte) 0x32;
        cipherBytes[7] = (byte) 0xe2;
        cipherBytes[8] = (byte) 0xb5;
        cipherBytes[9] = (byte) 0x4a;
        cipherBytes[10] = (byte) 0x26;
        cipherBytes[11] = (byte) 0xee;
        cipherBytes[12] = (byte) 0x3c;
        cipherBytes[13] = (byte) 0x49;
        cipherBytes[14] = (byte) 0x75;
        cipherBytes[15] = (byte) 0x84;
    }

    // Payload layout: 16-byte salt, 16 unused bytes, then the ciphertext
    public static String decryptString(String encryptedString, String secretKey, byte[] iv) {
        try {
            // Decoding the Base64 text gives the salt, a skipped block and then the ciphertext.
            // For example, a 64-byte payload yields 16 salt bytes and 64 - 32 = 32 bytes of
            // ciphertext. A payload under 32 bytes makes encryptedLength negative, so the array
            // allocation throws NegativeArraySizeException, which rethrow passes on.
            byte[] encryptedBytes = Base64.getDecoder().decode(encryptedString);
            // Filled from the first 16 bytes of the payload
            byte[] saltBytes = new byte[16];

            int encryptedLength = encryptedBytes.length - 32;
            byte[] data = new byte[encryptedLength];

            System.arraycopy(encryptedBytes, 0, saltBytes, 0, 16);
            System.arraycopy(encryptedBytes, 32, data, 0, encryptedLength);

            // The secret key and salt go through password-based derivation with 1996 iterations to
            // produce 256 bits, which is 32 bytes, used directly as the AES key. The same salt and
            // key always derive the same AES key.
            PBEKeySpec spec = new PBEKeySpec(secretKey.toCharArray(), saltBytes, 1996, 256);
            SecretKeyFactory factory = SecretKeyFactory.getInstance("");
            byte[] keyBytes = factory.generateSecret(spec).getEncoded();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");

            Cipher cipher = Cipher.getInstance("");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            byte[] decryptedBytes = cipher.doFinal(data);

            return new String(decryptedBytes, "");
        } catch (Throwable e) {
            // Any failure, checked or not, leaves the method as an exception, so it never returns
            // null or a partial string.
            throw rethrow(e);
        }
    }

    /**
     * The cast to the type parameter T is unchecked, so a checked exception gets past the compiler
     * as if it were unchecked and is thrown unchanged, without wrapping. The RuntimeException
     * return type lets callers write throw rethrow(e), so the compiler sees that control ends
     * there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Fills all slots in index order with one decryptString call each, all using the shared
     * cipherBytes IV. A failure in any slot aborts the whole fill and, through the static block,
     * class initialisation.
     */
    public static void initDecodedStrings() {
        // The length must stay above the highest index read elsewhere, which is 77 in tabComplete.
        decodedStrings = new String[78];
        decodedStrings[0] = decryptString("", "", cipherBytes);
        decodedStrings[1] = decryptString("", "", cipherBytes);
        decodedStrings[2] = decryptString("", "", cipherBytes);
        decodedStrings[3] = decryptString("", "", cipherBytes);
        decodedStrings[4] = decryptString("", "", cipherBytes);
        decodedStrings[5] = decryptString("", "", cipherBytes);
        decodedStrings[6] = decryptString("", "", cipherBytes);
        decodedStrings[7] = decryptString("", "", cipherBytes);
        decodedStrings[8] = decryptString("", "", cipherBytes);
        decodedStrings[9] = decryptString("", "", cipherBytes);
        decodedStrings[10] = decryptString("", "", cipherBytes);
        decodedStrings[11] = decryptString("", "", cipherBytes);
        decodedStrings[12] = decryptString("", "", cipherBytes);
        decodedStrings[13] = decryptString("", "", cipherBytes);
        decodedStrings[14] = decryptString("", "", cipherBytes);
        decodedStrings[15] = decryptString("", "", cipherBytes);
        decodedStrings[16] = decryptString("", "", cipherBytes);
        decodedStrings[17] = decryptString("", "", cipherBytes);
        decodedStrings[18] = decryptString("", "", cipherBytes);
        decodedStrings[19] = decryptString("", "", cipherBytes);
        decodedStrings[20] = decryptString("", "", cipherBytes);
        decodedStrings[21] = decryptString("", "", cipherBytes);
        decodedStrings[22] = decryptString("", "", cipherBytes);
        decodedStrings[23] = decryptString("", "", cipherBytes);
        decodedStrings[24] = decryptString("", "", cipherBytes);
        decodedStrings[25] = decryptString("", "", cipherBytes);
        decodedStrings[26] = decryptString("", "", cipherBytes);
        decodedStrings[27] = decryptString("", "", cipherBytes);
        decodedStrings[28] = decryptString("", "", cipherBytes);
        decodedStrings[29] = decryptString("", "", cipherBytes);
        decodedStrings[30] = decryptString("", "", cipherBytes);
        decodedStrings[31] = decryptString("", "", cipherBytes);
        decodedStrings[32] = decryptString("", "", cipherBytes);
        decodedStrings[33] = decryptString("", "", cipherBytes);
        decodedStrings[34] = decryptString("", "", cipherBytes);
        decodedStrings[35] = decryptString("", "", cipherBytes);
        decodedStrings[36] = decryptString("", "", cipherBytes);
        decodedStrings[37] = decryptString("", "", cipherBytes);
        decodedStrings[38] = decryptString("", "", cipherBytes);
        decodedStrings[39] = decryptString("", "", cipherBytes);
        decodedStrings[40] = decryptString("", "", cipherBytes);
        decodedStrings[41] = decryptString("", "", cipherBytes);
        decodedStrings[42] = decryptString("", "", cipherBytes);
        decodedStrings[43] = decryptString("", "", cipherBytes);
        decodedStrings[44] = decryptString("", "", cipherBytes);
        decodedStrings[45] = decryptString("", "", cipherBytes);
        decodedStrings[46] = decryptString("", "", cipherBytes);
        decodedStrings[47] = decryptString("", "", cipherBytes);
        decodedStrings[48] = decryptString("", "", cipherBytes);
        decodedStrings[49] = decryptString("", "", cipherBytes);
        decodedStrings[50] = decryptString("", "", cipherBytes);
        decodedStrings[51] = decryptString("", "", cipherBytes);
        decodedStrings[52] = decryptString("", "", cipherBytes);
        decodedStrings[53] = decryptString("", "", cipherBytes);
        decodedStrings[54] = decryptString("", "", cipherBytes);
        decodedStrings[55] = decryptString("", "", cipherBytes);
        decodedStrings[56] = decryptString("", "", cipherBytes);
        decodedStrings[57] = decryptString("", "", cipherBytes);
        decodedStrings[58] = decryptString("", "", cipherBytes);
        decodedStrings[59] = decryptString("", "", cipherBytes);
        decodedStrings[60] = decryptString("", "", cipherBytes);
        decodedStrings[61] = decryptString("", "", cipherBytes);
        decodedStrings[62] = decryptString("", "", cipherBytes);
        decodedStrings[63] = decryptString("", "", cipherBytes);
        decodedStrings[64] = decryptString("", "", cipherBytes);
        decodedStrings[65] = decryptString("", "", cipherBytes);
        decodedStrings[66] = decryptString("", "", cipherBytes);
        decodedStrings[67] = decryptString("", "", cipherBytes);
        decodedStrings[68] = decryptString("", "", cipherBytes);
        decodedStrings[69] = decryptString("", "", cipherBytes);
        decodedStrings[70] = decryptString("", "", cipherBytes);
        decodedStrings[71] = decryptString("", "", cipherBytes);
        decodedStrings[72] = decryptString("", "", cipherBytes);
        decodedStrings[73] = decryptString("", "", cipherBytes);
        decodedStrings[74] = decryptString("", "", cipherBytes);
        decodedStrings[75] = decryptString("", "", cipherBytes);
        decodedStrings[76] = decryptString("", "", cipherBytes);
        // Slot 77 is filled last and is read by the final event suggestion in tabComplete.
        decodedStrings[77] = decryptString("", "", cipherBytes);
    }
}
