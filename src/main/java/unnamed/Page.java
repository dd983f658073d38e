package unnamed;

import java.io.DataInputStream;

/**
 * The name PacketCodec uses for PlayerListPacket when it reads a player list (type 76): parse is
 * PlayerListPacket.deserialize, which queues the list in Game.playerListQueue.
 */
public final class Page {

    public final void parse(int type, DataInputStream in) throws Exception {
        new PlayerListPacket().deserialize(type, in);
    }
}
