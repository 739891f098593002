/*
 * Tests the rules around a teleport rather than the commands themselves: where a player respawns,
 * how a warmup freezes and then moves her, and how cooldowns refuse repeat trips with the time
 * left. It also covers how per-player nodes and config groups change maxhomes, warmup and
 * cooldown. Time moves only with "wait" lines, and restartWith sets the config before each
 * scenario. The last test checks the announcement when one named player joins.
 */
package me.zallalio.over9000homes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** The player listener (respawn, freeze, join), warmups, cooldowns and groups. */
public class TeleportRulesTest extends ServerFolder {

    @Test
    public void respawnAtTheNearestHomeInThatWorldElseAtSpawn() throws Exception {
        // Alice dies at 90 64 90, about 14 from a and about 580 from b, so she respawns at a.
        run("join alice", "perm alice over9000homes.use", "move alice world 100 64 100", "alice /sethome a",
                "move alice world 500 64 500", "alice /sethome b", "move alice world 90 64 90");
        assertEquals(Arrays.asList("Respawned at your home."), replies("alice", "respawn alice"));
        assertEquals("world 100.0 64.0 100.0", where("alice"));
        run("move alice world_nether 1 2 3");
        // In world_nether she has no home, so no message is sent and she respawns at 0 64 0 in
        // world.
        assertEquals(Collections.emptyList(), replies("alice", "respawn alice"));
        assertEquals("world 0.0 64.0 0.0", where("alice"));
    }

    @Test
    public void warmupHoldsThePlayerStillThenTeleports() throws Exception {
        restartWith("warmup", 3);
        run("join alice", "perm alice over9000homes.use", "alice /sethome a", "move alice world 20 64 20");
        // Home a is at 0 64 0 because alice had not moved before /sethome.
        assertEquals("You will be teleported in 3 sec.", reply("alice", "alice /home a"));
        // The move during the warmup is undone, so she stays at 20 64 20 until the third second
        // teleports her.
        run("wait 2", "move alice world 25 64 25");
        assertEquals("world 20.0 64.0 20.0", where("alice"));
        assertEquals("Teleported to home a!", reply("alice", "wait 1"));
        assertEquals("world 0.0 64.0 0.0", where("alice"));
    }

    @Test
    public void warmupNodesSetSkipOrUnfreezeIt() throws Exception {
        restartWith("warmup", 3, "cooldown", 0);
        // warmup.1 overrides the configured 3 seconds, and nofreeze lets her move during it.
        run("join alice", "perm alice over9000homes.use", "alice /sethome a", "perm alice over9000homes.warmup.1",
                "perm alice over9000homes.nofreeze", "move alice world 20 64 20");
        assertEquals("You will be teleported in 1 sec.", reply("alice", "alice /home a"));
        run("move alice world 25 64 25");
        assertEquals("world 25.0 64.0 25.0", where("alice"));
        // nowarmup then skips the delay entirely.
        run("wait 1", "perm alice over9000homes.nowarmup", "move alice world 20 64 20");
        assertEquals("Teleported to home a!", reply("alice", "alice /home a"));
    }

    @Test
    public void cooldownRefusesASecondHomeWithTheTimeLeft() throws Exception {
        run("join alice", "perm alice over9000homes.use", "alice /sethome a", "alice /home a");
        // The default cooldown shows 59 or 60 seconds left, depending on timing.
        assertTrue(reply("alice", "alice /home a").matches("You will be able to teleport in (59|60) sec\\."));
        // cooldown.5 replaces it, counted from the earlier teleport, so 4 or 5 seconds remain.
        run("perm alice over9000homes.cooldown.5");
        assertTrue(reply("alice", "alice /home a").matches("You will be able to teleport in [45] sec\\."));
        run("wait 5");
        assertEquals("Teleported to home a!", reply("alice", "alice /home a"));
        // nocooldown allows back-to-back teleports.
        run("perm alice over9000homes.nocooldown");
        assertEquals("Teleported to home a!", reply("alice", "alice /home a"));
        // 90 seconds are shown as minutes and seconds: 1 min 29 or 30 sec.
        restartWith("cooldown", 90);
        run("join alice", "perm alice over9000homes.use", "alice /home a");
        assertTrue(reply("alice", "alice /home a").matches("You will be able to teleport in 1 min (29|30) sec\\."));
        // A node's cooldown still applies when the configured one is 0.
        restartWith("cooldown", 0);
        run("join alice", "perm alice over9000homes.use", "perm alice over9000homes.cooldown.5", "alice /home a");
        assertTrue(reply("alice", "alice /home a").matches("You will be able to teleport in [45] sec\\."));
    }

    @Test
    public void groupsSetMaxhomesCooldownAndWarmup() throws Exception {
        // newGroups turns on the groups section, whose vip values replace the global warmup of 1
        // and the default home limit.
        restartWith("newGroups", true, "warmup", 1, "groups.vip.maxhomes", 1, "groups.vip.cooldown", 5,
                "groups.vip.warmup", 2);
        run("join alice", "perm alice over9000homes.use", "perm alice over9000homes.group.vip", "alice /sethome a");
        assertEquals("Homes limit exceeded! Please remove some: /deletehome (id) (player).", reply("alice", "alice /sethome b"));
        assertEquals("You will be teleported in 2 sec.", reply("alice", "alice /home a"));
        run("wait 2");
        // The group cooldown of 5 then leaves 4 or 5 seconds.
        assertTrue(reply("alice", "alice /home a").matches("You will be able to teleport in [45] sec\\."));
    }

    @Test
    public void theNamedPlayerJoiningIsAnnouncedInHisWorld() throws Exception {
        run("join alice", "join carol", "move carol world_nether 0 0 0");
        // The joining player named here is announced only in his world: carol in world_nether gets
        // nothing, while alice in world gets the raw yellow (§e) line.
        assertEquals(Collections.emptyList(), replies("carol", "join Kestrelon"));
        assertEquals(Arrays.asList("\u00A7eKestrelon, the creator of over9000homes, joined us!"), console.player("alice").messages());
    }
}
