package game;

/**
 * State of the canvas loop: whether it runs, the frames drawn and the pause between frames.
 * Registered as index 29 in Static.
 */
public class RuntimeState {

    public static boolean running;
    public static int frames;
    /** Milliseconds the loop sleeps after each frame. */
    public static int frameDelay;

    static {
        Static.regClass(29);
        // Registration comes first, then the defaults: stopped, no frames, a 50 ms pause.
        cinitclone();
    }

    public static void cinitclone() {
        running = false;
        frames = 0;
        frameDelay = 50;
    }

    /**
     * Clearing sets the pause to 0 ms, where cinitclone sets 50.
     */
    public static void clears() {
        running = false;
        frames = 0;
        frameDelay = 0;
    }
}
