package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Application entry point; registered as index 27 in Static.
 */
public class Tribe extends MIDlet
{

    public static String name;
    // The version string under the name PacketCodec uses; the same value as name.
    public static String version;
    public static short level;
    public static int counter;
    public Display display;
    public static GameClient canvas;
    public static boolean useBaseUrl;
    public Engine game;

    /**
     * Order matters: Engine.init runs before the canvas is built, and the canvas thread starts
     * only after the display is fetched.
     */
    public Tribe()
    {
        display = null;
        game = new Engine();
        Engine.init();
        canvas = new GameClient(this);
        display = Display.getDisplay(this);
        Thread thread = new Thread(canvas);
        thread.start();
    }

    public void startApp()
    {
        display.setCurrent(canvas);
    }

    public void pauseApp()
    {
        // Pausing only notifies the canvas; its thread keeps existing.
        canvas.hideNotify();
    }

    public void destroyApp(boolean flag)
    {
    }

    public static String getAppId(){
        return "YOUR_APP_ID";
    }

    public static String getCredit(){
        return "sample_user demo";
    }

    public static String getServerUrl(){
        // The tribe.server property (host:port, as in the README's start commands) points the client at that server.
        String server = System.getProperty("tribe.server");
        if (server != null) {
            return "socket://" + server;
        }
        return "socket://203.0.113.10:14000";
    }

    /**
     * The address that server paths are put under while useBaseUrl is set (PacketCodec 150).
     */
    public static String getBaseUrl(){
        return getServerUrl();
    }

        public static void cinitclone(){
            // Initial values differ from clears only in name and version, which start empty, not null.
            name = "";
            version = name;
            useBaseUrl = false;
            canvas = null;
            level = (short)0;
            counter = 0;
        }

        public static void clears(){
            name = null;
            version = null;
            useBaseUrl = false;
            canvas = null;
            level = (short)0;
            counter = 0;
        }

    static{ Static.regClass(27); cinitclone(); }
}
