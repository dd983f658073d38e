package unnamed;

import java.io.DataInputStream;

public final class Record
{
    public Lobby item;
    public int id;
    public byte count;
    public byte location;

    /**
     * The lobby reads its own body, using the first byte of the stream as its type; the count byte
     * follows.
     */
    public static Record read(DataInputStream dataInputStream)
        throws Exception
    {
        Record record = new Record();
        record.item = new Lobby();
        record.item.read(dataInputStream.read(), dataInputStream);
        record.count = dataInputStream.readByte();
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
            return item.equals(obj);
    }
}
