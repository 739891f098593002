/*
 * Gives every test class one shared setup: before each test it clears the plugins and world
 * folders in the working directory and starts a Console over the plug-in classes in ../classes.
 * Tests drive it with text lines through run, read what a player was sent through replies and
 * reply, and read positions through where. restartWith and restartLogging replace the console with
 * a new one after editing config.yml, so players from before must join and be granted nodes again.
 */
package me.zallalio.over9000homes;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Before;

import standin.Console;

/**
 * Starts the stand-in server on an empty server folder (the tests' working directory) with the plug-in's classes,
 * and plays console actions on it.
 */
public abstract class ServerFolder {
    /**
     * A relative path, so it resolves against the working directory that startOnEmptyFolder
     * clears.
     */
    static final File CONFIG = new File("plugins/over9000homes/config.yml");

    /**
     * Replaced on each start and restart; the helpers always use the current one.
     */
    protected Console console;

    @Before
    public void startOnEmptyFolder() throws Exception {
        delete(new File("plugins"));
        delete(new File("world"));
        console = new Console(new File("../classes"));
    }

    /**
     * Deletes depth first because File.delete fails on a non-empty directory. listFiles is null
     * for a plain file or a missing path, which ends the recursion, and a failed delete is
     * ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Sets config.yml keys (a key, then its value, and so on) and restarts the server. */
    protected void restartWith(Object... settings) throws Exception {
        // With no settings, config.yml is left untouched and only the restart happens.
        if (settings.length > 0) {
            YamlConfiguration config = YamlConfiguration.loadConfiguration(CONFIG);
            // Settings must come in key/value pairs, stepping by two. For example ("warmup", 3)
            // sets warmup to 3, and a dotted key such as groups.vip.maxhomes becomes nested
            // sections.
            for (int i = 0; i < settings.length; i += 2) {
                config.set((String) settings[i], settings[i + 1]);
            }
            config.save(CONFIG);
        }
        console = new Console(new File("../classes"));
    }

    /** restartWith, returning what the plug-in logged meanwhile. */
    protected List<String> restartLogging(Object... settings) throws Exception {
        // Keeps only each record's message text, unformatted, as logged to the Minecraft logger.
        final List<String> log = new ArrayList<String>();
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is attached only for the restart and removed in finally, so later tests
        // don't keep collecting into an old list.
        Logger.getLogger("Minecraft").addHandler(handler);
        try {
            restartWith(settings);
        } finally {
            Logger.getLogger("Minecraft").removeHandler(handler);
        }
        return log;
    }

    protected void run(String... lines) throws IOException {
        for (String line : lines) {
            console.run(line);
        }
    }

    /** Plays the lines and returns what the player was sent meanwhile, colours removed. */
    protected List<String> replies(String player, String... lines) throws IOException {
        // The count before running is remembered because the player's list grows as lines run;
        // only the new tail is returned.
        List<String> messages = console.player(player).messages();
        int before = messages.size();
        run(lines);
        List<String> result = new ArrayList<String>();
        for (String message : messages.subList(before, messages.size())) {
            result.add(ChatColor.stripColor(message));
        }
        return result;
    }

    protected String reply(String player, String line) throws IOException {
        List<String> result = replies(player, line);
        // Returns the last message, or null when nothing was sent. For example, a /sethome that
        // also charges money returns the payment line, not the success line.
        return result.isEmpty() ? null : result.get(result.size() - 1);
    }

    protected String where(String player) {
        // The location text, such as "world 7.0 64.0 7.0", which tests compare as a string.
        return console.player(player).getLocation().toString();
    }

    protected static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    protected static void write(String path, String text) throws IOException {
        // getAbsoluteFile is needed because a bare name such as "x.yml" has a null parent.
        new File(path).getAbsoluteFile().getParentFile().mkdirs();
        Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
