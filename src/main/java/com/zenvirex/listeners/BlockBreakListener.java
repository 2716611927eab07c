package com.zenvirex.listeners;

import com.zenvirex.ZenviRex;
import com.zenvirex.regions.BlockConfig;
import com.zenvirex.regions.DropConfig;
import com.zenvirex.regions.Region;
import com.zenvirex.utils.ColorUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Enforces region break rules, swaps vanilla drops for configured ones and records broken
 * positions for the periodic regen.
 */
public class BlockBreakListener implements Listener {

    private final ZenviRex plugin;

    public BlockBreakListener(ZenviRex plugin) {
        this.plugin = plugin;
    }

    /**
     * Runs at the lowest priority so override-worldguard regions can grant a WorldGuard bypass
     * before other handlers see the event.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onPreBreak(BlockBreakEvent event) {
        Region region = findRegion(event.getBlock().getLocation());
        // Denied here, so every later handler already sees the break cancelled.
        if (region != null && !region.getSettings().isAllowBreak()) {
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getLanguageManager().get("region.break-denied"));
            return;
        }
        if (region == null || !region.getSettings().isOverrideWorldGuard()) {
            return;
        }
        if (!plugin.getWorldGuardHook().isPresent()) {
            return;
        }
        // Paired with the revoke in onPostBreak on the same event, so the grant lasts only for
        // this one event.
        plugin.getWorldGuardBypass().grant(event.getPlayer(), region.getWorld());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onPostBreak(BlockBreakEvent event) {
        // Always revoke the WorldGuard bypass, even if the event ends up being cancelled.
        plugin.getWorldGuardBypass().revoke(event.getPlayer());

        Block block = event.getBlock();
        Location loc = block.getLocation();
        World world = loc.getWorld();
        String worldName = world != null ? world.getName() : null;
        if (worldName == null) {
            return;
        }

        // Lookup uses the event's current world name; getRegionAt lowercases it for the per-world
        // index.
        Region region = plugin.getRegionManager().getRegionAt(worldName, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
        if (region == null) {
            return;
        }

        // A region that forbids breaking was denied in onPreBreak; its cancel is left as it is.
        if (!region.getSettings().isAllowBreak()) {
            return;
        }

        // With override-worldguard, this plugin is authoritative: re-enable break inside the
        // region so ZenviRex handles the block itself.
        if (event.isCancelled() && region.getSettings().isOverrideWorldGuard()) {
            event.setCancelled(false);
        }

        // Reached only when breaking is allowed; a cancel from another plugin without override
        // still stops tracking and drops.
        if (event.isCancelled()) {
            return;
        }

        Material mat = block.getType();
        BlockConfig config = region.getBlocks().get(mat);
        // Materials absent from the region's blocks map are broken normally and never queued for
        // regen.
        if (config == null) {
            // Block was not part of the region's definition; leave it alone.
            return;
        }

        DropConfig drop = config.getDrop();
        // Cancel vanilla drops and give the configured drop instead (if enabled).
        event.setDropItems(false);

        if (drop.isEnabled()) {
            // The drop is always one item of the broken material; only the display name can be
            // customised.
            ItemStack dropStack = new ItemStack(mat);
            if (drop.hasCustomName()) {
                ItemMeta meta = dropStack.getItemMeta();
                if (meta != null) {
                    meta.setDisplayName(ColorUtils.colorize(drop.getName()));
                    dropStack.setItemMeta(meta);
                }
            }
            // Offset of 0.5 on each axis centres the item in the block instead of its corner.
            world.dropItem(block.getLocation().add(0.5, 0.5, 0.5), dropStack);
        }

        // Positions are queued only after every cancel check above has passed.
        plugin.getRegenerationManager().markBroken(region, worldName, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    /**
     * Returns null for a location with no world instead of passing a null name to the region
     * lookup.
     */
    private Region findRegion(Location loc) {
        World world = loc.getWorld();
        String worldName = world != null ? world.getName() : null;
        if (worldName == null) {
            return null;
        }
        return plugin.getRegionManager().getRegionAt(worldName, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }
}
