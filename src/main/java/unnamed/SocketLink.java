package unnamed;

/**
 * The name PacketCodec uses for ConnectionThread's plain constructor: a link to the server at
 * address (ConnectionThread.address, a "http://host/path" URL), keyed from the login name and
 * token.
 */
public final class SocketLink extends ConnectionThread {
    public SocketLink(PacketCodec controller, int serverType) {
        super(controller, serverType);
    }
}
