// Stand-in for the maker's library (manticlib): command.ManticCommand, a command base class registered with the server's command map.
package me.fullpage.manticlib.command;

import me.fullpage.manticlib.ManticLib;
import me.fullpage.manticlib.string.Txt;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public abstract class ManticCommand extends Command {

    protected String[] args;
    protected CommandSender sender;
    protected Player player;

    public ManticCommand(String name) {
        super(name);
    }

    public ManticCommand(String name, String permission) {
        super(name);
        setPermission(permission);
    }

    public abstract void run();

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        this.sender = sender;
        this.args = args;
        this.player = sender instanceof Player ? (Player) sender : null;
        if (getPermission() != null && !sender.hasPermission(getPermission())) {
            sendNoPermissionMessage();
            return true;
        }
        run();
        return true;
    }

    public boolean isConsole() {
        return !(sender instanceof Player);
    }

    public void sendMessage(String message) {
        sender.sendMessage(Txt.parse(message));
    }

    public void sendMessage(String message, Object... args) {
        sender.sendMessage(Txt.parse(message, args));
    }

    public void sendNoPermissionMessage() {
        sendMessage("&cYou do not have permission to use this command.");
    }

    // registers the commands under the owning plugin's name as fallback prefix
    public static void register(ManticCommand... commands) {
        String prefix = ManticLib.get().getPlugin().getName().toLowerCase();
        for (ManticCommand command : commands) {
            Bukkit.getServer().getCommandMap().register(prefix, command);
        }
    }
}
