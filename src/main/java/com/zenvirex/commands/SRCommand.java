/*
 * Implements the /sr command. onCommand lowercases the first argument and dispatches it to one
 * handler per subcommand, and each handler first applies the player-only and permission guards.
 * The handlers validate the argument count, look regions up by name in the region manager, and
 * answer through language-manager keys. They hand state changes to the region, regeneration and
 * selection managers, and handleCreate consumes the player's stored selection. Tab completion
 * offers subcommand names and, for subcommands that take an existing region, stored region names.
 */
package com.zenvirex.commands;

import com.zenvirex.ZenviRex;
import com.zenvirex.managers.LanguageManager;
import com.zenvirex.regions.BlockPos;
import com.zenvirex.regions.Region;
import com.zenvirex.regions.RegionSpawn;
import com.zenvirex.regions.Selection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Programmatic {@code /sr} command implementation.
 *
 * <p>A single command dispatcher handles all {@code /sr <subcommand>} variants.</p>
 */
public class SRCommand implements CommandExecutor, TabCompleter {

    /**
     * The plugin is kept rather than the managers themselves, so every call fetches the current
     * instances through the accessors.
     */
    private final ZenviRex plugin;

    public SRCommand(ZenviRex plugin) {
        this.plugin = plugin;
    }

    // ------------------------------------------------------------------
    // CommandExecutor
    // ------------------------------------------------------------------

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The language manager is read again on each command, so messages follow a reload.
        LanguageManager lang = plugin.getLanguageManager();

        // A bare /sr shows the help list instead of an error.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing with Locale.ROOT makes subcommands case-insensitive regardless of the
        // server's default locale, so for example "CREATE" maps to "create".
        String sub = args[0].toLowerCase(Locale.ROOT);

