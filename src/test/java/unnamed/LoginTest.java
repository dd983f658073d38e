package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.Headless;

import server.StandIn;

/**
 * Registers and logs in through the client's own ConnectionThread (GameClient.sendLogin) and
 * PacketCodec against the stand-in server, and checks what the login answer leaves: the account,
 * the user and ticket for the game server, and the server list screen with the list fetched.
 */
public class LoginTest {

    @Test
    public void loginOpensTheServerList() throws Exception {
        StandIn server = StandIn.start(0);
        try {
            // MicroEmulator's device (fonts, record stores in memory), without a MIDlet of ours
            Headless.main(new String[0]);
            // set before GameClient builds its login addresses from Tribe.getServerUrl()
            System.setProperty("tribe.server", "127.0.0.1:" + server.getPort());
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
        } finally {
            server.stop();
        }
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
