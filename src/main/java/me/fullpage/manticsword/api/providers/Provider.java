package me.fullpage.manticsword.api.providers;

import org.bukkit.plugin.Plugin;

/**
 * Represents a generic Provider
 */
public interface Provider {
    /**
     * Gets the plugin associated with this provider
     *
     * @return The plugin instance
     */
    Plugin getPlugin();

    /**
     * Gets the name of the provider
     *
     * @return The name
     */
    String getProviderName();
}
