/*
 * Grants a player a WorldGuard region bypass permission for one world through a plugin-owned
 * attachment, and removes it again. Attachments are kept per player UUID in a concurrent map, so
 * grant adds at most one per player.
 */
package com.zenvirex.utils;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public class WorldGuardBypass {
    private final Plugin plugin;
    private final Map<UUID, PermissionAttachment> active = new ConcurrentHashMap<>();

    public WorldGuardBypass(Plugin plugin) {
        this.plugin = plugin;
    }

    /** Activa el bypass para un jugador (si ya estaba activo, no duplica). */
    public void grant(Player player, String worldName) {
        // An existing entry skips the lambda, so granting another world keeps the first node.
        active.computeIfAbsent(player.getUniqueId(), id -> {
            PermissionAttachment att = player.addAttachment(plugin); // ¡siempre desde el plugin dueño!
            // Root-locale lowercasing turns "World_Nether" into the node suffix "world_nether" on
            // any server locale.
            String node = "worldguard.region.bypass." + worldName.toLowerCase(Locale.ROOT);
            att.setPermission(node,true);
            return att;
        });
    }

    /** Revoca el bypass y limpia el attachment. */
    public void revoke(Player player) {
        PermissionAttachment att = active.remove(player.getUniqueId());
        if(att!=null){
            player.removeAttachment(att);
        }
    }

    public void revokeAll() {
        active.values().forEach(att -> {
            try { att.remove(); } catch (Exception ignored) {}
        });
        active.clear();
    }
}
