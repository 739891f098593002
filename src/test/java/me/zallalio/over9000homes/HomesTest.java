/*
 * Covers the everyday player commands end to end: the first start on an empty folder, saving with
 * /sethome, teleporting with /home, removing with /deletehome and paging with /homelist. Nodes are
 * granted with "perm" lines and positions are set with "move". Results are read from the reply
 * text or from the saved YAML, which is keyed by world, then home name, then coordinate. Several
 * tests call restartWith first, which rewrites config.yml before the plug-in loads it again.
 */
package me.zallalio.over9000homes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

/** The core jobs: start, /sethome, /home, /deletehome and /homelist. */
public class HomesTest extends ServerFolder {

    @Test
    public void startOnEmptyFolderWritesConfigAndHomesAndSaysReady() throws Exception {
        // The server from the @Before hook has already started, so plugins is cleared again to
        // make the restart below a true first start.
        delete(new File("plugins"));
        List<String> log = restartLogging();
        assertTrue(new File("plugins/over9000homes/homes").isDirectory());
        // 15 is the maxHomes value written into a new config.yml.
        assertEquals(15, YamlConfiguration.loadConfiguration(CONFIG).getInt("maxHomes"));
        assertTrue(log.contains("over9000homes 1.0 is ready."));
    }

    @Test
    public void sethomeSavesThePositionUnderWorldAndName() throws Exception {
        // world_nether and a negative z check that the world name and signed coordinates are kept
        // exactly.
        run("join alice", "perm alice over9000homes.use", "move alice world_nether 1.5 70 -3");
        assertEquals("Home base set successfully!", reply("alice", "alice /sethome base"));
        // Here the unnamed home is saved under the name 1.
        assertEquals("Home 1 set successfully!", reply("alice", "alice /sethome"));
        YamlConfiguration homes = YamlConfiguration.loadConfiguration(new File("plugins/over9000homes/homes/alice.yml"));
        assertEquals(1.5, homes.getDouble("world_nether.base.x", 0), 0);
        assertEquals(-3, homes.getDouble("world_nether.1.z", 0), 0);
    }

    @Test
    public void sethomeRefusesNamesOutsideTheRule() throws Exception {
        run("join alice", "perm alice over9000homes.use");
        assertEquals("no!pe is incorrect home name!", reply("alice", "alice /sethome no!pe"));
        // Sixteen letters are refused and fifteen accepted, so names may have at most 15
        // characters, and "!" is not an accepted character.
        assertEquals("abcdefghijklmnop is incorrect home name!", reply("alice", "alice /sethome abcdefghijklmnop"));
        assertEquals("Home abcdefghijklmno set successfully!", reply("alice", "alice /sethome abcdefghijklmno"));
    }

    @Test
    public void sethomePastTheLimitRefusesNewHomesButOverwritesOldOnes() throws Exception {
        // The maxhomes.2 node caps alice at two homes, which a and b fill.
        run("join alice", "perm alice over9000homes.use", "perm alice over9000homes.maxhomes.2",
                "alice /sethome a", "alice /sethome b", "move alice world 9 9 9");
        assertEquals("Homes limit exceeded! Please remove some: /deletehome (id) (player).", reply("alice", "alice /sethome c"));
        // Setting an existing name again is not a new home, so b is overwritten with 9 9 9 even at
        // the limit.
        assertEquals("Home b set successfully!", reply("alice", "alice /sethome b"));
        assertTrue(read("plugins/over9000homes/homes/alice.yml").contains("x: 9.0"));
    }

    @Test
    public void sethomeForAnotherPlayerNeedsRemote() throws Exception {
        // Bob is online but alice lacks remote. Carol never joined, so once remote is granted she
        // is reported not found.
        run("join alice", "join bob", "perm alice over9000homes.use");
        assertEquals("You don't have permission!", reply("alice", "alice /sethome a bob"));
        run("perm alice over9000homes.remote");
        assertEquals("Player carol not found!", reply("alice", "alice /sethome a carol"));
        run("alice /sethome a bob");
        assertTrue(new File("plugins/over9000homes/homes/bob.yml").exists());
    }

