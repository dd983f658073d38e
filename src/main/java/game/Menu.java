package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text panel of the screens: text with markup tags (<颜色ffffff> colour, <定位n> position,
 * <物品..>, <输入文字..>, <确定..> and other links) wrapped into lines for the panel's width, the
 * links found in those lines and a cursor that moves over lines and links. Each entry of lines is
 * one display line, still holding its tags; each entry of links is {int[] {type, line, column},
 * value}, column counting the links of that line from 0. ActionEvent is its second name.
 * Registered as index 3 in Static.
 */
public class Menu {
    /** Height of one line in pixels. */
    public static int lineHeight;

    // Link types, as ActionHandler.handleMenuAction and groupMenuItems read them.
    private static final int LINK_ITEM = 0;
    /**
     * These numbers are what ActionHandler.handleMenuAction and groupMenuItems read from info[0],
     * so changing one changes what a link does.
     */
    private static final int LINK_INPUT = 2;
    private static final int LINK_BUTTON = 3;
    private static final int LINK_BAG = 5;
    private static final int LINK_ROLE = 7;
    private static final int LINK_CHOICE = 17;
    private static final int LINK_EXCHANGE = 18;
    private static final int LINK_OPTION = 20;

    /** Side of an icon drawn for a tag, in pixels. */
    private static final int ICON = 16;

    public int left;
    public int top;
    public int width;
    public int height;
    /** Display lines (String, tags kept). */
    public Vector lines = new Vector();
    public int lineCount;
    /** The links of lines; always in step with lines, also when lines is replaced or edited. */
    public Vector links = new LinkList(this);
    /** Cursor line and the link of that line it stands on. */
    public int cursorLine;
    public int cursorColumn;
    /** First line shown, and a pixel offset for smooth scrolling. */
    public int scrollTop;
    public int scrollOffset;
    /**
     * Index in links of the link the cursor was last on (it is under the cursor only while that
     * link's line and column are the cursor's), and of the link last chosen.
     */
    public int selectedLink;
    public int markedLink;
    public boolean needsRedraw;
    /** Set while the panel is a number entry popup. */
    public boolean inputMode;

    static {
        Static.regClass(3);
        cinitclone();
    }

