package com.zenvirex.managers;

import com.zenvirex.ZenviRex;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Owns config.yml: the settings a region made by {@code /sr create} starts with.
 *
 * An absent key falls back to the same default RegionManager uses for a region read without
 * settings.
 */
public class ConfigManager {

    private final ZenviRex plugin;
    private final File file;
    private FileConfiguration config;

    public ConfigManager(ZenviRex plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "config.yml");
    }

    public void load() {
        if (!file.exists()) {
            // Copies the bundled default file only when none exists, keeping user edits.
            plugin.saveResource("config.yml", false);
        }
        // loadConfiguration does not throw on a missing or unreadable file. It logs the problem
        // and returns an empty configuration, so every getter below then gives its default.
        config = YamlConfiguration.loadConfiguration(file);
    }

    public void reload() {
        // A new configuration object replaces the old one, so each getter reads the reread file on
        // its next call.
        load();
    }

    // ------------- region defaults

    /** In seconds. */
    public long getDefaultRegenDelay() {
        // A value that is not a number also gives 60, like an absent key.
        return config.getLong("defaults.regen-delay", 60L);
    }

    public boolean getDefaultAllowBreak() {
        return config.getBoolean("defaults.allow-break", true);
    }

    public boolean getDefaultAllowPlace() {
        return config.getBoolean("defaults.allow-place", false);
    }

    public boolean getDefaultOverrideWorldGuard() {
        return config.getBoolean("defaults.override-worldguard", true);
    }

    public boolean getDefaultSafetyTeleport() {
        return config.getBoolean("defaults.safety-teleport", true);
    }
}
