/*
 * Unlike Bukkit, where Server is an interface and time runs on its own, this class is built
 * directly. Its clock moves only when tick is called, and each call runs the scheduled tasks
 * synchronously, in the order they were added.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit server, run as a console server: one plug-in, its players, ticks and console lines. */
@SuppressWarnings("unchecked")
public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<BooleanSupplier> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final CommandSender console = message -> System.out.println(message);
    private JavaPlugin plugin;

    public Server() {
        Bukkit.server = this;
    }

    /** Loads the plug-in that plugin.yml on the classpath names. */
    public JavaPlugin load(File pluginsFolder) throws ReflectiveOperationException {
        Map<String, Object> yml = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, String>>) yml.get("commands")).forEach((name, c) -> commands.put(name, new Command(name, c.get("usage"))));
        plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(pluginsFolder, (String) yml.get("name")));
        plugin.onEnable();
        return plugin;
    }

    public Player[] getOnlinePlayers() {
        return players.values().toArray(new Player[0]);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        return () -> players.get(name);
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Adds a task that runs on every tick until it answers false. */
    public void schedule(BooleanSupplier task) {
        // Bukkit's scheduler takes Runnables that are cancelled by task id; here a task ends
        // itself by returning false.
        tasks.add(task);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            for (BooleanSupplier task : new ArrayList<>(tasks)) {
                if (!task.getAsBoolean()) {
                    tasks.remove(task);
                }
            }
        }
    }

    /** Carries out one console line: a command of plugin.yml or a player's action. */
    public void console(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            Command command = commands.get(w[0]);
            if (command != null) {
                if (!plugin.onCommand(console, command, w[0], Arrays.copyOfRange(w, 1, w.length))) {
                    System.out.println(command.getUsage());
                }
                return;
            }
            switch (w[0]) {
                case "join":
                    Player joining = new Player(w[1]);
                    players.put(w[1], joining);
                    pluginManager.callEvent(new PlayerJoinEvent(joining));
                    break;
                case "quit":
                    pluginManager.callEvent(new PlayerQuitEvent(online(w[1])));
                    players.remove(w[1]);
                    break;
                case "attack":
                    Player target = online(w[2]);
                    EntityDamageByEntityEvent attack = new EntityDamageByEntityEvent(online(w[1]), target);
                    pluginManager.callEvent(attack);
                    if (!attack.isCancelled()) {
                        // The target always loses 1 health, whatever is in the attacker's hand,
                        // unlike a Bukkit server, where the weapon sets the damage.
                        target.damage(1);
                    }
                    break;
                case "interact":
                    pluginManager.callEvent(new PlayerInteractEntityEvent(online(w[1]), online(w[2])));
                    break;
                case "break":
                    pluginManager.callEvent(new BlockBreakEvent(online(w[1])));
                    break;
                case "drop":
                    Player dropping = online(w[1]);
                    PlayerDropItemEvent drop = new PlayerDropItemEvent(new Item(dropping.getItemInHand()));
                    pluginManager.callEvent(drop);
                    if (!drop.isCancelled()) {
                        // Unlike Bukkit, no item entity is spawned: an uncancelled drop just
                        // empties the hand.
                        dropping.setItemInHand(null);
                    }
                    break;
                case "click":
                    Player clicking = online(w[1]);
                    int slot = Integer.parseInt(w[2]);
                    ItemStack cursor = clicking.getItemOnCursor();
                    ItemStack item = clicking.getInventory().getItem(slot);
                    pluginManager.callEvent(new InventoryClickEvent(clicking, slot));
                    // Unlike Bukkit, where a cancelled click leaves both items in place, the swap
                    // here is skipped only when a handler has replaced the cursor or the slot
                    // item, compared by identity.
                    if (cursor == clicking.getItemOnCursor() && item == clicking.getInventory().getItem(slot)) {
                        clicking.setItemOnCursor(item);
                        clicking.getInventory().setItem(slot, cursor);
                    }
                    break;
                case "inv":
                    Player shown = online(w[1]);
                    for (int i = 0; i < 36; i++) {
                        if (shown.getInventory().getItem(i) != null) {
                            System.out.println("slot " + i + ": " + shown.getInventory().getItem(i));
                        }
                    }
                    System.out.println("cursor: " + shown.getItemOnCursor());
                    System.out.println("health " + shown.getHealth() + " of " + shown.getMaxHealth());
                    break;
                default:
                    System.out.println("Unknown command: " + w[0]);
            }
        } catch (NoSuchElementException e) {
            System.out.println(e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("Error in '" + line.trim() + "': " + e);
        }
    }

    private Player online(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new NoSuchElementException(name + " is not online");
        }
        return player;
    }

    /** Runs the plug-in on the classpath with its data folder under plugins/ until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        Server server = new Server();
        server.load(new File("plugins"));
        ScheduledExecutorService ticks = Executors.newSingleThreadScheduledExecutor();
        ticks.scheduleAtFixedRate(() -> {
            synchronized (server) {
                server.tick(1);
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            synchronized (server) {
                server.console(line);
            }
        }
        ticks.shutdownNow();
        synchronized (server) {
            server.plugin.onDisable();
        }
    }
}
