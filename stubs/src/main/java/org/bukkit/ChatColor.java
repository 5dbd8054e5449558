// Stand-in for the Bukkit API: colour codes.
package org.bukkit;

public final class ChatColor {
    public static final char COLOR_CHAR = '\u00a7';
    private static final String CODES = "0123456789abcdefklmnorx";

    private ChatColor() {
    }

    /** Turns altChar followed by a colour or format code into the section-sign code. */
    public static String translateAlternateColorCodes(char altChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altChar && CODES.indexOf(Character.toLowerCase(chars[i + 1])) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }
}
