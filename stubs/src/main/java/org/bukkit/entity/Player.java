// Stand-in for the Bukkit server API: org.bukkit.entity.Player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public interface Player extends HumanEntity, OfflinePlayer, CommandSender {
    String getName();

    boolean isSneaking();

    void giveExp(int amount);

    void updateInventory();

    void sendTitle(String title, String subtitle);

    void kickPlayer(String message);

    void playSound(Location location, String sound, float volume, float pitch);

    void sendActionBar(String message);
}
