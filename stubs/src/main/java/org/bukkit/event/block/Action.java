package org.bukkit.event.block;

/**
 * Stand-in for Bukkit's Action: the clicks on a block that the stand-in console can make.
 */
public enum Action {
    /**
     * Bukkit also has air clicks and PHYSICAL.
     */
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
