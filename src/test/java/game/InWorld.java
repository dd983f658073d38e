package game;

import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.microemu.app.Headless;

import server.StandIn;

/**
 * Steps shared by the tests that play in the world: the stand-in (at -Dtribe.server) started, a
 * new role entered through the client's own Connection, PacketHandler and screen code, keys on
 * the screen on top, and walks through the canvas's world tick (Game.walk).
 */
final class InWorld {
    static StandIn server;
    static String address;

    private InWorld() {
    }

    /** Starts the stand-in, registers account, makes the role name and enters the world with it. */
    static void enter(String account, String name) throws Exception {
        // The headless emulator starts before any client class is touched.
        Headless.main(new String[0]);
        address = System.getProperty("tribe.server");
        // The port is what follows ':' in -Dtribe.server, so "localhost:8080" gives 8080.
        server = StandIn.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
        GameData.activeCanvas = ActionHandler.pushTask(null, null, 186);
        Game.loginInfo = new PacketHandler();
        Game.loadSettings();
        PacketHandler login = new PacketHandler();
        login.payload = new String[] {account, "secret", "14111111111"};
        Game.loginConnection = new Connection(login, Game.serverType, new Handler(), new Hashtable(4), Game.endpoint);
        Game.loginConnection.send(login, 10);
        // Registration counts as done once the answer to request 10 has set accountName.
        waitFor("registration", () -> account.equals(LocalPlayer.accountName));
        // The game connection uses the same host and port, under the /game path.
        Connection.serverUrl = "http://" + address + "/game";
        Game.connection = new Connection(Game.loginInfo, 13);
        Game.sendRequest(new String[] {PacketHandler.loginUser, PacketHandler.loginPassword}, 1);
        waitFor("role list", () -> GameData.activeCanvas.sceneId == 193);
        play(name);
    }

    /** From the role list (193) of an account without roles: makes the role name and enters the world with it. */
    static void play(String name) throws Exception {
        // Reset so that only this entry's answer can set syncA to 1 again.
        Game.syncA = 0;
        Game.sendRequest(new Object[] {new int[] {1, 1, 0}, name}, 5);
        waitFor("the new role", () -> Game.roles.size() == 1);
        // The first role's id is taken from the int[] in its record.
        Game.sendRequest(new int[] {((int[]) ((Object[]) Game.roles.elementAt(0))[1])[0], 1}, 3);
        waitFor("line list", () -> GameData.activeCanvas.sceneId == 195);
        Game.sendRequest(new Integer(1), 4);
        waitFor("the world", () -> Game.syncA == 1);
        // what the canvas does once answer 5 has come: the world opens as the root screen
        ActionHandler.handleCommand(0, null);
        GameData.activeCanvas.parent = null;
    }

    static void leave() {
        // The stand-in stops first, so that a test that failed leaves its port free for the next class.
        server.stop();
        Game.connection.close();
        Game.loginConnection.close();
        // the next test class starts logged out, as the canvas starts
        Game.cinitclone();
    }

    /** A key on the screen on top, once it has been shown (keys wait while readyTicks is 0). */
    static void press(int key) {
        GameData.activeCanvas.readyTicks = 1;
        ActionHandler.handleKey(key);
    }

    /** The labels of the menu or list on top. */
    static String[] labels() {
        // recordData must be an Object[] whose [0] is an Object[] whose [0] is the String[] of
        // labels. Any other screen makes these casts fail.
        return (String[]) ((Object[]) ((Object[]) GameData.activeCanvas.recordData)[0])[0];
    }

    /** Back to the world (scene 0). */
    static void toWorld() {
        while (GameData.activeCanvas.sceneId != 0) {
            press(-7);
        }
    }

    /** "5. Tìm đường" to the person of this name, then the canvas's ticks until the player stands. */
    static void walkTo(String person) throws Exception {
        toWorld();
        // the right soft key drops the figure picked before
        if (LocalPlayer.self.target != null) {
            press(-7);
        }
        ActionHandler.handleCommand(5, null);
        GameData.activeCanvas.index = java.util.Arrays.asList(labels()).indexOf(person);
        press(-5);
        // At most 5000 ticks, until the player has no pending steps and no actions left. One more
        // tick follows after that.
        for (int i = 0; i < 5000 && !(LocalPlayer.self.pending.isEmpty() && LocalPlayer.self.actions.isEmpty()); i++) {
            Game.walk();
        }
        Game.walk();
    }

    /** Walks to the person, picks it with the centre key and opens its menu (24) with it again. */
    static void openMenuOf(String person) throws Exception {
        walkTo(person);
        // The first press picks the person, and the second opens its menu.
        press(-5);
        press(-5);
        waitFor("the menu of " + person, () -> GameData.activeCanvas.sceneId == 24);
    }

    interface Check {
        boolean done() throws Exception;
    }

    static void waitFor(String what, Check check) throws Exception {
        // the check runs once a round (it may send requests), and its last answer counts
        boolean done = false;
        // 100 rounds of 100 ms give about ten seconds at most. A check that is true the first time
        // returns without sleeping.
        for (int i = 0; i < 100 && !(done = check.done()); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, done);
    }
}
