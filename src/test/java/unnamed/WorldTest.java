package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import server.StandIn;

/**
 * Makes a role and enters the world with it through the screens' keys (ActionDispatcher), the
 * client's own ConnectionThread and PacketCodec, against the stand-in (at -Dtribe.server).
 */
public class WorldTest {
    private static StandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        Headless.main(new String[0]);
        String address = System.getProperty("tribe.server");
        server = StandIn.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // the test classes after this one start with no game connection and no player
        ActionDispatcher.toTitle();
        GameClient.cinitclone();
    }

    /**
     * Register, choose the server, create role "Hero", enter with it on the first line: the
     * player stands on map 1001 at 5, 5.
     */
    @Test
    public void createdRoleEntersTheWorld() throws Exception {
        ActionDispatcher.toTitle();
        GameClient.sendLogin(new String[] {"walker", "secret", ""}, 10);
        choose("server list", 188, 1, 0);
        choose("empty role list", 193, 1, 0); // "New role"
        InputState.field = 0;
        InputState.text = "Hero";
        ActionDispatcher.takeInput();
        choose("new role form", 194, 4, 3); // its OK
        choose("role list with the new role", 193, 2, 0);
        choose("line list", 195, 2, 0);
        for (int i = 0; i < 100 && GameClient.uiStage != 1; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, GameClient.uiStage);
        assertEquals(1001, GameClient.mapId);
        assertEquals(1001, GameClient.currentMap.id);
        assertEquals(7, Character.self.tileX);
        assertEquals(4, Character.self.tileY);
        assertEquals("Hero", GameClient.player.name);
    }

    /** Waits until screen is the current one with its rows shown, then chooses row with OK. */
    private static void choose(String what, int screen, int rows, int row) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            GameClient2 s = GameData.player;
            if (s.screenId == screen && ActionDispatcher.labelsOf(s).length == rows) {
                s.selection = row;
                ActionDispatcher.handleKey(false, false, false, false, true, false);
                return;
            }
            Thread.sleep(100);
        }
        assertTrue(what, false);
    }
}
