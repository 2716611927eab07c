package com.zenvirex.utils;

import com.zenvirex.ZenviRex;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Makes and recognises the selection wand: a blaze rod named by the {@code wand.name} message.
 */
public class WandFactory {

    private static final Material WAND_MATERIAL = Material.BLAZE_ROD;

    private final ZenviRex plugin;

    public WandFactory(ZenviRex plugin) {
        this.plugin = plugin;
    }

    public ItemStack create() {
        ItemStack wand = new ItemStack(WAND_MATERIAL);
        ItemMeta meta = wand.getItemMeta();
        // With no meta the rod goes out unnamed, and isWand then never accepts it.
        if (meta != null) {
            meta.setDisplayName(wandName());
            wand.setItemMeta(meta);
        }
        return wand;
    }

    /**
     * The name is read from the messages on each call, so after a reload that renames the wand, an
     * older wand is no longer recognised.
     */
    public boolean isWand(ItemStack item) {
        if (item == null || item.getType() != WAND_MATERIAL) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        // The coloured name must match exactly, so a rod renamed or recoloured by hand is not a
        // wand.
        return meta != null && wandName().equals(meta.getDisplayName());
    }

    private String wandName() {
        return plugin.getLanguageManager().get("wand.name");
    }
}
