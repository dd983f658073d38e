package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Something the connection can send and hand answers to: serialize writes the payload of a
 * request with the given command id, deserialize reads the payload of an answer of the given
 * type.
 */
public interface Packet {
    /**
     * Both methods may throw any Exception, so callers must catch more than IOException.
     */
    void serialize(int type, DataOutputStream out) throws Exception;

    void deserialize(int type, DataInputStream in) throws Exception;
}
