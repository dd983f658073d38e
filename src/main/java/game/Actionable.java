package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A packet: Connection writes its request body with writeTo and hands the body of the answer
 * (or of a message the server sends on its own) to readFrom, both with the command code.
 */
public interface Actionable {
    /**
     * Writes only the body; the command code lets one class serve several requests.
     */
    void writeTo(int cmd, DataOutputStream out) throws Exception;

    /**
     * Reads only the body; the code tells which request or message it answers.
     */
    void readFrom(int cmd, DataInputStream in) throws Exception;
}
