package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** Stand-in for the Bukkit server: loads one plug-in, holds the online players and runs the timers on its ticks. */
@SuppressWarnings("unchecked")
public class Server {
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new HashMap<>();
    private final List<BooleanSupplier> tasks = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private JavaPlugin plugin;

    public Server() {
        Bukkit.server = this;
    }

    /** Loads the plug-in that plugin.yml on the classpath names, with its data folder under the given folder. */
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
        tasks.add(task);
    }

    public void tick() {
        for (BooleanSupplier task : new ArrayList<>(tasks)) {
            if (!task.getAsBoolean()) {
                tasks.remove(task);
            }
        }
    }
}
