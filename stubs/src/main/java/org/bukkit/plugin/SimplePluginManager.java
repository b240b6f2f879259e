// Stand-in for the Bukkit server API: org.bukkit.plugin.SimplePluginManager, plugins by name and event dispatch.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class SimplePluginManager implements PluginManager {
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        plugins.putIfAbsent(plugin.getName(), plugin);
        if (!plugin.isEnabled()) ((JavaPlugin) plugin).setEnabled(true);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        // Listeners and scheduled tasks stay in place; Bukkit removes both when disabling.
        if (plugin.isEnabled()) ((JavaPlugin) plugin).setEnabled(false);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Bukkit refuses listeners from a plugin that is not enabled; this stub registers them
        // anyway.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlerListOf(method.getParameterTypes()[0]).register(new RegisteredListener(listener, plugin, handler.priority(), handler.ignoreCancelled(), method));
        }
    }

    @Override
    public void callEvent(Event event) {
        // Unlike Bukkit, listeners of disabled plugins still get the event.
        for (RegisteredListener registered : event.getHandlers().getRegisteredListeners()) registered.callEvent(event);
    }

    private static HandlerList handlerListOf(Class<?> eventClass) {
        for (Class<?> type = eventClass; type != null; type = type.getSuperclass()) {
            try {
                Method method = type.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not get the HandlerList of " + eventClass.getName(), e);
            }
        }
        throw new IllegalArgumentException("No static getHandlerList method in " + eventClass.getName());
    }
}
