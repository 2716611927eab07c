package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for Bukkit's static entry point: hands each call to the stand-in server made last.
 */
public final class Bukkit {

    /** Set by the {@link Server} constructor; a later server replaces an earlier one. */
    static Server server;

    private Bukkit() { }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }
}