    public Menu(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public final void setBounds(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.needsRedraw = true;
    }

    public final void region(int left, int top, int width, int height) {
        setBounds(left, top, width, height);
    }

    /** Drops the text, its links and the cursor. */
    public final void clear() {
        // lines gets a new Vector; links follows, because LinkList rebuilds whenever lines is a
        // different object.
        this.lines = new Vector();
        this.lineCount = 0;
        this.cursorLine = 0;
        this.cursorColumn = 0;
        this.scrollTop = 0;
        this.scrollOffset = 0;
        this.selectedLink = 0;
        this.markedLink = 0;
        this.needsRedraw = true;
    }

    public final void setText(String text) {
        clear();
        addString(text);
    }

    /** Adds text below the present lines; line breaks in it start new lines. */
    public final void addString(String text) {
        if (text == null) {
            // null is treated as empty text, which still adds one empty line.
            text = "";
        }
        String[] parts = format(text);
        for (int i = 0; i < parts.length; i++) {
            wrap(parts[i]);
        }
        this.lineCount = this.lines.size();
        // The cursor is not moved; only selectedLink changes, and only when a link is under the
        // cursor.
        selectAtCursor();
        this.needsRedraw = true;
    }

    public final void addLine(String text) {
        addString(text);
    }

    public final void appendText(String text) {
        addString(text);
    }

    /** Takes in lines handed over from another panel and keeps the cursor on them. */
    public final void layout() {
        this.lineCount = this.lines.size();
        // Pulls the cursor back onto the last line; with no lines it goes to 0.
        if (this.cursorLine > this.lineCount - 1) {
            this.cursorLine = Math.max(0, this.lineCount - 1);
        }
        // A column with no link under it falls back to the first link of the line.
        if (linkAt(this.cursorLine, this.cursorColumn) < 0) {
            this.cursorColumn = 0;
        }
        selectAtCursor();
        this.needsRedraw = true;
    }

    public final void show() {
        layout();
    }

    /** Puts the cursor and the view back to the first line. */
    public final void refresh() {
        this.cursorLine = 0;
        this.cursorColumn = 0;
        this.scrollTop = 0;
        this.scrollOffset = 0;
        layout();
    }

    public final void refreshX() {
        refresh();
    }

    /** Puts the cursor on the first link whose value carries the given id. */
    public final void selectItem(int id) {
        for (int i = 0; i < this.links.size(); i++) {
            Object[] link = (Object[]) this.links.elementAt(i);
            Object value = link[1];
            // Role links carry {Integer, name} and are matched by the Integer; links with String
            // values never match.
            if (value instanceof Object[] && ((Object[]) value).length > 0) {
                value = ((Object[]) value)[0];
            }
            if (value instanceof Integer && ((Integer) value).intValue() == id) {
                int[] info = (int[]) link[0];
                this.cursorLine = info[1];
                this.cursorColumn = info[2];
                this.selectedLink = i;
                showCursor();
                return;
            }
        }
    }

    /** Runs the link under the cursor. */
    public final void activate() {
        ActionHandler.handleMenuAction(this);
    }

    public final void moveUp() {
        if (this.cursorLine > 0) {
            this.cursorLine--;
            // Moving to another line always starts on its first link.
            this.cursorColumn = 0;
            selectAtCursor();
            showCursor();
        }
    }

    public final void moveDown() {
        if (this.cursorLine < this.lines.size() - 1) {
            this.cursorLine++;
            this.cursorColumn = 0;
            selectAtCursor();
            showCursor();
        }
    }

    public final void moveLeft() {
        // Link columns of a line run from 0 without gaps, so the column to the left always exists.
        if (this.cursorColumn > 0) {
            this.cursorColumn--;
            selectAtCursor();
            this.needsRedraw = true;
        }
    }

    public final void moveRight() {
        // The cursor only moves onto an existing link, and never past the end of the line.
        int next = linkAt(this.cursorLine, this.cursorColumn + 1);
        if (next >= 0) {
            this.cursorColumn++;
            this.selectedLink = next;
            this.needsRedraw = true;
        }
    }

    /** Number of lines the panel shows at once. */
    public final int rows() {
        // At least one row, even when the panel is lower than a line; for example, height 100 and
        // lineHeight 18 give 5 rows.
        return Math.max(1, this.height / lineHeight);
    }

    /** First line to draw: scrollTop, kept so that the last page is full. */
    public final int firstShown() {
        int first = Math.min(this.scrollTop, this.lines.size() - rows());
        return Math.max(0, first);
    }

    private void showCursor() {
        // Scrolls only as far as needed to show the cursor line.
        if (this.cursorLine < this.scrollTop) {
            this.scrollTop = this.cursorLine;
        } else if (this.cursorLine >= this.scrollTop + rows()) {
            this.scrollTop = this.cursorLine - rows() + 1;
        }
        this.needsRedraw = true;
    }

    /** Makes the link under the cursor, if there is one, the selected link. */
    private void selectAtCursor() {
        int at = linkAt(this.cursorLine, this.cursorColumn);
        if (at >= 0) {
            this.selectedLink = at;
        }
    }

    /**
     * Each links.size and elementAt call re-checks every line in LinkList.sync, so this scan costs
     * lines times links.
     */
    private int linkAt(int line, int column) {
        for (int i = 0; i < this.links.size(); i++) {
            int[] info = (int[]) ((Object[]) this.links.elementAt(i))[0];
            if (info[1] == line && info[2] == column) {
                return i;
            }
        }
        return -1;
    }

    /** Splits text at its line breaks ("\r\n", "\n" or "\r"). */
    public static String[] format(String text) {
        Vector parts = new Vector();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // "\r\n" counts as one break; a lone '\r' or '\n' also breaks.
            if (c == '\n' || c == '\r') {
                parts.addElement(text.substring(start, i));
                if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    i++;
                }
                start = i + 1;
            }
        }
        // A trailing break adds no empty part: "a\nb\n" gives two parts, while "" and "\n" each
        // give one empty part.
        if (start < text.length() || parts.isEmpty()) {
            parts.addElement(text.substring(start));
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Appends one paragraph as lines no wider than the panel. A tag is never split; a line is
     * broken after its last space where it has one, and a line that goes on from a broken one
     * starts with the colour in force.
     */
    private void wrap(String text) {
        Font font = ActionCodes.font;
        StringBuffer line = new StringBuffer();
        String color = "";
        int x = 0;
        // Until something with width is on the line, nothing wraps, so a piece wider than the
        // panel never leaves an empty line behind.
        boolean content = false;
        // The buffer index just after the last space, and the x position there.
        int breakAt = -1;
        int breakX = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // A '<' with no later '>' is measured and kept as a plain char.
            int end = c == '<' ? text.indexOf('>', i) : -1;
            if (end > i) {
                String tag = text.substring(i + 1, end);
                String piece = text.substring(i, end + 1);
                i = end + 1;
                if (tag.startsWith("\u989c\u8272")) {
                    // The last colour tag is remembered so that a continued line starts with it;
                    // paintLine starts each line in white.
                    color = piece;
                    line.append(piece);
                    continue;
                }
                if (tag.startsWith("\u5b9a\u4f4d")) {
                    // In measuring, a position tag only moves x forward, never back.
                    x = Math.max(x, number(tag.substring(2)));
                    line.append(piece);
                    continue;
                }
                int w = tagWidth(tag, font);
                // A tag is never split: if it does not fit, the whole tag starts the next line.
                if (content && x + w > this.width) {
                    addWrapped(line.toString());
                    line = new StringBuffer(color);
                    x = 0;
                    breakAt = -1;
                }
                line.append(piece);
                x += w;
                content = true;
                continue;
            }
            int w = font.charWidth(c);
            if (content && x + w > this.width) {
                // For example, width 50 and 10 px chars in "ab cde": "ab " stays, "cd" moves down,
                // and x drops from 50 to 20 before 'e' is added.
                if (breakAt > 0) {
                    String rest = line.toString().substring(breakAt);
                    addWrapped(line.toString().substring(0, breakAt));
                    // The space stays at the end of the broken line; the carried text follows the
                    // colour tag.
                    line = new StringBuffer(color).append(rest);
                    x -= breakX;
                } else {
                    addWrapped(line.toString());
                    line = new StringBuffer(color);
                    x = 0;
                }
                breakAt = -1;
            }
            line.append(c);
            x += w;
            content = true;
            // breakAt points just after the space, so the space goes with the first part.
            if (c == ' ') {
                breakAt = line.length();
                breakX = x;
            }
            i++;
        }
        // The last piece is always added, even when it is empty.
        addWrapped(line.toString());
    }

