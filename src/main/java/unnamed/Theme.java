/*
 * Holds the screen colours as static 24-bit hex values: the static block registers the class and
 * sets them through cinitclone, and clears sets every one to 0.
 */
package unnamed;

/**
 * The colours the canvas draws its screens in. Registered as index 26 in Static.
 */
public final class Theme {
    public static int backgroundColor;
    public static int panelColor;
    public static int frameColor;
    public static int textColor;
    public static int titleColor;
    public static int cursorColor;
    public static int disabledColor;

    static {
        Static.regClass(26);
        cinitclone();
    }

    public static void cinitclone() {
        backgroundColor = 0x000000;
        panelColor = 0x102040;
        frameColor = 0x8090c0;
        textColor = 0xffffff;
        titleColor = 0xffcc00;
        cursorColor = 0x305090;
        disabledColor = 0x808080;
    }

    /**
     * Zeroing does not bring back the defaults; only another cinitclone call restores them.
     */
    public static void clears() {
        backgroundColor = 0;
        panelColor = 0;
        frameColor = 0;
        textColor = 0;
        titleColor = 0;
        cursorColor = 0;
        disabledColor = 0;
    }
}
