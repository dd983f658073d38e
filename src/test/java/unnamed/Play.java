package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * What the world tests do as a player: enter the world with a new role, choose rows of the
 * screens with the keys (ActionDispatcher), wait for the answers.
 */
final class Play {
    private Play() {
    }

    /** Logs in a new account, makes role name and enters the world with it. */
    static void enter(String account, String name) throws InterruptedException {
        ActionDispatcher.toTitle();
        GameClient.player.id = 0;
        GameClient.sendLogin(new String[] {account, "secret", ""}, 10);
        choose("server list", 188, 1, 0);
        choose("empty role list", 193, 1, 0); // "New role"
        InputState.field = 0;
        InputState.text = name;
        ActionDispatcher.takeInput();
        choose("new role form", 194, 4, 3); // its OK
        choose("role list with the new role", 193, 2, 0);
        choose("line list", 195, 2, 0);
        waitFor("the world", () -> GameClient.uiStage == 1);
        ActionDispatcher.enterWorld(); // as the loop does then: screen 0, the map
    }

    /** Waits until screen is the current one with its rows shown, then chooses row with OK. */
    static void choose(String what, int screen, int rows, int row) throws InterruptedException {
        waitFor(what, () -> GameData.player.screenId == screen
                && ActionDispatcher.labelsOf(GameData.player).length == rows);
        GameData.player.selection = row;
        ok();
    }

    /** Waits until screen is the current one and shows the row label, then chooses it with OK. */
    static void pick(int screen, String label) throws InterruptedException {
        waitFor(label + " on screen " + screen, () -> GameData.player.screenId == screen
                && Arrays.asList(ActionDispatcher.labelsOf(GameData.player)).contains(label));
        GameData.player.selection = Arrays.asList(ActionDispatcher.labelsOf(GameData.player)).indexOf(label);
        ok();
    }

    /** OK: the left soft key. */
    static void ok() {
        ActionDispatcher.handleKey(false, false, false, false, true, false);
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, done.getAsBoolean());
    }
}
