// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): where xp comes from.
package com.gmail.nossr50.datatypes.experience;

public enum XPGainSource {
    CUSTOM
}
