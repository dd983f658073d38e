package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A server text handed back to the server: PacketHandler sends the text of a message with a
 * negative code back under that code, as UTF-8 bytes.
 */
public final class Message implements Actionable {
    /** A message that waits to be sent; dropped when a new session code arrives (149). */
    public static Message pending;
    public byte[] bytes;

    public final void writeTo(int cmd, DataOutputStream out) throws Exception {
        // Only the bytes go out, with no length in front of them. bytes must be set before
        // sending, or this throws a NullPointerException.
        out.write(this.bytes, 0, this.bytes.length);
    }

    /** The answer is an ordinary server message, so it goes to the packet handler. */
    public final void readFrom(int cmd, DataInputStream in) throws Exception {
        Connection.handler.readFrom(cmd, in);
    }
}
