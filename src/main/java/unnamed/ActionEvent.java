package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text panel: coloured lines of text drawn in a box, wrapped to its width, with the markup the
 * server texts carry (colour, icon, role, amount, item, button and input tags) shown plainly.
 * Used for quest texts, item details, the info panel and the on-screen messages. Registered as
 * index 3 in Static.
 */
public final class ActionEvent {
    /**
     * Shared by every panel. cinitclone sets it and clears nulls it, so paint, layout and drawRow
     * need cinitclone to have run first.
     */
    public static Font font;
    /**
     * One pixel is added to the font height as a gap between rows.
     */
    public static int lineHeight;

    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Each line is {String text, Integer colour}.
     */
    public Vector lines = new Vector();
    /**
     * First row drawn.
     */
    public int scroll;
    /**
     * When a line was last added, for panels shown only for a while (the messages).
     */
    public long shownAt;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public ActionEvent(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Replaces the content with the given text.
     */
    public final void setText(String text) {
        clear();
        addLine(text);
    }

    public final void setHeader(String text) {
        setText(text);
    }

    public final void showSystem(String text) {
        setText(text);
    }

    public final void addLine(String text) {
        addLine(text, 0xffffff);
    }

    public final void showLine(String text) {
        addLine(text);
    }

    /**
     * Adds the text in the given colour; each line break of the text starts a new line.
     */
    public final synchronized void addLine(String text, int color) {
        // A null text still adds one empty line, because split returns a single empty part for it.
        String[] parts = split(text);
        for (int i = 0; i < parts.length; i++) {
            lines.addElement(new Object[] { parts[i], new Integer(color) });
        }
        // Every add restarts the showing time, even when the text is empty.
        shownAt = System.currentTimeMillis();
    }

    public final void show(String text, int color) {
        addLine(text, color);
    }

    public final void showLines(String[] texts, int color) {
        for (int i = 0; i < texts.length; i++) {
            addLine(texts[i], color);
        }
    }

    public final synchronized void clear() {
        lines.removeAllElements();
        // The view goes back to the top so a shorter text is not left scrolled past its end.
        scroll = 0;
    }

    /**
     * Puts the panel back to its first row and ends its showing time.
     */
    public final void close() {
        scroll = 0;
        shownAt = 0L;
    }

    /**
     * Moves the first drawn row by delta, never above the first row.
     */
    public final void scrollBy(int delta) {
        // There is no upper bound here. paint pulls scroll back to the last row when it is past
        // the end.
        scroll += delta;
        if (scroll < 0) {
            scroll = 0;
        }
    }

    /**
     * Splits at line breaks ("\n", with any "\r" dropped); a text without one gives one line.
     */
    public static String[] split(String text) {
        if (text == null) {
            return new String[] { "" };
        }
        Vector parts = new Vector();
        int start = 0;
        int end;
        // "a\n\nb" gives three parts, the middle one empty. A trailing "\n" gives an empty last
        // part.
        while ((end = text.indexOf('\n', start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        for (int i = 0; i < result.length; i++) {
            StringBuffer sb = new StringBuffer();
            String part = (String) parts.elementAt(i);
            for (int j = 0; j < part.length(); j++) {
                // Every "\r" is dropped, not only those before "\n", so "a\r\nb" gives "a" and
                // "b".
                if (part.charAt(j) != '\r') {
                    sb.append(part.charAt(j));
                }
            }
            result[i] = sb.toString();
        }
        return result;
    }

    /**
     * Draws the box and as many rows as fit, from the scroll row on; lastRows > 0 draws only the
     * last that many lines (the messages).
     */
    public final synchronized void paint(Graphics g, boolean framed, int lastRows) {
        if (framed) {
            g.setColor(Theme.panelColor);
            g.fillRect(x, y, width, height);
            g.setColor(Theme.frameColor);
            g.drawRect(x, y, width - 1, height - 1);
        }
        Vector rows = new Vector();
        int first = lastRows > 0 ? Math.max(0, lines.size() - lastRows) : 0;
        for (int i = first; i < lines.size(); i++) {
            Object[] line = (Object[]) lines.elementAt(i);
            // The text area is four pixels narrower than the box: two on each side.
            layout((String) line[0], ((Integer) line[1]).intValue(), width - 4, rows);
        }
        // Only the scrolled mode clamps scroll. With lastRows > 0, scroll is neither used nor
        // changed.
        if (lastRows == 0 && scroll > rows.size() - 1) {
            scroll = Math.max(0, rows.size() - 1);
        }
        g.setFont(font);
        int top = y + 2;
        // A row is drawn only if it fits whole inside the box. Any rows below that are cut off.
        for (int r = lastRows > 0 ? 0 : scroll; r < rows.size() && top + lineHeight <= y + height; r++) {
            drawRow(g, (Vector) rows.elementAt(r), x + 2, top);
            top += lineHeight;
        }
    }

    /**
     * Draws one row of {String, Integer colour} runs.
     */
    public static void drawRow(Graphics g, Vector row, int left, int top) {
        for (int i = 0; i < row.size(); i++) {
            Object[] run = (Object[]) row.elementAt(i);
            String s = (String) run[0];
            g.setColor(((Integer) run[1]).intValue());
            g.drawString(s, left, top, Graphics.TOP | Graphics.LEFT);
            // Each run starts where the previous run's width ends.
            left += font.stringWidth(s);
        }
    }

    /**
     * Adds to rows the rows one marked-up line takes at the given width; each row is a Vector of
     * {String, Integer colour} runs.
     */
    public static void layout(String line, int color, int maxWidth, Vector rows) {
        Vector row = new Vector();
        StringBuffer run = new StringBuffer();
        int used = 0;
        int i = 0;
        while (i < line.length()) {
            String piece = null;
            char c = line.charAt(i);
            int end;
            // A "<" with no later ">" is drawn as a plain character.
            if (c == '<' && (end = line.indexOf('>', i)) != -1) {
                String tag = line.substring(i + 1, end);
                if (tag.startsWith("\u989c\u8272")) {
                    // A <颜色rrggbb> tag sets the colour of the text that follows.
                    if (run.length() > 0) {
                        row.addElement(new Object[] { run.toString(), new Integer(color) });
                        run.setLength(0);
                    }
                    try {
                        // The two-character tag prefix is skipped. An unreadable colour keeps the
                        // previous one, and a new colour holds only to the end of this line.
                        color = Integer.parseInt(tag.substring(2).trim(), 16);
                    } catch (Exception e) {
                    }
                    i = end + 1;
                    continue;
                }
                // An unknown tag is not skipped: its "<" is drawn as text and the rest follows
                // character by character.
                piece = tagText(tag);
                if (piece != null) {
                    i = end + 1;
                }
            }
            if (piece == null) {
                piece = String.valueOf(c);
                i++;
            }
            for (int k = 0; k < piece.length(); k++) {
                char ch = piece.charAt(k);
                int w = font.charWidth(ch);
                // Wrapping is per character, not per word. The used > 0 check puts a character
                // wider than the whole width on a row of its own, with no empty row before it.
                if (used + w > maxWidth && used > 0) {
                    if (run.length() > 0) {
                        row.addElement(new Object[] { run.toString(), new Integer(color) });
                        run.setLength(0);
                    }
                    rows.addElement(row);
                    row = new Vector();
                    used = 0;
                }
                run.append(ch);
                used += w;
            }
        }
        if (run.length() > 0) {
            row.addElement(new Object[] { run.toString(), new Integer(color) });
        }
        // Every line adds at least one row, so an empty line leaves an empty row.
        rows.addElement(row);
    }

    /**
     * The text a tag shows: nothing for an icon, the name for a role, the amount or item text
     * as is, a button or input field in brackets; null when it is no known tag.
     */
    private static String tagText(String tag) {
        if (tag.startsWith("\u56fe\u6807")) {
            return "";
        }
        if (tag.startsWith("\u89d2\u8272")) {
            int comma = tag.indexOf(',');
            // Only the text before the first comma is shown. For example, a rest of "Name,12"
            // shows "Name".
            return comma == -1 ? tag.substring(2) : tag.substring(2, comma);
        }
        if (tag.startsWith("\u6570\u91cf") || tag.startsWith("\u7269\u54c1")) {
            return tag.substring(2);
        }
        if (tag.startsWith("\u786e\u5b9a")) {
            return "[" + tag.substring(2).trim() + "]";
        }
        if (tag.startsWith("\u8f93\u5165\u6587\u5b57")) {
            // This prefix is four characters long, unlike the two-character ones above, and the
            // rest is not trimmed.
            return "[" + tag.substring(4) + "]";
        }
        return null;
    }

    public static void cinitclone() {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        lineHeight = font.getHeight() + 1;
    }

    public static void clears() {
        // After this, painting or laying out text fails until cinitclone runs again.
        font = null;
        lineHeight = 0;
    }
}
