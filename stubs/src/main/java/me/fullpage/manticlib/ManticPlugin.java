// Stand-in for the maker's library (manticlib): ManticPlugin, the base class of the maker's plugins.
package me.fullpage.manticlib;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class ManticPlugin extends JavaPlugin {

    public ManticPlugin() {
        ManticLib.get().setPlugin(this);
    }

    public void onReload() {
    }

    public void onInnerDisable() {
    }

    @Override
    public void onDisable() {
        onInnerDisable();
    }
}
