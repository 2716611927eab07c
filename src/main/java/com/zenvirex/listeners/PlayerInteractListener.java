/*
 * Turns clicks on a block with the selection wand into the two corners of the player's selection:
 * a left click stores pos1 and a right click stores pos2. Each sends a localized message with the
 * block's world and coordinates. The event is cancelled in both cases so the click has no vanilla
 * effect. Interactions without a wand, without a clicked block, or with any other action are left
 * untouched.
 */
package com.zenvirex.listeners;

import com.zenvirex.ZenviRex;
import com.zenvirex.regions.Selection;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractListener implements Listener {

    private final ZenviRex plugin;

    public PlayerInteractListener(ZenviRex plugin) {
        this.plugin = plugin;
    }

    @EventHandler(ignoreCancelled = false)
    public void onInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        if (item == null || !plugin.getWandFactory().isWand(item)) {
            return;
        }
        // Clicks into the air have no clicked block and set no corner.
        if (event.getClickedBlock() == null) {
            return;
        }
        Player player = event.getPlayer();
        Location loc = event.getClickedBlock().getLocation();
        // Looked up by the player's UUID, so each player's corners are kept apart and persist
        // between clicks.
        Selection selection = plugin.getSelectionManager().get(player.getUniqueId());

        if (event.getAction() == Action.LEFT_CLICK_BLOCK) {
            selection.setPos1(loc);
            sendSelectionMessage(player, "wand.pos1-selected", loc);
            // Cancel so the wand does not perform its vanilla (left-click) block interaction.
            event.setCancelled(true);
        } else if (event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            selection.setPos2(loc);
            sendSelectionMessage(player, "wand.pos2-selected", loc);
            // Cancel to prevent accidentally placing/opening the clicked block.
            event.setCancelled(true);
        }
    }

    private void sendSelectionMessage(Player player, String key, Location loc) {
        World world = loc.getWorld();
        // A location without a world still produces a message, showing "unknown" in place of the
        // name.
        String worldName = world != null ? world.getName() : "unknown";
        // Arguments after the key come in placeholder-name/value pairs, filling world, x, y and z
        // with the block coordinates.
        String message = plugin.getLanguageManager().get(key,
                "world", worldName,
                "x", String.valueOf(loc.getBlockX()),
                "y", String.valueOf(loc.getBlockY()),
                "z", String.valueOf(loc.getBlockZ()));
        player.sendMessage(message);
    }
}
