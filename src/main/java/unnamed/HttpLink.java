package unnamed;

import java.util.Hashtable;

/**
 * A ConnectionThread for server types 10, 11 and 14 that posts to http://host/primaryPath and
 * falls back to http://host/secondaryPath; it starts with the session cipher built from
 * ConnectionThread's key parts.
 */
public final class HttpLink extends ConnectionThread {
    public static String host;
    public static String primaryPath;
    public static String secondaryPath;

    public HttpLink(PacketCodec controller, int serverType) {
        // The URLs are built here from host and the paths, so set those first; later changes never
        // reach an existing link. The list is primary, secondary, then primary again.
        super(controller, serverType, new PacketQueue(), new Hashtable(16), new String[] {
                "http://" + host + "/" + primaryPath, "http://" + host + "/" + secondaryPath,
                "http://" + host + "/" + primaryPath
        });
    }
}
