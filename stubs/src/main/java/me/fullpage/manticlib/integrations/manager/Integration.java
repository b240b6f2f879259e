// Stand-in for the maker's library (manticlib): integrations.manager.Integration, a hook into another plugin by name.
// Active while that plugin is enabled and all required classes exist in it; onEnable/onDisable run when that changes
// (checked a tick after construction and on every isActive()).
package me.fullpage.manticlib.integrations.manager;

import java.util.ArrayList;
import java.util.List;

import me.fullpage.manticlib.ManticLib;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class Integration {

    private final String pluginName;
    private final List<String> requiredClasses = new ArrayList<>();
    private boolean active;

    protected Integration(String pluginName) {
        this.pluginName = pluginName;
        Bukkit.getScheduler().runTask(ManticLib.get().getPlugin(), this::isActive);
    }

    public void addRequiredClass(String className) {
        requiredClasses.add(className);
    }

    public Plugin getIntegratedPlugin() {
        return Bukkit.getPluginManager().getPlugin(pluginName);
    }

    public boolean isActive() {
        Plugin plugin = getIntegratedPlugin();
        boolean now = plugin != null && plugin.isEnabled() && requiredClasses.stream().allMatch(name -> exists(name, plugin));
        if (now != active) {
            active = now;
            if (now) onEnable();
            else onDisable();
        }
        return now;
    }

    private static boolean exists(String className, Plugin plugin) {
        try {
            Class.forName(className, false, plugin.getClass().getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
