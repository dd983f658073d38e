package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Draws item icons: icon n is the n-th square of a sheet laid out in rows; without a sheet a
 * framed square with the icon number stands in. Registered as index 8 in Static.
 */
public final class IconRenderer {
    /**
     * Side of one icon in pixels.
     */
    public static int size;

    static {
        Static.regClass(8);
        cinitclone();
    }

    public static void draw(Graphics g, int icon, int x, int y, Image sheet) {
        // A sheet narrower than one icon would give zero icons per row and divide by zero, so it
        // takes the framed fallback instead.
        if (sheet != null && sheet.getWidth() >= size) {
            int perRow = sheet.getWidth() / size;
            int sx = (icon % perRow) * size;
            int sy = (icon / perRow) * size;
            // Icons past the sheet's last row fall back too. With size 16 and a 64-pixel-wide
            // sheet, icon 5 is cut from (16, 16).
            if (sy + size <= sheet.getHeight()) {
                g.drawRegion(sheet, sx, sy, size, size, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
                return;
            }
        }
        g.setColor(Theme.frameColor);
        g.drawRect(x, y, size - 1, size - 1);
        g.setColor(Theme.textColor);
        g.setFont(ActionEvent.font);
        g.drawString(String.valueOf(icon), x + size / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
    }

    public static void cinitclone() {
        size = 16;
    }

    public static void clears() {
        size = 0;
    }
}
