/*
 * These tests check the rules under the features, some by calling WeightedRandom.pick and
 * Region.contains directly and others through the console. The console tests use a hand-written
 * regen.yml, a listener that cancels every break, and a player without operator rights. They share
 * the server setup, createMine and the helpers of ServerTestBase.
 */
package com.zenvirex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenvirex.regions.BlockPos;
import com.zenvirex.regions.Region;
import com.zenvirex.regions.RegionSettings;
import com.zenvirex.utils.WeightedRandom;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.junit.jupiter.api.Test;

/**
 * The rules the plug-in's features rest on: weighted picks, region bounds, loading regen.yml, the
 * break listener's override, and the permission and player-only refusals.
 */
class RulesTest extends ServerTestBase {

    @Test
    void weightedRandomPicksOnlyPositiveWeights() {
        List<Integer> weights = List.of(0, -3, 2, 0);
        for (int i = 0; i < 200; i++) {
            // Only the 2 is positive, so every one of the 200 draws must return it.
            assertEquals(2, WeightedRandom.pick(weights, w -> w));
        }
        // null comes back when no weight is positive, and also for an empty list.
        assertNull(WeightedRandom.pick(List.of(0, -1), w -> w));
        assertNull(WeightedRandom.pick(List.<Integer>of(), w -> w));
    }

    @Test
    void regionContainsItsEdgesInAnyCaseOfItsWorld() {
        // The corners are given in mixed order, so the bounds become x -1..5, y 0..10 and z -2..3,
        // with the world stored as "World".
        Region region = new Region("r", "World", new BlockPos(5, 10, -2), new BlockPos(-1, 0, 3),
                new RegionSettings(60, true, false, true, true));
        assertTrue(region.contains("world", -1, 0, -2));
        // The opposite corner is inside too, and the world is matched in a different case.
        assertTrue(region.contains("WORLD", 5, 10, 3));
        // x = 6 is one past the max.
        assertFalse(region.contains("world", 6, 10, 3));
        // y = -1 is one below the min.
        assertFalse(region.contains("world", -1, -1, -2));
        assertFalse(region.contains("world_nether", 0, 5, 0));
    }

    @Test
    void regenYmlLoadSkipsWhatIsBrokenAndSaveLoadKeepsTheRest() throws Exception {
        // broken has no pos2; good has partial settings, a spawn, and one block name, unobtainium,
        // that is not a Material.
        Files.writeString(regenFile().toPath(), """
                regions:
                  broken:
                    world: world
                    pos1: {x: 0, y: 0, z: 0}
                  good:
                    world: world_nether
                    pos1: {x: 1, y: 2, z: 3}
                    pos2: {x: 4, y: 5, z: 6}
                    settings: {regen-delay: 5, allow-break: false}
                    spawn: {x: 1.5, y: 2, z: 3.5, yaw: 90}
                    blocks:
                      stone: {chance: 3, drop: {enabled: false}}
                      unobtainium: {chance: 9}
                """);
        run("sr reload");
        String loaded = String.join("\n", info("good"));
        run("sr list");
        // The listing ends with good alone, so broken was skipped when loading.
        assertEquals("- good (world_nether)", last(console.getMessages()));

        start(false);
        // The restart saved regen.yml from the loaded regions, so the skipped unobtainium entry is
        // gone from the file.
        assertFalse(Files.readString(regenFile().toPath()).contains("unobtainium"), "regen.yml was not saved");
        assertEquals(loaded, String.join("\n", info("good")));
        // The spawn at 1.5 and 3.5 is shown rounded as 2 and 4, and Blocks counts only stone.
        assertTrue(loaded.contains("Regen delay: 5s") && loaded.contains("Allow break: false")
                && loaded.contains("Blocks: 1") && loaded.contains("Spawn: world_nether 2 2 4"), loaded);
    }

    @Test
    void breakListenerOverridesAnotherPluginsCancelOnlyWithOverrideWorldGuard() throws Exception {
        createMine();
        // The listener is registered at default priority and cancels every break before mine's
        // settings are applied.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void cancel(BlockBreakEvent event) {
                event.setCancelled(true);
            }
        }, null);
        run("setblock 1 61 1 stone", "break alice 1 61 1");
        // override-worldguard defaults to true, so mine undoes the other listener's cancel and the
        // block breaks.
        assertEquals(Material.AIR, block(1, 61, 1));
        edit("regen.yml", Map.of("regions.mine.settings.override-worldguard", false));
        run("setblock 1 61 1 stone", "break alice 1 61 1");
        assertEquals(Material.STONE, block(1, 61, 1));
    }

    @Test
    void commandsRefuseWithoutPermissionAndPlayerOnlyOnesRefuseTheConsole() {
        createMine();
        Player bob = server.addPlayer("bob");
        for (String sub : List.of("wand", "create x", "delete mine", "list", "info mine", "tp mine", "fill mine",
                "setspawn mine", "reload")) {
            run("as bob sr " + sub);
            assertEquals("You do not have permission to do that.", last(bob.getMessages()), sub);
        }
        // After zenvirex.admin, list succeeds; info succeeds once zenvirex.info is added too.
        bob.addAttachment(null).setPermission("zenvirex.admin", true);
        run("as bob sr list");
        assertEquals("- mine (world)", last(bob.getMessages()));
        bob.addAttachment(null).setPermission("zenvirex.info", true);
        run("as bob sr info mine");
        assertEquals("Spawn: not set", last(bob.getMessages()));

        // The console gets the player-only refusal for every subcommand that needs a location or
        // an inventory.
        for (String sub : List.of("wand", "create x", "tp mine", "setspawn mine")) {
            run("sr " + sub);
            assertEquals("Only a player can use this command.", last(console.getMessages()), sub);
        }
    }

    private List<String> info(String region) {
        // Counting the messages first lets the helper return only the lines this info command
        // adds, without colours.
        int from = console.getMessages().size();
        run("sr info " + region);
        return plain(console.getMessages()).subList(from, console.getMessages().size());
    }
}
