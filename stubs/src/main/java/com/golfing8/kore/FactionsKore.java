// Stand-in for the FactionsKore plugin's API (com.golfing8.kore): the plugin (a JavaPlugin) singleton and its features.
package com.golfing8.kore;
import org.bukkit.plugin.java.JavaPlugin;

import java.util.HashMap;
import java.util.Map;

public class FactionsKore extends JavaPlugin {
    private static FactionsKore instance;
    private final Map<Class<?>, Object> features = new HashMap<>();

    public static FactionsKore get() { return instance; }

    public <T> T getFeature(Class<T> type) { return type.cast(features.get(type)); }
}
