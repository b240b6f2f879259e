/*
 * Stores per-player records in players.json, keyed by UUID in a concurrent map, and hands out the
 * record for a player, creating it on first use. register must run before any static get, because
 * those go through the shared instance.
 */
package me.fullpage.manticsword.data;

import java.io.File;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.fullpage.manticlib.settings.JsonConfig;
import me.fullpage.manticsword.wrappers.MPlayer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class MPlayers extends JsonConfig {
    private static MPlayers instance;

    public static MPlayers get() {
        return instance;
    }

    private ConcurrentHashMap<UUID, MPlayer> players = new ConcurrentHashMap<>();

    public void register(Plugin plugin) {
        instance = this;
        setFile(new File(plugin.getDataFolder(), "players.json"));
        load();
        players.forEach((uuid, mPlayer) -> mPlayer.setUuid(uuid)); // the uuid is the key, the record keeps it transient
    }

    /**
     * The console and any other sender that is not a player get null, so callers must rule them
     * out first, as CrystalsCmd does.
     */
    public static MPlayer get(CommandSender sender) {
        return sender instanceof Player ? get((Player) sender) : null;
    }

    public static MPlayer get(Player player) {
        return get((HumanEntity) player);
    }

    public static MPlayer get(HumanEntity whoClicked) {
        // computeIfAbsent creates at most one record per UUID even when callers run at the same
        // time; the name stored is the one the player had when the record was created.
        return instance.players.computeIfAbsent(whoClicked.getUniqueId(), uuid -> {
            MPlayer mPlayer = new MPlayer();
            mPlayer.setUuid(uuid);
            mPlayer.setName(whoClicked.getName());
            return mPlayer;
        });
    }

    public Collection<MPlayer> getAll() {
        return players.values();
    }

    /**
     * A linear scan that returns the first match; when two records share a name, which one comes
     * back depends on the map's iteration order. Records with a null name never match.
     */
    public MPlayer getMPlayerByName(String name, boolean ignoreCase) {
        for (MPlayer mPlayer : players.values()) {
            String mPlayerName = mPlayer.getName();
            if (mPlayerName != null && (ignoreCase ? mPlayerName.equalsIgnoreCase(name) : mPlayerName.equals(name))) {
                return mPlayer;
            }
        }
        return null;
    }

    // runs on the auto-save task as well as on the main thread
    @Override
    public synchronized void save() {
        super.save();
    }

    /**
     * Clears the in-memory records only; the file changes on the next save.
     */
    public void reset() {
        players.clear();
    }
}
