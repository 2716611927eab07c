package org.bukkit.inventory;

import java.util.HashMap;

/**
 * Stand-in for a player's inventory: 36 slots, slot 0 in hand.
 */
public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];

    /** Puts each item in the first empty slot; returns, by argument index, the items that did not fit. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftOver = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int free = 0;
            while (free < slots.length && slots[free] != null) {
                free++;
            }
            if (free < slots.length) {
                slots[free] = items[i];
            } else {
                leftOver.put(i, items[i]);
            }
        }
        return leftOver;
    }

    /** The item in slot 0, or null when that slot is empty. */
    public ItemStack getItemInMainHand() {
        // Bukkit returns an air stack here, never null.
        return slots[0];
    }
}
