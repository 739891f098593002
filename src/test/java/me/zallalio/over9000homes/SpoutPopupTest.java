/*
 * Checks the homes popup that a hotkey opens, by reading the popup's text dump and acting on its
 * widgets by number with "key", "click" and "type" lines. Five homes fit on a page, so seven homes
 * give page 1 with h1 to h5 and page 2 with h6 and h7, and the widget numbers after the rows shift
 * with the page. Clicking a row's Teleport or Delete acts and closes the popup, which then dumps
 * as an empty string.
 */
package me.zallalio.over9000homes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.Console;

/**
 * The homes popup. With seven homes, page 1 numbers its widgets so: rows 1-25 (name, Teleport, Delete, invite field,
 * Invite), then "Your homes", "Page: ", the page field (28), "Teleport: ", the teleport field (30), Go! (31),
 * Previous (32), the page number and Next (34).
 */
public class SpoutPopupTest extends ServerFolder {

    /**
     * Homes h1 to h7 sit at x 1 to 7, so a position shows which home a click used, and alice ends
     * at x 0, away from all of them.
     */
    private void aliceWithSevenHomes() throws Exception {
        run("join alice", "join bob", "perm alice over9000homes.use", "perm bob over9000homes.use");
        for (int i = 1; i <= 7; i++) {
            run("move alice world " + i + " 64 0", "alice /sethome h" + i);
        }
        run("move alice world 0 64 0");
    }

    private String popup() {
        return popup("alice");
    }

    private String popup(String player) {
        return Console.popupText(console.player(player));
    }

    @Test
    public void hotkeyOpensTheFirstPageOnTheGameScreenOrMenu() throws Exception {
        aliceWithSevenHomes();
        run("key bob KEY_H");
        // Bob has no homes, so his page is a single label.
        assertTrue(popup("bob").contains("1. label \"You have no homes.\""));
        // The hotkey also works with the in-game menu open.
        run("key alice KEY_H INGAME_MENU");
        // Row k starts at widget 5(k-1)+1, so row 5's name is 21, and h6 is not on page 1.
        assertTrue(popup().contains("21. label \"h5\"\n"));
        assertFalse(popup().contains("h6"));
        assertTrue(popup().contains("26. label \"Your homes\""));
        assertTrue(popup().contains("32. button \"Previous\" (disabled)"));
        console.player("alice").getMainScreen().closePopup();
        // With the chat screen open the hotkey does nothing, and J does not open the popup.
        run("key alice KEY_H CHAT_SCREEN", "key alice KEY_J");
        assertEquals("", popup());
    }

    @Test
    public void aRowTeleportsToOrDeletesItsHome() throws Exception {
        aliceWithSevenHomes();
        // Widget 7 is row 2's Teleport (5 + 2), so alice goes to h2 at x 2.
        run("key alice KEY_H", "click alice 7");
        assertEquals("world 2.0 64.0 0.0", where("alice"));
        assertEquals("", popup());
        run("key alice KEY_H");
        // Widget 3 is row 1's Delete; it removes h1 and closes the popup.
        assertEquals("Home h1 deleted successfully!", reply("alice", "click alice 3"));
        assertEquals("", popup());
    }

    @Test
    public void aRowInvitesTheOnlinePlayerNamedInItsField() throws Exception {
        aliceWithSevenHomes();
        // Widget 9 is row 2's invite field. Invite (10) stays disabled until the field names an
        // online player, so "bo" is not enough.
        run("perm alice over9000homes.caninvite", "key alice KEY_H", "type alice 9 bo");
        assertTrue(popup().contains("10. button \"Invite\" (disabled)"));
        run("type alice 9 bob");
        assertTrue(popup().contains("10. button \"Invite\"\n"));
        assertTrue(reply("bob", "click alice 10").startsWith("alice invited you to home h2!"));
    }

    @Test
    public void nextPreviousAndThePageFieldTurnPages() throws Exception {
        aliceWithSevenHomes();
        // 34 is Next on page 1; page 2 starts with h6, and with two rows its Next is 19 (10 + 9).
        run("key alice KEY_H", "click alice 34");
        assertTrue(popup().startsWith("[alice] popup:\n  1. label \"h6\"\n"));
        assertTrue(popup().contains("19. button \"Next\" (disabled)"));
        // 17 is Previous on page 2, which goes back to h1.
        run("click alice 17");
        assertTrue(popup().startsWith("[alice] popup:\n  1. label \"h1\"\n"));
        // Typing into the page field jumps to that page.
        run("type alice 28 2");
        assertTrue(popup().contains("6. label \"h7\""));
        String page2 = popup();
        // On page 2 the page field is 13, and 9 is past the last page, so only the field text
        // changes and the rows stay.
        run("type alice 13 9");
        assertEquals(page2.replace("13. field \"2\"", "13. field \"9\""), popup());
    }

    @Test
    public void theTeleportFieldEnablesGoForAnExistingHome() throws Exception {
        aliceWithSevenHomes();
        // Go! (31) stays disabled while the field names a home alice lacks, h9, and is enabled for
        // h3.
        run("key alice KEY_H", "type alice 30 h9");
        assertTrue(popup().contains("31. button \"Go!\" (disabled)"));
        run("type alice 30 h3", "click alice 31");
        assertEquals("world 3.0 64.0 0.0", where("alice"));
        assertEquals("", popup());
    }
}
