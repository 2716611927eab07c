/*
 * Acts as the Bukkit plugin entry point. It builds the config, language, region, regeneration,
 * selection, wand and WorldGuard helpers once, loads saved regions and resumes their periodic
 * regeneration, then registers the listeners and the command. Listeners and the command reach
 * these shared instances through the accessors. Shutdown stops regeneration, revokes bypasses and
 * saves regions, while reloadAll repeats the load steps without rebuilding the objects.
 */
package com.zenvirex;

import com.zenvirex.commands.SRCommand;
import com.zenvirex.hooks.WorldGuardHook;
import com.zenvirex.listeners.BlockBreakListener;
import com.zenvirex.listeners.BlockPlaceListener;
import com.zenvirex.listeners.PlayerInteractListener;
import com.zenvirex.managers.ConfigManager;
import com.zenvirex.managers.LanguageManager;
import com.zenvirex.managers.RegenerationManager;
import com.zenvirex.managers.RegionManager;
import com.zenvirex.managers.SelectionManager;
import com.zenvirex.utils.WandFactory;
import com.zenvirex.utils.WorldGuardBypass;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for ZenviRex.
 *
 * <p>Lifecycle:</p>
 * <ol>
 *   <li>{@link #onEnable()} initialises managers, loads every saved region from disk,
 *       then registers listeners and commands.</li>
 *   <li>{@link #onDisable()} cancels regeneration tasks, revokes WorldGuard bypasses
 *       and persists region data.</li>
 * </ol>
 */
public final class ZenviRex extends JavaPlugin {

    /**
     * Every manager field is assigned once in onEnable and then shared; each stays null until its
     * constructor line runs.
     */
    private ConfigManager configManager;
    private LanguageManager languageManager;
    private RegionManager regionManager;
    private RegenerationManager regenerationManager;
    private SelectionManager selectionManager;
    private WandFactory wandFactory;
    private WorldGuardHook worldGuardHook;
    private WorldGuardBypass worldGuardBypass;

    @Override
    public void onEnable() {
        // Ensure the data folder exists before we try to read/write anything.
        getDataFolder().mkdirs();

        // Each manager loads before the next one is built, so regions are loaded before the
        // regeneration manager is handed the whole region list at the resume step.
        configManager = new ConfigManager(this);
        configManager.load();

        languageManager = new LanguageManager(this);
        languageManager.load();

        regionManager = new RegionManager(this);
        regionManager.load();

        regenerationManager = new RegenerationManager(this);
        selectionManager = new SelectionManager();
        wandFactory = new WandFactory(this);
        worldGuardHook = new WorldGuardHook(this);
        worldGuardBypass = new WorldGuardBypass(this);

        // Resume periodic regeneration for every region we just loaded.
        regionManager.list().forEach(regenerationManager::startPeriodicRegen);

        // Listeners and the command are registered only after every field is set, so no handler
        // can see a null manager through the accessors.
        registerListeners();
        registerCommands();

        // The count is read again from the region manager, so it reflects the regions that loaded
        // rather than what the data file held.
        getLogger().info("ZenviRex enabled - " + regionManager.list().size() + " region(s) loaded.");
    }

    @Override
    public void onDisable() {
        // Each null check covers an onEnable that threw partway through and left later fields
        // unassigned. Tasks are cancelled first and regions are saved last.
        if (regenerationManager != null) {
            regenerationManager.cancelAll();
        }
        if (worldGuardBypass != null) {
            worldGuardBypass.revokeAll();
        }
        if (regionManager != null) {
            regionManager.save();
        }
        getLogger().info("ZenviRex disabled.");
    }

    private void registerListeners() {
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerInteractListener(this), this);
        pm.registerEvents(new BlockBreakListener(this), this);
        pm.registerEvents(new BlockPlaceListener(this), this);
    }

    private void registerCommands() {
        SRCommand executor = new SRCommand(this);
        PluginCommand command = getCommand("zenvirex");
        if (command != null) {
            command.setExecutor(executor);
            command.setTabCompleter(executor);
        } else {
            // Should never happen with a valid plugin.yml, but handle gracefully.
            getLogger().severe("Could not register /sr command - check plugin.yml.");
        }
    }

    /**
     * Reloads config, language and all regions. Used by {@code /sr reload}.
     */
    public void reloadAll() {
        // Running tasks are cancelled before regions reload, so tasks started for the previous
        // Region objects are not left scheduled beside the new ones started after the reload.
        regenerationManager.cancelAll();
        configManager.reload();
        languageManager.reload();
        // The region manager is reloaded in place rather than replaced, so the instance returned
        // by getRegionManager stays the same across a reload.
        regionManager.load();
        // Regeneration restarts only for regions present after the reload, so a region removed
        // from disk loses its task.
        regionManager.list().forEach(regenerationManager::startPeriodicRegen);
    }

    // ------------------------------------------------------------------
    // Accessors
    // ------------------------------------------------------------------

    public ConfigManager getConfigManager() {
        // Accessors return the live shared instances, not copies.
        return configManager;
    }

    public LanguageManager getLanguageManager() {
        return languageManager;
    }

    public RegionManager getRegionManager() {
        return regionManager;
    }

    public RegenerationManager getRegenerationManager() {
        return regenerationManager;
    }

    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    public WandFactory getWandFactory() {
        return wandFactory;
    }

    public WorldGuardHook getWorldGuardHook() {
        return worldGuardHook;
    }

    public WorldGuardBypass getWorldGuardBypass() {
        return worldGuardBypass;
    }
}
