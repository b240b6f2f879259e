// Stand-in for the SkyblockKore plugin's API (com.golfing8.skyblockkore): the plugin's features by type.
package com.golfing8.skyblockkore.feature;

import java.util.HashMap;
import java.util.Map;

public class FeatureManager {
    private final Map<Class<?>, Object> features = new HashMap<>();

    public <T> T getFeature(Class<T> type) { return type.cast(features.get(type)); }
}
