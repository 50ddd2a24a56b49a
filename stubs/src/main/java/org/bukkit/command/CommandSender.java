// Stand-in for the Bukkit API (stubs/, see README): whoever sends a command.
package org.bukkit.command;

public interface CommandSender {
}
