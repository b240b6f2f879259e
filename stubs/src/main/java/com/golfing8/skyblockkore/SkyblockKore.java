// Stand-in for the SkyblockKore plugin's API (com.golfing8.skyblockkore): the plugin (a JavaPlugin) singleton.
package com.golfing8.skyblockkore;

import com.golfing8.skyblockkore.feature.FeatureManager;
import org.bukkit.plugin.java.JavaPlugin;

public class SkyblockKore extends JavaPlugin {
    private static SkyblockKore instance;
    private final FeatureManager featureManager = new FeatureManager();

    public static SkyblockKore get() { return instance; }

    public FeatureManager getFeatureManager() { return featureManager; }
}
