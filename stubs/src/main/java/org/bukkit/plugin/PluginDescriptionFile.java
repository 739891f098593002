// Stand-in for Bukkit's PluginDescriptionFile: the name, main class, version and commands of a plugin.yml.
package org.bukkit.plugin;

import java.io.Reader;
import java.util.Collections;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile {
    private final YamlConfiguration yaml;

    public PluginDescriptionFile(Reader reader) {
        // Name, main and version are not checked, unlike Bukkit, which throws
        // InvalidDescriptionException when one is missing.
        yaml = YamlConfiguration.loadConfiguration(reader);
    }

    public String getName() {
        return yaml.getString("name");
    }

    public String getMain() {
        return yaml.getString("main");
    }

    public String getVersion() {
        return yaml.getString("version");
    }

    public Set<String> getCommands() {
        ConfigurationSection commands = yaml.getConfigurationSection("commands");
        return commands == null ? Collections.<String>emptySet() : commands.getKeys(false);
    }

    public String getUsage(String command) {
        return yaml.getString("commands." + command + ".usage");
    }
}
