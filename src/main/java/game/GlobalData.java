package game;

/**
 * Registered as index 13 in Static; this program keeps no state of its own in it.
 */
public final class GlobalData {
    static {
        // Registration runs before cinitclone, as in the other registered classes shown.
        Static.regClass(13);
        cinitclone();
    }

    public static void cinitclone() {
    }

    /**
     * Empty, like cinitclone: there are no statics to set or drop.
     */
    public static void clears() {
    }
}
