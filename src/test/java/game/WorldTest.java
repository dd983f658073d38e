package game;

import static game.InWorld.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import server.StandIn;

/**
 * Makes a role and enters the world through the client's own Connection, PacketHandler and
 * screen code against the stand-in server (at -Dtribe.server, which pom.xml sets for the tests).
 */
public class WorldTest {
    private static StandIn server;
    private static String address;

    @BeforeClass
    public static void startServer() throws Exception {
        Headless.main(new String[0]);
        address = System.getProperty("tribe.server");
        // The port is the part of tribe.server after the ':', so "host:8080" gives 8080.
        server = StandIn.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
        // A title screen is pushed first, as the canvas does, before any screen code runs.
        GameData.activeCanvas = ActionHandler.pushTask(null, null, 186);
        // the handler of the game server's own records, as the canvas makes it
        Game.loginInfo = new PacketHandler();
    }

    @AfterClass
    public static void stopServer() {
        Game.connection.close();
        Game.loginConnection.close();
        server.stop();
        // the next test class starts logged out, as the canvas starts
        Game.cinitclone();
    }

    /** Register, log in to the game server, a refused name, a new role, the line, the world. */
    @Test
    public void enteringPlacesThePlayerOnItsMap() throws Exception {
        PacketHandler login = new PacketHandler();
        login.payload = new String[] {"walker", "secret", "14111111111"};
        Game.loginConnection = new Connection(login, Game.serverType, new Handler(), new Hashtable(4), Game.endpoint);
        Game.loginConnection.send(login, 10);
        // The registration answer sets accountName, which is how the test knows it has come back.
        waitFor("registration answer", () -> "walker".equals(LocalPlayer.accountName));
        // the server list's game server, reached directly (the code's Connection mode 13)
        Connection.serverUrl = "http://" + address + "/game";
        Game.connection = new Connection(Game.loginInfo, 13);
        // Uses the account name and password that PacketHandler keeps from the registration.
        Game.sendRequest(new String[] {PacketHandler.loginUser, PacketHandler.loginPassword}, 1);
        waitFor("role list", () -> GameData.activeCanvas.sceneId == 193);
        // an empty name is refused (status -12), which opens the create screen
        Game.sendRequest(new Object[] {new int[] {0, 0, 0}, ""}, 5);
        waitFor("create screen", () -> GameData.activeCanvas.sceneId == 194);
        // Clears the refusal's dialog before the next request.
        Game.activeDialog = null;
        Game.sendRequest(new Object[] {new int[] {1, 1, 0}, "Walker"}, 5);
        // The role count tells the new list apart, because scene 193 was already shown before the
        // refusal.
        waitFor("new role list", () -> GameData.activeCanvas.sceneId == 193 && Game.roles.size() == 1);
        // fire on the role enters with it; the line list (195) answers, fire on its first row
        GameData.activeCanvas.readyTicks = 1;
        ActionHandler.handleKey(-5);
        waitFor("line list", () -> GameData.activeCanvas.sceneId == 195);
        GameData.activeCanvas.readyTicks = 1;
        ActionHandler.handleKey(-5);
        waitFor("the world", () -> Game.session.name.equals("Walker"));
        // the start of stubs/server/world.txt: map 1001, x 7, y 4 (answer 5 as game reads it: x, then y)
        assertEquals(1001, Game.map.mapId);
        assertEquals("column", 7, LocalPlayer.self.posX);
        assertEquals("row", 4, LocalPlayer.self.posY);
    }
}
