/*
 * Shows players ranked by crystal count, either as paged chat text or as a paginated inventory
 * menu. run exits early unless the internal economy is in use, reads an optional page number, and
 * then picks text output for the console or when menus are turned off; otherwise it builds the
 * menu with showTopGui. The command name, usage, description and open sound come from a static
 * string table that is filled when the class loads. Each entry is decrypted with an AES key
 * derived from a password and salt, using the keyBytes array as the IV, so keyBytes must be filled
 * before strings.
 */
package me.fullpage.manticsword.commands;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.builders.ItemBuilder;
import me.fullpage.manticlib.builders.Page;
import me.fullpage.manticlib.command.ManticCommand;
import me.fullpage.manticlib.gui.GuiItem;
import me.fullpage.manticlib.gui.KeyGuiItem;
import me.fullpage.manticlib.gui.PaginatedGui;
import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.SkullUtils;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticlib.wrappers.SoundEffect;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.Configuration;
import me.fullpage.manticsword.data.Leaderboard;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.util.Util;
import me.fullpage.manticsword.wrappers.MPlayer;
import me.fullpage.manticsword.wrappers.MenuItem;

import org.bukkit.entity.Player;

public class CrystalTopCmd extends ManticCommand {

	public CrystalTopCmd() {
		// The string table is read here, which works because static initialization always finishes
		// before any constructor runs.
		super(ManticSwords.getInstance().getCommands().crystalTopCommand.getCommand(
			strings[(int) 8081870433676176938L ^ 0x2e2e]));
		setAliases(ManticSwords.getInstance().getCommands().crystalTopCommand.getAliases());
		setUsage(strings[0x6f6b ^ 0x6f6e]);
		setDescription(strings[(int) -3847036124383906115L ^ 0x76bb]);
	}

	public void run() {
		// Returns without sending the sender any message.
		if (!Util.isUsingInternalEconomy())
			return;

		// A numeric first argument replaces this default page; a non-numeric one is ignored
		// because Utils.isInt is checked before parseInt.
		int page = (int) -4544820249576328938L ^ 0x3117;
		if (args.length > 0
			&& Utils.isInt(args[(int) 6628024373347372422L ^ 0x4d86])) {
			int arg = Integer.parseInt(args[(int) -6475833538653441947L ^ 0x3065]);
			// Math.max raises any smaller requested page, such as zero or a negative number, up to
			// the floor value.
			page = Math.max(0x77aa ^ 0x77ab, arg);
		}

		// The console cannot open an inventory, so it always gets the text listing, whatever the
		// menu setting.
		if (!Configuration.get().useMenusForLeaderboards || isConsole()) {
			// The comparator swaps o1 and o2 to sort in descending order, so a player with 200
			// crystals comes before one with 50.
			List<MPlayer> collect = MPlayers.get().getAll().stream().sorted((o1, o2)
			                            -> Long.compare(o2.getCrystals(), o1.getCrystals()))
			                            .collect(Collectors.toList());
			new Page(Leaderboard.get().crystalTextTitle, collect, new Page.ToString<MPlayer>() {
				@Override
				public String toString(MPlayer mPlayer, int i) {
					// The argument order of rank, name and formatted crystals must match the
					// placeholders in crystalFormat; the rank is the list index plus a fixed
					// offset.
					return Txt.parse(String.format(Leaderboard.get().crystalFormat, i
					                              + (0x13f7 ^ 0x13f6), mPlayer.getName(),
					                              Utils.formatNumber(mPlayer.getCrystals())));
				}
			}).send(sender, page);
			return;
		}

		showTopGui(player, Leaderboard.get().crystalGuiTitle);
	}

