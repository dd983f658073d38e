package unnamed;

/**
 * Registered as index 24 in Static; this program keeps no state of its own in it.
 */
public final class Panel {

    static {
        Static.regClass(24);
        cinitclone();
    }

    /**
     * Empty: the class has no fields to set here or to release in clears.
     */
    public static void cinitclone() {
    }

    public static void clears() {
    }
}
