package game;

import java.util.Hashtable;

/**
 * The link to a game server chosen from the server list (server types 10, 11 and 14): a
 * Connection that posts to http://server/port and, as its second address, http://server/path.
 * server, port and path are set from the chosen server's entry before the link is made.
 * Registered as index 26 in Static.
 */
public class Renderer extends Connection {
    public static String server;
    public static String port;
    public static String path;

    static {
        Static.regClass(26);
        cinitclone();
    }

    public Renderer(PacketHandler handler, int serverType) {
        // addresses() runs when the link is made, so server, port and path must be set before it.
        // Later changes do not reach an existing link.
        super(handler, serverType, new Handler(), new Hashtable(16), addresses());
    }

    private static String[] addresses() {
        String first = "http://" + server + "/" + port;
        // The third address repeats the first.
        return new String[] {first, "http://" + server + "/" + path, first};
    }

    public static void cinitclone() {
        server = "";
        port = "";
        path = "";
    }

    public static void clears() {
        server = null;
        port = null;
        path = null;
    }
}
