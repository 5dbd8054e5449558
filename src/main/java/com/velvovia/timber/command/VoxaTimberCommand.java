/*
 * Handles the plug-in's command. The first argument picks help, status or reload, ignoring case,
 * and tab completion offers those three names. Help and status check no permission here. Reload
 * needs the reload or admin node named in the config, then asks the plugin to reload and reports
 * the result through the message manager.
 */
package com.velvovia.timber.command;

import com.velvovia.timber.VoxaTimberPlugin;
import com.velvovia.timber.config.ConfigManager;
import com.velvovia.timber.message.MessageManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public final class VoxaTimberCommand implements CommandExecutor, TabCompleter {
    private static final List<String> SUBCOMMANDS = List.of("help", "status", "reload");

    private final VoxaTimberPlugin plugin;
    private final ConfigManager configManager;
    private final MessageManager messageManager;

    public VoxaTimberCommand(VoxaTimberPlugin plugin, ConfigManager configManager, MessageManager messageManager) {
        this.plugin = plugin;
        this.configManager = configManager;
        this.messageManager = messageManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // No argument means help, and lower-casing lets "HELP" match; words after the first are
        // ignored.
        String subcommand = args.length == 0 ? "help" : args[0].toLowerCase(Locale.ROOT);
        switch (subcommand) {
            case "help" -> messageManager.helpLines().forEach(line -> sender.sendMessage(messageManager.formatRaw(line, Map.of())));
            case "status" -> messageManager.send(sender, "status", Map.of(
                    "enabled", String.valueOf(configManager.enabled()),
                    "animation", configManager.animationMode()));
            case "reload" -> reload(sender);
            default -> messageManager.send(sender, "unknown-command");
        }
        // Always true, so Bukkit never prints the command's usage line, even for an unknown
        // subcommand.
        return true;
    }

    private void reload(CommandSender sender) {
        // Either node is enough, but the refusal message names only the reload node.
        if (!sender.hasPermission(configManager.permissionReload()) && !sender.hasPermission(configManager.permissionAdmin())) {
            messageManager.send(sender, "no-permission", Map.of("permission", configManager.permissionReload()));
            return;
        }
        messageManager.send(sender, plugin.reloadPlugin() ? "reload-success" : "reload-failure");
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first word is completed, so "voxatimber status " (two arguments, the second
        // empty) gets nothing.
        if (args.length != 1) {
            return List.of();
        }
        String typed = args[0].toLowerCase(Locale.ROOT);
        // Prefix match in SUBCOMMANDS order: "re" gives [reload], and an empty word gives all
        // three.
        return SUBCOMMANDS.stream().filter(subcommand -> subcommand.startsWith(typed)).toList();
    }
}
