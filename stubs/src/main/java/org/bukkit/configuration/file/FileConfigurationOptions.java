// Stand-in for Bukkit's FileConfigurationOptions. The stand-in saves only the values that were set, which is what
// copyDefaults(false), the one setting the plug-in makes, asks for.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
    private boolean copyDefaults;

    public FileConfigurationOptions copyDefaults(boolean value) {
        copyDefaults = value;
        return this;
    }
}
