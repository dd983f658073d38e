package game;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen measures, the text panels the screens share, the chat tabs, the camera and small helpers
 * of the screen code (image loading, number checks, ranges). The screen code reaches the same
 * panel under several names: loadingIndicator, statusMenu, itemList, active and list are the main
 * text panel; popup, dialogMenu, formPanel and ActionUtil.infoPanel the popup box; dialog,
 * bottomMenu and inputPanel the text entry panel; chatPanel and menuPanel the chat lines over the
 * map; tabPanels, menus and codes the chat tabs. ActionUtil is the second name of this class.
 * Registered as index 7 in Static.
 */
public class ActionCodes {
    public static int screenWidth;
    public static int screenHeight;
    public static Font font;
    /**
     * Height of a text line; the panels are placed by it. headerHeight, margin, lineHeight and
     * rowHeight are the names the screens use for it.
     */
    public static int headerHeight;
    public static int margin;
    public static int lineHeight;
    public static int rowHeight;

    public static Menu loadingIndicator;
    public static Menu statusMenu;
    public static Menu itemList;
    public static Menu active;
    public static Menu list;
    public static Menu popup;
    public static Menu dialogMenu;
    public static Menu formPanel;
    public static Menu infoPanel;
    public static Menu dialog;
    public static Menu bottomMenu;
    public static Menu inputPanel;
    public static Menu chatPanel;
    public static Menu menuPanel;
    /** The chat tabs, one panel per channel; menus and codes are the same array. */
    public static Menu[] tabPanels;
    public static Menu[] menus;
    public static Menu[] codes;
    public static String[] tabTitles;
    /** Per tab: a line came in that was not read yet. */
    public static boolean[] tabFlags;
    public static boolean chatVisible;
    public static boolean moving;

    /** Camera: the map pixel shown at the top left corner of the screen. */
    public static int scrollX;
    public static int scrollY;
    public static Object sceneCache;
    public static Object mapCache;

    /** The slot an amount or price is being entered for. */
    public static SaveRecord pendingTrade;
    /** The player's own mount item and the one of the player being looked at. */
    public static ItemStack pendingItem;
    public static ItemStack previewItem;
    /** Mount experience and the experience it needs (packet 103 kinds 19 and 20). */
    public static int pointsA;
    public static int pointsB;
    public static Vector pendingList;

    /** Cells in a row of the item grids, the bag and storage sizes, the trade grid size. */
    public static int pageSize;
    public static int bagCapacity;
    public static int storageCapacity;
    public static int itemCount;
    /** Entries the main menu cursor jumps with left and right. */
    public static int scrollStep;

    /** Chat lines kept per tab. */
    private static final int CHAT_LINES = 50;

    static {
        Static.regClass(7);
        cinitclone();
    }

    public static Image loadImage(String name) throws IOException {
        return Image.createImage(name);
    }

    /** Brings value into the range 0 to count-1, wrapping round at both ends. */
    public static int wrap(int value, int count) {
        // Java's % keeps the sign of value, so -1 % 7 is -1 and adding count gives 6. count must
        // be positive; a count of 0 throws ArithmeticException.
        int result = value % count;
        return result < 0 ? result + count : result;
    }

