package game;

import java.io.DataInputStream;

public final class SaveRecord {
    /**
     * The leading byte is passed to Item.read as its first argument before the item body is
     * parsed; a flags byte follows the item.
     */
    public static SaveRecord read(final DataInputStream dataInputStream) throws Exception {
        final SaveRecord record;
        (record = new SaveRecord()).body = new Item();
        record.body.read(dataInputStream.read(), dataInputStream);
        record.flags = dataInputStream.readByte();
        return record;
    }

    public final boolean equals(final Object o) {
        // Compares the wrapped item against o directly, so a record equals a bare Item whose
        // equals matches.
        return this == o || this.body.equals(o);
    }

    public Item body;
    public byte flags;
    public int size;
}
