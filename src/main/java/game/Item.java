package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An item: its type, looks, price and attribute chars, read from the server; an ItemStack pairs it
 * with a count. The shared item lists (bag, buffs, pets, shop, storage, trade) are statics,
 * registered as index 22 in Static. ItemText formats and uses items.
 */
public final class Item implements Actionable {

    public int id;
    /** Kind: 2 to 4 potions and food, 21 buffs, 23 quest items, 24 pets, 41 to 108 equipment. */
    public byte type;
    /** Second code: the buff kind for type 21 (low byte), the quest id for type 23. */
    public int param;
    public String name;
    public short iconId;
    public int price;
    public byte level;
    public byte rarity;
    public int amount;
    /**
     * Equipment: attributes[0] level, 1..4 base stats, 5..10 sect stats, 11..21 gem stats, then
     * the enhancement and lock word and the durability pair as the last three (see ItemText).
     */
    public char[] attributes;
    // Prices the trade screens edit while an item is being sold or bought.
    public int unitPrice;
    public int shopPrice;

    // Pet fields (type 24), read by read and by PacketHandler 151/152.
    /** 0 kept in the pet list, 1 the pet in use. */
    public byte flags;
    /** Pet experience and the experience of the next level. */
    public int progress;
    public int progressMax;
    public short atk;
    public short def;
    public short spd;
    public short agi;
    public short lck;

    // Second names of the fields above, set together with them where an item is read.
    public int itemId;
    public byte kind;
    public byte category;
    public byte iconIndex;
    public char[] stats;
    public char[] extraData;

    /** The player's items, as stacks; at most 100. */
    public static Vector bag;
    public static Vector inventory;
    public static Vector registry;
    public static Vector entries;
    public static Vector sellableItems;
    /** Running buffs (type 21) as stacks; the count is the time left. */
    public static Vector buffs;
    /** Pets and horse jades not in use, as stacks. */
    public static Vector pendingEquip;
    public static Vector specialItems;
    public static Vector equipment;
    /** Stored items (Mission 50). */
    public static Vector storage;
    /** Items offered in the mall (Mission 52 on mission 0). */
    public static Vector tradeList;
    public static Vector mallStock;
    /**
     * Goods of a shop (PacketHandler 116, the pavilion's shop grid 73) or of another player's
     * stall (PacketHandler 95); pendingList is the same Vector.
     */
    public static Vector shopItems;
    public static Vector secondaryBag;
    public static Vector pendingList;
    /** Equipment seen and the products of the recipes (answer 130), by Integer id. */
    public static Hashtable itemCache;

    static {
        Static.regClass(22);
        cinitclone();
    }

    public static void cinitclone() {
        // Several names stand for one list; each group shares one Vector.
        bag = inventory = registry = entries = sellableItems = new Vector();
        buffs = new Vector();
        pendingEquip = specialItems = equipment = new Vector();
        storage = new Vector();
        tradeList = mallStock = new Vector();
        // shopItems and pendingList are one Vector; filling the shop also fills pendingList.
        shopItems = secondaryBag = pendingList = new Vector();
        itemCache = new Hashtable();
    }

    public static void clears() {
        bag = null;
        inventory = null;
        registry = null;
        entries = null;
        sellableItems = null;
        buffs = null;
        pendingEquip = null;
        specialItems = null;
        equipment = null;
        storage = null;
        tradeList = null;
        mallStock = null;
        shopItems = null;
        secondaryBag = null;
        pendingList = null;
        itemCache = null;
    }

