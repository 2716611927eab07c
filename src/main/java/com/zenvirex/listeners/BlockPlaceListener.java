/*
 * Guards block placement inside regions in two passes over the same event. At LOWEST priority it
 * cancels placements in regions whose settings forbid placing and tells the player. For
 * override-worldguard regions while WorldGuard is present, it instead grants the player a
 * WorldGuard bypass for the region's world. At MONITOR priority it revokes that bypass and, in
 * override regions that allow placing, clears any cancel set by other handlers, so the region's
 * own allow-place setting decides the outcome.
 */
package com.zenvirex.listeners;

import com.zenvirex.ZenviRex;
import com.zenvirex.regions.Region;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

public class BlockPlaceListener implements Listener {

    private final ZenviRex plugin;

    public BlockPlaceListener(ZenviRex plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = false)
    public void onPrePlace(BlockPlaceEvent event) {
        Region region = findRegion(event.getBlock().getLocation());
        if (region != null && !region.getSettings().isAllowPlace()) {
            // Denied here, so every later handler already sees the place cancelled.
            event.setCancelled(true);
            event.getPlayer().sendMessage(plugin.getLanguageManager().get("region.place-denied"));
            return;
        }
        if (region == null || !region.getSettings().isOverrideWorldGuard()) {
            return;
        }
        if (!plugin.getWorldGuardHook().isPresent()) {
            return;
        }
        // Granted here and revoked in onPostPlace, so the bypass spans only the handlers that run
        // between these two priorities for this one event.
        plugin.getWorldGuardBypass().grant(event.getPlayer(), region.getWorld());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
    public void onPostPlace(BlockPlaceEvent event) {
        // Placed ahead of every early return so revoke runs on each place event, whether or not a
        // bypass was granted.
        plugin.getWorldGuardBypass().revoke(event.getPlayer());

        Location loc = event.getBlock().getLocation();
        World world = loc.getWorld();
        String worldName = world != null ? world.getName() : null;
        if (worldName == null) {
            return;
        }

        Region region = plugin.getRegionManager().getRegionAt(worldName, loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
        if (region == null) {
            return;
        }

        // A region that forbids placing was denied in onPrePlace; its cancel is left as it is.
        if (!region.getSettings().isAllowPlace()) {
            return;
        }

        // Undoing another plugin's cancel only where placing is allowed.
        if (event.isCancelled() && region.getSettings().isOverrideWorldGuard()) {
            event.setCancelled(false);
        }
    }

    /**
     * Returns null when the location has no world, which makes onPrePlace leave the event alone.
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
