package game;

/**
 * A stopwatch: reset() starts it again, elapsed(ms) tells whether that long has passed. main
 * counts from the player's last key, idle paces the connection's timer calls.
 */
public class Timers {

    public static Timers main = new Timers();
    public static Timers idle = new Timers();

    /**
     * A new Timers counts from the moment it is made until its first reset.
     */
    private long start = System.currentTimeMillis();

    public void reset() {
        start = System.currentTimeMillis();
    }

    public boolean elapsed(long ms) {
        // Measured on the system clock. elapsed(0) is always true.
        return System.currentTimeMillis() - start >= ms;
    }
}
