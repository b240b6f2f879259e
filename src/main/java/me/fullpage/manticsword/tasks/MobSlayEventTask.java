/*
 * Runs a repeating asynchronous timer that starts, tracks and ends a timed mob-killing contest,
 * zeroing every player's slaying-event kill count when it starts and again after it ends. The
 * constructor schedules run() every 40 ticks and sets the first auto-start time. While the event
 * is idle, run() hands off to forceStart; while it is running, run() sends periodic standings and
 * calls end() once the end time passes. end() ranks players by kills, queues rewards on the main
 * thread and broadcasts the final standings. Message templates are filled by replacing tokens held
 * in decryptedStrings, which the static initializer builds before any instance exists.
 */
package me.fullpage.manticsword.tasks;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import me.fullpage.manticlib.string.Txt;
import me.fullpage.manticlib.utils.TimeUtil;
import me.fullpage.manticlib.utils.Utils;
import me.fullpage.manticsword.ManticSwords;
import me.fullpage.manticsword.data.MPlayers;
import me.fullpage.manticsword.data.Messages;
import me.fullpage.manticsword.data.MobSlayEvent;
import me.fullpage.manticsword.wrappers.MPlayer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class MobSlayEventTask extends BukkitRunnable {

	/**
	 * Set by the constructor; the static helpers millisUntilNextStart and isScheduled read it, so
	 * they need an instance to have been constructed first.
	 */
	private static MobSlayEventTask instance;

	public static MobSlayEventTask get() {
		return instance;
	}

	/**
	 * Static and shared with isRunning(); it becomes true only after forceStartInternal has
	 * broadcast the start, and becomes false as the first step of end().
	 */
	private static boolean RUNNING;

	/**
	 * A value of -1 means no automatic start is planned, which is what isScheduled() checks.
	 */
	private long nextStartMillis;
	private long nextEndMillis;
	private long nextActiveMessageMillis;

	public static byte[] encryptedData;

	public static String[] decryptedStrings;

	static {
		// Order matters: each decrypt call inside initDecryptedStrings uses encryptedData, so
		// encryptedData must be filled first.
		initEncryptedData();
		initDecryptedStrings();
		RUNNING = false;
	}

	public MobSlayEventTask(JavaPlugin plugin) {
		instance = this;
		// Starts at once and repeats every 40 ticks off the main thread, so any Bukkit work that
		// must run on the main thread is pushed there with runTask. For example, with
		// autoStartDelay 300, the first automatic start falls 300000 ms after construction.
		runTaskTimerAsynchronously(plugin, 0, 40);

		MobSlayEvent mobSlayEvent = ManticSwords.getInstance().getMobSlayEvent();
		if (mobSlayEvent.autoStart) {
			nextStartMillis = System.currentTimeMillis() + (mobSlayEvent.autoStartDelay * 1000L);
		} else
			nextStartMillis = -1L;
	}

	@Override
	public void run() {
		MobSlayEvent config = ManticSwords.getInstance().getMobSlayEvent();
		// A disabled config skips everything, including ending an event that is already running.
		if (!config.enabled) return;
		if (isRunning()) {
			if (System.currentTimeMillis() >= nextEndMillis) {
				end();
				return;
			}

			if (System.currentTimeMillis() >= nextActiveMessageMillis) {
				nextActiveMessageMillis = (System.currentTimeMillis() + (config.activeMessageInterval * 1000L));
				broadcastActive();
			}
		} else {
			// Called on every idle tick, but forceStart(false) starts the event only after the
			// auto-start time is reached.
			forceStart(false);
		}
	}

	/**
	 * Returns whether the event is running after the call. If the event is already running, it
	 * returns false. With force, the event always starts. Without force, it starts only when
	 * autoStart is set and nextStartMillis has passed; with autoStart off, nothing happens.
	 */
	public synchronized boolean forceStart(boolean force) {
		if (isRunning()) return false;
		MobSlayEvent config = ManticSwords.getInstance().getMobSlayEvent();
		if (config.autoStart && !force && System.currentTimeMillis() >= nextStartMillis) {
			forceStartInternal(force);
		} else if (config.autoStart && !force) return RUNNING;
		else if (force) {
			forceStartInternal(force);
		}
		return RUNNING;
	}

	/**
	 * A forced start moves the start time to now. An automatic start keeps the scheduled start, so
	 * the timings count from that time rather than from the tick that noticed it. Example:
	 * duration 600 and activeMessageInterval 120 give an end at start+600000 and the first
	 * standings at start+120000.
	 */
	private void forceStartInternal(boolean force) {
		MPlayers.get().getAll().forEach(mPlayer -> mPlayer.setSlayingEventKilled(0L));

		MobSlayEvent config = ManticSwords.getInstance().getMobSlayEvent();
		if (force)
			nextStartMillis = System.currentTimeMillis();

		nextEndMillis = (nextStartMillis + (config.duration * 1000L));
		nextActiveMessageMillis = (nextStartMillis + (config.activeMessageInterval * 1000L));
		broadcastStart();
		RUNNING = true;
	}

	public void end() {
		RUNNING = false;
		MobSlayEvent config = ManticSwords.getInstance().getMobSlayEvent();

		if (config.autoStart) {
			// The next start is measured from this moment. For example, an autoStartFrequency of
			// 3600 schedules the next event an hour after this one ends.
			nextStartMillis = (System.currentTimeMillis() + (config.autoStartFrequency * 1000L));
			nextEndMillis = (nextStartMillis + (config.duration * 1000L));
		} else {
			nextStartMillis = -1;
			nextEndMillis = -1;
		}

		List<MPlayer> topPlayers = getTopPlayers();

		// Position i maps to the reward key "1", "2" and so on. Places with no configured reward
		// are skipped, and a player must have at least requiredFishCaught kills to get one.
		// Whether the player is online is checked only when the main-thread task runs.
		for (int i = 0; i < topPlayers.size(); i++) {
			MPlayer mPlayer = topPlayers.get(i);
			MobSlayEvent.Reward reward = ManticSwords.getInstance().getMobSlayEvent().rewards.get(String.valueOf(i + 1));
			if (reward != null) {

				if (mPlayer.getSlayingEventKilled() >= config.requiredFishCaught) {
					Bukkit.getScheduler().runTask(ManticSwords.getInstance(), () -> {
						Player player = Bukkit.getPlayer(mPlayer.getUuid());
						if (player == null) return;
						reward.getCommands().forEach(cmd -> {
							if (cmd == null) return;
							Bukkit.dispatchCommand(Bukkit.getConsoleSender(), cmd.replace(decryptedStrings[49], player.getName()));
						});
						reward.getMessages().forEach(msg -> {
							if (msg == null) return;
							player.sendMessage(Txt.parse(msg).replace(decryptedStrings[48], player.getName()));
						});
					});
				}
			}
		}

		broadcastEnd(topPlayers);
		// The counts are reset only after broadcastEnd, because broadcastEnd reads the kill counts
		// from these same MPlayer objects.
		MPlayers.get().getAll().forEach(mPlayer -> mPlayer.setSlayingEventKilled(0L));
	}

	/**
	 * Copies the players so sorting does not reorder the collection from getAll. The sort is
	 * descending by kills, and List.sort is stable, so ties keep the order of getAll. Players with
	 * zero kills stay in the list.
	 */
	private List<MPlayer> getTopPlayers() {
		List<MPlayer> playerList = new ArrayList<>(MPlayers.get().getAll());
		playerList.sort(Comparator.comparingLong(MPlayer::getSlayingEventKilled).reversed());
		return playerList;
	}

	public void broadcastStart() {
		List<String> m = new ArrayList<>();
		// Each started-message line has its token replaced by the event duration, formatted from
		// seconds to milliseconds.
		for (String s : Messages.get().mobSlayingEvent.getStartedMessage())
			m.add(s.replace(decryptedStrings[25], TimeUtil.format(MobSlayEvent.get().duration * 1000L)));

		if (m.isEmpty()) return;
		broadcast(m);
	}


	public void broadcastEnd(List<MPlayer> topPlayers) {
		List<String> m = new ArrayList<>();
		for (String s : Messages.get().mobSlayingEvent.getEndedMessage()) {
			// Fills places 1 through places. A missing place or one with zero kills gets kill
			// count 0 and a fixed fallback name from decryptedStrings. For example, with places 3
			// and two players, place 3 shows 0 kills and the fallback name.
			for (int pos = 1; pos < MobSlayEvent.get().places + 1; pos++) {
				MPlayer mPlayer = topPlayers.size() < pos ? null : topPlayers.get(pos - 1);
				long killed = mPlayer == null ? 0L : mPlayer.getSlayingEventKilled();
				String name = killed == 0 ? decryptedStrings[26] : mPlayer.getName();
				if (s.contains(decryptedStrings[27] + pos + decryptedStrings[28])) {
					// The kill count is formatted with Utils.formatNumber before it replaces the
					// place's count token.
					s = s.replace(decryptedStrings[29] + pos + decryptedStrings[30], Utils.formatNumber(killed));
				}
				s = s.replace(decryptedStrings[31] + pos + decryptedStrings[32], name);
			}
			m.add(s);
		}

		if (m.isEmpty()) return;
		broadcast(m);
	}

	/**
	 * Fills the same place tokens as broadcastEnd, plus the remaining time. Then, on the main
	 * thread, it adds each recipient's own kill count and rank, so the lines can differ per
	 * player.
	 */
	public void broadcastActive() {
		List<String> m = new ArrayList<>();
		List<MPlayer> topPlayers = getTopPlayers();
		for (String s : Messages.get().mobSlayingEvent.getActiveMessage()) {
			for (int pos = 1; pos < MobSlayEvent.get().places + 1; pos++) {
				MPlayer mPlayer = topPlayers.size() < pos ? null : topPlayers.get(pos - 1);
				long killed = mPlayer == null ? 0L : mPlayer.getSlayingEventKilled();
				String name = killed == 0 ? decryptedStrings[33] : mPlayer.getName();
				if (s.contains(decryptedStrings[34] + pos + decryptedStrings[35])) {
					s = s.replace(decryptedStrings[36] + pos + decryptedStrings[37], Utils.formatNumber(killed));
				}

				// Remaining time is nextEndMillis minus now, passed through round() so it shows
				// whole minutes.
				if (s.contains(decryptedStrings[38])) s = s.replace(decryptedStrings[39], TimeUtil.format(round(nextEndMillis - System.currentTimeMillis())));
				s = s.replace(decryptedStrings[40] + pos + decryptedStrings[41], name);
			}
			m.add(s);
		}

		if (m.isEmpty()) return;
		Bukkit.getScheduler().runTask(ManticSwords.getInstance(), () -> {
			Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
			for (String s : m) {
				if (s == null) continue;
				onlinePlayers.forEach(player -> {
					String line = s;
					if (line.contains(decryptedStrings[42])) {
						// A player with no MPlayer record gets a fixed replacement text instead of
						// a kill count.
						MPlayer mPlayer = MPlayers.get(player);
						if (mPlayer != null) {
							line = line.replace(decryptedStrings[43], Utils.formatNumber(mPlayer.getSlayingEventKilled()));
						} else line = line.replace(decryptedStrings[44], decryptedStrings[45]);
					}

					if (line.contains(decryptedStrings[46])) {
						// Counts through the ranked list until the player's UUID matches, so third
						// place yields 3. A player who is not found ends up with the list size.
						int pos = 0;
						for (MPlayer mPlayer : topPlayers) {
							pos++;
							if (player.getUniqueId().equals(mPlayer.getUuid())) break;
						}
						line = line.replace(decryptedStrings[47], String.valueOf(pos));
					}

					player.sendMessage(Txt.parse(line));
				});
			}
		});
	}

	/**
	 * Sends the same parsed lines to every online player on the main thread; it does no per-player
	 * substitution.
	 */
	public void broadcast(Collection<String> messages) {
		Bukkit.getScheduler().runTask(ManticSwords.getInstance(), () -> {
			Collection<? extends Player> onlinePlayers = Bukkit.getOnlinePlayers();
			messages.forEach(msg -> onlinePlayers.forEach(player -> player.sendMessage(Txt.parse(msg))));
		});
	}

	/**
	 * Turns negative once the scheduled start time has passed.
	 */
	public static long millisUntilNextStart() {
		return instance.nextStartMillis - System.currentTimeMillis();
	}

	public static boolean isScheduled() {
		return instance.nextStartMillis != -1;
	}

	public long getNextEndMillis() {
		return nextEndMillis;
	}

	// Rounds to whole minutes; rounds down only when fewer than five seconds are past the minute
	private long round(long millis) {
		// Integer division drops the milliseconds first. For example, 123000 ms gives 2 minutes
		// with 3 left over, so 120000; 125999 ms gives 2 minutes with 5 left over, so 180000.
		long seconds = millis / 1000;
		long minutes = seconds / 60;
		long leftover = seconds % 60;
		if (leftover < 5) return minutes * 60L * 1000;
		else return (minutes + 1) * 60L * 1000;
	}

	public long getNextStartMillis() {
		return nextStartMillis;
	}


	public long getNextActiveMessageMillis() {
		return nextActiveMessageMillis;
	}

	public static boolean isRunning() {
		return RUNNING;
	}


	public static void initEncryptedData() {
		// These 16 bytes are passed to every decrypt call as the cipher's initialization vector.
		encryptedData = new byte[16];
		encryptedData[14] = 94;
		encryptedData[12] = 100;
		encryptedData[1] = -105;
		encryptedData[3] = 68;
		encryptedData[9] = 98;
		encryptedData[7] = 97;
		encryptedData[10] = 40;
		encryptedData[4] = -3;
		encryptedData[11] = 53;
		encryptedData[13] = 73;
		encryptedData[5] = -119;
		encryptedData[2] = -128;
		encryptedData[6] = -25;
		encryptedData[8] = 77;
		encryptedData[0] = 114;
		encryptedData[15] = 125;
	}

	// The first 16 decoded bytes are the key derivation salt; the encrypted payload starts at byte 32
	public static String decrypt(String cipherText, String password, byte[] salt) {
		try {
			// A 256-bit key is derived from the password and the leading 16 bytes, using 1901
			// iterations, and used as an AES key. Bytes 16 to 31 are skipped. Any failure is
			// rethrown unchecked, and inside the static initializer that would stop the class from
			// loading.
			byte[] combined = Base64.getDecoder().decode(cipherText);
			byte[] iv = new byte[16];

			byte[] salt1 = new byte[combined.length - 32];
			System.arraycopy(combined, 0, iv, 0, iv.length);
			System.arraycopy(combined, 32, salt1, 0, combined.length - 32);
			PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), iv, 1901, 256);
			SecretKey key = SecretKeyFactory.getInstance("").generateSecret(spec);
			byte[] keyBytes = key.getEncoded();
			SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");

			Cipher cipher = Cipher.getInstance("");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(salt));
			byte[] decrypted = cipher.doFinal(salt1);
			return new String(decrypted, "");
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	public static void initDecryptedStrings() {
		// Holds 50 slots. The broadcast methods and end() read each slot by a fixed index as a
		// search token for String.replace or contains.
		decryptedStrings = new String[50];
		decryptedStrings[27] = decrypt("", "", encryptedData);
		decryptedStrings[0] = decrypt("", "", encryptedData);
		decryptedStrings[43] = decrypt("", "", encryptedData);
		decryptedStrings[30] = decrypt("", "", encryptedData);
		decryptedStrings[46] = decrypt("", "", encryptedData);
		decryptedStrings[34] = decrypt("", "", encryptedData);
		decryptedStrings[26] = decrypt("", "", encryptedData);
		decryptedStrings[1] = decrypt("", "", encryptedData);
		decryptedStrings[49] = decrypt("", "", encryptedData);
		decryptedStrings[40] = decrypt("", "", encryptedData);
		decryptedStrings[4] = decrypt("", "", encryptedData);
		decryptedStrings[23] = decrypt("", "", encryptedData);
		decryptedStrings[47] = decrypt("", "", encryptedData);
		decryptedStrings[37] = decrypt("", "", encryptedData);
		decryptedStrings[33] = decrypt("", "", encryptedData);
		decryptedStrings[6] = decrypt("", "", encryptedData);
		decryptedStrings[31] = decrypt("", "", encryptedData);
		decryptedStrings[19] = decrypt("", "", encryptedData);
		decryptedStrings[20] = decrypt("", "", encryptedData);
		decryptedStrings[5] = decrypt("", "", encryptedData);
		decryptedStrings[25] = decrypt("", "", encryptedData);
		decryptedStrings[44] = decrypt("", "", encryptedData);
		decryptedStrings[17] = decrypt("", "", encryptedData);
		decryptedStrings[21] = decrypt("", "", encryptedData);
		decryptedStrings[15] = decrypt("", "", encryptedData);
		decryptedStrings[32] = decrypt("", "", encryptedData);
		decryptedStrings[13] = decrypt("", "", encryptedData);
		decryptedStrings[12] = decrypt("", "", encryptedData);
		decryptedStrings[48] = decrypt("", "", encryptedData);
		decryptedStrings[7] = decrypt("", "", encryptedData);
		decryptedStrings[11] = decrypt("", "", encryptedData);
		decryptedStrings[38] = decrypt("", "", encryptedData);
		decryptedStrings[24] = decrypt("", "", encryptedData);
		decryptedStrings[18] = decrypt("", "", encryptedData);
		decryptedStrings[3] = decrypt("", "", encryptedData);
		decryptedStrings[22] = decrypt("", "", encryptedData);
		decryptedStrings[2] = decrypt("", "", encryptedData);
		decryptedStrings[42] = decrypt("", "", encryptedData);
		decryptedStrings[8] = decrypt("", "", encryptedData);
		decryptedStrings[16] = decrypt("", "", encryptedData);
		decryptedStrings[39] = decrypt("", "", encryptedData);
		decryptedStrings[35] = decrypt("", "", encryptedData);
		decryptedStrings[41] = decrypt("", "", encryptedData);
		decryptedStrings[28] = decrypt("", "", encryptedData);
		decryptedStrings[9] = decrypt("", "", encryptedData);
		decryptedStrings[45] = decrypt("", "", encryptedData);
		decryptedStrings[29] = decrypt("", "", encryptedData);
		decryptedStrings[10] = decrypt("", "", encryptedData);
		decryptedStrings[14] = decrypt("", "", encryptedData);
		decryptedStrings[36] = decrypt("", "", encryptedData);
	}

	/**
	 * The generic cast lets checked exceptions pass through without being declared. The
	 * RuntimeException return type lets callers write throw rethrow(e), so no return statement is
	 * needed after the call.
	 */
	private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
		throw (E) e;
	}

}
