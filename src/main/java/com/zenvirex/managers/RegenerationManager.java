package com.zenvirex.managers;

import com.zenvirex.ZenviRex;
import com.zenvirex.regions.BlockConfig;
import com.zenvirex.regions.Region;
import com.zenvirex.regions.RegionSpawn;
import com.zenvirex.utils.WeightedRandom;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * Handles region regeneration.
 *
 * Regeneration is periodic and cheap - it only resolves positions that are both tracked as broken
 * AND still empty. Broken blocks are tracked from the BlockBreakEvent itself, so no cuboid scans
 * are needed. The fill command splits its cuboid iteration across ticks in fixed-size batches to
 * keep the server responsive.
 */
public class RegenerationManager {

    private final ZenviRex plugin;
    /*
     * Both maps are keyed by regionKey, lowercased world and name, so casing differences address
     * the same region.
     */
    /** regionKey -> periodic task for that region. */
    private final Map<String, BukkitTask> periodicTasks = new ConcurrentHashMap<>();
    /** regionKey -> position keys of blocks that were manually broken inside the region. */
    private final Map<String, Set<String>> pendingPositions = new ConcurrentHashMap<>();

    /**
     * Blocks visited per tick by the fill; a 100x100x100 region of 1,000,000 blocks takes 245
     * ticks.
     */
    private static final int FILL_BATCH_SIZE = 4096;

    public RegenerationManager(ZenviRex plugin) {
        this.plugin = plugin;
    }

    // ---------------------------------------------------------------- periodic regen lifecycle

    public void startPeriodicRegen(Region region) {
        // Stopping first avoids two timers for one region and also drops positions queued so far.
        stopPeriodicRegen(region);
        String key = regionKey(region);
        // Delay is in seconds and clamped to at least one; 60 gives 1200 ticks between runs.
        long delayTicks = Math.max(1, region.getSettings().getRegenDelay()) * 20L;
        BukkitTask task = Bukkit.getScheduler().runTaskTimer(plugin, () -> resolve(region, key), delayTicks, delayTicks);
        periodicTasks.put(key, task);
    }

    public void stopPeriodicRegen(Region region) {
        String key = regionKey(region);
        BukkitTask existing = periodicTasks.remove(key);
        if (existing != null) {
            existing.cancel();
        }
        pendingPositions.remove(key);
    }

    /** Tracks a manually-broken position so it is replaced on the next periodic regen. */
    public void markBroken(Region region, String world, int x, int y, int z) {
        // The concurrent key set ignores duplicate breaks at one position, which stay queued once.
        pendingPositions.computeIfAbsent(regionKey(region), k -> ConcurrentHashMap.newKeySet())
                .add(posKey(world, x, y, z));
    }

    private void resolve(Region region, String regionKey) {
        // Removing the set hands this run its snapshot; breaks after this point go into a new set
        // for the next run.
        Set<String> positions = pendingPositions.remove(regionKey);
        if (positions == null || positions.isEmpty()) {
            return;
        }
        World world = Bukkit.getWorld(region.getWorld());
        if (world == null) {
            return;
        }
        // Players are moved out before refilling so blocks are not set inside them, even if the
        // blocks map is empty.
        teleportPlayersToSafety(region, world);
        Map<Material, BlockConfig> blocks = region.getBlocks();
        if (blocks.isEmpty()) {
            // With no configured blocks the queued positions are already removed, so they are
            // discarded.
            return;
        }
        for (String posKey : positions) {
            int[] c = parsePosKey(posKey);
            Block block = world.getBlockAt(c[0], c[1], c[2]);
            Material current = block.getType();
            // Only refill positions that are still empty; if something else re-placed a block there,
            // leave it untouched.
            if (current != Material.AIR && current != Material.CAVE_AIR) {
                continue;
            }
            // A null result leaves the position as air, and it is not queued again.
            BlockConfig chosen = WeightedRandom.pick(blocks.values(), BlockConfig::getChance);
            if (chosen != null) {
                // The false argument suppresses physics updates on the placed block.
                block.setType(chosen.getMaterial(), false);
            }
        }
    }

