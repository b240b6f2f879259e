// Stand-in for the SuperMobCoins plugin's API (me.swanis.mobcoins): entry point to the players' mob coin profiles.
package me.swanis.mobcoins;

import me.swanis.mobcoins.profile.ProfileManager;

public final class MobCoinsAPI {
    private static final ProfileManager profileManager = new ProfileManager();

    public static ProfileManager getProfileManager() { return profileManager; }
}
