// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): why xp is gained.
package com.gmail.nossr50.datatypes.experience;

public enum XPGainReason {
    PVE
}
