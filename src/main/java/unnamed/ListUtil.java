package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Screen measures, the shared text panels, the chat log, pet state and small helpers (image
 * loading, the camera). Registered as index 7 in Static.
 */
public class ListUtil {
    /**
     * Screen size, set by the canvas; width is screenWidth under the name Quest uses.
     */
    public static int screenWidth;
    public static int width;
    public static int height;
    /**
     * Height of the title bar text, the unit the panels are placed by.
     */
    public static int colWidth;
    /**
     * The list panel, emptied when a new text list is asked for (MenuItem code 120).
     */
    public static ActionEvent active;
    /**
     * The info panel (item details, questions).
     */
    public static ActionEvent reader;
    public static Record activePet;
    public static Record viewedPet;
    public static int petExp;
    public static int petExpCap;
    /**
     * Chat lines as {String, Integer colour, Byte channel}, oldest first, at most 50.
     */
    public static Vector chatLog;

    static {
        Static.regClass(7);
        cinitclone();
    }

    /**
     * Takes the screen size and places the panels for it (the same box Quest uses for its
     * panel).
     */
    public static void setScreenSize(int w, int h) {
        screenWidth = width = w;
        height = h;
        // Read from ActionEvent.lineHeight now; a later change to it moves no panel until the size
        // is set again.
        colWidth = ActionEvent.lineHeight;
        // Both panels are built anew on every size change, so anything they held is dropped.
        active = panel();
        reader = panel();
    }

    private static ActionEvent panel() {
        // For a 240x320 screen and line height c, the box is at (10, 16 + c) and is 217 wide and
        // 290 - 2c high.
        return new ActionEvent(10, 9 + colWidth + 7, width - 23, height - 18 - colWidth * 2 + 2 - 14);
    }

    public static Image loadImage(String name) throws IOException {
        return Image.createImage(name);
    }

    /**
     * Integer.MIN_VALUE has no positive counterpart and comes back unchanged.
     */
    public static int absValue(int value) {
        return value < 0 ? -value : value;
    }

    /**
     * The sect chosen (Profile.sect) as the byte request 58 carries; the value travels as it is.
     */
    public static byte encodeSect(int sect) {
        return (byte) sect;
    }

    public static void addChatLine(String text, int color, byte channel) {
        // Adding and trimming happen under the log's own lock, so a reader that also locks chatLog
        // never sees 51 lines.
        synchronized (chatLog) {
            chatLog.addElement(new Object[] { text, new Integer(color), new Byte(channel) });
            // Only one line goes per add, so the log keeps the newest 50.
            if (chatLog.size() > 50) {
                chatLog.removeElementAt(0);
            }
        }
    }

    /**
     * Moves the camera (GameData.scrollX/Y) so the pixel position is in the middle of the screen,
     * without showing anything left of or above the map.
     */
    public static void centerView(int pixelX, int pixelY, Registry map) {
        int x = pixelX - width / 2;
        int y = pixelY - height / 2;
        if (map != null) {
            // Clamped to the map's far edge first, then to 0. A map 160 pixels wide on a 240
            // screen gives min(x, -80), then 0, so the map sits at the left.
            x = Math.min(x, map.width * Registry.tileSize - width);
            y = Math.min(y, map.height * Registry.tileSize - height);
        }
        GameData.scrollX = Math.max(0, x);
        GameData.scrollY = Math.max(0, y);
    }

    public static void cinitclone() {
        activePet = null;
        viewedPet = null;
        petExp = 0;
        petExpCap = 0;
        chatLog = new Vector();
        // The 240x320 screen holds until the canvas reports its real size.
        setScreenSize(240, 320);
    }

    public static void clears() {
        screenWidth = 0;
        width = 0;
        height = 0;
        colWidth = 0;
        active = null;
        reader = null;
        activePet = null;
        viewedPet = null;
        petExp = 0;
        petExpCap = 0;
        chatLog = null;
    }
}