    private void teleportPlayersToSafety(Region region, World world) {
        if (!region.getSettings().isSafetyTeleport()) {
            return;
        }
        RegionSpawn spawn = region.getSpawn();
        if (spawn == null) {
            return;
        }
        World spawnWorld = Bukkit.getWorld(spawn.world());
        if (spawnWorld == null) {
            return;
        }
        Location target = new Location(spawnWorld, spawn.x(), spawn.y(), spawn.z(), spawn.yaw(), spawn.pitch());
        for (Player player : world.getPlayers()) {
            Location loc = player.getLocation();
            // Only players inside the region cuboid are moved; others in the same world stay put.
            if (region.contains(world.getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ())) {
                player.teleport(target);
            }
        }
    }

    // ---------------------------------------------------------------- fill command

    /**
     * Fills the whole region volume with blocks respecting their weighted chances. Work is spread
     * across ticks in batches so large regions never freeze the server.
     */
    public void fillRegion(Region region, CommandSender sender) {
        World world = Bukkit.getWorld(region.getWorld());
        if (world == null) {
            sender.sendMessage(plugin.getLanguageManager().get("region.not-found"));
            return;
        }
        if (region.getBlocks().isEmpty()) {
            sender.sendMessage(plugin.getLanguageManager().get("region.fill-empty"));
            return;
        }
        sender.sendMessage(plugin.getLanguageManager().get("region.fill-started", "name", region.getName()));

        runBatchedFill(region, world, placed ->
                sender.sendMessage(plugin.getLanguageManager().get("region.filled",
                        "name", region.getName(), "count", String.valueOf(placed))));
    }

    /**
     * Walks the region cuboid in fixed-size batches spread across ticks, filling only empty
     * positions. Calls {@code onComplete} (on the main thread) with the number of blocks placed.
     */
    private void runBatchedFill(Region region, World world, Consumer<Long> onComplete) {
        // Loop position lives in the runnable fields, so each tick resumes where the last batch
        // stopped.
        new BukkitRunnable() {
            int x = region.getMinX();
            int y = region.getMinY();
            int z = region.getMinZ();
            long placed = 0;

            @Override
            public void run() {
                int processedThisTick = 0;
                while (processedThisTick < FILL_BATCH_SIZE) {
                    // x beyond maxX means every position was visited; the task stops and reports
                    // the count on the main thread.
                    if (x > region.getMaxX()) {
                        cancel();
                        if (onComplete != null) {
                            onComplete.accept(placed);
                        }
                        return;
                    }
                    Block block = world.getBlockAt(x, y, z);
                    Material current = block.getType();
                    if (current == Material.AIR || current == Material.CAVE_AIR) {
                        // Blocks map is reread for each position, so changes during the fill
                        // affect later positions.
                        BlockConfig chosen = WeightedRandom.pick(region.getBlocks().values(), BlockConfig::getChance);
                        if (chosen != null) {
                            block.setType(chosen.getMaterial(), false);
                            placed++;
                        }
                    }
                    processedThisTick++;
                    // Advance z, then y, then x.
                    z++;
                    if (z > region.getMaxZ()) {
                        z = region.getMinZ();
                        y++;
                    }
                    if (y > region.getMaxY()) {
                        y = region.getMinY();
                        x++;
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 1L);
    }

    // ---------------------------------------------------------------- cleanup

    public void cancelAll() {
        periodicTasks.values().forEach(BukkitTask::cancel);
        periodicTasks.clear();
        pendingPositions.clear();
    }

    // ---------------------------------------------------------------- helpers

    private String regionKey(Region region) {
        // Lowercased with Locale.ROOT so the key does not depend on the server's default locale.
        return region.getWorld().toLowerCase(Locale.ROOT) + ":" + region.getName().toLowerCase(Locale.ROOT);
    }

    private String posKey(String world, int x, int y, int z) {
        return world.toLowerCase(Locale.ROOT) + ":" + x + ":" + y + ":" + z;
    }

    /**
     * Expects the posKey layout world:x:y:z; a world name containing a colon would shift these
     * indexes.
     */
    private int[] parsePosKey(String posKey) {
        String[] parts = posKey.split(":");
        return new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[2]), Integer.parseInt(parts[3])};
    }
}
