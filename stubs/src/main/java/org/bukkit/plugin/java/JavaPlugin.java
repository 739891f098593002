// Stand-in for Bukkit's JavaPlugin: a plug-in's server, description, commands and config.yml. Its data folder is
// plugins/NAME/ under the server's folder. A plug-in may also be created outside the loader; it then has none of these.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private URLClassLoader loader;
    private FileConfiguration config;

    void initialize(Server server, PluginDescriptionFile description, URLClassLoader loader) {
        this.server = server;
        this.description = description;
        this.loader = loader;
    }

    @Override
    public String getName() {
        return description.getName();
    }

    public Server getServer() {
        return server;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return new File("plugins", getName());
    }

    public PluginCommand getCommand(String name) {
        // Returns any plug-in's command of that name; Bukkit returns null for a command this
        // plug-in does not own.
        return server.getPluginCommand(name);
    }

    // config.yml from the data folder, with the jar's config.yml as its defaults.
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml"));
            URL defaults = loader.findResource("config.yml");
            if (defaults != null) {
                try (Reader reader = new InputStreamReader(defaults.openStream(), StandardCharsets.UTF_8)) {
                    config.setDefaults(YamlConfiguration.loadConfiguration(reader));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return config;
    }

    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        URL source = loader.findResource("config.yml");
        // A jar without config.yml is skipped silently, unlike Bukkit, whose saveDefaultConfig
        // then throws IllegalArgumentException.
        if (file.exists() || source == null) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = source.openStream()) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
