package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for a Bukkit world: blocks that are air until set, and the items dropped in it.
 */
public class World {

    private final Server server;
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<ItemStack> droppedItems = new ArrayList<>();

    World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(this, x, y, z));
    }

    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getLocation().getWorld() == this).toList();
    }

    /** Prints {@code Dropped <material> "<display name>" at <world> <x> <y> <z>} and keeps the item. */
    public void dropItem(Location location, ItemStack item) {
        // Bukkit returns the dropped Item entity; here nothing is returned and the item is only
        // listed.
        ItemMeta meta = item.getItemMeta();
        String displayName = meta == null || meta.getDisplayName() == null ? "" : meta.getDisplayName();
        System.out.println("Dropped " + item.getType() + " \"" + displayName + "\" at " + location);
        droppedItems.add(item);
    }

    /** Every item dropped in this world so far, oldest first. */
    public List<ItemStack> getDroppedItems() {
        return droppedItems;
    }
}
