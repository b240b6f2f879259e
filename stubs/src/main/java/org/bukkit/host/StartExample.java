// Stand-in for the Minecraft server's start: loads one plugin jar on a stand-in server, enables it and says what happened.
package org.bukkit.host;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class StartExample {
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
        System.setErr(System.out); // one console for the log and the host, as on a server
        File jar = new File(args[0]);
        File pluginsFolder = new File(args[1], "plugins");
        Map<String, Object> yml;
        try (JarFile jarFile = new JarFile(jar); InputStream in = jarFile.getInputStream(jarFile.getEntry("plugin.yml"))) {
            yml = new Yaml().load(in);
        }
        // Only name, version and main are read; a missing key becomes the text "null", where
        // Bukkit rejects the plugin.yml and also reads commands and dependencies.
        PluginDescriptionFile description = new PluginDescriptionFile(String.valueOf(yml.get("name")),
                String.valueOf(yml.get("version")), String.valueOf(yml.get("main")));
        String name = description.getName();
        System.out.println("Loading " + name + " " + description.getVersion() + " (main class " + description.getMain() + ") from " + jar);

        HostServer server = new HostServer();
        Bukkit.setServer(server);
        pluginsFolder.mkdirs();
        URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, StartExample.class.getClassLoader());

        Class<?> main;
        try {
            main = Class.forName(description.getMain(), true, loader);
        } catch (ExceptionInInitializerError e) {
            fail(name + " could not be loaded: its class failed in its static initialiser: ", e.getCause());
            return;
        } catch (Throwable e) {
            fail(name + " could not be loaded: ", e);
            return;
        }
        JavaPlugin plugin;
        try {
            plugin = (JavaPlugin) main.getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            fail(name + " could not be created: ", e);
            return;
        }
        plugin.init(server, description, new File(pluginsFolder, name), Logger.getLogger(name));

        try {
            plugin.onLoad();
            server.getPluginManager().enablePlugin(plugin);
        } catch (Throwable e) {
            fail(name + " could not be enabled: ", e);
            return;
        }
        System.out.println(name + " " + description.getVersion() + " is enabled.");
        server.getPluginManager().disablePlugin(plugin);
        System.out.println(name + " is disabled; the server stops.");
    }

    // names the error, its causes and where each was thrown, then ends with status 1
    private static void fail(String what, Throwable error) {
        StringBuilder text = new StringBuilder(what);
        for (Throwable t = error; t != null; t = t.getCause()) {
            if (t != error) text.append("\n  caused by ");
            text.append(t);
            if (t.getStackTrace().length > 0) text.append("\n    at ").append(t.getStackTrace()[0]);
        }
        System.out.println(text);
        System.exit(1);
    }
}