    private void addWrapped(String line) {
        this.lines.addElement(line);
    }

    /** Width a tag takes on its line; colour and position tags take none. */
    private static int tagWidth(String tag, Font font) {
        // Colour, position and line tags take no width, matching paintLine, which draws no text
        // for them.
        if (tag.startsWith("\u989c\u8272") || tag.startsWith("\u5b9a\u4f4d") || tag.startsWith("\u7ebf")) {
            return 0;
        }
        if (tag.startsWith("\u89d2\u8272")) {
            String name = tag.substring(2);
            int comma = name.lastIndexOf(',');
            // Only the part before the last comma is shown and measured.
            return font.stringWidth(comma < 0 ? name : name.substring(0, comma));
        }
        if (tag.startsWith("\u6570\u91cf") || tag.startsWith("\u91d1\u94b1")) {
            return font.stringWidth(tag.substring(2));
        }
        if (tag.startsWith("\u5dee\u503c")) {
            return font.stringWidth(tag.substring(2).replace(',', '/'));
        }
        if (tag.startsWith("\u786e\u5b9a")) {
            String label = tag.substring(2);
            // A button with no label shows its own tag word; the 4 px are for the box drawn around
            // it.
            return font.stringWidth(label.length() == 0 ? "\u786e\u5b9a" : label) + 4;
        }
        if (tag.startsWith("\u8f93\u5165")) {
            // This prefix is four chars long; the box is at least as wide as "0000", plus 6 px.
            return Math.max(font.stringWidth(tag.substring(4)), font.stringWidth("0000")) + 6;
        }
        if (tag.startsWith("\u9009")) {
            // One-char-prefix tags take a square one font height wide.
            return font.getHeight();
        }
        if (tag.startsWith("\u9a8c\u8bc1")) {
            return GameData.cursorImage != null ? GameData.cursorImage.getWidth() : ICON;
        }
        if (tag.startsWith("\u56fe\u6807") || tag.startsWith("\u7269\u54c1") || tag.startsWith("\u4ea4\u6362")
                || tag.startsWith("\u5305\u88f9") || tag.startsWith("\u589e\u6548")) {
            return ICON;
        }
        // Unknown tags are measured by their whole text, since paintLine draws that text.
        return font.stringWidth(tag);
    }

