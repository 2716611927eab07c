/*
 * Loads region definitions from regen.yml in the plugin's data folder into two in-memory indexes,
 * then writes them back. One index is keyed by case-insensitive name and the other lists each
 * world's regions. load clears both indexes before re-reading. create and delete update both
 * indexes and immediately rewrite the whole file through save. getRegionAt consults only the
 * per-world list. Because name keys ignore case, at most one region per spelling-insensitive name
 * is reachable through get and exists.
 */
package com.zenvirex.managers;

import com.zenvirex.ZenviRex;
import com.zenvirex.regions.BlockConfig;
import com.zenvirex.regions.BlockPos;
import com.zenvirex.regions.DropConfig;
import com.zenvirex.regions.Region;
import com.zenvirex.regions.RegionSettings;
import com.zenvirex.regions.RegionSpawn;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Owns the regen.yml file and the in-memory region index.
 *
 * Indexing: regions are kept grouped per world for fast world lookup. Lookups iterate only the
 * regions of that world and use the Region#contains check, instead of scanning every region
 * plugin-wide.
 */
public class RegionManager {

    private final ZenviRex plugin;
    /**
     * Points to regen.yml in the plugin's data folder; load and save both read and write only this
     * file.
     */
    private final File file;

    /** Case-insensitive name -> region. */
    private final Map<String, Region> regionsByName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    /** world name (lowercased) -> regions in that world. */
    private final Map<String, List<Region>> regionsByWorld = new LinkedHashMap<>();

