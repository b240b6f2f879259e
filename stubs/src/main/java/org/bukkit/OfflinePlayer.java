// Stand-in for the Bukkit server API: org.bukkit.OfflinePlayer (implemented by org.bukkit.host.HostOfflinePlayer).
package org.bukkit;

import java.util.UUID;
import org.bukkit.entity.Player;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    boolean isOnline();

    Player getPlayer();
}
