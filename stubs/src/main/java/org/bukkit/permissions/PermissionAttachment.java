package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Stand-in for Bukkit's PermissionAttachment: permissions that a plug-in sets on one player until
 * removed.
 */
public class PermissionAttachment {

    private final Player player;
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();

    public PermissionAttachment(Player player) {
        this.player = player;
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name, value);
    }

    public Map<String, Boolean> getPermissions() {
        return permissions;
    }

    /** Takes this attachment off its player. */
    public boolean remove() {
        // True even when already removed, unlike Bukkit.
        player.removeAttachment(this);
        return true;
    }
}
