// Stand-in for the maker's library (manticlib): bstats.Metrics. Analytics: this stand-in sends nothing and does nothing.
package me.fullpage.manticlib.bstats;

import org.bukkit.plugin.Plugin;

public class Metrics {

    public Metrics(Plugin plugin, int serviceId) {
    }
}
