package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * An entry of the auction house or of a forging list. As an auction entry it has an id and a
 * title (packets 59 and 64), and request 65 reads its details: the time left, the current and the
 * buy-out price and the goods; a bid (request 67) sends the offered price, -1 withdraws the
 * player's own listing. As a forging recipe (the answer to request 130) it lists the product
 * first and then the ingredients it takes; request 128 forges it. Registered as index 6 in Static;
 * Auction and AuctionList are second names.
 */
public class Craft implements Actionable {

    public int id;
    public String text = "";
    /** The kind byte a listing came with. */
    public byte kind;
    /** The equipment level a forging list is asked for (request 130). */
    public byte idPrice;
    /** Current price, buy-out price, the player's bid; prices is the same array. */
    public int[] bids = new int[3];
    /**
     * Both names are one array, so a price written through either name shows through the other.
     */
    public int[] prices = bids;
    /** The time left, as the server words it. */
    public String timeLeft = "";
    /** The goods of an auction; the product and then the ingredients of a recipe. */
    public SaveRecord[] ingredients;
    public SaveRecord[] slots;

    /** One page of the auction search (packet 64); pending and list are the same Vector. */
    public static Vector entries;
    public static Vector pending;
    public static Vector list;
    /** The player's own listings (packet 59, 126 adds one, 127 drops one); queue is the same. */
    public static Vector listings;
    public static Vector queue;

    static {
        Static.regClass(6);
        cinitclone();
    }

    public static void cinitclone() {
        // Each call makes fresh Vectors, so every list starts empty again. Writes through entries,
        // pending or list reach the same Vector.
        entries = pending = list = new Vector();
        listings = queue = new Vector();
    }

    public static void clears() {
        entries = null;
        pending = null;
        list = null;
        listings = null;
        queue = null;
    }

    /**
     * Reads an id and a title. Code 126 adds this entry to the listings unless one with its id is
     * there, 127 removes the one with its id; any other code is the kind of an entry of a list,
     * which the caller keeps.
     */
    public final void read(int code, DataInputStream in) throws Exception {
        // kind keeps the code even for 126 and 127.
        this.kind = (byte) code;
        this.id = in.readInt();
        this.text = Game.readString(in);
        if (code == 126) {
            // contains and removeElement match through equals, that is by id. A repeated 126 adds
            // nothing, and a 127 read into a new object still removes the kept entry.
            if (!listings.contains(this)) {
                listings.addElement(this);
            }
        } else if (code == 127) {
            listings.removeElement(this);
        }
    }

    /**
     * Requests 65 and 128 send the id, 67 the id and the bid, and 130 the level.
     */
    public final void writeTo(int code, DataOutputStream out) throws Exception {
        if (code == 130) {
            // Request 130 carries only the level, and no id.
            out.writeByte(this.idPrice);
            return;
        }
        out.writeInt(this.id);
        if (code == 67) {
            // bids[2] is the offered price; -1 withdraws the player's own listing.
            out.writeInt(this.bids[2]);
        }
    }

    /**
     * Answer 65 brings the details: the time left, the current and buy-out prices, a count and that
     * many slots. Answer 130 brings a count of recipes, each an id, a title, a count and that many
     * slots (the product first), added to entries, which the open recipe list (221 or 75) then
     * shows. The other answers carry nothing;
     * the goods come as item packets.
     */
    public final void readFrom(int code, DataInputStream in) throws Exception {
        if (code == 65) {
            this.timeLeft = Game.readString(in);
            this.bids[0] = in.readInt();
            this.bids[1] = in.readInt();
            readSlots(in);
            // The detail screen is built again only while it shows this very entry. An answer for
            // another entry changes nothing on screen.
            if (GameData.activeCanvas.sceneId == 233 && GameData.activeCanvas.recordData == this) {
                ActionHandler.buildMenu(233);
            }
        } else if (code == 130) {
            int count = in.read();
            for (int i = 0; i < count; i++) {
                Auction recipe = new Auction();
                recipe.id = in.readInt();
                recipe.text = Game.readString(in);
                recipe.readSlots(in);
                // The product (slot 0) goes into Item.itemCache under its item id. A later recipe
                // with the same product replaces it.
                Item.itemCache.put(new Integer(recipe.ingredients[0].item.id), recipe.ingredients[0].item);
                // entries is not cleared here, so a second answer adds to the recipes already
                // listed.
                entries.addElement(recipe);
            }
            // Both lists are asked; showList acts only on the one that is active.
            CommandSender.showList(221);
            CommandSender.showList(75);
        }
    }

    final void readSlots(DataInputStream in) throws Exception {
        // The count is an unsigned byte (up to 255 slots). ingredients and slots become the same
        // array.
        this.ingredients = this.slots = new SaveRecord[in.read()];
        for (int i = 0; i < this.slots.length; i++) {
            this.slots[i] = ItemStack.read(in);
        }
    }

    /** Entries are the same when their ids are. */
    public final boolean equals(Object other) {
        return other instanceof Craft && ((Craft) other).id == this.id;
    }

    public final int hashCode() {
        // Matches equals: equal ids give equal hashes.
        return this.id;
    }
}
