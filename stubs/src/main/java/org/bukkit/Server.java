// Stand-in for the Bukkit API and for the server itself: loads a plug-in from the plugin.yml on the
// classpath as a server does, keeps its commands and permission defaults, and plays the server's
// part when a player breaks or places a block, runs a command or leaves.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Object> permissionDefaults = new HashMap<>();

    /** A server running in folder: plug-ins keep their data in folder/plugins/NAME. */
    public Server(File folder) {
        this.folder = folder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Reads plugin.yml from the classpath, creates its main class and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin() throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> declared = new LinkedHashMap<>();
        ((Map<String, Object>) description.getOrDefault("commands", Map.of()))
                .keySet().forEach(name -> declared.put(name, new PluginCommand(name)));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of()))
                .forEach((node, permission) -> permissionDefaults.put(node, permission.get("default")));
        enable(plugin, (String) description.get("name"), declared);
        return plugin;
    }

    public void enable(JavaPlugin plugin, String name, Map<String, PluginCommand> declared) {
        plugin.init(this, name, new File(folder, "plugins/" + name), declared);
        commands.putAll(declared);
        pluginManager.setEnabled(name, true);
        plugin.onEnable();
    }

    public void disable(JavaPlugin plugin) {
        plugin.onDisable();
        pluginManager.setEnabled(plugin.getName(), false);
    }

    /** true, false, op and not op as plugin.yml declares; undeclared nodes for operators. */
    public boolean permissionDefault(String node, boolean op) {
        Object value = permissionDefaults.getOrDefault(node, "op");
        return value instanceof Boolean given ? given : value.equals("op") == op;
    }

    /** The player breaks a block: if no listener cancels, it breaks with the held item. */
    public boolean breakBlock(Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            block.breakNaturally(player.getInventory().getItemInMainHand());
        }
        return !event.isCancelled();
    }

    /** The player places a block; it is undone if a listener cancels. */
    public boolean placeBlock(Player player, Block block, Material type) {
        Material before = block.getType();
        block.setType(type, true);
        BlockPlaceEvent event = new BlockPlaceEvent(block, player);
        pluginManager.callEvent(event);
        if (event.isCancelled()) {
            block.setType(before, true);
        }
        return !event.isCancelled();
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    /** Runs "name args..." through the command's executor; false for an unknown command. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().split("\\s+");
        PluginCommand command = commands.get(words[0]);
        return command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = commands.get(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }
}
