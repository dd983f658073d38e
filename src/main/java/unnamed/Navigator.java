package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The message box over the current screen (GameClient.showDialog and its other names). kind -1
 * only informs, kind 1 asks to confirm, kind 2 asks yes or no. A confirmed box with a request
 * code (0 and up, also above 255 such as 1248) sends that request with {value, answer} (120:
 * {value, extra, answer}, 147: {extra, value, answer}, the layouts PacketCodec writes); a yes/no
 * box also sends the "no". Deleting a quest (1001, value its id) is its own request 35; the
 * blacklist and cutting a friend (24, value the player's id, extra the flag) are the friend's
 * request 24 (Buddy), and accepting a mail (51) answers Transaction.pending (74).
 * The boxes that tell of a lost or closed connection lead back to the title screen. Registered as
 * index 25 in Static.
 */
public final class Navigator {
    public static boolean open;
    public static int code;
    public static int value;
    public static int extra;
    public static int kind;
    public static String text;

    static {
        Static.regClass(25);
        cinitclone();
    }

    public static synchronized void show(int code, int value, String text, int kind, int extra) {
        Navigator.code = code;
        Navigator.value = value;
        // Null text becomes empty, so paint always lays out a string.
        Navigator.text = text == null ? "" : text;
        Navigator.kind = kind;
        Navigator.extra = extra;
        open = true;
    }

    /**
     * Closes the box with the answer (yes = the left soft key or fire).
     */
    public static void answer(boolean yes) {
        int c;
        int k;
        // Only the check and close run under the lock. A second answer to the same box returns
        // early, so the request goes out once.
        synchronized (Navigator.class) {
            if (!open) {
                return;
            }
            open = false;
            c = code;
            k = kind;
        }
        // Codes 0 and up are requests; negative codes are the connection notices handled below.
        if (c >= 0) {
            // A quest delete answered no sends nothing.
            if (c == 1001 && yes) {
                Quest.requestRemove(Quest.find((short) value));
            } else if (c == 24 || c == 51) {
                if (yes && c == 24) {
                    Buddy buddy = new Buddy(value);
                    buddy.status = (byte) extra;
                    GameClient.connection.request(buddy, 24);
                } else if (yes) {
                    Transaction.pending.respond();
                }
            } else if (k == 2 || k == 1 && yes) {
                int a = yes ? 1 : 0;
                // For 153 the payload is {value, byte 2} whatever the answer. Otherwise yes on
                // code 40 with value 7 sends {7, 1}.
                GameClient.command(c == 120 ? new int[] { value, extra, a }
                        : c == 147 ? new int[] { extra, value, a }
                        : c == 153 ? (Object) new Object[] { new Integer(value), new Byte((byte) 2) } : new int[] { value, a }, c);
            }
            return;
        }
        // -9, -11, -17 and -100 tell that the server closed or the network lost the connection;
        // -13 and -14 ask whether to go on playing.
        if (c == -9 || c == -11 || c == -17 || c == -100 || !yes && (c == -13 || c == -14)) {
            ActionDispatcher.toTitle();
        }
    }

    public static void paint(Graphics g, int width, int height) {
        // Any kind other than 1 or 2 shows only OK.
        String[] softs = kind == 2 ? new String[] { "Yes", "No" }
                : kind == 1 ? new String[] { "OK", "Cancel" } : new String[] { "OK", "" };
        Vector rows = new Vector();
        ActionEvent.layout(text, Theme.textColor, width - 28, rows);
        int lh = ActionEvent.lineHeight;
        // Room for the text rows, one line for the soft keys and 10 pixels, at most height - 20.
        // Three rows at line height 12 give 58.
        int boxH = Math.min(height - 20, rows.size() * lh + lh + 10);
        int boxY = (height - boxH) / 2;
        g.setColor(Theme.panelColor);
        g.fillRect(10, boxY, width - 20, boxH);
        g.setColor(Theme.frameColor);
        g.drawRect(10, boxY, width - 21, boxH - 1);
        int top = boxY + 4;
        // A row that would reach the soft-key line is not drawn, so long text is cut off.
        for (int i = 0; i < rows.size() && top + 2 * lh <= boxY + boxH; i++) {
            ActionEvent.drawRow(g, (Vector) rows.elementAt(i), 14, top);
            top += lh;
        }
        g.setColor(Theme.titleColor);
        g.setFont(ActionEvent.font);
        g.drawString(softs[0], 14, boxY + boxH - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(softs[1], width - 14, boxY + boxH - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public static void cinitclone() {
        open = false;
        code = 0;
        value = 0;
        extra = 0;
        kind = 0;
        text = "";
    }

    public static void clears() {
        open = false;
        code = 0;
        value = 0;
        extra = 0;
        kind = 0;
        text = null;
    }
}