    /** The number a tag text starts with ('-' allowed); 0 when it starts with none. */
    private static int number(String s) {
        int end = 0;
        // A leading '-' is allowed. "12,5" gives 12; "", "-" and "x" give 0, because parseInt
        // throws on them.
        if (end < s.length() && s.charAt(end) == '-') {
            end++;
        }
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        try {
            return Integer.parseInt(s.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The links of the given lines, in line order. */
    private static void findLinks(Vector lines, Vector out) {
        for (int line = 0; line < lines.size(); line++) {
            // String.valueOf lets lines hold any object.
            String text = String.valueOf(lines.elementAt(line));
            int column = 0;
            // column counts only tags that are links, the same way paintLine counts them.
            int i = text.indexOf('<');
            while (i >= 0) {
                int end = text.indexOf('>', i);
                // An unclosed '<' ends the scan of that line.
                if (end < 0) {
                    break;
                }
                Object[] link = link(text.substring(i + 1, end));
                if (link != null) {
                    out.addElement(new Object[] {new int[] {((Integer) link[0]).intValue(), line, column}, link[1]});
                    column++;
                }
                i = text.indexOf('<', end);
            }
        }
    }

    /** {Integer type, value} of a tag that is a link, null for any other tag. */
    private static Object[] link(String tag) {
        int type = -1;
        Object value = null;
        if (tag.startsWith("\u7269\u54c1")) {
            type = LINK_ITEM;
            value = new Integer(number(tag.substring(2)));
        } else if (tag.startsWith("\u4ea4\u6362") && tag.length() > 2 && !tag.startsWith("\u4ea4\u6362\u6570\u91cf")) {
            type = LINK_EXCHANGE;
            value = new Integer(number(tag.substring(2)));
        } else if (tag.startsWith("\u8f93\u5165")) {
            type = LINK_INPUT;
            value = tag.substring(4);
        } else if (tag.startsWith("\u786e\u5b9a")) {
            type = LINK_BUTTON;
            // A button with no label keeps the whole tag as its value.
            value = tag.length() > 2 ? tag.substring(2) : tag;
        } else if (tag.startsWith("\u89d2\u8272")) {
            String role = tag.substring(2);
            int comma = role.lastIndexOf(',');
            type = LINK_ROLE;
            // For example, a role tag with "name,42" after the prefix gives {42, "name"}; without
            // a comma, the number is 0 and the whole text is the name.
            value = new Object[] {new Integer(comma < 0 ? 0 : number(role.substring(comma + 1))),
                    comma < 0 ? role : role.substring(0, comma)};
        } else if (tag.startsWith("\u9009\u62e9")) {
            type = LINK_CHOICE;
            value = new Integer(number(tag.substring(2)));
        } else if (tag.startsWith("\u90091")) {
            type = LINK_OPTION;
            value = new Integer(number(tag.substring(2)));
        } else if (tag.startsWith("\u5305\u88f9")) {
            // A bag link carries a null value.
            type = LINK_BAG;
        }
        return type < 0 ? null : new Object[] {new Integer(type), value};
    }

    /**
     * Draws the lines shown in the panel's box: colour tags set the colour, position tags move
     * the pen, line tags draw a rule, icon tags a framed icon, button and input tags their text
     * in a box, choice tags a box (filled when chosen); the link under the cursor is framed, and
     * the cursor line when it has no link.
     */
    public final void paint(Graphics g) {
        Font font = ActionCodes.font;
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        // clipRect only narrows the clip, so the caller's clip is saved above and restored after
        // drawing.
        g.clipRect(this.left, this.top, this.width, this.height);
        g.setFont(font);
        int first = firstShown();
        // One row more than rows() is drawn, to fill the gap a scrollOffset leaves at the bottom.
        for (int row = 0; row <= rows() && first + row < this.lines.size(); row++) {
            int line = first + row;
            int y = this.top + row * lineHeight - this.scrollOffset;
            paintLine(g, font, String.valueOf(this.lines.elementAt(line)), y, line);
            // The whole line is framed only when the panel has links and none is at the cursor's
            // column.
            if (line == this.cursorLine && !this.links.isEmpty() && linkAt(line, this.cursorColumn) < 0) {
                g.setColor(0xffff00);
                g.drawRect(this.left, y, this.width - 1, lineHeight - 1);
            }
        }
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        this.needsRedraw = false;
    }

    private void paintLine(Graphics g, Font font, String text, int y, int line) {
        // Each line starts in white, whatever the line above ended with.
        int color = 0xffffff;
        int x = this.left;
        int column = 0;
        g.setColor(color);
        int i = 0;
        while (i < text.length()) {
            int end = text.charAt(i) == '<' ? text.indexOf('>', i) : -1;
            if (end < 0) {
                int next = text.indexOf('<', i + 1);
                String run = text.substring(i, next < 0 ? text.length() : next);
                g.drawString(run, x, y, Graphics.TOP | Graphics.LEFT);
                x += font.stringWidth(run);
                i += run.length();
                continue;
            }
            String tag = text.substring(i + 1, end);
            i = end + 1;
            if (tag.startsWith("\u989c\u8272")) {
                try {
                    // A colour that is not hex keeps the previous colour.
                    color = Integer.parseInt(tag.substring(2), 16);
                } catch (NumberFormatException e) {
                }
                g.setColor(color);
                continue;
            }
            if (tag.startsWith("\u5b9a\u4f4d")) {
                // Unlike in wrap, a position here is absolute from the panel's left edge and can
                // move the pen back.
                x = this.left + number(tag.substring(2));
                continue;
            }
            if (tag.startsWith("\u7ebf")) {
                g.drawLine(this.left, y, this.left + this.width - 1, y);
                continue;
            }
            int w = tagWidth(tag, font);
            String shown = "";
            if (tag.startsWith("\u89d2\u8272")) {
                shown = (String) ((Object[]) link(tag)[1])[1];
            } else if (tag.startsWith("\u6570\u91cf") || tag.startsWith("\u91d1\u94b1")) {
                shown = tag.substring(2);
            } else if (tag.startsWith("\u5dee\u503c")) {
                shown = tag.substring(2).replace(',', '/');
            } else if (tag.startsWith("\u786e\u5b9a")) {
                shown = tag.length() > 2 ? tag.substring(2) : tag;
            } else if (tag.startsWith("\u8f93\u5165")) {
                shown = tag.substring(4);
            }
            if (tag.startsWith("\u786e\u5b9a") || tag.startsWith("\u8f93\u5165")) {
                g.drawString(shown, x + 2, y, Graphics.TOP | Graphics.LEFT);
                g.drawRect(x, y, w - 1, lineHeight - 2);
            } else if (tag.startsWith("\u9009")) {
                int side = font.getHeight() - 4;
                g.drawRect(x + 1, y + 2, side, side);
                // Filled when the number after the prefix is 1.
                if (number(tag.substring(2)) == 1) {
                    g.fillRect(x + 3, y + 4, side - 3, side - 3);
                }
            } else if (tag.startsWith("\u9a8c\u8bc1")) {
                if (GameData.cursorImage != null) {
                    g.drawImage(GameData.cursorImage, x, y, Graphics.TOP | Graphics.LEFT);
                }
            } else if (shown.length() > 0) {
                g.drawString(shown, x, y, Graphics.TOP | Graphics.LEFT);
            } else if (w == ICON) {
                Draw.drawIcon(g, number(tag.substring(2)), x, y, null);
            } else {
                g.drawString(tag, x, y, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(color);
            // column only advances on links, so it matches the columns findLinks gave.
            if (link(tag) != null) {
                if (line == this.cursorLine && column == this.cursorColumn) {
                    g.setColor(0xffff00);
                    g.drawRect(x - 1, y, w + 1, lineHeight - 1);
                    g.setColor(color);
                }
                column++;
            }
            x += w;
        }
    }

    public static void cinitclone() {
        // Copied once; later changes to ActionCodes.lineHeight are not followed.
        lineHeight = ActionCodes.lineHeight;
    }

    public static void clears() {
        lineHeight = 0;
    }

    /**
     * The link list of a panel, worked out again from the panel's lines whenever these were
     * replaced or edited since it was last read.
     */
    private static final class LinkList extends Vector {
        private final Menu owner;
        private Vector source;
        private Object[] seen = new Object[0];

        LinkList(Menu owner) {
            this.owner = owner;
        }

        private void sync() {
            Vector lines = this.owner.lines;
            // Compares by identity: the same Vector, the same size and the same String objects. An
            // equal but new String still triggers a rebuild.
            boolean same = lines == this.source && lines.size() == this.seen.length;
            for (int i = 0; same && i < this.seen.length; i++) {
                same = lines.elementAt(i) == this.seen[i];
            }
            if (!same) {
                // Only size, isEmpty and elementAt sync first; other Vector methods see the list
                // as last built.
                super.removeAllElements();
                findLinks(lines, this);
                this.source = lines;
                this.seen = new Object[lines.size()];
                // Keeps the line references so that the next call can tell whether any were
                // replaced.
                lines.copyInto(this.seen);
            }
        }

        public synchronized int size() {
            sync();
            return super.size();
        }

        public synchronized boolean isEmpty() {
            sync();
            return super.isEmpty();
        }

        public synchronized Object elementAt(int index) {
            sync();
            return super.elementAt(index);
        }
    }
}
