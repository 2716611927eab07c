/*
 * Each test drives the plug-in through console lines passed to ServerTestBase.run, then checks
 * blocks, files, messages or player positions. Most tests first build region mine from 0 60 0 to 2
 * 62 2 with createMine. They then change its regen.yml entry through edit, which saves the YAML
 * and runs /sr reload so the change applies without a restart. Regeneration is timed by stepping
 * the scheduler with ticks: the regen test shows that a one-second delay needs twenty ticks.
 */
package com.zenvirex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * One test for each thing the plug-in does, run through the stand-in server's console.
 */
class FeaturesTest extends ServerTestBase {

    /**
     * Gives mine a one-second delay and a single STONE entry, so stone is the only block that can
     * be picked. The drop name carries an & code, which the break test expects to see as §b.
     */
    private static final Map<String, Object> STONE_EVERY_SECOND = Map.of(
            "regions.mine.settings.regen-delay", 1,
            "regions.mine.blocks.STONE.chance", 1.0,
            "regions.mine.blocks.STONE.drop.name", "&bShiny");

    @Test
    void enableWritesFilesAndResumesRegenOfSavedRegions() throws Exception {
        // createMine writes mine to regen.yml, so the restart below reads it back from the file
        // rather than from memory.
        createMine();
        edit("regen.yml", STONE_EVERY_SECOND);
        // Disables the running plug-in and starts a fresh server on the same folder, so the files
        // checked next are the ones enable finds or writes.
        start(false);
        for (String name : List.of("config.yml", "messages.yml", "regen.yml")) {
            assertTrue(new File(folder, "plugins/ZenviRex/" + name).exists(), name);
        }
        run("setblock 1 61 1 stone", "break alice 1 61 1");
        // With a one-second delay, twenty ticks are enough for the region loaded on enable to
        // regenerate the broken stone.
        ticks(20);
        assertEquals(Material.STONE, block(1, 61, 1));
    }

    @Test
    void disableCancelsRegenAndSavesRegions() throws Exception {
        createMine();
        edit("regen.yml", STONE_EVERY_SECOND);
        // The break queues a regeneration due twenty ticks later.
        run("setblock 1 61 1 stone", "break alice 1 61 1");
        // Deleting regen.yml here means the check at the end passes only if disabling writes the
        // file again.
        assertTrue(regenFile().delete());
        server.getPluginManager().disablePlugins();
        // Forty ticks is twice the delay, so finding AIR shows the queued regeneration was
        // cancelled rather than merely late.
        ticks(40);
        assertEquals(Material.AIR, block(1, 61, 1));
        assertEquals("world", YamlConfiguration.loadConfiguration(regenFile()).getString("regions.mine.world"));
    }

    @Test
    void helpListsSubcommandsAndUnknownOneIsRefused() {
        run("sr");
        // /sr with no subcommand prints ten help lines, the last being the reload line.
        assertEquals(10, console.getMessages().size());
        assertEquals("/sr reload - reload config, messages and regions", last(console.getMessages()));
        run("sr help");
        // /sr help adds ten more lines to the same console, twenty in all.
        assertEquals(20, console.getMessages().size());
        run("sr frobnicate");
        assertEquals("Unknown subcommand. Use /sr help.", last(console.getMessages()));
    }

    @Test
    void wandIsGivenToThePlayer() {
        run("as alice sr wand");
        ItemStack wand = alice.getInventory().getItemInMainHand();
        assertEquals(Material.BLAZE_ROD, wand.getType());
        // plain strips the colour codes, so only the visible name is compared.
        assertEquals(List.of("Region Wand"), plain(List.of(wand.getItemMeta().getDisplayName())));
    }

    @Test
    void wandClicksSetBothCorners() {
        run("as alice sr wand", "click alice left 1 2 3");
        // The message gives the world and the whole block coordinates, including a negative x.
        assertEquals("Position 1 set to world 1 2 3.", last(alice.getMessages()));
        run("click alice right -4 5 6");
        assertEquals("Position 2 set to world -4 5 6.", last(alice.getMessages()));
    }

    @Test
    void createSavesTheSelectionAsARegion() {
        createMine();
        assertEquals("Region mine created.", last(alice.getMessages()));
        YamlConfiguration regen = YamlConfiguration.loadConfiguration(regenFile());
        // pos2 is saved from the right click, so y is 62.
        assertEquals(62, regen.getInt("regions.mine.pos2.y"));
        // 60 seconds is the delay ConfigManager gives when config.yml has no other value.
        assertEquals(60L, regen.getLong("regions.mine.settings.regen-delay", 0));
        // Alice's corners were set for mine, yet this create is refused, so a successful create
        // leaves her without a complete selection.
        run("as alice sr create other");
        assertEquals("Select both positions with the wand first.", last(alice.getMessages()));
        // The first corner is in world and the second in world_nether, so the selection is
        // complete but fails the same-world check.
        run("click alice left 0 0 0", "tp alice 0 64 0 world_nether", "click alice right 0 0 0", "as alice sr create other");
        assertEquals("Both positions must be in the same world.", last(alice.getMessages()));
    }

