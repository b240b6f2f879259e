// Stand-in for the Bukkit server API: org.bukkit.command.ConsoleCommandSender (the host's is HostServer's console).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