	public void showTopGui(Player player, String title) {
		Leaderboard tops = Leaderboard.get();
		// The first character of fillKey marks the layout slots that page items fill; a fixed
		// fallback character is used when fillKey is null or empty.
		int fillKeyChar = Utils.isNullOrEmpty(tops.fillKey) ? (int) -8005133159236609315L ^ 0x5aa5
			: (int)tops.fillKey.charAt(0x5301 ^ 0x5301);
		PaginatedGui paginated = new PaginatedGui(Txt.parse(title),
		                                          tops.layout.toArray(new String[0x107e ^ (int) 865647707866271870L]),
		                                          (char)fillKeyChar);
		KeyGuiItem prevPageBtn = tops.previousItem.build();
		// A null build leaves the menu without that navigation button.
		if (prevPageBtn != null)
			paginated.setPreviousPageItem(prevPageBtn);

		KeyGuiItem nextPageBtn = tops.nextItem.build();
		if (nextPageBtn != null)
			paginated.setNextPageItem(nextPageBtn);

		paginated.setOpenSound(new SoundEffect(strings[0x4138 ^ 0x413f]));
		int yourKeyChar;
		GuiItem yourGuiItem = null;
		// count advances only for non-null players, so skipped nulls leave no gaps in the
		// displayed ranks.
		int count = 0x15ad ^ (int) -5563941179176774227L;
		List<GuiItem> items = new ArrayList<>();
		List<MPlayer> collect = MPlayers.get().getAll().stream()
			.sorted((o1, o2) -> Long.compare(o2.getCrystals(), o1.getCrystals()))
			.collect(Collectors.toList());
		for(MPlayer mPlayer : collect) {
			if (mPlayer == null)
				continue;

			ItemBuilder builder = new ItemBuilder(SkullUtils.getHead(mPlayer.getUuid(), mPlayer.getName()))
				.name(String.format(tops.crystalFormat, count + ((int) -2985762583010595920L ^ 0x2bb1), mPlayer.getName(), Utils.formatNumber(mPlayer.getCrystals())));
			GuiItem guiItem = new GuiItem(builder,
			                              (p) -> (0x5817 ^ (int)348507424652548118L) != 0);
			// The viewer's own entry is remembered; if several entries share the viewer's UUID,
			// the last one wins.
			if (mPlayer.getUuid().equals(player.getUniqueId()))
				yourGuiItem = guiItem;

			items.add(guiItem);
			count++;
		}

		yourKeyChar = Utils.isNullOrEmpty(tops.youKey) ? 0xea5 ^ (int)2174391892987350748L
			: (int)tops.youKey.charAt(0x29f0 ^ 0x29f0);
		if (yourGuiItem != null) {
			// The viewer's entry is placed a second time at the youKey slot, and it still appears
			// in the ranked pages; it is missing only when the viewer has no record.
			paginated.addItem(yourGuiItem.asKeyGuiItem((char)yourKeyChar));
		}

		KeyGuiItem blank = tops.blankItem.build();
		int size = items.size();
		int totalSlots = paginated.getAmountOfSlotsWithKey((char)fillKeyChar);
		// Blank padding fills the remaining fill-key slots; for example, with 28 such slots and 5
		// players, 23 blanks are added. This happens only when the list is below the threshold and
		// a blank item is configured.
		if (size < (0x409e ^ 0x4097) && blank != null) {
			int diff = totalSlots - size;
			for(int i = 0x149a ^ (int)7926499923023893658L; i < diff; i++) {
				items.add(blank);
			}
		}

		paginated.addPageItems(items);
		if (!Utils.isNullOrEmpty(tops.crystalTopItems)) {
			// Null entries and entries whose build returns null are skipped.
			for(MenuItem i : tops.crystalTopItems) {
				if (i != null) {
					KeyGuiItem keyGuiItem = i.build();
					if (keyGuiItem != null) {
						paginated.addItem(keyGuiItem.asKeyGuiItem((char)fillKeyChar));
					}
				}
			}
		}

		//show the gui to the player.
		paginated.show(player);
	}


	/**
	 * These bytes serve as the cipher IV in decryptString.
	 */
	public static byte[] keyBytes;
	public static String[] strings;
	static {
		// initKeyBytes must run first because initStrings passes keyBytes to decryptString.
		initKeyBytes();
		initStrings();
	}

