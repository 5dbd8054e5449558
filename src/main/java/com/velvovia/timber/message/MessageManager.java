/*
 * Turns message keys into colored chat text. The text comes from config "messages.<key>", then a
 * built-in fallback, then an empty string. %prefix% and the caller's placeholders are substituted,
 * and color formatting runs last. An empty result is never sent, so setting a message to an empty
 * string in config silences it.
 */
package com.velvovia.timber.message;

import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.util.ColorUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;

public final class MessageManager {
    private final ConfigManager configManager;
    /**
     * Only the eight keys below have fallbacks. Any other key resolves to empty unless it is
     * configured.
     */
    private final Map<String, String> fallbacks = new HashMap<String, String>();

    public MessageManager(ConfigManager configManager) {
        this.configManager = configManager;
        this.loadFallbacks();
    }

    private void loadFallbacks() {
        this.fallbacks.put("no-permission", "%prefix% &cYou do not have permission. &7Required: &f%permission%");
        this.fallbacks.put("reload-success", "%prefix% &aConfiguration reloaded.");
        this.fallbacks.put("reload-failure", "%prefix% &cReload failed. Check console.");
        this.fallbacks.put("tree-too-large", "%prefix% &cThis tree is too large to fell safely.");
        this.fallbacks.put("invalid-tool", "%prefix% &cYou need a valid axe to use timber.");
        this.fallbacks.put("tool-would-break", "%prefix% &cYour tool would break, so timber was stopped.");
        this.fallbacks.put("status", "%prefix% &7Enabled: &f%enabled% &7Animation: &f%animation%");
        this.fallbacks.put("unknown-command", "%prefix% &cUnknown command. Use &f/voxatimber help&c.");
    }

    public void send(CommandSender sender, String key) {
        this.send(sender, key, Map.of());
    }

    public void send(CommandSender sender, String key, Map<String, String> placeholders) {
        String message = this.format(key, placeholders);
        if (message.isEmpty()) return;
        sender.sendMessage(message);
    }

    public String format(String key, Map<String, String> placeholders) {
        // A configured value, even an empty one, wins over the fallback.
        String raw = this.configManager.config().getString("messages." + key, this.fallbacks.getOrDefault(key, ""));
        return this.formatRaw(raw, placeholders);
    }

    public String formatRaw(String raw, Map<String, String> placeholders) {
        if (raw == null || raw.isEmpty()) return "";
        // The prefix is substituted before the caller's placeholders, so tokens inside the prefix
        // text also get replaced. For example, no-permission with {permission: "a.b"} ends in
        // "Required: &fa.b".
        String message = raw.replace("%prefix%", this.configManager.prefix());
        for (Map.Entry<String, String> placeholder : placeholders.entrySet()) {
            // A null placeholder value becomes an empty string.
            message = message.replace("%" + placeholder.getKey() + "%", placeholder.getValue() == null ? "" : placeholder.getValue());
        }
        // Coloring runs on the fully substituted text, so placeholder values pass through it too.
        return ColorUtil.color(message);
    }

    public List<String> helpLines() {
        List<String> lines = this.configManager.config().getStringList("messages.help");
        // An empty or missing list falls back to four built-in lines, which are returned without
        // coloring.
        if (lines.isEmpty()) {
            return List.of("&aVoxaTimber Commands", "&f/voxatimber help", "&f/voxatimber status", "&f/voxatimber reload");
        }
        return lines;
    }
}
