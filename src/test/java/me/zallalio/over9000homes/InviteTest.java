/*
 * Exercises home invitations between players: an inviter with the caninvite node offers one of her
 * homes, and the guest accepts, declines or lets the invite lapse. Each reply is read on the
 * player who should receive it, so one line often checks the other side of the exchange. "wait"
 * lines move time forward for expiry and warmup. An invite is used up once it is accepted or
 * declined, after which the guest is no longer invited.
 */
package me.zallalio.over9000homes;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/** /invitehome, /inviteaccept and /invitedecline. */
public class InviteTest extends ServerFolder {

    /**
     * Alice ends away from her home at 7 64 7, so a successful accept visibly moves the guest
     * there.
     */
    private void aliceWithAHome() throws Exception {
        run("join alice", "join bob", "perm alice over9000homes.use", "perm bob over9000homes.use",
                "perm alice over9000homes.caninvite", "move alice world 7 64 7", "alice /sethome a", "move alice world 0 64 0");
    }

    @Test
    public void invitingNeedsTheInvitePermission() throws Exception {
        // Without caninvite the use node alone is not enough.
        run("join alice", "join bob", "perm alice over9000homes.use", "alice /sethome a");
        assertEquals("You don't have permission!", reply("alice", "alice /invitehome bob"));
    }

    @Test
    public void inviteAndAcceptTakesTheGuestToTheHome() throws Exception {
        aliceWithAHome();
        // With no home name the invite offers alice's only home, a; this reply is read on bob's
        // side.
        assertEquals("alice invited you to home a! Send /inviteaccept to accept invite and /invitedecline to decline it.",
                reply("bob", "alice /invitehome bob"));
        // A second invite to the same guest is refused while the first is pending.
        assertEquals("bob is already invited!", reply("alice", "alice /invitehome bob a"));
        assertEquals("bob teleported to home a!", reply("alice", "bob /inviteaccept"));
        assertEquals("world 7.0 64.0 7.0", where("bob"));
        assertEquals("You aren't invited!", reply("bob", "bob /inviteaccept"));
    }

    @Test
    public void inviteToUnknownOrOfflinePlayersIsReported() throws Exception {
        aliceWithAHome();
        // Carol has a player data file but is offline, and dave is unknown; both get the same
        // answer.
        write("world/players/carol.dat", "");
        assertEquals("Player carol not found or no homes found!", reply("alice", "alice /invitehome carol"));
        assertEquals("Player dave not found or no homes found!", reply("alice", "alice /invitehome dave"));
    }

    @Test
    public void anInviteLeftAloneExpiresForBoth() throws Exception {
        // With a 2-second expiry the first wait brings nothing, and after the second both players
        // are told; alice's reply to sending also changes to a short confirmation.
        restartWith("inviteExpireTime", 2);
        aliceWithAHome();
        assertEquals("Invite sent to bob.", reply("alice", "alice /invitehome bob"));
        run("wait 1");
        assertEquals(Arrays.asList("Invite expired."), replies("alice", "wait 1"));
        // Bob's first message is the invitation, so the expiry notice is at index 1.
        assertEquals("Invite expired.", org.bukkit.ChatColor.stripColor(console.player("bob").messages().get(1)));
    }

    @Test
    public void acceptWaitsForTheWarmupAndTellsTheInviter() throws Exception {
        restartWith("warmup", 2);
        aliceWithAHome();
        run("alice /invitehome bob");
        // With a 2-second warmup the accept only schedules the teleport but uses up the invite at
        // once, so a second accept is refused during the wait.
        assertEquals("bob will be teleported in 2 sec.", reply("alice", "bob /inviteaccept"));
        assertEquals("You aren't invited!", reply("bob", "bob /inviteaccept"));
        // The inviter is told when the delayed teleport happens.
        assertEquals("bob teleported to home a!", reply("alice", "wait 2"));
        assertEquals("world 7.0 64.0 7.0", where("bob"));
    }

    @Test
    public void declineDropsTheInviteAndTellsBoth() throws Exception {
        aliceWithAHome();
        run("alice /invitehome bob");
        assertEquals("bob declined invite.", reply("alice", "bob /invitedecline"));
        assertEquals("You aren't invited!", reply("bob", "bob /inviteaccept"));
        assertEquals("You aren't invited!", reply("bob", "bob /invitedecline"));
    }

    @Test
    public void anInviteOutlivesEitherPlayerLeaving() throws Exception {
        restartWith("inviteExpireTime", 2);
        aliceWithAHome();
        // Alice leaving does not drop the invite, so bob can still decline it.
        run("alice /invitehome bob", "quit alice");
        assertEquals("You declined invite.", reply("bob", "bob /invitedecline"));
        run("join alice", "perm alice over9000homes.use", "perm alice over9000homes.caninvite", "alice /invitehome bob", "quit alice");
        // Accepting works while the inviter is offline; bob gets the plain home text.
        assertEquals("Teleported to home a!", reply("bob", "bob /inviteaccept"));
        run("join alice", "perm alice over9000homes.use", "perm alice over9000homes.caninvite", "alice /invitehome bob", "quit bob");
        // When the guest quits, the invite still expires on time and alice is told.
        assertEquals(Arrays.asList("Invite expired."), replies("alice", "wait 2"));
    }
}
