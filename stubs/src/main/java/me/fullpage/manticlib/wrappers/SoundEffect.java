// Stand-in for the maker's library (manticlib): wrappers.SoundEffect, a sound by name played to a player.
package me.fullpage.manticlib.wrappers;

import org.bukkit.entity.Player;

public class SoundEffect {

    private final String sound;

    public SoundEffect(String sound) {
        this.sound = sound;
    }

    public void play(Player player) {
        if (sound != null && !sound.isEmpty()) player.playSound(player.getLocation(), sound, 1f, 1f);
    }
}
