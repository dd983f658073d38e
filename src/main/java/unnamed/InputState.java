package unnamed;

/**
 * The text input in progress: GameClient shows a TextBox for a field of the current screen and
 * leaves the entered text here for ActionDispatcher to take.
 */
public final class InputState {
    /**
     * The text entered last.
     */
    public static String text = "";
    /**
     * The field of the current screen the text goes to; -1 when no input is open.
     */
    public static int field = -1;
    /**
     * Set when the input was confirmed and the text still has to be taken.
     */
    public static boolean done;

    /**
     * Drops any input in progress.
     */
    public static void reset() {
        // Empty rather than null, so a reader can use text without a null test; field -1 marks
        // that no input is open.
        text = "";
        field = -1;
        done = false;
    }
}
