package game;

/**
 * Registered as index 5 in Static; this program keeps no state of its own in it.
 */
public final class SharedData {
    static {
        Static.regClass(5);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
