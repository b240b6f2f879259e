// Stand-in for the mcMMO plugin's API (com.gmail.nossr50): a player's herbalism skill manager.
package com.gmail.nossr50.skills.herbalism;

import com.gmail.nossr50.datatypes.player.McMMOPlayer;

public class HerbalismManager {
    private final McMMOPlayer mcMMOPlayer;

    public HerbalismManager(McMMOPlayer mcMMOPlayer) { this.mcMMOPlayer = mcMMOPlayer; }
}