        switch (sub) {
            case "wand" -> handleWand(sender);
            case "create" -> handleCreate(sender, args);
            case "delete" -> handleDelete(sender, args);
            case "list" -> handleList(sender);
            case "info" -> handleInfo(sender, args);
            case "tp" -> handleTeleport(sender, args);
            case "fill" -> handleFill(sender, args);
            case "setspawn" -> handleSetSpawn(sender, args);
            case "reload" -> handleReload(sender);
            case "help" -> sendHelp(sender);
            default -> sender.sendMessage(lang.get("general.unknown-command"));
        }
        // Returning true on every path stops Bukkit from also printing the plugin.yml usage text,
        // since each handler sends its own messages.
        return true;
    }

    // ------------------------------------------------------------------
    // Sub-command handlers
    // ------------------------------------------------------------------

    private void handleWand(CommandSender sender) {
        // The player check comes before the permission check, so console users are told the
        // command is player-only rather than unpermitted.
        if (!requirePlayer(sender)) return;
        if (!requirePermission(sender, "zenvirex.wand")) return;

        Player player = (Player) sender;
        // A wand that does not fit in a full inventory is dropped at the player's feet.
        player.getInventory().addItem(plugin.getWandFactory().create()).values()
                .forEach(item -> player.getLocation().getWorld().dropItem(player.getLocation(), item));
        player.sendMessage(plugin.getLanguageManager().get("wand.given"));
    }

    /**
     * Checks run in a fixed order: name argument, name collision, selection complete, and both
     * points in one world. Only a request that passes all of them creates anything.
     */
    private void handleCreate(CommandSender sender, String[] args) {
        if (!requirePlayer(sender)) return;
        if (!requirePermission(sender, "zenvirex.create")) return;

        LanguageManager lang = plugin.getLanguageManager();
        Player player = (Player) sender;

        if (args.length < 2) {
            sender.sendMessage(lang.get("region.usage-create"));
            return;
        }
        String name = args[1];

        // Name uniqueness is decided by the region manager's exists check, so whatever case
        // handling it applies also governs collisions here.
        if (plugin.getRegionManager().exists(name)) {
            sender.sendMessage(lang.get("region.already-exists"));
            return;
        }

        // The selection is looked up by the player's UUID, which ties it to that player across the
        // wand listener and this command.
        Selection selection = plugin.getSelectionManager().get(player.getUniqueId());
        if (!selection.isComplete()) {
            sender.sendMessage(lang.get("region.no-selection"));
            return;
        }
        if (!selection.sameWorld()) {
            sender.sendMessage(lang.get("region.different-worlds"));
            return;
        }
        Location pos1 = selection.getPos1();
        Location pos2 = selection.getPos2();
        String world = pos1.getWorld().getName();
        // getBlockX and the matching Y and Z getters floor the exact coordinates, so x = -3.4
        // becomes block -4 and x = 3.4 becomes block 3. The two corners are passed exactly as the
        // player clicked them.
        BlockPos p1 = new BlockPos(pos1.getBlockX(), pos1.getBlockY(), pos1.getBlockZ());
        BlockPos p2 = new BlockPos(pos2.getBlockX(), pos2.getBlockY(), pos2.getBlockZ());

        Region region = plugin.getRegionManager().create(name, world, p1, p2);
        // Regeneration starts right away, so a new region is maintained without needing a reload.
        plugin.getRegenerationManager().startPeriodicRegen(region);
        // The selection is cleared so the next create needs two freshly chosen points.
        plugin.getSelectionManager().clear(player.getUniqueId());

        sender.sendMessage(lang.get("region.created", "name", name));
    }

    /**
     * No player check is made here, so the console can delete regions too.
     */
    private void handleDelete(CommandSender sender, String[] args) {
        if (!requirePermission(sender, "zenvirex.delete")) return;

        LanguageManager lang = plugin.getLanguageManager();

        if (args.length < 2) {
            sender.sendMessage(lang.get("region.usage-delete"));
            return;
        }
        String name = args[1];

        // The Region object is fetched before deletion, because stopPeriodicRegen needs it after
        // the manager no longer holds the name.
        Region region = plugin.getRegionManager().get(name);
        if (region == null) {
            sender.sendMessage(lang.get("region.not-found"));
            return;
        }

        plugin.getRegionManager().delete(name);
        plugin.getRegenerationManager().stopPeriodicRegen(region);
        sender.sendMessage(lang.get("region.deleted", "name", name));
    }

    private void handleList(CommandSender sender) {
        if (!requirePermission(sender, "zenvirex.list")) return;

        LanguageManager lang = plugin.getLanguageManager();
        List<Region> regions = plugin.getRegionManager().list();

        // An empty list gets a dedicated message instead of a header showing a count of 0.
        if (regions.isEmpty()) {
            sender.sendMessage(lang.get("region.list-empty"));
            return;
        }

        sender.sendMessage(lang.get("region.list-header", "count", String.valueOf(regions.size())));
        for (Region region : regions) {
            sender.sendMessage(lang.get("region.list-entry",
                    "name", region.getName(),
                    "world", region.getWorld()));
        }
    }

    /**
     * The info subcommand works from the console and prints one message per stored field. Break,
     * place and WorldGuard flags are printed as "true" or "false".
     */
    private void handleInfo(CommandSender sender, String[] args) {
        if (!requirePermission(sender, "zenvirex.info")) return;

        LanguageManager lang = plugin.getLanguageManager();

        if (args.length < 2) {
            sender.sendMessage(lang.get("region.usage-info"));
            return;
        }
        Region region = plugin.getRegionManager().get(args[1]);
        if (region == null) {
            sender.sendMessage(lang.get("region.not-found"));
            return;
        }

        sender.sendMessage(lang.get("region.info-header", "name", region.getName()));
        sender.sendMessage(lang.get("region.info-world", "world", region.getWorld()));
        sender.sendMessage(lang.get("region.info-pos1", "x1", String.valueOf(region.getPos1().x()), "y1", String.valueOf(region.getPos1().y()), "z1", String.valueOf(region.getPos1().z())));
        sender.sendMessage(lang.get("region.info-pos2", "x2", String.valueOf(region.getPos2().x()), "y2", String.valueOf(region.getPos2().y()), "z2", String.valueOf(region.getPos2().z())));
        sender.sendMessage(lang.get("region.info-delay", "delay", String.valueOf(region.getSettings().getRegenDelay())));
        sender.sendMessage(lang.get("region.info-break", "value", String.valueOf(region.getSettings().isAllowBreak())));
        sender.sendMessage(lang.get("region.info-place", "value", String.valueOf(region.getSettings().isAllowPlace())));
        sender.sendMessage(lang.get("region.info-worldguard", "value", String.valueOf(region.getSettings().isOverrideWorldGuard())));
        // The block count is the size of the region's stored block collection, not its volume.
        sender.sendMessage(lang.get("region.info-blocks", "count", String.valueOf(region.getBlocks().size())));
        // A region without a spawn has null here until /sr setspawn is used on it.
        if (region.getSpawn() != null) {
            RegionSpawn spawn = region.getSpawn();
            // Spawn coordinates are rounded for display with Math.round, so 10.6 shows as 11 and
            // -2.5 shows as -2. The stored value keeps full precision.
            sender.sendMessage(lang.get("region.info-spawn-set",
                    "world", spawn.world(),
                    "x", String.valueOf(Math.round(spawn.x())),
                    "y", String.valueOf(Math.round(spawn.y())),
                    "z", String.valueOf(Math.round(spawn.z()))));
        } else {
            sender.sendMessage(lang.get("region.info-spawn-unset"));
        }
    }

    private void handleTeleport(CommandSender sender, String[] args) {
        if (!requirePlayer(sender)) return;
        if (!requirePermission(sender, "zenvirex.tp")) return;

        LanguageManager lang = plugin.getLanguageManager();
        Player player = (Player) sender;

        if (args.length < 2) {
            sender.sendMessage(lang.get("region.usage-tp"));
            return;
        }
        Region region = plugin.getRegionManager().get(args[1]);
        if (region == null) {
            sender.sendMessage(lang.get("region.not-found"));
            return;
        }

        // A world that is not loaded, or was renamed, reports the same not-found message as an
        // unknown region name.
        World world = Bukkit.getWorld(region.getWorld());
        if (world == null) {
            sender.sendMessage(lang.get("region.not-found"));
            return;
        }

        // The target is the region's centre, built with the four-argument Location constructor, so
        // the player arrives with yaw and pitch set to 0.
        Location target = new Location(world, region.getCenterX(), region.getCenterY(), region.getCenterZ());
        player.teleport(target);
        sender.sendMessage(lang.get("region.teleported", "name", region.getName()));
    }

    /**
     * The fill subcommand needs no player check. The sender is passed to fillRegion, which does
     * the work for this subcommand.
     */
    private void handleFill(CommandSender sender, String[] args) {
        if (!requirePermission(sender, "zenvirex.fill")) return;

        LanguageManager lang = plugin.getLanguageManager();

        if (args.length < 2) {
            sender.sendMessage(lang.get("region.usage-fill"));
            return;
        }
        Region region = plugin.getRegionManager().get(args[1]);
        if (region == null) {
            sender.sendMessage(lang.get("region.not-found"));
            return;
        }

        plugin.getRegenerationManager().fillRegion(region, sender);
    }

    private void handleSetSpawn(CommandSender sender, String[] args) {
        if (!requirePlayer(sender)) return;
        if (!requirePermission(sender, "zenvirex.setspawn")) return;

        LanguageManager lang = plugin.getLanguageManager();
        Player player = (Player) sender;

        if (args.length < 2) {
            sender.sendMessage(lang.get("region.usage-setspawn"));
            return;
        }
        Region region = plugin.getRegionManager().get(args[1]);
        if (region == null) {
            sender.sendMessage(lang.get("region.not-found"));
            return;
        }

        // The full location, including yaw and pitch, is captured, and the world is taken from the
        // player rather than from the region.
        Location loc = player.getLocation();
        region.setSpawn(new RegionSpawn(
                loc.getWorld().getName(),
                loc.getX(), loc.getY(), loc.getZ(),
                loc.getYaw(), loc.getPitch()));
        // Regions are saved straight away, so the new spawn survives a crash without waiting for
        // onDisable.
        plugin.getRegionManager().save();
        sender.sendMessage(lang.get("region.spawn-set", "name", region.getName()));
    }

    private void handleReload(CommandSender sender) {
        if (!requirePermission(sender, "zenvirex.reload")) return;

        // The confirmation is fetched after reloadAll, so it uses the freshly loaded language
        // file.
        plugin.reloadAll();
        sender.sendMessage(plugin.getLanguageManager().get("general.reloaded"));
    }

    /**
     * Help lines are sent in a fixed order, one language key per subcommand.
     */
    private void sendHelp(CommandSender sender) {
        LanguageManager lang = plugin.getLanguageManager();
        sender.sendMessage(lang.get("help.header"));
        sender.sendMessage(lang.get("help.wand"));
        sender.sendMessage(lang.get("help.create"));
        sender.sendMessage(lang.get("help.delete"));
        sender.sendMessage(lang.get("help.list"));
        sender.sendMessage(lang.get("help.info"));
        sender.sendMessage(lang.get("help.tp"));
        sender.sendMessage(lang.get("help.fill"));
        sender.sendMessage(lang.get("help.setspawn"));
        sender.sendMessage(lang.get("help.reload"));
    }

    // ------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------

    private boolean requirePlayer(CommandSender sender) {
        // Every handler that casts sender to Player calls this first, so the cast cannot fail.
        if (!(sender instanceof Player)) {
            sender.sendMessage(plugin.getLanguageManager().get("general.player-only"));
            return false;
        }
        return true;
    }

    /**
     * Both guards send their own message and return false, so callers only need to return.
     */
    private boolean requirePermission(CommandSender sender, String permission) {
        // zenvirex.admin grants every subcommand as an alternative to its specific node.
        if (!sender.hasPermission(permission) && !sender.hasPermission("zenvirex.admin")) {
            sender.sendMessage(plugin.getLanguageManager().get("general.no-permission"));
            return false;
        }
        return true;
    }

    // ------------------------------------------------------------------
    // TabCompleter
    // ------------------------------------------------------------------

    private static final List<String> SUBCOMMANDS = Arrays.asList(
            "wand", "create", "delete", "list", "info", "tp", "fill", "setspawn", "reload", "help");

    /**
     * Suggestions come only from the shown sources: subcommand names for the first argument and
     * region names for the second.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // The first argument is prefix-matched case-insensitively, so "DE" suggests only "delete"
        // and an empty argument suggests every subcommand.
        if (args.length == 1) {
            String partial = args[0].toLowerCase(Locale.ROOT);
            return SUBCOMMANDS.stream()
                    .filter(s -> s.startsWith(partial))
                    .collect(Collectors.toList());
        }
        if (args.length == 2) {
            String sub = args[0].toLowerCase(Locale.ROOT);
            // Only subcommands that take an existing region get name suggestions. create is left
            // out because it needs a new name.
            if (sub.equals("delete") || sub.equals("info") || sub.equals("tp") || sub.equals("fill") || sub.equals("setspawn")) {
                String partial = args[1].toLowerCase(Locale.ROOT);
                // Matching ignores case, but names are returned as stored, so "sp" can suggest
                // "Spawn".
                return plugin.getRegionManager().list().stream()
                        .map(Region::getName)
                        .filter(n -> n.toLowerCase(Locale.ROOT).startsWith(partial))
                        .collect(Collectors.toList());
            }
        }
        // An empty list means no suggestions at all for later arguments or other subcommands.
        return new ArrayList<>();
    }
}
