// Stand-in for the SkyblockKore plugin's API (com.golfing8.skyblockkore): the mob stacking feature: whether it is on and its fast-grind mob types.
package com.golfing8.skyblockkore.expansionstacker.features.mobstacking;

import java.util.ArrayList;
import java.util.List;

public class MobStackingFeature {
    private boolean on;
    private final List<String> fastGrindMobs = new ArrayList<>();

    public boolean isOn() { return on; }

    public List<String> getFastGrindMobs() { return fastGrindMobs; }
}
