package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for a Bukkit player (an interface there, a concrete class here): a name, a place, an
 * inventory, permissions, and the messages it was sent.
 */
public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId;
    private Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<PermissionAttachment> attachments = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private boolean op;

    public Player(String name, Location location) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    /** A copy, so a caller's {@link Location#add} does not move the player. */
    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch());
    }

    public boolean teleport(Location target) {
        location = target;
        System.out.println(name + " teleported to " + target);
        return true;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** The plug-in is not kept: the stand-in never disables one plug-in alone. */
    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(this);
        attachments.add(attachment);
        return attachment;
    }

    public void removeAttachment(PermissionAttachment attachment) {
        // An attachment not on this player is ignored here; Bukkit throws
        // IllegalArgumentException.
        attachments.remove(attachment);
    }

    /** What an attachment sets (the newest first), else everything for an op, else nothing. */
    @Override
    public boolean hasPermission(String permission) {
        for (int i = attachments.size() - 1; i >= 0; i--) {
            Boolean value = attachments.get(i).getPermissions().get(permission);
            if (value != null) {
                return value;
            }
        }
        return op;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
        messages.add(message);
    }

    /** Every message this player was sent, oldest first. */
    public List<String> getMessages() {
        return messages;
    }
}
