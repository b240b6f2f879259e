// Stand-in for the PlaceholderAPI plugin's API (me.clip.placeholderapi): a set of placeholders under one identifier.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.OfflinePlayer;

public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** The value of %identifier_params%, or null when unknown. */
    public String onRequest(OfflinePlayer player, String params) { return null; }

    /** Whether the expansion stays registered across PlaceholderAPI reloads. */
    public boolean persist() { return false; }

    public boolean register() { return PlaceholderAPI.registerExpansion(this); }
}
