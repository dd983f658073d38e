package game;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * The first screen as the canvas starts it: the keys move the cursor of the title menu and open
 * the chosen entry.
 */
public class TitleScreenTest {

    /** The screen code measures the screen with a Canvas, which needs MicroEmulator's device. */
    @BeforeClass
    public static void startDevice() {
        // The screen code measures the screen with a Canvas, so the device must be running before
        // pushTask builds the title screen.
        Headless.main(new String[0]);
    }

    @Test
    public void keysMoveTheCursorAndOpenTheEntry() {
        GameData.activeCanvas = ActionHandler.pushTask(null, null, 186);
        ActionHandler.buildMenu(186);
        // Kept so the test can check that the login form opens over this same screen.
        GameScreen title = GameData.activeCanvas;
        title.readyTicks = 1;
        // Key -2 moves the cursor to entry 1, and fire (-5) then opens that entry.
        ActionHandler.handleKey(-2);
        assertEquals(1, title.index);
        ActionHandler.handleKey(-5);
        // entry 1 opens the login form over the title screen
        assertEquals(192, GameData.activeCanvas.sceneId);
        assertEquals(title, GameData.activeCanvas.parent);
    }
}
