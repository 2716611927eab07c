/*
 * Runs a console loop: main loads each plug-in jar named on the command line, then repeatedly runs
 * one scheduler tick and handles queued input lines until the next 50 ms tick is due. handle turns
 * each line into a player join, a click, break or place that fires the matching event, a direct
 * block change, or a command dispatched as the console or as a player. A daemon thread reads input
 * and queues stop once input ends, after which the plug-ins are disabled.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in server's console: {@code java -jar <stand-in jar> [--worldguard] <plug-in jar>...},
 * run in the server's folder. It loads the plug-ins, runs 20 ticks a second, and handles each
 * typed line on the main thread between ticks. The console holds every permission.
 */
public class Main implements CommandSender {

    private static final long TICK_NANOS = TimeUnit.MILLISECONDS.toNanos(50);

    private final Server server;
    private final List<String> messages = new ArrayList<>();

    public Main(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        Main console = new Main(server);
        if (List.of(args).contains("--worldguard")) {
            server.getPluginManager().enablePlugin(new WorldGuard(), Map.of("name", "WorldGuard"));
        }
        for (String arg : args) {
            if (!arg.equals("--worldguard")) {
                URL jar = new File(arg).toURI().toURL();
                server.getPluginManager().loadPlugin(new URLClassLoader(new URL[] {jar}, Main.class.getClassLoader()));
            }
        }
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("Console input failed: " + e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Ready. Type a command, or stop.");
        boolean running = true;
        while (running) {
            long nextTick = System.nanoTime() + TICK_NANOS;
            server.getScheduler().tick();
            String line;
            while (running && (line = lines.poll(nextTick - System.nanoTime(), TimeUnit.NANOSECONDS)) != null) {
                try {
                    running = console.handle(line);
                } catch (RuntimeException e) {
                    System.out.println("Cannot run '" + line + "': " + e);
                }
            }
        }
        server.getPluginManager().disablePlugins();
    }

    /** Handles one typed line (a leading slash is ignored); false once the line is {@code stop}. */
    public boolean handle(String line) {
        String text = line.stripLeading();
        if (text.startsWith("/")) {
            text = text.substring(1);
        }
        String[] words = text.strip().split("\\s+");
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "" -> { }
            case "stop" -> {
                return false;
            }
            case "join" -> server.addPlayer(words[1]);
            case "op" -> player(words[1]).setOp(true);
            case "as" -> server.dispatchCommand(player(words[1]), text.strip().split("\\s+", 3)[2]);
            case "click" -> click(player(words[1]), words);
            case "break" -> breakBlock(player(words[1]), words);
            case "place" -> place(player(words[1]), words);
            case "setblock" -> block(world(words, 5), words, 1).setType(material(words[4]), true);
            case "block" -> System.out.println(block(world(words, 4), words, 1).getType());
            case "tp" -> {
                Player player = player(words[1]);
                World world = words.length > 5 ? world(words, 5) : player.getLocation().getWorld();
                player.teleport(new Location(world, Double.parseDouble(words[2]),
                        Double.parseDouble(words[3]), Double.parseDouble(words[4])));
            }
            case "tab" -> System.out.println(server.tabComplete(this, text.split("\\s+", 2)[1]));
            default -> server.dispatchCommand(this, text);
        }
        return true;
    }

    private void click(Player player, String[] words) {
        Action action = switch (words[2].toLowerCase(Locale.ROOT)) {
            case "left" -> Action.LEFT_CLICK_BLOCK;
            case "right" -> Action.RIGHT_CLICK_BLOCK;
            default -> throw new IllegalArgumentException("left or right, not " + words[2]);
        };
        Block block = block(player.getLocation().getWorld(), words, 3);
        ItemStack hand = player.getInventory().getItemInMainHand();
        server.getPluginManager().callEvent(new PlayerInteractEvent(player, action, hand, block));
    }

    /** Unless a listener cancels it, the block becomes air and, while drops are on, drops one of itself. */
    private void breakBlock(Player player, String[] words) {
        Block block = block(player.getLocation().getWorld(), words, 2);
        BlockBreakEvent event = new BlockBreakEvent(block, player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            System.out.println("Break cancelled");
            return;
        }
        Material broken = block.getType();
        block.setType(Material.AIR, true);
        if (event.isDropItems()) {
            // The drop is one item of the broken material itself, whereas a Minecraft server drops
            // what the block yields, such as cobblestone for stone, and nothing for some tools or
            // blocks.
            block.getWorld().dropItem(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(broken));
        }
    }

    /** The block is set first; a cancel puts the old one back. */
    private void place(Player player, String[] words) {
        Block block = block(player.getLocation().getWorld(), words, 2);
        Material old = block.getType();
        block.setType(material(words[5]), true);
        BlockPlaceEvent event = new BlockPlaceEvent(block, player);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            block.setType(old, true);
            System.out.println("Place cancelled");
        }
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    /** The world named at {@code words[index]}, or {@code world} when the line has no such word. */
    private World world(String[] words, int index) {
        World world = server.getWorld(words.length > index ? words[index] : "world");
        if (world == null) {
            throw new IllegalArgumentException("no world " + words[index]);
        }
        return world;
    }

    private static Block block(World world, String[] words, int from) {
        return world.getBlockAt(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }

    private static Material material(String name) {
        Material material = Material.matchMaterial(name);
        if (material == null) {
            throw new IllegalArgumentException("no material " + name);
        }
        return material;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(message);
        messages.add(message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    /** Every message the console was sent, oldest first. */
    public List<String> getMessages() {
        return messages;
    }
}
