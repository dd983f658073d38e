package unnamed;

/**
 * The 8-byte session key from the server (answers 1 and 2), under the name PacketCodec uses; it
 * is the same array as BuddyListener.sessionKey, which ConnectionThread sends first in every
 * request.
 */
public final class NetState {
    public static final byte[] sessionKey = BuddyListener.sessionKey;
}
