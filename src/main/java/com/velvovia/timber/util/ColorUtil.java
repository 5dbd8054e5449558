/*
 * Turns '&'-prefixed color codes into Bukkit chat colors; null or empty input yields an empty
 * string instead of failing.
 */
package com.velvovia.timber.util;

import org.bukkit.ChatColor;

public final class ColorUtil {

    private ColorUtil() {
    }

    public static String color(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return ChatColor.translateAlternateColorCodes('&', value);
    }
}