    /**
     * Reads the body of an item whose type byte came first: id, name, icon, param and price, then
     * for a pet its state, rarity, experience pair and five bonus stats (the order of packet 151),
     * for any other kind a short count of attribute chars.
     */
    public final void read(int itemType, DataInputStream in) throws Exception {
        // type, kind and category always hold the same byte.
        this.type = this.kind = this.category = (byte) itemType;
        this.itemId = this.id = in.readInt();
        this.name = Game.readString(in);
        this.iconId = in.readShort();
        // Only the low byte of the icon id is kept here; for example, 300 gives 44.
        this.iconIndex = (byte) this.iconId;
        this.param = in.readShort();
        this.price = in.readInt();
        if (this.type == 24) {
            // A pet gets two attribute chars, both left at 0, because its body carries none.
            this.attributes = new char[2];
            this.flags = in.readByte();
            this.rarity = in.readByte();
            this.progress = in.readInt();
            this.progressMax = in.readInt();
            this.atk = in.readShort();
            this.def = in.readShort();
            this.spd = in.readShort();
            this.agi = in.readShort();
            this.lck = in.readShort();
        } else {
            // The count is a signed short read from the packet, and one char is read per
            // attribute.
            this.attributes = new char[in.readShort()];
            for (int i = 0; i < this.attributes.length; i++) {
                this.attributes[i] = in.readChar();
            }
        }
        // stats and extraData are the same array as attributes, so a write through any of the
        // three shows in all.
        this.stats = this.extraData = this.attributes;
    }

    /** Using an item (request 78) sends its id. */
    public final void writeTo(int code, DataOutputStream out) throws Exception {
        out.writeInt(this.id);
    }

    /** The effects of a use come back as item packets (46), so the answer carries nothing here. */
    public final void readFrom(int code, DataInputStream in) throws Exception {
    }

    /**
     * Items are the same when their ids are; a stack stands for its item, so lists of stacks can
     * be searched with a stack or an item.
     */
    public final boolean equals(Object other) {
        if (other instanceof SaveRecord) {
            // A stack is compared by its item; a stack with no item equals nothing.
            other = ((SaveRecord) other).item;
        }
        return other instanceof Item && ((Item) other).id == this.id;
    }

    public final int hashCode() {
        // Equal items have equal ids, so they hash alike in Hashtables such as itemCache.
        return this.id;
    }

    /**
     * The item with this id: from the player's items first, then from the worn equipment, then
     * from the equipment seen (the table packet 46 fills), else null.
     */
    public static Item lookup(int id) {
        for (int i = 0; i < bag.size(); i++) {
            Item item = ((SaveRecord) bag.elementAt(i)).item;
            if (item != null && item.id == id) {
                return item;
            }
        }
        // Guarded because clears sets equipment to null; empty slots are skipped.
        for (int i = 0; LocalPlayer.equipment != null && i < LocalPlayer.equipment.length; i++) {
            if (LocalPlayer.equipment[i] != null && LocalPlayer.equipment[i].id == id) {
                return LocalPlayer.equipment[i];
            }
        }
        // itemCache is keyed by Integer id, not by Item.
        return (Item) itemCache.get(new Integer(id));
    }

    public static Item byId(int id) {
        return lookup(id);
    }

    public static Item find(int id) {
        return lookup(id);
    }

    /**
     * Adds count of the item to the list: onto the stack that already holds it, else as a new
     * stack unless the list already holds max stacks. False when there was no room.
     */
    public static boolean add(Item item, int count, Vector list, int max) {
        if (item == null) {
            return false;
        }
        // Vector.indexOf calls item.equals on each stack, which unwraps the stack, so this finds
        // the stack holding the same id.
        int index = list.indexOf(item);
        if (index != -1) {
            SaveRecord stack = (SaveRecord) list.elementAt(index);
            // count is a byte, so the sum wraps past 127; for example, 120 + 10 stores -126.
            stack.count = (byte) (stack.count + count);
            return true;
        }
        // max only limits new stacks; adding onto a stack that already exists always succeeds.
        if (list.size() >= max) {
            return false;
        }
        ItemStack stack = new ItemStack();
        stack.item = item;
        stack.count = (byte) count;
        list.addElement(stack);
        return true;
    }

    public static boolean moveItem(Item item, int count, Vector list, int max) {
        return add(item, count, list, max);
    }

    /** Takes count away from the stack; a stack left with nothing leaves the list. */
    public static void remove(SaveRecord stack, int count, Vector list) {
        // Byte arithmetic again: taking more than the count leaves it at or below 0, and the stack
        // is then removed.
        stack.count = (byte) (stack.count - count);
        if (stack.count <= 0) {
            list.removeElement(stack);
            // A Slot that leaves the list is marked sold.
            if (stack instanceof Slot) {
                ((Slot) stack).sold = true;
            }
        }
    }

    public static void placeRecord(SaveRecord stack, int count, Vector list) {
        remove(stack, count, list);
    }
}
