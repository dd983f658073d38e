package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws item icons: icon n is the n-th square of an icon sheet laid out in rows; without a sheet
 * (or past its end) a framed square with the icon number stands in. IconRenderer is its second
 * name. Registered as index 8 in Static.
 */
public class Draw {
    /** Side of one icon in pixels. */
    public static int size;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public static void drawIcon(Graphics g, int icon, int x, int y, Image sheet) {
        // A sheet narrower than one icon counts as no sheet.
        if (sheet != null && sheet.getWidth() >= size) {
            int perRow = sheet.getWidth() / size;
            // For example, with size 16 and a sheet 64 wide (4 a row), icon 6 sits at x 32, y 16.
            int sx = icon % perRow * size;
            int sy = icon / perRow * size;
            // An icon past the sheet's last full row gets the framed square.
            if (sy + size <= sheet.getHeight()) {
                g.drawRegion(sheet, sx, sy, size, size, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            }
        }
        g.setColor(0x8090c0);
        // drawRect spans one pixel more than its width, so size - 1 gives a frame exactly size
        // wide.
        g.drawRect(x, y, size - 1, size - 1);
        g.setColor(0xffffff);
        g.setFont(ActionCodes.font);
        g.drawString(String.valueOf(icon), x + size / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
    }

    public static void cinitclone() {
        size = 16;
    }

    public static void clears() {
        size = 0;
    }
}
