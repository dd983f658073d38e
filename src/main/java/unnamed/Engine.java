package unnamed;

/**
 * Start-up that Tribe runs before the canvas is built: brings back the settings saved by an
 * earlier run (account, chosen server, login token).
 */
public final class Engine {

    /**
     * Each call leaves its values as they were when nothing was saved under that id.
     */
    public static void init() {
        GameClient.loadSettings(1);
        GameClient.loadSettings(5);
        GameClient.loadSettings(14);
    }
}
