// Stand-in for the maker's library (manticlib): utils.ReflectionUtils, the server version check.
package me.fullpage.manticlib.utils;

import org.bukkit.Bukkit;

public class ReflectionUtils {

    // whether the server runs Minecraft 1.<minorVersion> or newer, read from the Bukkit version ("1.20.4-R0.1-SNAPSHOT")
    public static boolean supports(int minorVersion) {
        String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        return parts.length > 1 && Integer.parseInt(parts[1]) >= minorVersion;
    }
}