	public static void initKeyBytes() {
		keyBytes = new byte[0x2552 ^ (int) -6549231484610271934L];
		keyBytes[0x18f6 ^ (int) -6215532450064361223L] = (byte) (0x3078 ^ (int) 617523899533373496L);
		keyBytes[(int) 5348490716072926426L ^ 0x5cd0] = (byte) (0xd39 ^ 0xd1f);
		keyBytes[(int) -903000626122706917L ^ 0x3010] = (byte) ((int) -8632151393215420434L ^ 0x679b);
		keyBytes[0x8c9 ^ (int) 4200942868388382913L] = (byte) (0xffff9b93 ^ (int) 8395083895854359555L);
		keyBytes[0xce7 ^ 0xcea] = (byte) (0xffffc992 ^ (int) 8821169416398976632L);
		keyBytes[(int) 1227570029076155351L ^ 0xbd9] = (byte) ((int) 2999143648110595363L ^ 0x4d2b);
		keyBytes[0x4118 ^ (int) -281370415731818220L] = (byte) ((int) -6743837359030124851L ^ 0x3ecb);
		keyBytes[(int) 6490459203671442342L ^ 0x43a2] = (byte) ((int) -5281024119951840205L ^ 0xffffd39f);
		keyBytes[(int) -1891634293013212053L ^ 0x146e] = (byte) (0xffffc3d6 ^ (int) 6536016256787561500L);
		keyBytes[(int) 3212374828598187487L ^ 0x55de] = (byte) (0x67ae ^ 0x67c3);
		keyBytes[(int) -1959771659946688165L ^ 0x15c] = (byte) (0x6478 ^ 0x646b);
		keyBytes[0x14e4 ^ 0x14ed] = (byte) (0x79a1 ^ 0x79c8);
		keyBytes[0x4b78 ^ (int) -2206564552403825797L] = (byte) (0xffffbdfd ^ (int) -2729979675462843794L);
		keyBytes[0x4ea2 ^ (int) -6451557597517427040L] = (byte) ((int) -5501815177319776327L ^ 0xffff807f);
		keyBytes[0x6bf5 ^ 0x6bf5] = (byte) (0x214c ^ (int) 2546286496898359642L);
		keyBytes[0x4352 ^ 0x4354] = (byte) (0x652c ^ 0x656f);
	}

	public static String decryptString(String encryptedBase64, String password, byte[] keyBytes) {
		try {
			// The decoded input is a fixed-length salt header followed by the ciphertext; the same
			// header length is subtracted for both the array size and the copy length, so the two
			// agree.
			byte[] combined = Base64.getDecoder().decode(encryptedBase64);
			// salt placeholder; filled from the decoded input below
			byte[] salt = new byte[0x2400 ^ 0x2410];
			byte[] encryptedBytes = new byte[combined.length - (0x3c06 ^ 0x3c26)];
			System.arraycopy(combined, 0x2e70 ^ (int) -3449465995524034960L, salt, 0x4b48 ^ (int) -2128738937546454200L, 0x7187 ^ 0x7197);
			System.arraycopy(combined, 0x35cd ^ (int) -357089993375599123L, encryptedBytes, (int) 296761808994184950L ^ 0x2ef6, combined.length - (0x2cb2 ^ 0x2c92));
			// The key is derived from the password and salt with a fixed iteration count and key
			// length, and then wrapped as an AES key.
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 0x2fb4 ^ 0x28f6, (int) 6760944514417826487L ^ 0x1bb7);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("");
			byte[] key = factory.generateSecret(spec).getEncoded();
			SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("");
			// The IV length must match the cipher's block size, or init throws.
			cipher.init(0x64ce ^ 0x64cc, aesKey, new IvParameterSpec(keyBytes));
			byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
			return new String(decryptedBytes, "");
		} catch (Throwable e) {
			// Because this runs during static initialization, any failure here makes class loading
			// fail with ExceptionInInitializerError.
			throw rethrow(e);
		}
	}

	public static void initStrings() {
		// Each entry is decrypted once at class load and then read by index from the constructor,
		// run and showTopGui.
		strings = new String[0x6c0 ^ 0x6c8];
		strings[0x398a ^ (int) 4683623958971431310L] = decryptString("", "", keyBytes);
		strings[0x77fd ^ 0x77fb] = decryptString("", "", keyBytes);
		strings[0x2d3f ^ (int) -5590233800731775688L] = decryptString("", "", keyBytes);
		strings[0x117 ^ 0x112] = decryptString("", "", keyBytes);
		strings[(int) 8822273772749863651L ^ 0x3ae2] = decryptString("", "", keyBytes);
		strings[(int) -5476553309261107581L ^ 0x6e83] = decryptString("", "", keyBytes);
		strings[0x5de8 ^ (int) -8451324894867595798L] = decryptString("", "", keyBytes);
		strings[0x363a ^ (int) -8822253144021912007L] = decryptString("", "", keyBytes);
	}

	// rethrows any throwable unchecked
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so checked exceptions escape without being declared; the
		// RuntimeException return type lets callers write throw rethrow(e) to satisfy the
		// compiler.
		throw (T) thrown;
	}
}
