package game;

import java.io.DataInputStream;

public class SaveRecord {
    /**
     * The leading byte is passed to Item.read as its first argument before the item body is
     * parsed; a count byte follows the item.
     */
    public static SaveRecord read(final DataInputStream dataInputStream) throws Exception {
        final SaveRecord record;
        (record = new SaveRecord()).item = new Item();
        record.item.read(dataInputStream.read(), dataInputStream);
        record.count = dataInputStream.readByte();
        return record;
    }

    public final boolean equals(final Object o) {
        // Compares the wrapped item against o directly, so a record equals a bare Item whose
        // equals matches.
        return this == o || this.item.equals(o);
    }

    public Item item;
    public byte count;
    // The position of the record in its list.
    public byte slot;
    public int amount;
}
