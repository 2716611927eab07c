/*
 * Cancels each break and place without the world's bypass permission; unlike WorldGuard, regions,
 * flags and members play no part.
 */
package standin;

import java.util.Locale;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for WorldGuard: a plug-in named {@code WorldGuard} that protects every block, cancelling
 * each break and place unless the player holds {@code worldguard.region.bypass.<world>}.
 */
public class WorldGuard extends JavaPlugin implements Listener {

    @Override
    public void onEnable() {
        getServer().getPluginManager().registerEvents(this, this);
    }

    @EventHandler
    public void onBreak(BlockBreakEvent event) {
        protect(event, event.getPlayer(), event.getBlock());
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        protect(event, event.getPlayer(), event.getBlock());
    }

    private static void protect(Cancellable event, Player player, Block block) {
        String world = block.getWorld().getName().toLowerCase(Locale.ROOT);
        if (!player.hasPermission("worldguard.region.bypass." + world)) {
            event.setCancelled(true);
        }
    }
}
