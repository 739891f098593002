/*
 * Checks the language setting against a local HTTP site serving translation files from the folder
 * "site". A language missing on disk is downloaded and used, a current file already on disk is
 * used without a download, and a language the site lacks leaves English messages. Each test writes
 * site/text_xx.yml before the site starts. Afterwards the site is stopped and the JVM-wide http
 * proxy properties are cleared so they don't carry into later tests.
 */
package me.zallalio.over9000homes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.TranslationSite;

/** The language setting, with the stand-in translations site serving the folder "site". */
public class TranslationTest extends ServerFolder {
    private HttpServer site;

    @Before
    public void startSite() throws Exception {
        ServerFolder.delete(new File("site"));
        // Translations use !GOLD! tokens for colours and %s for the home name.
        write("site/text_xx.yml", "success: \"!GOLD!Haus %s gesetzt!\"\n");
        site = TranslationSite.start(new File("site"));
    }

    @After
    public void stopSite() {
        site.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void aMissingLanguageIsDownloadedAndAnswers() throws Exception {
        assertTrue(restartLogging("language", "xx").contains("[over9000homes] Using xx language."));
        // The downloaded file is saved next to config.yml with a version key, here 1.0.
        assertEquals("1.0", YamlConfiguration.loadConfiguration(new File("plugins/over9000homes/text_xx.yml")).get("version"));
        run("join alice", "perm alice over9000homes.use", "alice /sethome a");
        List<String> messages = console.player("alice").messages();
        // The raw message shows !GOLD! turned into the section sign followed by 6.
        assertEquals("\u00A76Haus a gesetzt!", messages.get(messages.size() - 1));
        // A key the translation lacks keeps its English text.
        assertEquals("Teleported to home a!", reply("alice", "alice /home a"));
    }

    @Test
    public void aCurrentLanguageFileOnDiskIsUsedWithoutDownload() throws Exception {
        // Version 1.0 on disk counts as current, so nothing is downloaded.
        write("plugins/over9000homes/text_xx.yml", "version: '1.0'\nsuccess: Zuhause %s!\n");
        List<String> log = restartLogging("language", "xx");
        assertTrue(log.contains("[over9000homes] Using xx language."));
        assertFalse(log.contains("[over9000homes] Downloading xx language..."));
        run("join alice", "perm alice over9000homes.use");
        assertEquals("Zuhause a!", reply("alice", "alice /sethome a"));
    }

    @Test
    public void aLanguageTheSiteLacksLeavesEnglish() throws Exception {
        List<String> log = restartLogging("language", "yy");
        // Start still completes after the failed lookup.
        assertTrue(log.contains("[over9000homes] Language yy not found."));
        assertTrue(log.contains("over9000homes 1.0 is ready."));
        run("join alice", "perm alice over9000homes.use");
        assertEquals("Home a set successfully!", reply("alice", "alice /sethome a"));
    }
}
