package game;

/**
 * One screen on the screen stack (GameData.activeCanvas, ActionHandler.pushTask): its screen code,
 * the screen under it, the data it shows and the cursor state the key code moves.
 */
public class GameScreen {
    /** The screen under this one; null for the main screen. */
    public GameScreen parent;
    /** The screen code (the command that opened it); 0 is the main in-game screen. */
    public int sceneId;
    /**
     * What the screen shows. For menus a chain {{labels, disabled, keys, actions, ...}, previous
     * data}, for other screens the object it was opened with.
     */
    public Object recordData;
    /** Title and soft key labels: [0] the title, [1] the right soft key, [2] the left soft key. */
    public String[] stateFlags = {"", "", ""};
    /** Cursor: the selected entry, the pane (sub) and the cell of grid screens (row, col). */
    public int index;
    public int sub;
    public int row;
    public int col;
    /** First entry shown of the list (topIndex) and of the second pane (subTopIndex). */
    public int topIndex;
    public int subTopIndex;
    /** The key being handled; set back to 0 after each key. */
    public int keyCode;
    /** Frames since the screen was opened or reloaded; keys wait while it is 0. */
    public int readyTicks;
    /** Load state the packet code sets: 0 loaded, 2 nothing to show. */
    public int mode;
    /**
     * Further cursor, drag, scroll and page state. Like every field above without an initial
     * value, each starts at 0 when a screen is created.
     */
    public int cursorX;
    public int cursorY;
    public int dragX;
    public int dragY;
    public int scrollPos;
    public int page;
    public int subIndex;
}