    /** True when text is made of digits only (and is not empty). */
    public static boolean isNumber(String text) {
        // Without this check the empty string would pass, since the loop never runs. A null text
        // throws NullPointerException.
        if (text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDigit(String text) {
        return isNumber(text);
    }

    /**
     * The size of a value: a negative mission kind asks for the same type, a negative member state
     * stands for the same rank, a distance counts either way.
     */
    public static int normalizeType(int value) {
        // Integer.MIN_VALUE has no positive counterpart and stays negative.
        return value < 0 ? -value : value;
    }

    public static int rankOf(byte state) {
        return normalizeType(state);
    }

    public static int clampDistance(int distance) {
        return normalizeType(distance);
    }

    /** True when the rectangle (x1, y1, w1, h1) overlaps the rectangle (x2, y2, w2, h2). */
    public static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // The comparisons are strict, so rectangles that only touch do not overlap: (0,0,10,10)
        // and (10,0,5,5) give false. A rectangle of zero width or height never overlaps anything.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    public static boolean inRange(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return rectsOverlap(x1, y1, w1, h1, x2, y2, w2, h2);
    }

    /**
     * The cell nearest to (x, y) that lies within range cells of (targetX, targetY) on both axes;
     * (x, y) itself when it already does.
     */
    public static int[] resolveStep(int x, int y, int targetX, int targetY, int range) {
        // Each axis is clamped to target ± range. For example, (2, 20) towards (10, 10) with range
        // 3 gives (7, 13).
        return new int[] {Math.max(targetX - range, Math.min(targetX + range, x)),
                Math.max(targetY - range, Math.min(targetY + range, y))};
    }

    /** Returns flags with the bit set when on is true. */
    public static byte mix(boolean on, int bit, byte flags) {
        // Only sets the bit: when on is false, flags comes back unchanged, so this never clears a
        // bit.
        return on ? (byte) (flags | (1 << bit)) : flags;
    }

    /** The sect chosen (Profile.id) as the byte request 58 carries; the value travels as it is. */
    public static byte encode(int value) {
        // Values outside -128 to 127 keep only their low 8 bits.
        return (byte) value;
    }

    /** The centre key with no target: the figure in reach nearest to the player becomes it. */
    public static void reset(Vector entries) {
        populateTargets(entries);
    }

    /**
     * Makes the candidate nearest to the player the player's target (and marks it); with no
     * candidates the target stays as it was.
     */
    public static void populateTargets(Vector candidates) {
        Reward self = LocalPlayer.current;
        Reward best = null;
        int bestDistance = 0;
        for (int i = 0; i < candidates.size(); i++) {
            Reward candidate = (Reward) candidates.elementAt(i);
            // Distance is the sum of the steps across and down: 3 across and 4 down count as 7. On
            // a tie the earlier candidate stays best.
            int distance = normalizeType(candidate.posX - self.posX) + normalizeType(candidate.posY - self.posY);
            // The best == null test makes the first candidate win whatever bestDistance starts at.
            if (best == null || distance < bestDistance) {
                best = candidate;
                bestDistance = distance;
            }
        }
        if (best != null) {
            self.target = best;
            best.selected = true;
        }
    }

    /**
     * Adds a chat line in the colour given (0xRRGGBB) to the tab of its channel and to the chat
     * lines over the map, and marks the tab as having news.
     */
    public static void addChatLine(String text, int color, byte channel) {
        // OR-ing in 0x1000000 forces seven hex digits, and substring(1) leaves six with leading
        // zeros. So 0xFF gives "0000ff" for a colour within 0 to 0xFFFFFF.
        String line = "<\u989c\u8272" + Integer.toHexString(0x1000000 | color).substring(1) + ">" + text;
        // Any channel byte, negative ones too, lands on a tab: with 7 tabs, channel -1 goes to tab
        // 6 and channel 9 to tab 2.
        int tab = wrap(channel, tabPanels.length);
        addBounded(tabPanels[tab], line);
        addBounded(chatPanel, line);
        // Only the newest chat lines that fit over the map are kept.
        while (chatPanel.lines.size() > chatPanel.rows()) {
            chatPanel.lines.removeElementAt(0);
        }
        chatPanel.layout();
        tabFlags[tab] = true;
    }

    private static void addBounded(Menu panel, String line) {
        panel.addString(line);
        // The oldest lines are dropped first, so the 51st line pushes out the first.
        while (panel.lines.size() > CHAT_LINES) {
            panel.lines.removeElementAt(0);
        }
        // Layout runs after trimming, so it matches the lines kept.
        panel.layout();
    }

    /**
     * Moves the camera so the pixel (x, y) is in the middle of the screen, without showing
     * anything left of or above the map, nor beyond its right or bottom edge.
     */
    public static void apply(int x, int y, TileMap world) {
        int left = x - screenWidth / 2;
        int top = y - screenHeight / 2;
        if (world != null) {
            // The right and bottom limits are applied before the clamp to 0. On a map narrower
            // than the screen the left edge wins: a 160-pixel map on a 240-pixel screen gives -80,
            // then 0.
            left = Math.min(left, world.width * Config.tileSize - screenWidth);
            top = Math.min(top, world.height * Config.tileSize - screenHeight);
        }
        scrollX = Math.max(0, left);
        scrollY = Math.max(0, top);
    }

    private static Menu panel() {
        // The box starts 10 pixels from the left. Its height is the screen height less two header
        // lines and fixed margins: on a 320-pixel screen with 14-pixel lines that is 262.
        return new Menu(10, 9 + headerHeight + 7, screenWidth - 23, screenHeight - 18 - headerHeight * 2 + 2 - 14);
    }

    public static void cinitclone() {
        // The screen size of the device, read from a canvas that is never shown.
        Canvas probe = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        screenWidth = probe.getWidth();
        screenHeight = probe.getHeight();
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // A line is the font height plus 2 pixels; all four names hold that one value.
        headerHeight = margin = lineHeight = rowHeight = font.getHeight() + 2;
        Menu.lineHeight = lineHeight;
        // One Menu object under five names. Assigning a new panel to one name leaves the others on
        // the old object.
        loadingIndicator = statusMenu = itemList = active = list = panel();
        // A 124 by 112 box centred with 14 pixels kept free at the bottom; on 240 by 320 it sits
        // at (58, 97).
        popup = dialogMenu = formPanel = infoPanel = new Menu((screenWidth - 124) / 2,
                (screenHeight - 14 - 112) / 2, 124, 112);
        dialog = bottomMenu = inputPanel = panel();
        // The chat lines take GameData.startMode lines of height and sit 22 pixels above the
        // bottom edge.
        chatPanel = menuPanel = new Menu(0, screenHeight - 22 - GameData.startMode * lineHeight, screenWidth,
                GameData.startMode * lineHeight);
        // Seven tabs; tabTitles below lists seven titles, and tabFlags is sized from the array, so
        // all three must agree.
        tabPanels = menus = codes = new Menu[7];
        for (int i = 0; i < tabPanels.length; i++) {
            tabPanels[i] = panel();
        }
        tabTitles = new String[] {"1", "2", "3", "4", "5", "6", "7"};
        tabFlags = new boolean[tabPanels.length];
        chatVisible = false;
        moving = false;
        scrollX = 0;
        scrollY = 0;
        sceneCache = null;
        mapCache = null;
        pendingTrade = null;
        pendingItem = null;
        previewItem = null;
        pointsA = 0;
        pointsB = 0;
        pendingList = new Vector();
        // Item grids use 20-pixel cells: the trade window puts two grids side by side.
        pageSize = (screenWidth - 14) / 20;
        itemCount = ((screenWidth - 8) / 2 - 6) / 20 * 4;
        bagCapacity = 100;
        storageCapacity = 100;
        // The panel() box height divided by the line height, at least 1 so the cursor always
        // moves; 262 / 14 gives 18.
        scrollStep = Math.max(1, (screenHeight - 18 - headerHeight * 2 + 2 - 14) / lineHeight);
    }

    /**
     * Until cinitclone runs again, every panel, array and list here is null.
     */
    public static void clears() {
        screenWidth = 0;
        screenHeight = 0;
        font = null;
        headerHeight = 0;
        margin = 0;
        lineHeight = 0;
        rowHeight = 0;
        loadingIndicator = null;
        statusMenu = null;
        itemList = null;
        active = null;
        list = null;
        popup = null;
        dialogMenu = null;
        formPanel = null;
        infoPanel = null;
        dialog = null;
        bottomMenu = null;
        inputPanel = null;
        chatPanel = null;
        menuPanel = null;
        tabPanels = null;
        menus = null;
        codes = null;
        tabTitles = null;
        tabFlags = null;
        chatVisible = false;
        moving = false;
        scrollX = 0;
        scrollY = 0;
        sceneCache = null;
        mapCache = null;
        pendingTrade = null;
        pendingItem = null;
        previewItem = null;
        pointsA = 0;
        pointsB = 0;
        pendingList = null;
        pageSize = 0;
        bagCapacity = 0;
        storageCapacity = 0;
        itemCount = 0;
        scrollStep = 0;
    }
}