    @Test
    void deleteRemovesTheRegion() {
        createMine();
        run("sr delete mine");
        assertEquals("Region mine deleted.", last(console.getMessages()));
        // The whole regions.mine section is removed from regen.yml, not just emptied.
        assertNull(YamlConfiguration.loadConfiguration(regenFile()).getConfigurationSection("regions.mine"));
        run("sr delete mine");
        assertEquals("No such region.", last(console.getMessages()));
    }

    @Test
    void listShowsEachRegion() {
        run("sr list");
        assertEquals("There are no regions.", last(console.getMessages()));
        createMine();
        run("sr list");
        // Message 0 is the earlier "There are no regions." reply, so the slice holds exactly the
        // two lines of this listing.
        assertEquals(List.of("Regions (1):", "- mine (world)"), plain(console.getMessages()).subList(1, 3));
    }

    @Test
    void infoShowsEverySetting() {
        createMine();
        run("sr info mine");
        // Alice ran createMine, so the console holds only these ten lines: the corners, the
        // ConfigManager defaults, no blocks and no spawn.
        assertEquals(List.of("--- Region mine ---", "World: world", "Position 1: 0 60 0", "Position 2: 2 62 2",
                "Regen delay: 60s", "Allow break: true", "Allow place: false", "Override WorldGuard: true",
                "Blocks: 0", "Spawn: not set"),
                plain(console.getMessages()));
    }

    @Test
    void tpMovesThePlayerToTheRegionCentre() {
        createMine();
        run("as alice sr tp mine");
        Location at = alice.getLocation();
        // The centre is (min + max + 1) / 2 on each axis: (0 + 2 + 1) / 2 = 1.5 and (60 + 62 + 1)
        // / 2 = 61.5.
        assertEquals(List.of(1.5, 61.5, 1.5), List.of(at.getX(), at.getY(), at.getZ()));
    }

    @Test
    void fillFillsOnlyEmptyBlocksInBatches() throws Exception {
        createMine();
        run("sr fill mine");
        // With no blocks listed, fill is refused before anything is placed.
        assertEquals("This region has no blocks to fill with. Add some under blocks: in regen.yml and run /sr reload.",
                last(console.getMessages()));
        edit("regen.yml", Map.of("regions.mine.blocks.DIAMOND_ORE.chance", 1.0));
        run("setblock 1 61 1 dirt", "sr fill mine");
        // The fill runs in scheduled batches, so the counts and blocks are checked only after a
        // tick.
        ticks(1);
        // The cuboid holds 3 × 3 × 3 = 27 blocks; the dirt is not empty and is skipped, leaving 26
        // placed.
        assertEquals("Region mine filled: 26 blocks placed.", last(console.getMessages()));
        assertEquals(Material.DIRT, block(1, 61, 1));
        assertEquals(Material.DIAMOND_ORE, block(2, 62, 2));
        // x = 3 is one past the max corner, so it stays untouched.
        assertEquals(Material.AIR, block(3, 62, 2));
    }

    @Test
    void setspawnIsStoredAndSaved() {
        createMine();
        run("tp alice 10.5 70 -3.5", "as alice sr setspawn mine");
        YamlConfiguration regen = YamlConfiguration.loadConfiguration(regenFile());
        // The spawn is saved with its exact coordinates, fractions included.
        assertEquals(-3.5, regen.getDouble("regions.mine.spawn.z"));
        run("sr info mine");
        // info rounds the spawn half up: 10.5 gives 11 and -3.5 gives -3, where flooring would
        // give 10 and -4.
        assertEquals("Spawn: world 11 70 -3", last(console.getMessages()));
    }

    @Test
    void reloadReadsHandEditsOfConfigMessagesAndRegions() throws Exception {
        createMine();
        edit("config.yml", Map.of("defaults.regen-delay", 7));
        edit("messages.yml", Map.of("general.reloaded", "Reread."));
        // The reload that edit runs already replies with the edited text, so messages.yml is read
        // again before that reply is sent.
        assertEquals("Reread.", last(console.getMessages()));
        edit("regen.yml", Map.of("regions.mine.blocks.GOLD_ORE.chance", 2.0));
        run("sr info mine");
        // Blocks is the line before last, because the Spawn line ends the info output.
        assertEquals("Blocks: 1", last(console.getMessages(), 1));
        run("as alice sr wand", "click alice left 5 5 5", "click alice right 6 6 6", "as alice sr create other",
                "sr info other");
        // Counting back from Spawn, Regen delay is the fifth line before last. Its 7 seconds show
        // that a region created after reload takes the new config.yml default.
        assertEquals("Regen delay: 7s", last(console.getMessages(), 5));
    }

    @Test
    void tabCompletesSubcommandsThenRegionNames() {
        createMine();
        // Only the delete subcommand starts with "de".
        assertEquals(List.of("delete"), server.tabComplete(console, "sr de"));
        // Under the zenvirex alias, an empty argument completes to all ten subcommands.
        assertEquals(10, server.tabComplete(console, "zenvirex ").size());
        // Region names are matched ignoring case, so "M" finds mine.
        assertEquals(List.of("mine"), server.tabComplete(console, "sr fill M"));
        assertEquals(List.of(), server.tabComplete(console, "sr info x"));
        // create takes a new name, so it completes nothing even though mine starts with "m".
        assertEquals(List.of(), server.tabComplete(console, "sr create m"));
    }

