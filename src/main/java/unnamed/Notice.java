package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A server notice handed back to the server: PacketCodec sends the text of a notice with a
 * negative code back under that code, as UTF-8 bytes.
 */
public final class Notice implements Packet {
    /**
     * A notice that waits to be sent; dropped when a new login token arrives (PacketCodec 149).
     */
    public static Notice pending;

    public byte[] payload;

    public final void serialize(int type, DataOutputStream out) throws Exception {
        // The bytes go out raw with no length prefix; payload has to be set before the notice is
        // sent.
        out.write(payload, 0, payload.length);
    }

    /**
     * The answer to a notice is an ordinary server message, so it goes to the controller.
     */
    public final void deserialize(int type, DataInputStream in) throws Exception {
        GameClient.controller.deserialize(type, in);
    }
}
