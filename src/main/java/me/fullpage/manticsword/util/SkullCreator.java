package me.fullpage.manticsword.util;

import me.fullpage.manticlib.utils.SkullUtils;

import org.bukkit.plugin.Plugin;

public class SkullCreator {

    private final Plugin plugin;

    public SkullCreator(Plugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Makes a first head through SkullUtils, so the skull code is ready at start-up rather than on the first menu showing heads.
     */
    public void setup() {
        try {
            SkullUtils.getSkull("");
        } catch (Throwable throwable) {
            plugin.getLogger().warning("Player heads cannot be made on this server: " + throwable);
        }
    }
}
