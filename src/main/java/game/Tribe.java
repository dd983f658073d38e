package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Application entry point; registered as index 27 in the static-state registry.
 */
public class Tribe extends MIDlet {
    public static String getVersion() {
        return "m10001";
    }

    public static String getBuildTag() {
        return "demo_user build";
    }

    public static String getServerUrl() {
        // The tribe.server property (host:port, as in the README's start commands) points the client at that server.
        String server = System.getProperty("tribe.server");
        if (server != null) {
            return "socket://" + server;
        }
        return "socket://203.0.113.79:14000";
    }

    //<editor-fold defaultstate="collapsed" desc="Static Class Construct">
    static {
        // Registration happens before the first reset so the registry can later call cinitclone
        // again on restart.
        Static.regClass(27);
        cinitclone();
    }
    //</editor-fold>

    public Tribe() {
        instance = this;
        session = new Session();
        // Session statics are set up before the canvas is built, since Game is constructed right
        // after.
        Session.initialize();
        gameCanvas = new Game(this);
        display = Display.getDisplay(this);
        // The canvas runs its own loop on a separate thread from construction, before startApp
        // shows it.
        new Thread(gameCanvas).start();
    }

    public void startApp() {
        display.setCurrent(gameCanvas);
    }

    public void pauseApp() {
        gameCanvas.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
    }

    /** Version and build, shown on request from the teleport screen. */
    public static String getInfo() {
        return getVersion() + " " + getBuildTag();
    }

    public static String playerName;
    public static boolean loggedIn;
    public static Game gameCanvas;
    public Session session;
    public Display display = null;
    public static short flags;
    public static int score;
    public static Tribe instance;
    // Platform modes (portal launch, game-centre entry); off unless a platform sets them.
    public static boolean enabled, qqCenter;
    public boolean paused, visible;

    //<editor-fold defaultstate="collapsed" desc="Static Methods">
    public static void cinitclone() {
        // Restart values use an empty name, whereas clears uses null to release references.
        playerName = "";
        loggedIn = false;
        gameCanvas = null;
        flags = 0;
        score = 0;
        instance = null;
        enabled = false;
        qqCenter = false;
    }

    public static void clears() {
        playerName = null;
        loggedIn = false;
        gameCanvas = null;
        flags = 0;
        score = 0;
        instance = null;
        enabled = false;
        qqCenter = false;
    }
    //</editor-fold>
}
