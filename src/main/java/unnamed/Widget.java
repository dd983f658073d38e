package unnamed;

/**
 * Registered as index 9 in Static; this program keeps no state of its own in it.
 */
public final class Widget {

    static {
        Static.regClass(9);
        cinitclone();
    }

    /**
     * Both hooks are empty: there is nothing to set or reset.
     */
    public static void cinitclone() {
    }

    public static void clears() {
    }
}
