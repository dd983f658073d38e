package game;

/**
 * Opens the game connection in the background for the server types that need it before login
 * (below 3); ActionHandler waits for it and builds the connection itself if none was made. A
 * startState of -1 (set on leaving the game) stops it from connecting. Registered as index 9.
 */
public class Starter extends Thread {

    /** -1 when stopped, 0 when idle, otherwise the server type being connected. */
    public static int startState;

    private final int type;

    static {
        Static.regClass(9);
        cinitclone();
    }

    public Starter(int type) {
        this.type = type;
    }

    public void run() {
        // A stop (-1) set before the thread runs wins: nothing connects and the state stays -1.
        if (startState < 0) {
            return;
        }
        startState = type;
        // Type 1 talks to the server in mode 13, the other types in mode 12.
        if (Game.connection == null) {
            // Connects only when there is no connection yet; otherwise the existing one is kept.
            Game.connection = new Connection(Game.loginInfo, type == 1 ? 13 : 12);
        }
        // Back to idle (0), whether or not a connection was made here.
        startState = 0;
    }

    public static void cinitclone() {
        startState = 0;
    }

    public static void clears() {
        startState = 0;
    }
}
