// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): the loaded players' mcMMO data.
package com.gmail.nossr50.util.player;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;
import org.bukkit.entity.Player;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class UserManager {
    private static final Map<UUID, McMMOPlayer> players = new HashMap<>();

    public static McMMOPlayer getPlayer(Player player) {
        // Creates data on demand here; mcMMO gives null for a player who is not loaded yet.
        return players.computeIfAbsent(player.getUniqueId(), id -> new McMMOPlayer(player));
    }

    public static McMMOPlayer getPlayer(String playerName) {
        for (McMMOPlayer p : players.values()) if (p.getPlayer().getName().equalsIgnoreCase(playerName)) return p;
        return null;
    }
}
