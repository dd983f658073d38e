package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import server.StandIn;

/**
 * Registers and logs in through the client's own ConnectionThread (GameClient.sendLogin) and
 * PacketCodec against the stand-in server (at -Dtribe.server, which pom.xml sets for the tests).
 */
public class LoginTest {
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        // MicroEmulator's device (fonts, record stores in memory), without a MIDlet of ours
        Headless.main(new String[0]);
        String address = System.getProperty("tribe.server");
        server = StandIn.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The login answer leaves the account, the user and ticket for the game server, and the server list screen with the list fetched. */
    @Test
    public void loginOpensTheServerList() throws Exception {
        GameClient.sendLogin(new String[] {"tester", "secret", ""}, 10);
        waitFor("registration answer", new Check() {
            public boolean done() {
                return "tester".equals(Character.loginAccount);
            }
        });
        Character.loginAccount = null;
        GameClient.sendLogin(new String[] {"tester", "secret"}, 9);
        waitFor("login answer and server list", new Check() {
            public boolean done() {
                return "tester".equals(Character.loginAccount) && GameClient.serverList.size() == 1;
            }
        });
        assertEquals("secret", Character.loginKey);
        assertEquals("tester", PacketCodec.serverHost);
        assertTrue(PacketCodec.serverPath.length() > 0);
        assertEquals(188, GameData.screen.screenId);
    }

    /** A refused login (server message -1) is shown as a message box and logs nobody in. */
    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        Character.loginAccount = null;
        GameClient.sendLogin(new String[] {"nobody", "secret"}, 9);
        waitFor("message box", new Check() {
            public boolean done() {
                return Navigator.open;
            }
        });
        assertNull(Character.loginAccount);
        Navigator.answer(true);
    }

    private interface Check {
        boolean done();
    }

    private static void waitFor(String what, Check check) throws InterruptedException {
        for (int i = 0; i < 100 && !check.done(); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, check.done());
    }
}
