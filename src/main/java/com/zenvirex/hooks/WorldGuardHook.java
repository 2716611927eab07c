/*
 * Checks once, when constructed, whether a plugin named WorldGuard is loaded, logs which way it
 * went, and hands out that cached answer through isPresent.
 */
package com.zenvirex.hooks;

import com.zenvirex.ZenviRex;

import org.bukkit.Bukkit;

/**
 * Lightweight detection of WorldGuard.
 */
public class WorldGuardHook {

    private final boolean present;

    public WorldGuardHook(ZenviRex plugin) {
        // Evaluated only here, so WorldGuard being enabled or disabled later is not seen.
        this.present = Bukkit.getPluginManager().getPlugin("WorldGuard") != null;
        if (present) {
            plugin.getLogger().info("WorldGuard detected - override-worldguard region setting is active.");
        } else {
            plugin.getLogger().info("WorldGuard not found - running without WorldGuard integration.");
        }
    }

    public boolean isPresent() {
        return present;
    }
}
