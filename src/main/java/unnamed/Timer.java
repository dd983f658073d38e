package unnamed;

/**
 * The canvas loop's clock: frames counted since start and the time of the current frame.
 * Registered as index 17 in Static.
 */
public final class Timer {
    public static int frame;
    public static long now;

    static {
        Static.regClass(17);
        cinitclone();
    }

    /**
     * Advances one frame.
     */
    public static void tick() {
        frame++;
        // These are wall-clock milliseconds, so now can jump if the device clock is set. frame
        // wraps only after 2^31 - 1 ticks.
        now = System.currentTimeMillis();
    }

    public static void cinitclone() {
        frame = 0;
        now = 0L;
    }

    public static void clears() {
        frame = 0;
        now = 0L;
    }
}
