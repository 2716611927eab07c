package com.zenvirex;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.Main;
import standin.WorldGuard;

/**
 * Starts the stand-in server with the plug-in loaded the way {@code standin.Main} loads it, an op
 * player {@code alice} joined, and the console to type lines at.
 */
abstract class ServerTestBase {

    @TempDir
    File folder;
    Server server;
    Main console;
    Player alice;

    @BeforeEach
    void start() throws Exception {
        start(false);
    }

    /** Stops the running server, if any, and starts a new one on the same folder. */
    void start(boolean worldGuard) throws Exception {
        // Disabling first lets the old plugin save regen.yml before the new server reads the
        // folder.
        if (server != null) {
            server.getPluginManager().disablePlugins();
        }
        server = new Server(folder);
        console = new Main(server);
        if (worldGuard) {
            // WorldGuard is enabled before ZenviRex loads, so it is present when ZenviRex enables.
            server.getPluginManager().enablePlugin(new WorldGuard(), Map.of("name", "WorldGuard"));
        }
        server.getPluginManager().loadPlugin(ZenviRex.class.getClassLoader());
        run("join alice", "op alice");
        alice = server.getPlayer("alice");
    }

    /** No message the plug-in sent shows a raw placeholder or a bare message key. */
    @AfterEach
    void stop() {
        List<String> sent = new ArrayList<>(console.getMessages());
        server.getOnlinePlayers().forEach(p -> sent.addAll(p.getMessages()));
        for (String message : sent) {
            // A { means a placeholder left unreplaced. A lone dotted lower-case word such as
            // wand.name means a missing key.
            assertFalse(message.contains("{") || message.matches("[a-z]+\\.[a-z0-9-]+"), message);
        }
        server.getPluginManager().disablePlugins();
    }

    void run(String... lines) {
        for (String line : lines) {
            console.handle(line);
        }
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            server.getScheduler().tick();
        }
    }

    Material block(int x, int y, int z) {
        return server.getWorld("world").getBlockAt(x, y, z).getType();
    }

    /** The messages without their colours. */
    static List<String> plain(List<String> messages) {
        // Each § is removed with the code character after it.
        return messages.stream().map(m -> m.replaceAll("\u00A7.", "")).toList();
    }

    /** The message {@code back} places before the last one (0 for the last), without colours. */
    static String last(List<String> messages, int back) {
        // back 1 is the second-to-last message.
        return plain(messages).get(messages.size() - 1 - back);
    }

    static String last(List<String> messages) {
        return last(messages, 0);
    }

    File regenFile() {
        return new File(folder, "plugins/ZenviRex/regen.yml");
    }

    /** Region {@code mine} from 0 60 0 to 2 62 2, made with the wand and {@code /sr create}. */
    void createMine() {
        run("as alice sr wand", "click alice left 0 60 0", "click alice right 2 62 2", "as alice sr create mine");
    }

    /** Where a break or place reached another plug-in's HIGH handler that skips cancelled events. */
    List<Location> seenUncancelled() {
        List<Location> seen = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            // HIGH runs after NORMAL handlers, and ignoreCancelled skips events that a lower
            // priority cancelled.
            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public void onBreak(BlockBreakEvent event) {
                seen.add(event.getBlock().getLocation());
            }

            @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
            public void onPlace(BlockPlaceEvent event) {
                seen.add(event.getBlock().getLocation());
            }
        }, null);
        return seen;
    }

    /** Edits one of the plug-in's files by hand, as an admin does, then runs {@code /sr reload}. */
    void edit(String fileName, Map<String, Object> values) throws IOException {
        File file = new File(folder, "plugins/ZenviRex/" + fileName);
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // The keys are dotted paths, so missing sections are created.
        values.forEach(yaml::set);
        yaml.save(file);
        run("sr reload");
    }
}
