/*
 * Part of the stand-in of the game's server (see World): the auction house and the gold market,
 * for both programs. Listings (66 puts an item up; 59 the role's own, 64 a search by name, 65 a
 * listing's detail, 67 a bid, -1 withdraws it), and gold orders (111 lists them, 110 places one,
 * 112 cancels the role's own) are kept in memory. The item of a listing is named by world.txt's
 * item records (their id, type and name), else "Item <id>". Plain rules: a bid must reach the
 * current price (the start price before the first bid); a bid at the buy-out price ends the
 * listing, and so do the hours it was put up for; a listing bought out or won (the best bid when
 * its hours are over) moves the item from the seller's bag to the buyer's and the money the other
 * way (Items keeps the bags). The seller is told of each bid. Not loaded by the MIDlets.
 */
package server;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

final class Market implements World.Part {
    /** A listing: the seller, the item, the prices and the best bid so far. */
    static final class Listing {
        int id, seller, item, type, count, start, buyout, hours, bid, bidder;
        String name;
        long end;
    }

    /** The {type, name} of each item id, from world.txt's item records. */
    private final Hashtable items = new Hashtable();
    private final Vector listings = new Vector();
    /** Gold orders: {id, role id, kind (1 sell, -1 buy), amount, price}. */
    private final Vector orders = new Vector();
    private int nextId = 1;

