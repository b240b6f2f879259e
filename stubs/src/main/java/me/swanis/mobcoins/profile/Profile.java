// Stand-in for the SuperMobCoins plugin's API (me.swanis.mobcoins): a player's mob coin balance.
package me.swanis.mobcoins.profile;

import java.util.UUID;

public class Profile {
    private final UUID uuid;
    private long mobCoins;

    public Profile(UUID uuid) { this.uuid = uuid; }

    public long getMobCoins() { return mobCoins; }

    public void setMobCoins(long mobCoins) { this.mobCoins = mobCoins; }
}
