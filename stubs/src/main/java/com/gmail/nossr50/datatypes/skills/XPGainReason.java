// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): why xp is gained, as mcMMO 1.5 placed it (2.x moved it to datatypes.experience).
package com.gmail.nossr50.datatypes.skills;

public enum XPGainReason {
    PVE
}
