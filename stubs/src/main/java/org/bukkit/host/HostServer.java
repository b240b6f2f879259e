// Stand-in for the Minecraft server: an in-memory org.bukkit.Server with its plugins, scheduler, commands and players.
package org.bukkit.host;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;

public class HostServer implements Server {
    private final PluginManager pluginManager = new SimplePluginManager();
    private final HostScheduler scheduler = new HostScheduler();
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final List<Player> players = new ArrayList<>();
    private final Map<UUID, OfflinePlayer> offlinePlayers = new HashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public HostScheduler getScheduler() {
        return scheduler;
    }

    @Override
    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    @Override
    public List<Player> getOnlinePlayers() {
        // Gives the live, modifiable list, not an unmodifiable view as Bukkit does, so adding to
        // it puts a player online.
        return players;
    }

    @Override
    public Player getPlayer(UUID uuid) {
        for (Player player : players) if (player.getUniqueId().equals(uuid)) return player;
        return null;
    }

    @Override
    public Player getPlayer(String name) {
        // Matches only a whole name, ignoring case; Bukkit also falls back to the closest online
        // name that starts with it.
        for (Player player : players) if (player.getName().equalsIgnoreCase(name)) return player;
        return null;
    }

    @Override
    public synchronized OfflinePlayer getOfflinePlayer(UUID uuid) {
        Player player = getPlayer(uuid);
        return player != null ? player : offlinePlayers.computeIfAbsent(uuid, id -> new HostOfflinePlayer(id, null));
    }

    @Override
    public synchronized OfflinePlayer getOfflinePlayer(String name) {
        Player player = getPlayer(name);
        if (player != null) return player;
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return offlinePlayers.computeIfAbsent(uuid, id -> new HostOfflinePlayer(id, name));
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    // the API level these stand-ins follow (1.8 names)
    @Override
    public String getBukkitVersion() {
        return "1.8.8-R0.1-SNAPSHOT";
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new HostInventory(owner, size, title);
    }

    @Override
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        return commandMap.dispatch(sender, commandLine);
    }
}
