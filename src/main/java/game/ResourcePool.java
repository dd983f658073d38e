package game;

/**
 * Registered as index 24 in Static; this program keeps no state of its own in it.
 */
public final class ResourcePool {
    static {
        Static.regClass(24);
        cinitclone();
    }

    /**
     * This is empty, so resetting or clearing index 24 changes nothing.
     */
    public static void cinitclone() {
    }

    public static void clears() {
    }
}
