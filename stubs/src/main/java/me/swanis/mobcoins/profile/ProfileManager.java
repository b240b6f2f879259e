// Stand-in for the SuperMobCoins plugin's API (me.swanis.mobcoins): the players' profiles by uuid.
package me.swanis.mobcoins.profile;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProfileManager {
    private final Map<UUID, Profile> profiles = new HashMap<>();

    public Profile getProfile(UUID uuid) { return profiles.computeIfAbsent(uuid, Profile::new); }
}
