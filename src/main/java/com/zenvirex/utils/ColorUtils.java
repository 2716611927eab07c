package com.zenvirex.utils;

import org.bukkit.ChatColor;

/**
 * Static helper only; the private constructor blocks instantiation.
 */
public final class ColorUtils {

    private ColorUtils() { }

    /** Turns {@code &} colour codes, such as {@code &a}, into chat colours. */
    public static String colorize(String text) {
        // Only an & followed by a known code changes. Any other & stays as typed.
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
