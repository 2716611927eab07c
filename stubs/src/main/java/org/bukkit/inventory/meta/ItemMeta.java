package org.bukkit.inventory.meta;

/**
 * Stand-in for Bukkit's ItemMeta (an interface there): only the display name.
 */
public class ItemMeta {

    private String displayName;

    /** The display name, or null when none is set. */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        this.displayName = name;
    }
}
