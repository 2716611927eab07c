package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Minecraft server (Bukkit's Server interface, here a concrete class): two worlds
 * of blocks, the players that joined, the plug-ins with their commands, events and ticks.
 */
public class Server {

    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler = new BukkitScheduler();

    /** Makes a server whose plug-ins keep their data under {@code <folder>/plugins/<name>/}. */
    public Server(File folder) {
        pluginManager = new PluginManager(this, new File(folder, "plugins"));
        for (String name : List.of("world", "world_nether")) {
            worlds.put(name, new World(this, name));
        }
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** World names are matched ignoring case; null when there is no such world. */
    public World getWorld(String name) {
        return worlds.get(name.toLowerCase(Locale.ROOT));
    }

    public Player getPlayer(String name) {
        // Exact names only; Bukkit's getPlayer also matches a name prefix.
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    public List<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    /** A player joins in {@code world} at 0.5 64 0.5; joining again returns the same player. */
    public Player addPlayer(String name) {
        return players.computeIfAbsent(name.toLowerCase(Locale.ROOT),
                key -> new Player(name, new Location(getWorld("world"), 0.5, 64, 0.5)));
    }

    /** The command whose name or alias is the label, ignoring case, among all plug-ins. */
    public PluginCommand getPluginCommand(String label) {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(label);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    /** Runs a command line (without its slash): the first word names the command, the rest are its args. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.strip().split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Completions for the last word of a command line; a trailing space starts a new, empty word. */
    public List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.stripLeading().split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            return List.of();
        }
        return command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
