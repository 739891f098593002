/*
 * Drives the /adminhomes subcommands through console lines and checks the results in the
 * per-player YAML files under plugins/over9000homes/homes. Each test starts from the empty folder
 * that ServerFolder prepares and makes a player an operator with "op". It then compares the last
 * colour-stripped reply and reads the saved homes back with homesOf. The import tests write their
 * source files relative to the working directory, so the folder argument given to transfermh or
 * transfercb is a short relative path such as "mh" or "cb".
 */
package me.zallalio.over9000homes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

/** /adminhomes: imports, deletions and copies of homes files. */
public class AdminTest extends ServerFolder {

    /**
     * Reads a fresh copy of the file on each call, so a value saved by a command run just before
     * is seen.
     */
    private static YamlConfiguration homesOf(String player) {
        return YamlConfiguration.loadConfiguration(new File("plugins/over9000homes/homes/" + player + ".yml"));
    }

    @Test
    public void onlyOperatorsMayUseIt() throws Exception {
        run("join alice", "perm alice over9000homes.use");
        // A player with only the use node gets the usage text instead of a deletion; only a prefix
        // is compared because the usage text goes on past transfermh.
        assertTrue(reply("alice", "alice /adminhomes delete server").startsWith("/adminhomes transfermh"));
    }

    @Test
    public void transfermhImportsMultipleHomesFiles() throws Exception {
        // Each MultipleHomes line puts the player after '#' and then x_y_z_yaw_pitch_world, and
        // the home name comes from the file name after home_. The world name world_nether keeps
        // its underscore, and the line without that shape must not stop the import.
        write("mh/home_base.txt", "#alice:1.5_64.0_-2.0_90.0_10.0_world\n# no home here\n");
        write("mh/home_cave.txt", "#carl:4.0_40.0_4.0_0.0_0.0_world_nether\n");
        run("join root", "op root");
        assertEquals("Finished transfer homes!", reply("root", "root /adminhomes transfermh mh"));
        // The fourth number, 90.0, is read back as yaw.
        assertEquals(1.5, homesOf("alice").getDouble("world.base.x", 0), 0);
        assertEquals(90.0, homesOf("alice").getDouble("world.base.yaw", 0), 0);
        assertEquals(40.0, homesOf("carl").getDouble("world_nether.cave.y", 0), 0);
        // A folder that does not exist gives the MultipleHomes error text as the reply.
        assertEquals("Error transfering MultipleHomes.", reply("root", "root /adminhomes transfermh nowhere"));
    }

    @Test
    public void transfercbImportsCommandBookCsvAndSkipsBadLines() throws Exception {
        // CommandBook rows give name, world, player, x, y, z and then two angles. The row whose x
        // is "x" cannot be parsed and is dropped without stopping the rows after it, so bob's shed
        // is still imported.
        write("cb/homes.csv", "\"base\",\"world\",\"alice\",1.0,64.0,2.0,10.0,90.0\n"
                + "\"bad\",\"world\",\"alice\",x,64.0,2.0,10.0,90.0\n"
                + "\"shed\",\"world_the_end\",\"bob\",3.0,4.0,5.0,0.0,0.0\n");
        run("join root", "op root");
        assertEquals("Finished transfer homes!", reply("root", "root /adminhomes transfercb cb"));
        assertEquals(2.0, homesOf("alice").getDouble("world.base.z", 0), 0);
        assertNull(homesOf("alice").get("world.bad"));
        assertEquals(4.0, homesOf("bob").getDouble("world_the_end.shed.y", 0), 0);
        assertEquals("Error transfering CommandBook.", reply("root", "root /adminhomes transfercb nowhere"));
    }

    @Test
    public void deleteByWorldPlayerAndServer() throws Exception {
        // Root sets a for himself and b for bob, both in world, then c in world_nether. Deleting
        // world world therefore counts 2 across the two players' files and leaves c.
        run("join root", "op root", "join bob", "root /sethome a", "root /sethome b bob", "move root world_nether 0 0 0",
                "root /sethome c");
        assertEquals("Homes deleted: 2", reply("root", "root /adminhomes delete world world"));
        assertTrue(homesOf("root").getKeys(true).contains("world_nether.c"));
        assertFalse(homesOf("root").getKeys(true).contains("world.a"));
        // Deleting by player removes the whole file, not just its entries.
        run("root /adminhomes delete player root");
        assertFalse(new File("plugins/over9000homes/homes/root.yml").exists());
        assertEquals("Done!", reply("root", "root /adminhomes delete server"));
        // After a server-wide delete the homes folder is empty but still exists, so list() is not
        // null and /sethome can write into it again.
        assertEquals(0, new File("plugins/over9000homes/homes").list().length);
        assertEquals("Home f set successfully!", reply("root", "root /sethome f"));
        assertTrue(homesOf("root").getKeys(true).contains("world_nether.f"));
    }

    @Test
    public void duplicateCopiesOnePlayersHomesToAnother() throws Exception {
        run("join root", "op root", "root /sethome a");
        // The copy is byte for byte, even though bob never joined.
        assertEquals("Copied!", reply("root", "root /adminhomes duplicate root bob"));
        assertArrayEquals(Files.readAllBytes(new File("plugins/over9000homes/homes/root.yml").toPath()),
                Files.readAllBytes(new File("plugins/over9000homes/homes/bob.yml").toPath()));
    }
}