    @Test
    public void homeTeleportsToTheNamedHome() throws Exception {
        run("join alice", "perm alice over9000homes.use", "move alice world_nether 5 6 7", "alice /sethome a",
                "move alice world 0 64 0");
        assertEquals("Teleported to home a!", reply("alice", "alice /home a"));
        assertEquals("world_nether 5.0 6.0 7.0", where("alice"));
    }

    @Test
    public void homeWithoutNameTakesDefaultElseFirstElseNearest() throws Exception {
        // A cooldown of 0 lets the /home calls below run back to back.
        restartWith("cooldown", 0);
        run("join alice", "perm alice over9000homes.use", "move alice world 100 64 0", "alice /sethome far",
                "move alice world 10 64 0", "alice /sethome near", "move alice world 0 64 0");
        // With no default home the first saved one, far at x 100, is chosen even though near at x
        // 10 is closer.
        run("alice /home");
        assertEquals("world 100.0 64.0 0.0", where("alice"));
        // The home saved by a bare /sethome is then taken ahead of the first one.
        run("move alice world 50 64 50", "alice /sethome", "move alice world 0 64 0", "alice /home");
        assertEquals("world 50.0 64.0 50.0", where("alice"));
        // With teleportToNearest, from x 12 the home near at x 10 (2 away) beats the bare home at
        // 50 64 50 and far at x 100. Alice must rejoin and get use again after the restart.
        restartWith("cooldown", 0, "teleportToNearest", true);
        run("join alice", "perm alice over9000homes.use", "move alice world 12 64 0", "alice /home");
        assertEquals("world 10.0 64.0 0.0", where("alice"));
    }

    @Test
    public void homeAnswersMissingHomesAndOtherPlayersNeedRemote() throws Exception {
        run("join alice", "join bob", "perm alice over9000homes.use", "perm bob over9000homes.use",
                "move bob world 3 3 3", "bob /sethome b");
        assertEquals("Home x not found!", reply("alice", "alice /home x"));
        assertEquals("You don't have permission!", reply("alice", "alice /home b bob"));
        run("perm alice over9000homes.remote");
        // For another player, an unknown name and a player with no homes share one message.
        assertEquals("Player carol not found or no homes found!", reply("alice", "alice /home b carol"));
        run("alice /home b bob");
        assertEquals("world 3.0 3.0 3.0", where("alice"));
    }

    @Test
    public void deletehomeRemovesTheHome() throws Exception {
        run("join alice", "perm alice over9000homes.use", "alice /sethome a", "alice /sethome b");
        assertEquals("Home a deleted successfully!", reply("alice", "alice /deletehome a"));
        assertEquals("Home a not found!", reply("alice", "alice /deletehome a"));
        // Page numbers count from 1, and only b remains.
        assertEquals(Arrays.asList("Page 1/1", "b"), replies("alice", "alice /homelist"));
    }

    @Test
    public void homelistShowsOnePageAndTagsOtherWorlds() throws Exception {
        // Two homes per page with three homes gives two pages.
        restartWith("homesPerPage", 2);
        run("join alice", "perm alice over9000homes.use", "alice /sethome a", "move alice world_the_end 0 0 0",
                "alice /sethome b", "alice /sethome c");
        // Homes in a world other than the player's current one are tagged with that world. Alice
        // is now in world_the_end, so only a, saved in world, gets [world].
        assertEquals(Arrays.asList("Page 1/2", "a [world]", "b"), replies("alice", "alice /homelist"));
        assertEquals(Arrays.asList("Page 2/2", "c"), replies("alice", "alice /homelist 2"));
        // A page past the last one and a non-number give different errors.
        assertEquals("Page 3 not found!", reply("alice", "alice /homelist 3"));
        assertEquals("Incorrect page number!", reply("alice", "alice /homelist two"));
    }

    @Test
    public void everyHomeCommandNeedsUse() throws Exception {
        run("join bob");
        // Bob has no use node, so even the bare forms get only the permission reply.
        for (String command : new String[] {"/sethome", "/home", "/deletehome", "/homelist"}) {
            assertEquals("You don't have permission!", reply("bob", "bob " + command));
        }
    }
}