    public RegionManager(ZenviRex plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "regen.yml");
    }

    // ------------- loading / saving

    public void load() {
        if (!file.exists()) {
            // Copies the bundled default regen.yml on first run so loadConfiguration below has a
            // file to read.
            plugin.saveResource("regen.yml", false);
        }
        // Clearing first makes load usable as a reload; without it, a second call would append
        // every region to the world lists again.
        regionsByName.clear();
        regionsByWorld.clear();

        FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
        ConfigurationSection regionsSection = cfg.getConfigurationSection("regions");
        if (regionsSection == null) {
            return;
        }
        for (String name : regionsSection.getKeys(false)) {
            // Each region is read inside its own try, so one malformed entry is logged and skipped
            // while the rest still load.
            try {
                Region region = readRegion(name, regionsSection.getConfigurationSection(name));
                if (region != null) {
                    index(region);
                }
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load region '" + name + "': " + e.getMessage());
            }
        }
        plugin.getLogger().info("Loaded " + regionsByName.size() + " region(s).");
    }

    /**
     * Returns null, without a warning, when the section, the world or either corner is missing;
     * load then skips that name.
     */
    private Region readRegion(String name, ConfigurationSection section) {
        if (section == null) {
            return null;
        }
        String world = section.getString("world");
        ConfigurationSection pos1Section = section.getConfigurationSection("pos1");
        ConfigurationSection pos2Section = section.getConfigurationSection("pos2");
        if (world == null || pos1Section == null || pos2Section == null) {
            return null;
        }

        // Missing coordinates read as 0, so a corner without y lands at y = 0 rather than failing.
        BlockPos pos1 = new BlockPos(pos1Section.getInt("x"), pos1Section.getInt("y"), pos1Section.getInt("z"));
        BlockPos pos2 = new BlockPos(pos2Section.getInt("x"), pos2Section.getInt("y"), pos2Section.getInt("z"));

        ConfigurationSection settingsSection = section.getConfigurationSection("settings");
        // Each setting falls back to the same default whether the key or the whole settings
        // section is missing: regen-delay 60, allow-break true, allow-place false,
        // override-worldguard true, safety-teleport true. For example, a settings section holding
        // only allow-place: true yields 60, true, true, true, true.
        RegionSettings settings = new RegionSettings(
                settingsSection != null ? settingsSection.getLong("regen-delay", 60L) : 60L,
                settingsSection == null || settingsSection.getBoolean("allow-break", true),
                settingsSection != null && settingsSection.getBoolean("allow-place", false),
                settingsSection == null || settingsSection.getBoolean("override-worldguard", true),
                settingsSection == null || settingsSection.getBoolean("safety-teleport", true));

        Region region = new Region(name, world, pos1, pos2, settings);

        ConfigurationSection spawnSection = section.getConfigurationSection("spawn");
        if (spawnSection != null) {
            // A spawn without its own world defaults to the region's world.
            String spawnWorld = spawnSection.getString("world", world);
            region.setSpawn(new RegionSpawn(spawnWorld,
                    spawnSection.getDouble("x"),
                    spawnSection.getDouble("y"),
                    spawnSection.getDouble("z"),
                    (float) spawnSection.getDouble("yaw", 0),
                    (float) spawnSection.getDouble("pitch", 0)));
        }

        ConfigurationSection blocksSection = section.getConfigurationSection("blocks");
        if (blocksSection != null) {
            for (String matName : blocksSection.getKeys(false)) {
                // matchMaterial ignores case, so a key such as diamond_ore resolves to
                // DIAMOND_ORE; names it cannot resolve are warned about and skipped.
                Material mat = Material.matchMaterial(matName);
                if (mat == null) {
                    plugin.getLogger().warning("Unknown material '" + matName + "' in region '" + name + "', skipping.");
                    continue;
                }
                ConfigurationSection blockSec = blocksSection.getConfigurationSection(matName);
                if (blockSec == null) {
                    continue;
                }
                // A block entry without chance gets weight 0.0.
                double chance = blockSec.getDouble("chance", 0.0);
                ConfigurationSection dropSec = blockSec.getConfigurationSection("drop");
                // Without a drop section the drop is enabled with name "-"; inside a drop section,
                // the same values are the per-key defaults.
                DropConfig drop = new DropConfig(
                        dropSec == null || dropSec.getBoolean("enabled", true),
                        dropSec != null ? dropSec.getString("name", "-") : "-");
                // Keyed by material, so two keys that resolve to the same material, such as stone
                // and STONE, leave only the one read last.
                region.getBlocks().put(mat, new BlockConfig(mat, chance, drop));
            }
        }
        return region;
    }

    /**
     * Rebuilds the whole file from the in-memory index, so regions skipped or failed during load
     * vanish from regen.yml on the next save.
     */
    public void save() {
        FileConfiguration cfg = new YamlConfiguration();
        ConfigurationSection regionsSection = cfg.createSection("regions");
        for (Region region : regionsByName.values()) {
            ConfigurationSection sec = regionsSection.createSection(region.getName());
            sec.set("world", region.getWorld());
            sec.set("pos1.x", region.getPos1().x());
            sec.set("pos1.y", region.getPos1().y());
            sec.set("pos1.z", region.getPos1().z());
            sec.set("pos2.x", region.getPos2().x());
            sec.set("pos2.y", region.getPos2().y());
            sec.set("pos2.z", region.getPos2().z());

            RegionSettings s = region.getSettings();
            sec.set("settings.regen-delay", s.getRegenDelay());
            sec.set("settings.allow-break", s.isAllowBreak());
            sec.set("settings.allow-place", s.isAllowPlace());
            sec.set("settings.override-worldguard", s.isOverrideWorldGuard());
            sec.set("settings.safety-teleport", s.isSafetyTeleport());

            RegionSpawn spawn = region.getSpawn();
            if (spawn != null) {
                sec.set("spawn.world", spawn.world());
                sec.set("spawn.x", spawn.x());
                sec.set("spawn.y", spawn.y());
                sec.set("spawn.z", spawn.z());
                sec.set("spawn.yaw", spawn.yaw());
                sec.set("spawn.pitch", spawn.pitch());
            }

            ConfigurationSection blocksSection = sec.createSection("blocks");
            for (BlockConfig block : region.getBlocks().values()) {
                // Writes the enum constant name, which matchMaterial reads back unchanged on load.
                ConfigurationSection blockSec = blocksSection.createSection(block.getMaterial().name());
                blockSec.set("chance", block.getChance());
                blockSec.set("drop.enabled", block.getDrop().isEnabled());
                blockSec.set("drop.name", block.getDrop().getName());
            }
        }
        // A failed write is only logged; create and delete still return normally and memory keeps
        // the change.
        try {
            cfg.save(file);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save regen.yml: " + e.getMessage());
        }
    }

    // ------------- indexing

    private void index(Region region) {
        regionsByName.put(region.getName(), region);
        // Lowercased the same way as in unindex and getRegionAt, so all three agree on the world
        // key.
        regionsByWorld.computeIfAbsent(region.getWorld().toLowerCase(), k -> new ArrayList<>()).add(region);
    }

    private void unindex(Region region) {
        regionsByName.remove(region.getName());
        List<Region> inWorld = regionsByWorld.get(region.getWorld().toLowerCase());
        if (inWorld != null) {
            inWorld.remove(region);
        }
    }

    // ------------- crud

    public boolean exists(String name) {
        // Case-insensitive, so exists("Mine") and exists("mine") give the same answer.
        return regionsByName.containsKey(name);
    }

    public Region get(String name) {
        return regionsByName.get(name);
    }

    public Region create(String name, String world, BlockPos pos1, BlockPos pos2) {
        // New regions take their settings from the plugin config defaults, not the fallbacks used
        // when reading regen.yml, and start with no spawn and no blocks.
        RegionSettings settings = new RegionSettings(
                plugin.getConfigManager().getDefaultRegenDelay(),
                plugin.getConfigManager().getDefaultAllowBreak(),
                plugin.getConfigManager().getDefaultAllowPlace(),
                plugin.getConfigManager().getDefaultOverrideWorldGuard(),
                plugin.getConfigManager().getDefaultSafetyTeleport());
        Region region = new Region(name, world, pos1, pos2, settings);
        // Indexed and then saved at once, so the new region is written to disk before create
        // returns unless the write fails.
        index(region);
        save();
        return region;
    }

    public boolean delete(String name) {
        Region region = regionsByName.get(name);
        // Nothing is saved when no region has this name.
        if (region == null) {
            return false;
        }
        unindex(region);
        save();
        return true;
    }

    public List<Region> list() {
        // A copy ordered by case-insensitive name, so callers can change the list without touching
        // the index.
        return new ArrayList<>(regionsByName.values());
    }

    /**
     * Returns the region containing the given block position, or null. Iterates only the regions
     * of the given world.
     */
    public Region getRegionAt(String world, int x, int y, int z) {
        List<Region> inWorld = regionsByWorld.get(world.toLowerCase());
        if (inWorld == null || inWorld.isEmpty()) {
            return null;
        }
        // Regions are checked in the order they were indexed, so where regions overlap, the one
        // loaded or created earliest wins.
        for (Region region : inWorld) {
            if (region.contains(world, x, y, z)) {
                return region;
            }
        }
        return null;
    }
}
