package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An item: its kind (type), looks, price and attribute chars, read from the server; a Record
 * pairs it with a count. The shared item lists (inventory, buffs, pets, shop, trade) are statics,
 * registered as index 22 in Static. ItemHelper formats and uses items; using one sends the item
 * itself as request 78.
 */
public final class Lobby implements Packet {

    public int id;
    /**
     * The kind: 2 to 4 are potions and food, 21 buffs, 23 quest items, 24 pets and 41 to 108 equipment.
     */
    public byte type;
    /**
     * The second code: the buff kind in its low byte for type 21, and the quest id for type 23.
     */
    public int subtype;
    public String name;
    public short iconId;
    public int price;
    public byte level;
    public byte quality;
    public int amount;
    /**
     * For equipment, attrs[0] is the level, 1 to 4 the base stats, 5 to 10 the job stats, 11 to 21
     * the gem stats and 22 the sockets, and the last three are the enhancement and lock word and
     * the durability pair (see ItemHelper).
     * Other kinds carry their description text here.
     */
    public char[] attrs;

    // Pet fields (type 24), read by read and by PacketCodec 151/152.
    /** 0 for a pet kept in the pet list, 1 for the active pet. */
    public byte state;
    /** Pet experience and the experience of the next level. */
    public int exp;
    public int expCap;
    public short bonusAttack;
    public short bonusDefense;
    public short bonusHp;
    public short bonusMp;
    public short bonusSpeed;

    /** Items the player owns, as Records; at most 100. */
    public static Vector inventory;
    /** Running buffs (type 21) as Records; count is the time left. */
    public static Vector buffs;
    /** Pets not in use, as Records. */
    public static Vector pets;
    /** Stored items (MenuItem 50). */
    public static Vector stored;
    /** Items offered in a trade (MenuItem 52 on item 0). */
    public static Vector traded;
    /** Shop goods (PacketCodec 95). */
    public static Vector shopItems;
    /** Rewards on offer (PacketCodec 116). */
    public static Vector rewards;
    /** Equipment seen, by Integer id. */
    public static Hashtable itemCache;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        inventory = new Vector();
        buffs = new Vector();
        pets = new Vector();
        stored = new Vector();
        traded = new Vector();
        shopItems = new Vector();
        rewards = new Vector();
        itemCache = new Hashtable();
    }

    public static void clears() {
        inventory = null;
        buffs = null;
        pets = null;
        stored = null;
        traded = null;
        shopItems = null;
        rewards = null;
        itemCache = null;
    }

    /**
     * Reads the body of an item whose type byte came first: id, name, icon, subtype and price,
     * then for a pet its state, quality, experience pair and five bonus stats (the order of packet
     * 151), for any other kind a short count of attribute chars.
     */
    public final void read(int itemType, DataInputStream in) throws Exception {
        // The caller has already read the type byte and passes it in; the cast keeps its low 8
        // bits.
        type = (byte) itemType;
        id = in.readInt();
        name = GameClient.readString(in);
        iconId = in.readShort();
        // Read as a signed short, so codes above 32767 arrive negative.
        subtype = in.readShort();
        price = in.readInt();
        if (type == 24) {
            // Pets get a two-char attrs array left at zero, so attrs is set after read for every
            // kind.
            attrs = new char[2];
            state = in.readByte();
            quality = in.readByte();
            exp = in.readInt();
            expCap = in.readInt();
            bonusAttack = in.readShort();
            bonusDefense = in.readShort();
            bonusHp = in.readShort();
            bonusMp = in.readShort();
            bonusSpeed = in.readShort();
        } else {
            // A negative count throws NegativeArraySizeException; a zero count leaves an empty
            // array.
            attrs = new char[in.readShort()];
            for (int i = 0; i < attrs.length; i++) {
                attrs[i] = in.readChar();
            }
        }
    }

    /**
     * parse is read under another name and takes the same layout.
     */
    public final void parse(int itemType, DataInputStream in) throws Exception { read(itemType, in); }

    /** Request 78 (use) carries the item's id. */
    public final void serialize(int type, DataOutputStream out) throws Exception {
        // Only the id is written; the type argument makes no difference.
        out.writeInt(id);
    }

    /**
     * Request 78 is answered without a body of its own; the changed count comes as packet 46.
     */
    public final void deserialize(int type, DataInputStream in) throws Exception {
    }

    /**
     * Items are the same when their ids are; a Record stands for its item, so lists of Records
     * can be searched with a Record or an item.
     */
    public final boolean equals(Object other) {
        // Vector.indexOf(item) calls this with each stored Record. The Record is unwrapped here,
        // so its item's id is compared.
        if (other instanceof Record) {
            other = ((Record) other).item;
        }
        return other instanceof Lobby && ((Lobby) other).id == id;
    }

    /**
     * Adds the item with its count to the list as a new Record, unless the list already holds max
     * entries.
     */
    public static void addToList(Lobby item, int count, Vector list, int max) {
        // A full list drops the item, and the caller is not told.
        if (list.size() >= max) {
            return;
        }
        Record record = new Record();
        record.item = item;
        // The count is cut to a byte: 200 is stored as -56 and 300 as 44.
        record.count = (byte) count;
        list.addElement(record);
    }
}
