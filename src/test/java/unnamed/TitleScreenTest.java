package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The first screen as the canvas starts it: the keys move the cursor of the title menu and open
 * the chosen entry.
 */
public class TitleScreenTest {

    @Test
    public void keysMoveTheCursorAndOpenTheEntry() {
        ActionDispatcher.toTitle();
        Screen title = GameData.screen;
        // The second flag is down, and it moves the cursor to entry 1.
        ActionDispatcher.handleKey(false, true, false, false, false, false);
        assertEquals(1, title.selection);
        // The fifth flag opens the entry under the cursor.
        ActionDispatcher.handleKey(false, false, false, false, true, false);
        // entry 1 opens the registration form over the title screen
        assertEquals(191, GameData.screen.screenId);
        assertEquals(title, GameData.screen.previous);
    }
}
