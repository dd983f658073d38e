package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Play.choose;
import static unnamed.Play.enter;
import static unnamed.Play.pick;
import static unnamed.Play.waitFor;

import org.junit.Test;

/**
 * The account's jobs (JOBS 10) from the map's "Menu" (31), through the screens' keys, the client's
 * ConnectionThread and PacketCodec, against the stand-in: settings (7, request 100), the recharge
 * card (196, request 115), and log out (8) and in again.
 */
public class AccountTest extends Served {
    /** The text of the message box once it shows, which the test then closes. */
    private static String message() throws InterruptedException {
        // Waits for the box to open, then answers it, so later steps are not held behind it.
        waitFor("a message", () -> Navigator.open);
        String text = Navigator.text;
        Navigator.answer(true);
        return text;
    }

    /** A switch turned off on the settings screen is sent (100) with the others when it is left. */
    @Test
    public void settingChangedIsSentWithItsNewFlags() throws Exception {
        enter("tuner", "Kit");
        pick(0, "Menu");
        pick(31, "Ca\u0300i \u0111\u0103\u0323t");
        pick(7, "T\u00f4\u0309 \u0111\u00f4\u0323i: m\u01a1\u0309");
        // Leaving the settings screen is what sends request 100.
        ActionDispatcher.handleKey(false, false, false, false, false, true);
        // One flag per switch; the switch turned off shows as the 0.
        assertEquals("Settings kept: 11111110", message());
        // After the message, the menu (31) is the current screen again.
        assertEquals(31, GameData.screen.screenId);
    }

    /** A card code typed on the recharge card screen (196) goes out (115) and is refused. */
    @Test
    public void cardCodeIsAnswered() throws Exception {
        enter("carder", "Lin");
        pick(0, "Menu");
        pick(31, "Na\u0323p ti\u00ea\u0300n");
        GameData.screen.fields[0] = "12345678";
        pick(196, "OK");
        assertEquals("Card 12345678 refused: unpaid, there is no card service here.", message());
    }

    /** "Leave" logs out (8): the title again, from where the account logs in and enters again. */
    @Test
    public void logOutLeadsToTheTitleAndANewLogInEntersAgain() throws Exception {
        enter("leaver", "Max");
        pick(0, "Leave");
        // The test waits until both hold: the title is shown and the connection is gone.
        waitFor("the title", () -> GameData.screen.screenId == 186 && GameClient.connection == null);
        pick(186, "Login");
        GameData.screen.fields = new String[] {"leaver", "secret"};
        pick(192, "OK");
        // The arguments are the wait label, the screen, its row count, and the row to choose.
        choose("server list", 188, 1, 0);
        choose("role list", 193, 2, 0);
        choose("line list", 195, 2, 0);
        waitFor("the world", () -> GameClient.uiStage == 1);
    }
}
