// Stand-in for the Minecraft server behind Bukkit: three worlds, the online players, the plug-ins' commands,
// a plug-in manager, a services manager and a scheduler. The server's folder is the working directory.
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server() {
        for (String name : new String[] {"world", "world_nether", "world_the_end"}) {
            worlds.put(name, new World(this, name));
        }
        Bukkit.setServer(this);
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public void addPlayer(Player player) {
        players.put(player.getName().toLowerCase(), player);
    }

    public void removePlayer(Player player) {
        players.remove(player.getName().toLowerCase());
    }

    public Player getPlayer(String name) {
        // Matches only the whole name, ignoring case, unlike Bukkit, whose getPlayer also finds a
        // player by the start of his name.
        return getPlayerExact(name);
    }

    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void registerCommand(PluginCommand command) {
        commands.put(command.getName(), command);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name);
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Looks commands up by name only, unlike Bukkit, which also accepts plugin.yml aliases and
        // the form plugin:command.
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            e.printStackTrace();
        }
        return true;
    }
}
