package game;

import static game.InWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import server.StandIn;

/**
 * Registers and logs in through the client's own Connection and PacketHandler against the
 * stand-in server (at -Dtribe.server, which pom.xml sets for the tests), as the register and login
 * forms send them.
 */
public class LoginTest {
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        // MicroEmulator's device (fonts, record stores in memory), without a MIDlet of ours
        Headless.main(new String[0]);
        String address = System.getProperty("tribe.server");
        // The port is what follows the colon of tribe.server: "localhost:8080" gives 8080. Without
        // a colon, the whole value is parsed as the port.
        server = StandIn.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
        // the title screen, as Game.run opens it
        GameData.activeCanvas = ActionHandler.pushTask(null, null, 186);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The login answer leaves the account, the user and ticket for the game server, and the server list screen. */
    @Test
    public void loginOpensTheServerList() throws Exception {
        // The account has to exist before it can log in, so registration (10) comes first. Its
        // answer also sets the account name.
        send(new String[] {"tester", "secret", "14111111111"}, 10);
        waitFor("registration answer", () -> "tester".equals(LocalPlayer.accountName));
        // Cleared so that the next wait is met by the login answer, not by what registration left.
        LocalPlayer.accountName = "";
        send(new String[] {"tester", "secret"}, 9);
        waitFor("login answer", () -> "tester".equals(LocalPlayer.accountName));
        assertEquals("secret", LocalPlayer.accountTag);
        assertEquals("tester", PacketHandler.loginUser);
        assertTrue(PacketHandler.loginPassword.length() > 0);
        assertEquals(188, GameData.activeCanvas.sceneId);
    }

    /** A refused login (server message -1) is shown as a message box and logs nobody in. */
    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        // Cleared first because the other test leaves "tester" here, and the check below needs a
        // name the refusal did not set.
        LocalPlayer.accountName = "";
        send(new String[] {"nobody", "secret"}, 9);
        waitFor("message box", () -> Game.activeDialog != null);
        assertEquals("", LocalPlayer.accountName);
        // Cleared so that later waits for a dialog are not met by this one.
        Game.activeDialog = null;
    }

    /** With the server unreachable, the failed posts are counted: past ten the connection stops with message -100. */
    @Test
    public void anUnreachableServerEndsInTheLostConnectionMessage() throws Exception {
        PacketHandler request = new PacketHandler();
        request.payload = new String[] {"tester", "secret"};
        // Port 1 on the loopback address refuses each post, so every endpoint counts a failure.
        String closed = "http://127.0.0.1:1/center";
        // This connection is kept out of Game.loginConnection, so send in the other tests never
        // closes it.
        new Connection(request, 0, new Handler(), new Hashtable(4), new String[] {closed, closed, closed}).send(request, 9);
        waitFor("the lost-connection message", () -> Game.activeDialog != null
                && ((Integer) ((Object[]) Game.activeDialog)[0]).intValue() == -100);
        Game.activeDialog = null;
    }

    /** What the login and register forms do (ActionHandler.handleKey): the request on a new login connection. */
    private static void send(String[] payload, int cmd) {
        PacketHandler request = new PacketHandler();
        request.payload = payload;
        // The previous login connection is closed before it is replaced, leaving a single one, as
        // the forms do.
        if (Game.loginConnection != null) {
            Game.loginConnection.close();
        }
        Game.loginConnection = new Connection(request, Game.serverType, new Handler(), new Hashtable(4), Game.endpoint);
        Game.loginConnection.send(request, cmd);
    }
}
