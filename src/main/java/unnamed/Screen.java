package unnamed;

/**
 * One screen on the screen stack (GameData.screen while it is on top): its code, the
 * data it shows, the cursor, the texts of its input fields and whether its data has come.
 */
public final class Screen {
    public int screenId;
    /**
     * The screen's state: 0 when shown, 1 while it waits for its data, 2 when there is nothing to show.
     */
    public byte state;
    public int selection;
    public Object data;
    public String title = "";
    /**
     * Texts typed into the screen's input fields (forms only).
     */
    public String[] fields;
    /**
     * The screen under this one on the stack; null for the bottom one.
     */
    public Screen previous;
}
