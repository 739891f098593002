/*
 * Checks per-world rules read from the worlds section of config.yml, keyed by world name: a world
 * may forbid /sethome, and setcost and tpcost charge through the economy, with "money" lines
 * setting a player's balance.
 */
package me.zallalio.over9000homes;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** The config's worlds section: forbidden commands, and prices paid through Vault. */
public class WorldRulesTest extends ServerFolder {

    @Test
    public void aWorldCanForbidSethomeUnlessAlwaysAllowed() throws Exception {
        // Only world_nether forbids it, so a, set in world, succeeds.
        restartWith("worlds.world_nether.sethome", false);
        run("join alice", "perm alice over9000homes.use", "alice /sethome a", "move alice world_nether 0 0 0");
        assertEquals("This world doesn't support /sethome command.", reply("alice", "alice /sethome b"));
        // alwaysAllowed overrides the world rule.
        run("perm alice over9000homes.alwaysAllowed");
        assertEquals("Home b set successfully!", reply("alice", "alice /sethome b"));
    }

    @Test
    public void sethomeCostsItsPriceUntilThePlayerCannotPay() throws Exception {
        restartWith("worlds.world.setcost", 10.0);
        run("join alice", "perm alice over9000homes.use", "money alice 25");
        // 25 minus two charges of 10 leaves 5, too little for c.
        assertEquals(Arrays.asList("Home a set successfully!", "You paid 10.0."), replies("alice", "alice /sethome a"));
        run("alice /sethome b");
        assertEquals("You don't have enough money. Price is 10.0 and you have only 5.0.", reply("alice", "alice /sethome c"));
        // freesethome skips the charge, so no payment line follows.
        run("perm alice over9000homes.freesethome");
        assertEquals(Arrays.asList("Home c set successfully!"), replies("alice", "alice /sethome c"));
    }

    @Test
    public void homeCostsItsPrice() throws Exception {
        restartWith("worlds.world.tpcost", 5.0, "cooldown", 0);
        run("join alice", "perm alice over9000homes.use", "alice /sethome a", "money alice 5");
        assertEquals(Arrays.asList("Teleported to home a!", "You paid 5.0."), replies("alice", "alice /home a"));
        // Paying 5 out of 5 left 0 for the second trip.
        assertEquals("You don't have enough money. Price is 5.0 and you have only 0.0.", reply("alice", "alice /home a"));
    }
}