    Market() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                World.class.getResourceAsStream("world.txt"), "UTF-8"));
        String text;
        while ((text = in.readLine()) != null) {
            String[] f = text.split(" ", 7);
            if (f[0].equals("item") && f.length == 7) {
                items.put(new Integer(f[1]), new Object[] {new Integer(f[2]), f[6].split("\\|")[0]});
            }
        }
        in.close();
    }

    public boolean answer(World world, World.Session session, byte seq, int cmd, Object[] f, Vector records)
            throws IOException {
        World.Role role = session.role;
        for (int i = listings.size() - 1; i >= 0; i--) {
            // A listing whose hours are over goes to its best bid.
            Listing l = (Listing) listings.elementAt(i);
            if (l.end <= System.currentTimeMillis()) {
                listings.removeElementAt(i);
                if (l.bidder != 0) {
                    world.items.sell((World.Role) world.roleById.get(new Integer(l.seller)),
                            (World.Role) world.roleById.get(new Integer(l.bidder)), l.item, l.count, l.bid);
                }
            }
        }
        switch (cmd) {
            case 66: { // Puts an item up with its count, start price, buy-out price and hours.
                Listing l = new Listing();
                l.id = nextId++;
                l.seller = role.id;
                l.item = ((Number) f[0]).intValue();
                l.count = World.num(f[1]);
                l.start = ((Number) f[2]).intValue();
                l.buyout = ((Number) f[3]).intValue();
                l.hours = World.num(f[4]);
                Object[] kind = (Object[]) items.get(new Integer(l.item));
                l.type = kind == null ? 0 : ((Integer) kind[0]).intValue();
                l.name = (kind == null ? "Item " + l.item : (String) kind[1]) + " x" + l.count;
                l.end = System.currentTimeMillis() + l.hours * 3600000L;
                if (l.start <= 0 || l.buyout < l.start) {
                    World.status(records, seq, -1, "The buy-out price must be at least the start price.");
                    return true;
                }
                listings.addElement(l);
                DataOutputStream out = World.record(records, seq, 126);
                out.writeInt(l.id);
                out.writeUTF(l.name);
                World.status(records, (byte) -1, -1, "Put up for auction: " + l.name);
                return true;
            }
            case 59: { // Lists the role's own listings.
                Vector own = new Vector();
                for (int i = 0; i < listings.size(); i++) {
                    if (((Listing) listings.elementAt(i)).seller == role.id) {
                        own.addElement(listings.elementAt(i));
                    }
                }
                DataOutputStream out = World.record(records, seq, 59);
                out.writeByte(own.size());
                for (int i = 0; i < own.size(); i++) {
                    Listing l = (Listing) own.elementAt(i);
                    out.writeByte(0);
                    out.writeInt(l.id);
                    out.writeUTF(l.name);
                }
                return true;
            }
            case 64: { // Searches the listings whose name holds the text, a page at a time.
                String name = ((String) f[2]).toLowerCase();
                int offset = Math.max(0, ((Number) f[3]).intValue());
                Vector found = new Vector();
                for (int i = 0; i < listings.size(); i++) {
                    Listing l = (Listing) listings.elementAt(i);
                    if (l.name.toLowerCase().indexOf(name) >= 0) {
                        found.addElement(l);
                    }
                }
                DataOutputStream out = World.record(records, seq, 64);
                out.writeInt(offset >= 20 ? offset - 20 : -1);
                out.writeInt(offset + 20 < found.size() ? offset + 20 : 0);
                int count = Math.max(0, Math.min(20, found.size() - offset));
                out.writeByte(count);
                for (int i = 0; i < count; i++) {
                    Listing l = (Listing) found.elementAt(offset + i);
                    out.writeInt(l.id);
                    out.writeUTF(l.name);
                }
                return true;
            }
            case 65: { // Answers a listing's detail.
                Listing l = find(((Number) f[0]).intValue());
                if (l == null) {
                    World.status(records, seq, -1, "This listing has ended.");
                } else {
                    detail(World.record(records, seq, 65), l);
                }
                return true;
            }
            case 67: { // Bids on a listing, or withdraws it when the seller sends -1.
                Listing l = find(((Number) f[0]).intValue());
                int price = ((Number) f[1]).intValue();
                if (l == null) {
                    World.status(records, seq, -1, "This listing has ended.");
                } else if (price == -1) {
                    if (l.seller != role.id) {
                        World.status(records, seq, -1, "Only the seller can withdraw a listing.");
                        return true;
                    }
                    listings.removeElement(l);
                    DataOutputStream out = World.record(records, seq, 127);
                    out.writeInt(l.id);
                    out.writeUTF(l.name);
                } else if (l.seller == role.id) {
                    World.status(records, seq, -1, "You can't bid on your own listing.");
                } else if (price < (l.bidder == 0 ? l.start : l.bid + 1)) {
                    World.status(records, seq, -1, "A bid must be at least " + (l.bidder == 0 ? l.start : l.bid + 1) + ".");
                } else {
                    World.Role seller = (World.Role) world.roleById.get(new Integer(l.seller));
                    if (price >= l.buyout && !world.items.sell(seller, role, l.item, l.count, l.buyout)) {
                        World.status(records, seq, -1, "The item or the money for it is missing.");
                        return true;
                    }
                    l.bid = Math.min(price, l.buyout);
                    l.bidder = role.id;
                    boolean sold = l.bid >= l.buyout;
                    if (sold) {
                        listings.removeElement(l);
                    }
                    detail(World.record(records, seq, 65), l);
                    World.status(records, (byte) -1, -1, (sold ? "You bought " : "Your bid of " + l.bid + " is on ") + l.name);
                    DataOutputStream told = World.push(seller, -1 + 256);
                    if (told != null) {
                        told.writeUTF(role.name + (sold ? " bought " : " bids " + l.bid + " on ") + l.name);
                    }
                }
                return true;
            }
            case 111: // Lists the gold orders.
                orders(role, seq, records);
                return true;
            case 110: { // Places a gold order to buy (1) or sell (2) an amount at a price.
                int amount = ((Number) f[1]).intValue();
                int price = ((Number) f[2]).intValue();
                if (amount <= 0 || price <= 0) {
                    World.status(records, seq, -1, "An order needs an amount and a price.");
                    return true;
                }
                orders.addElement(new int[] {nextId++, role.id, World.num(f[0]) == 2 ? 1 : -1, amount, price});
                orders(role, seq, records);
                World.status(records, (byte) -1, -1, "Order placed.");
                return true;
            }
            case 112: { // Cancels one of the role's own orders.
                int id = ((Number) f[0]).intValue();
                for (int i = 0; i < orders.size(); i++) {
                    int[] order = (int[]) orders.elementAt(i);
                    if (order[0] == id && order[1] == role.id) {
                        orders.removeElementAt(i);
                        orders(role, seq, records);
                        World.status(records, (byte) -1, -1, "Order cancelled.");
                        return true;
                    }
                }
                World.status(records, seq, -1, "Only an order of your own can be cancelled.");
                return true;
            }
            default:
                return false;
        }
    }

    private Listing find(int id) {
        for (int i = 0; i < listings.size(); i++) {
            Listing l = (Listing) listings.elementAt(i);
            if (l.id == id) {
                return l;
            }
        }
        return null;
    }

    /** Answer 65: time left, current and buy-out price, one item slot (an item, its count). */
    private static void detail(DataOutputStream out, Listing l) throws IOException {
        long left = Math.max(0, l.end - System.currentTimeMillis()) / 60000;
        out.writeUTF(left / 60 + "h" + left % 60 + "m");
        out.writeInt(l.bidder == 0 ? l.start : l.bid);
        out.writeInt(l.buyout);
        out.writeByte(1);
        out.writeByte(l.type);
        out.writeInt(l.item);
        out.writeUTF(l.name.substring(0, l.name.lastIndexOf(" x")));
        out.writeShort(0); // No icon.
        out.writeShort(0); // No second code.
        out.writeInt(0); // No price.
        if (l.type == 24) { // A jade has flags, rarity, an exp pair and five stats, all zero.
            out.write(new byte[20]);
        } else {
            out.writeShort(0); // No attributes.
        }
        out.writeByte(l.count);
    }

    /** Answer 111: the open orders, each id, kind (1 sell, -1 buy), amount, price. */
    private void orders(World.Role role, byte seq, Vector records) throws IOException {
        DataOutputStream out = World.record(records, seq, 111);
        out.writeByte(orders.size());
        for (int i = 0; i < orders.size(); i++) {
            int[] order = (int[]) orders.elementAt(i);
            out.writeInt(order[0]);
            out.writeByte(order[2]);
            out.writeInt(order[3]);
            out.writeInt(order[4]);
        }
    }
}
