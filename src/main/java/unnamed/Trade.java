package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * A trade notice: an id and a title. offers holds the open ones (packet 59 sends them all, 126
 * one more, 127 withdraws one); listings holds one page of the listing (packet 64).
 */
public final class Trade {

    public int id;
    public String title;
    /** The kind byte the entry came with. */
    public byte kind;

    public static Vector offers = new Vector();
    public static Vector listings = new Vector();

    /**
     * Reads an id and a title. Type 126 adds this trade to offers unless one with its id is there,
     * 127 removes the one with its id; any other type is the kind of an entry of a list, which the
     * caller keeps.
     */
    public final void parse(int type, DataInputStream in) throws Exception {
        // The packet type is kept as the kind, cut to a byte.
        kind = (byte) type;
        id = in.readInt();
        title = GameClient.readString(in);
        if (type == 126) {
            // contains uses equals, which compares ids, so a repeated 126 for the same id is
            // ignored.
            if (!offers.contains(this)) {
                offers.addElement(this);
            }
        } else if (type == 127) {
            // Removal also matches by id, so this freshly read trade removes the kept one.
            offers.removeElement(this);
        }
    }

    public final boolean equals(Object other) {
        return other instanceof Trade && ((Trade) other).id == id;
    }
}
