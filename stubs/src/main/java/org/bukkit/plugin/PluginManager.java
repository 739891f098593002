// Stand-in for Bukkit's PluginManager: loads and enables plug-ins, and delivers events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;

public class PluginManager {
    private static class Handler {
        final Listener listener;
        final Method method;
        final int priority;

        Handler(Listener listener, Method method, int priority) {
            this.listener = listener;
            this.method = method;
            this.priority = priority;
        }
    }

    private final Server server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    public PluginManager(Server server) {
        this.server = server;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    // Loads a plug-in from its jar (or classes folder) and registers the commands its plugin.yml declares.
    public Plugin loadPlugin(File file) throws Exception {
        JavaPlugin plugin = new JavaPluginLoader(server).loadPlugin(file);
        for (String name : plugin.getDescription().getCommands()) {
            server.registerCommand(new PluginCommand(name, plugin.getDescription().getUsage(name)));
        }
        addPlugin(plugin);
        return plugin;
    }

    /**
     * Exceptions from onEnable propagate here, and no enabled state is kept; Bukkit catches and
     * logs them.
     */
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).onEnable();
    }

    /**
     * The plug-in argument is ignored, unlike Bukkit, which throws IllegalPluginAccessException
     * for a plug-in that is not enabled.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterTypes().length == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                int index = 0;
                while (index < handlers.size() && handlers.get(index).priority <= annotation.priority().ordinal()) {
                    index++;
                }
                handlers.add(index, new Handler(listener, method, annotation.priority().ordinal()));
            }
        }
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<Handler>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
