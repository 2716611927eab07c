package org.bukkit.command;

/**
 * Stand-in for Bukkit's CommandExecutor: runs a command that a sender typed.
 */
public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
