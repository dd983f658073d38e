package game;

import java.io.DataInputStream;

/**
 * The name the packet code uses for a rank list it is sent (packet 76): RankListPacket reads it.
 */
public final class Board {

    public final void read(int code, DataInputStream in) throws Exception {
        // A new RankListPacket reads each list; nothing is kept in Board.
        new RankListPacket().readFrom(code, in);
    }
}
