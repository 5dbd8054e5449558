// Stand-in for the Bukkit API: a player, with the messages it was sent kept in order.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public final class Player implements CommandSender {
    private final Server server;
    private final String name;
    /**
     * Random for each object here; Bukkit gives the account's id.
     */
    private final UUID uniqueId = UUID.randomUUID();
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private boolean online = true;
    private boolean op;
    private boolean sneaking;
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** A node set on the player wins; else the default the loaded plugin.yml declares. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission);
        return set != null ? set : server.permissionDefault(permission, op);
    }

    public void setPermission(String permission, boolean value) {
        permissions.put(permission, value);
    }

    @Override
    public void sendMessage(String message) {
        // Kept in a list here rather than sent to a client.
        messages.add(message);
    }

    public List<String> messages() {
        return messages;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Empty here; Bukkit resends the inventory to the client.
     */
    public void updateInventory() {
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }
}
