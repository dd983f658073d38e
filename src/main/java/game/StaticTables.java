package game;

/**
 * Registered as index 17 in Static; this program keeps no state of its own in it.
 */
public final class StaticTables {
    static {
        // Registers index 17 and runs the empty cinitclone, as the other registered classes do.
        Static.regClass(17);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
