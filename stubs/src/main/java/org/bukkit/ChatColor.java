package org.bukkit;

/**
 * Stand-in for Bukkit's chat colours: only the translation of alternate colour codes.
 */
public final class ChatColor {

    /** The character that starts a colour or format code in a chat message. */
    public static final char COLOR_CHAR = '\u00A7';

    private static final String CODES = "0123456789abcdefklmnor";

    private ChatColor() { }

    /** Turns {@code altColorChar} followed by a colour or format code into {@link #COLOR_CHAR} and that code. */
    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        StringBuilder out = new StringBuilder(textToTranslate);
        for (int i = 0; i + 1 < out.length(); i++) {
            char code = Character.toLowerCase(out.charAt(i + 1));
            if (out.charAt(i) == altColorChar && CODES.indexOf(code) >= 0) {
                out.setCharAt(i, COLOR_CHAR);
                out.setCharAt(i + 1, code);
            }
        }
        return out.toString();
    }
}