    @Test
    void breakDropsTheConfiguredItemAndQueuesRegen() throws Exception {
        createMine();
        edit("regen.yml", STONE_EVERY_SECOND);
        // The stone is a block listed for mine and gets the configured drop; the dirt is not
        // listed and drops as itself.
        run("setblock 1 61 1 stone", "setblock 0 60 0 dirt", "break alice 1 61 1", "break alice 0 60 0");
        List<ItemStack> drops = server.getWorld("world").getDroppedItems();
        assertEquals(2, drops.size());
        assertEquals("\u00A7bShiny", drops.get(0).getItemMeta().getDisplayName());
        assertEquals(Material.DIRT, drops.get(1).getType());
        ticks(20);
        assertEquals(Material.STONE, block(1, 61, 1));
        // The dirt is not among mine's blocks, so breaking it queued no regeneration and the spot
        // stays air.
        assertEquals(Material.AIR, block(0, 60, 0));

        edit("regen.yml", Map.of("regions.mine.settings.allow-break", false));
        List<Location> seen = seenUncancelled();
        run("break alice 1 61 1");
        assertEquals("You cannot break blocks in this region.", last(alice.getMessages()));
        assertEquals(Material.STONE, block(1, 61, 1));
        // The refused break is cancelled before another plug-in's HIGH handler that skips
        // cancelled events sees it.
        assertEquals(List.of(), seen);
    }

    @Test
    void placeFollowsAllowPlace() throws Exception {
        createMine();
        List<Location> seen = seenUncancelled();
        // allow-place is false by default, so the place is cancelled and the block stays air.
        run("place alice 1 61 1 dirt");
        assertEquals("You cannot place blocks in this region.", last(alice.getMessages()));
        assertEquals(Material.AIR, block(1, 61, 1));
        assertEquals(List.of(), seen);
        edit("regen.yml", Map.of("regions.mine.settings.allow-place", true));
        run("place alice 1 61 1 dirt");
        assertEquals(Material.DIRT, block(1, 61, 1));
        // Once allowed, the place goes through uncancelled and reaches the HIGH handler once.
        assertEquals(1, seen.size());
    }

    @Test
    void regenRefillsEmptyBrokenBlocksAndMovesPlayersToSpawn() throws Exception {
        createMine();
        // The spawn at 20 64 20 lies outside mine, bob stands inside it, and carol is not inside
        // it.
        run("tp alice 20 64 20", "as alice sr setspawn mine", "join bob", "tp bob 1 60 1", "join carol");
        edit("regen.yml", STONE_EVERY_SECOND);
        run("setblock 0 60 0 stone", "setblock 2 62 2 stone", "break alice 0 60 0", "break alice 2 62 2",
                "setblock 2 62 2 dirt");
        // One tick short of the one-second delay, nothing has regenerated yet.
        ticks(19);
        assertEquals(Material.AIR, block(0, 60, 0));
        ticks(1);
        assertEquals(Material.STONE, block(0, 60, 0));
        // Regeneration refills only blocks that are still empty, so the hand-placed dirt stays.
        assertEquals(Material.DIRT, block(2, 62, 2));
        // The regeneration moved bob, who stood inside the region, to its spawn.
        assertEquals(20.0, server.getPlayer("bob").getLocation().getX());
        // carol was not inside the region and keeps her position.
        assertEquals(0.5, server.getPlayer("carol").getLocation().getX());
    }

    @Test
    void worldGuardIsBypassedOnlyInOverrideRegionsAndOnlyDuringTheEvent() throws Exception {
        createMine();
        // Restarts with WorldGuard enabled; mine is read back from regen.yml.
        start(true);
        // bob is not an operator, so WorldGuard's cancellation applies to him.
        Player bob = server.addPlayer("bob");
        List<Location> uncancelled = seenUncancelled();
        run("setblock 1 61 1 stone", "setblock 5 61 5 stone", "break bob 1 61 1", "break bob 5 61 5",
                "place bob 5 60 5 dirt");
        // Only the break inside mine reached the HIGH handler uncancelled; the break and the place
        // outside stayed cancelled.
        assertEquals(List.of(1), uncancelled.stream().map(Location::getBlockX).toList());
        assertEquals(Material.AIR, block(1, 61, 1));
        assertEquals(Material.STONE, block(5, 61, 5));
        assertEquals(Material.AIR, block(5, 60, 5));
        // bob does not keep the bypass permission after the event.
        assertFalse(bob.hasPermission("worldguard.region.bypass.world"));

        edit("regen.yml", Map.of("regions.mine.settings.override-worldguard", false));
        run("setblock 1 61 1 stone", "break bob 1 61 1");
        // With override-worldguard off, the break inside mine stays cancelled.
        assertEquals(Material.STONE, block(1, 61, 1));
    }
}
