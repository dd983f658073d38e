package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Request 130 for the forging list of one equipment level (MenuItem codes 26 to 32 ask for levels
 * 15 to 75); the answer fills the shared items list. Registered as index 6 in Static.
 */
public final class AuctionList implements Packet {

    public byte level;

    /** The answer's entries, as Records (item and count). */
    public static Vector items;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        items = new Vector();
    }

    public static void clears() {
        items = null;
    }

    /** Sends the level. */
    public final void serialize(int type, DataOutputStream out) throws Exception {
        out.writeByte(level);
    }

    /** Reads a count byte, then that many Records into items. */
    public final void deserialize(int type, DataInputStream in) throws Exception {
        // read() gives -1 at the end of the stream, so the loop then reads nothing. Entries are
        // appended and items is not emptied here, so answers add up unless it is emptied before.
        int count = in.read();
        for (int i = 0; i < count; i++) {
            items.addElement(Record.read(in));
        }
    }
}
