package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.waitFor;

import org.junit.Test;

/**
 * Registers and logs in through the client's own ConnectionThread (GameClient.sendLogin) and
 * PacketCodec against the stand-in server (at -Dtribe.server, which pom.xml sets for the tests).
 */
public class LoginTest extends Served {
    /** The login answer leaves the account, the user and ticket for the game server, and the server list screen with the list fetched. */
    @Test
    public void loginOpensTheServerList() throws Exception {
        // Three fields with code 10 register. Two fields with code 9, below, log in.
        GameClient.sendLogin(new String[] {"tester", "secret", ""}, 10);
        waitFor("registration answer", () -> "tester".equals(Character.loginAccount));
        // This is cleared so the next wait sees the login's account, not the one the registration
        // left.
        Character.loginAccount = null;
        GameClient.sendLogin(new String[] {"tester", "secret"}, 9);
        waitFor("login answer and server list", () -> "tester".equals(Character.loginAccount)
                && GameClient.serverList.size() == 1);
        assertEquals("secret", Character.loginKey);
        // The asserted host equals the account name.
        assertEquals("tester", PacketCodec.serverHost);
        assertTrue(PacketCodec.serverPath.length() > 0);
        assertEquals(188, GameData.screen.screenId);
    }

    /** A refused login (server message -1) is shown as a message box and logs nobody in. */
    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        // This is cleared so an account left by an earlier test can't satisfy the assertNull
        // below.
        Character.loginAccount = null;
        GameClient.sendLogin(new String[] {"nobody", "secret"}, 9);
        waitFor("message box", () -> Navigator.open);
        assertNull(Character.loginAccount);
        Navigator.answer(true);
    }

    /** With the login server unreachable, the failed posts are counted: past ten the thread stops with message -100. */
    @Test
    public void unreachableServerStopsTheThread() throws Exception {
        String[] urls = GameClient.urls;
        // Nothing listens on port 1 of loopback, so every post to this url fails.
        String closed = "http://127.0.0.1:1/center/GameComm";
        GameClient.urls = new String[] {closed, closed, closed};
        GameClient.sendLogin(new String[] {"tester", "secret"}, 9);
        // The urls are restored before the wait, so a failed wait still leaves the real ones for
        // later tests.
        GameClient.urls = urls;
        waitFor("the thread stopped", () -> GameClient.pushConnection.stopped);
        assertEquals(-100, Navigator.code);
        Navigator.answer(true);
    }
}
