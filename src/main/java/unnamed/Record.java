package unnamed;

import java.io.DataInputStream;

public final class Record
{
    public Lobby lobby;
    public int id;
    public byte flags;

    /**
     * The lobby reads its own body, using the first byte of the stream as its type; the flags byte
     * follows.
     */
    public static Record read(DataInputStream dataInputStream)
        throws Exception
    {
        Record record = new Record();
        record.lobby = new Lobby();
        record.lobby.read(dataInputStream.read(), dataInputStream);
        record.flags = dataInputStream.readByte();
        return record;
    }

    /**
     * Compares the record's lobby against the other object itself, not against the other object's
     * lobby.
     */
    public final boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        else
            return lobby.equals(obj);
    }
}
