// Stand-in for the Bukkit API: the base of a plug-in, handed its name, folder and commands by the
// stand-in server when it is loaded.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private Server server;
    private String name;
    private File dataFolder;
    private Map<String, PluginCommand> commands;
    private FileConfiguration config;

    public final void init(Server server, String name, File dataFolder, Map<String, PluginCommand> commands) {
        this.server = server;
        this.name = name;
        this.dataFolder = dataFolder;
        this.commands = commands;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final Server getServer() {
        return server;
    }

    public final String getName() {
        return name;
    }

    public final Logger getLogger() {
        return Logger.getLogger(name);
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /** Copies the config.yml resource into the data folder when it is not there yet. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream resource = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(resource, file.toPath());
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    /** Re-reads config.yml from the data folder; a file that is not valid YAML throws. */
    public void reloadConfig() {
        try {
            config = FileConfiguration.load(new File(dataFolder, "config.yml"));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
