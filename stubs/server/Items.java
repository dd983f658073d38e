/*
 * Part of the stand-in of the game's server (see World): the items of each role, for both
 * programs. A role's bag, worn equipment (eight slots), storage with its stall prices, money,
 * horse and horse jades are kept in memory; the items, the shops, the goods of people and the
 * mall, the forging recipes, the exchanges and what a new role starts with come from world.txt
 * (its item, shop, goods, recipe, trade, give, money and horse records). Not loaded by the
 * MIDlets.
 *
 * Every change of a bag item goes back as answer 46 (the item and the count the bag now holds; 0
 * gone: equipment then counts as worn or seen), a horse jade's as 151 (1 in use, 0 kept, 2 gone),
 * the money as 98 kind 15. Plain rules: goods sell and buy at the item's price, a stall at the
 * price its owner set (94), a gift (119 of mode 1 or 2) is paid by the giver; equipment that binds
 * when worn (its lock state 2) is locked (3) once put on; repairing equipment (dialog 1248, a
 * smith's 129 of kind 9 or 10) is free; a gem split (129 of a colour 0 to 3) takes an item's gems
 * (the low byte of the fourth last char) out; these are the only smith's works done; a new
 * horse (57 of 7) is of level 1, 57 of 8 raises it up to 3; forging takes the ingredients and
 * gives the product; an exchange (117 of mode 3) takes the goods given and gives the goods taken.
 */
package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

final class Items implements World.Part {
    /** An item of world.txt: its type, icon, second code, price, name and numbers. */
    static final class Kind {
        int id, type, icon, param, price;
        String name;
        /** The attribute chars of an item, or for a jade (24) its rarity, exp pair and five stats. */
        int[] stats;
    }

    /** What a role has. */
    static final class Goods {
        /** Bag and storage rows are {item id, count, price}; in the storage the price is the stall price. */
        Vector bag = new Vector();
        Vector storage = new Vector();
        /** The item worn in each slot, 0 none. */
        int[] worn = new int[8];
        /** The items locked to the role (Integer ids). */
        Vector bound = new Vector();
        /** The ids (Integer) of the items whose gems were taken out. */
        Vector split = new Vector();
        int money;
        /** The horse's level (0: none) and the jade in use (0: none). */
        int horse;
        int jade;
    }

    /** The Kind of each item, by its id (Integer). */
    private final Hashtable kinds = new Hashtable();
    /** The shops of the pavilion (118, 116): {id (Integer), name, item ids (int[])}. */
    private final Vector shops = new Vector();
    /** The item ids (int[]) that each person sells, by the person's id (Integer, -1 for the mall). */
    private final Hashtable goods = new Hashtable();
    /** Forging recipes: {id, level (Integer each), title, int[] {product, item, count, item, count...}}. */
    private final Vector recipes = new Vector();
    /** The exchanges of world.txt's trade records by id (Integer), each the item given, its count, the item taken and its count. */
    private final Hashtable exchanges = new Hashtable();
    /** What a new role starts with: {item, count} pairs, its money, its horse's {name, title, type, rate}. */
    private final Vector gifts = new Vector();
    private int startMoney;
    private String[] horse = {"", "", "0", "0"};
    /** The Goods of each role, by its id (Integer). */
    private final Hashtable roles = new Hashtable();

    Items() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                World.class.getResourceAsStream("world.txt"), "UTF-8"));
        String text;
        while ((text = in.readLine()) != null) {
            String[] f = text.split(" ", 7);
            if (f[0].equals("item")) {
                Kind kind = new Kind();
                kind.id = Integer.parseInt(f[1]);
                kind.type = Integer.parseInt(f[2]);
                kind.icon = Integer.parseInt(f[3]);
                kind.param = Integer.parseInt(f[4]);
                kind.price = Integer.parseInt(f[5]);
                String[] texts = f[6].split("\\|", 2);
                kind.name = texts[0];
                kind.stats = numbers(texts[1], ",");
                kinds.put(new Integer(kind.id), kind);
            } else if (f[0].equals("shop")) {
                String[] texts = text.split(" ", 3)[2].split("\\|", 2);
                shops.addElement(new Object[] {new Integer(f[1]), texts[0], numbers(texts[1], " ")});
            } else if (f[0].equals("goods")) {
                goods.put(new Integer(f[1]), numbers(text.split(" ", 3)[2], " "));
            } else if (f[0].equals("recipe")) {
                String[] texts = text.split(" ", 4)[3].split("\\|", 2);
                recipes.addElement(new Object[] {new Integer(f[1]), new Integer(f[2]), texts[0],
                        numbers(texts[1], " ")});
            } else if (f[0].equals("trade")) {
                exchanges.put(new Integer(f[2]), numbers(text.split("\\|")[2], " "));
            } else if (f[0].equals("give")) {
                gifts.addElement(new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2])});
            } else if (f[0].equals("money")) {
                startMoney = Integer.parseInt(f[1]);
            } else if (f[0].equals("horse")) {
                String[] texts = text.split(" ", 4)[3].split("\\|", 2);
                horse = new String[] {texts[0], texts[1], f[1], f[2]};
            }
        }
        in.close();
    }

    private static int[] numbers(String text, String separator) {
        String[] f = text.trim().split(separator);
        int[] values = new int[f.length];
        for (int i = 0; i < f.length; i++) {
            values[i] = Integer.parseInt(f[i].trim());
        }
        return values;
    }

    /** A role's goods; a role seen the first time gets what world.txt gives a new role. */
    private Goods of(World.Role role) {
        Goods held = (Goods) roles.get(new Integer(role.id));
        if (held == null) {
            held = new Goods();
            held.money = startMoney;
            for (int i = 0; i < gifts.size(); i++) {
                int[] gift = (int[]) gifts.elementAt(i);
                add(held.bag, gift[0], gift[1], 0);
            }
            roles.put(new Integer(role.id), held);
        }
        return held;
    }

    /**
     * An auction's sale (Market): count of an item goes from the seller's bag to the buyer's and
     * the price the other way, each told (46, 98) with its next post; false when the seller has
     * no longer so many or the buyer not the money.
     */
    boolean sell(World.Role seller, World.Role buyer, int id, int count, int price) throws IOException {
        Goods[] both = {of(seller), of(buyer)};
        if (kind(id) == null || both[1].money < price || !take(both[0].bag, id, count)) {
            return false;
        }
        add(both[1].bag, id, count, 0);
        both[0].money += price;
        both[1].money -= price;
        World.Role[] roles = {seller, buyer};
        for (int i = 0; i < 2; i++) {
            if (roles[i].online) {
                changed(roles[i].session.outbox, (byte) -1, both[i], id);
                money(roles[i].session.outbox, (byte) -1, both[i]);
            }
        }
        return true;
    }

    /** The money a role has (answer 5). */
    int money(World.Role role) {
        return of(role).money;
    }

    /** A role's look (answers 81): its horse's level in bits 19 and 20. */
    int look(World.Role role) {
        return of(role).horse << 19;
    }

    /** The records of the world entry: the bag (44, with the jades) and the pavilion's shops (118). */
    void entered(World world, World.Role role, Vector records) throws IOException {
        Goods held = of(role);
        DataOutputStream out = World.record(records, (byte) -1, 44);
        out.writeByte(held.bag.size());
        for (int i = 0; i < held.bag.size(); i++) {
            int[] stack = (int[]) held.bag.elementAt(i);
            item(out, held, kind(stack[0]));
            out.writeByte(stack[1]);
        }
        out = World.record(records, (byte) -1, 118);
        out.writeByte(shops.size());
        for (int i = 0; i < shops.size(); i++) {
            Object[] shop = (Object[]) shops.elementAt(i);
            out.writeByte(((Integer) shop[0]).intValue());
            out.writeUTF((String) shop[1]);
        }
    }

    public boolean answer(World world, World.Session session, byte seq, int cmd, Object[] f, Vector records)
            throws IOException {
        World.Role role = session.role;
        if (role == null) {
            return false;
        }
        Goods held = of(role);
        switch (cmd) {
            case 47: { // Changes the bag. Each row is an item, a count and a code: 0 put on, 1 take off,
                       // 3 store, 4 take out, 5 sell or 6 buy.
                Object[] rows = (Object[]) f[0];
                Vector touched = new Vector();
                int money = held.money;
                for (int i = 0; i < rows.length; i++) {
                    Object[] row = (Object[]) rows[i];
                    int id = ((Integer) row[0]).intValue();
                    int count = World.num(row[1]);
                    Kind kind = kind(id);
                    if (kind == null) {
                        continue;
                    }
                    int op = World.num(row[2]);
                    if (op == 0 && equipment(kind) && take(held.bag, id, 1)) {
                        int slot = slot(kind.type);
                        if (held.worn[slot] != 0) {
                            add(held.bag, held.worn[slot], 1, 0);
                            touched.addElement(new Integer(held.worn[slot]));
                        }
                        held.worn[slot] = id;
                        if ((kind.stats[kind.stats.length - 3] & 0xff) == 2 && !held.bound.contains(new Integer(id))) {
                            held.bound.addElement(new Integer(id));
                        }
                    } else if (op == 1 && equipment(kind) && held.worn[slot(kind.type)] == id) {
                        held.worn[slot(kind.type)] = 0;
                        add(held.bag, id, 1, 0);
                    } else if (op == 3 && take(held.bag, id, count)) {
                        add(held.storage, id, count, 0);
                    } else if (op == 4 && take(held.storage, id, count)) {
                        add(held.bag, id, count, 0);
                    } else if (op == 5 && take(held.bag, id, count)) {
                        held.money += kind.price * count;
                    } else if (op == 6 && sold(false, id) && held.money >= kind.price * count) {
                        held.money -= kind.price * count;
                        add(held.bag, id, count, 0);
                    }
                    touched.addElement(new Integer(id));
                }
                World.record(records, seq, 47);
                for (int i = 0; i < touched.size(); i++) {
                    changed(records, (byte) -1, held, ((Integer) touched.elementAt(i)).intValue());
                }
                if (money != held.money) {
                    money(records, (byte) -1, held);
                }
                return true;
            }
            case 94: { // Sets the stall prices of stored items, given as item and price.
                Object[] rows = (Object[]) f[0];
                for (int i = 0; i < rows.length; i++) {
                    int[] stored = find(held.storage, ((Integer) ((Object[]) rows[i])[0]).intValue());
                    if (stored != null) {
                        stored[2] = ((Integer) ((Object[]) rows[i])[1]).intValue();
                    }
                }
                World.record(records, seq, 94);
                return true;
            }
            case 50: { // Lists the storage, each item with its name, level, count and stall price.
                DataOutputStream out = World.record(records, seq, 50);
                out.writeByte(held.storage.size());
                for (int i = 0; i < held.storage.size(); i++) {
                    int[] stored = (int[]) held.storage.elementAt(i);
                    Kind kind = kind(stored[0]);
                    out.writeInt(kind.id);
                    out.writeUTF(kind.name);
                    out.writeByte(level(kind));
                    out.writeByte(stored[1]);
                    out.writeInt(stored[2]);
                }
                return true;
            }
            case 95: { // Another player's stall lists the stored items that player set a price for.
                World.Role owner = (World.Role) world.roleById.get(f[0]);
                Goods seller = owner == null ? new Goods() : of(owner);
                Vector stall = new Vector();
                for (int i = 0; i < seller.storage.size(); i++) {
                    if (((int[]) seller.storage.elementAt(i))[2] > 0) {
                        stall.addElement(seller.storage.elementAt(i));
                    }
                }
                DataOutputStream out = World.record(records, seq, 95);
                out.writeByte(stall.size());
                for (int i = 0; i < stall.size(); i++) {
                    int[] stored = (int[]) stall.elementAt(i);
                    out.writeInt(stored[0]);
                    out.writeUTF(kind(stored[0]).name);
                    out.writeByte(0);
                    out.writeByte(stored[1]);
                    out.writeInt(stored[2]);
                }
                return true;
            }
            case 96: { // Buys from a stall, given the seller, item, price and count.
                World.Role owner = (World.Role) world.roleById.get(f[0]);
                int id = ((Integer) f[1]).intValue();
                int price = ((Integer) f[2]).intValue();
                int count = World.num(f[3]);
                Goods seller = owner == null || owner == role ? null : of(owner);
                int[] stored = seller == null ? null : find(seller.storage, id);
                if (stored == null || stored[2] != price || stored[1] < count || count <= 0) {
                    World.status(records, seq, -1, "This is not for sale.");
                    return true;
                }
                if (held.money < price * count) {
                    World.status(records, seq, -1, "Not enough money.");
                    return true;
                }
                take(seller.storage, id, count);
                seller.money += price * count;
                held.money -= price * count;
                add(held.bag, id, count, 0);
                changed(records, seq, held, id);
                money(records, (byte) -1, held);
                DataOutputStream out = World.push(owner, 98);
                if (out != null) {
                    out.writeByte(15);
                    out.writeInt(seller.money);
                }
                return true;
            }
            case 52: { // Lists the goods of a person, or of the mall (-1), with name, level, rarity and price.
                int[] ids = (int[]) goods.get(new Integer(World.num16(f[0])));
                ids = ids == null ? new int[0] : ids;
                DataOutputStream out = World.record(records, seq, 52);
                out.writeByte(ids.length);
                for (int i = 0; i < ids.length; i++) {
                    Kind kind = kind(ids[i]);
                    out.writeInt(kind.id);
                    out.writeUTF(kind.name);
                    out.writeByte(level(kind));
                    out.writeByte(0);
                    out.writeShort(kind.price);
                }
                return true;
            }
            case 116: { // Lists the goods of a pavilion shop, each written as an item with its type first.
                int[] ids = shop(World.num(f[0]));
                DataOutputStream out = World.record(records, seq, 116);
                out.writeByte(ids.length);
                for (int i = 0; i < ids.length; i++) {
                    item(out, held, kind(ids[i]));
                }
                return true;
            }
            case 119: { // Buys at the pavilion for oneself (3), or as a gift to the player named.
                int id = ((Integer) f[2]).intValue();
                World.Role to = World.num(f[0]) == 3 ? role : (World.Role) world.roleById.get(f[1]);
                Kind kind = sold(true, id) ? kind(id) : null;
                if (kind == null || to == null) {
                    World.status(records, seq, -1, kind == null ? "This is not for sale." : "No such player.");
                    return true;
                }
                if (held.money < kind.price) {
                    World.status(records, seq, -1, "Not enough money.");
                    return true;
                }
                held.money -= kind.price;
                Goods taker = of(to);
                add(taker.bag, id, 1, 0);
                money(records, seq, held);
                if (to == role) {
                    changed(records, (byte) -1, held, id);
                } else if (to.online) {
                    changed(to.session.outbox, (byte) -1, taker, id);
                }
                return true;
            }
            case 78:
            case 71:
            case 117: { // Uses an item. For 117, 1 uses it, 2 views it, and 3 is an exchange.
                int id = cmd == 117 ? ((Integer) f[1]).intValue() : ((Number) f[0]).intValue();
                if (cmd == 117 && World.num(f[0]) == 3) {
                    // An exchange takes the goods given and adds the goods taken.
                    int[] goods = (int[]) exchanges.get(f[1]);
                    int[] has = goods == null ? null : find(held.bag, goods[0]);
                    if (has == null || has[1] < goods[1]) {
                        World.status(records, seq, -1, "You have not the goods for this exchange.");
                        return true;
                    }
                    take(held.bag, goods[0], goods[1]);
                    add(held.bag, goods[2], goods[3], 0);
                    World.status(records, seq, -1, "Exchanged.");
                    changed(records, (byte) -1, held, goods[0]);
                    changed(records, (byte) -1, held, goods[2]);
                    return true;
                }
                int[] stack = find(held.bag, id);
                if (stack == null) {
                    World.status(records, seq, -1, "You have no such item.");
                } else if (cmd == 117 && World.num(f[0]) == 2) {
                    World.status(records, seq, -1, kind(id).name + ": " + kind(id).price);
                } else {
                    take(held.bag, id, 1);
                    // The answer to 78 reads nothing, so the bag's change follows it.
                    World.ack(records, seq);
                    changed(records, (byte) -1, held, id);
                }
                return true;
            }
            case 223: { // Dialog 1247 throws the bag's stack of this item away.
                int item = ((Integer) f[0]).intValue();
                int[] thrown = find(held.bag, item);
                if (thrown != null) {
                    take(held.bag, item, thrown[1]);
                }
                changed(records, seq, held, item);
                return true;
            }
            case 129: // Of a smith's work on five items, the stand-in does the repairs (9, 10) and gem splits.
            case 224: { // Dialog 1248 repairs the worn equipment and sends it again whole.
                int kind = cmd == 224 ? 9 : World.num(f[0]);
                if (cmd == 129 && kind < 4) {
                    // A gem split carries the gem's colour and the item, whose gems are taken out.
                    Kind item = kind(((Integer) f[1]).intValue());
                    boolean gem = item != null && find(held.bag, item.id) != null && equipment(item)
                            && (item.stats[item.stats.length - 4] & 0xff) > 0 && !held.split.contains(f[1]);
                    if (gem) {
                        held.split.addElement(f[1]);
                        changed(records, seq, held, item.id);
                    }
                    World.status(records, gem ? (byte) -1 : seq, -1,
                            gem ? "The gem is taken out." : "There is no gem in it.");
                    return true;
                }
                byte first = seq;
                for (int i = 0; i < (cmd == 224 ? held.worn.length : 5) && (kind == 9 || kind == 10); i++) {
                    int id = cmd == 224 ? held.worn[i] : ((Integer) f[i + 1]).intValue();
                    // Only equipment wears.
                    if (id != 0 && (cmd == 224 || find(held.bag, id) != null)
                            && equipment(kind(id))) {
                        changed(records, first, held, id);
                        first = (byte) -1;
                    }
                }
                World.status(records, first, -1, kind != 9 && kind != 10 ? "The smith does no such work here."
                        : first == seq ? "Nothing to repair." : "Repaired.");
                return true;
            }
            case 85: // Riding needs a horse.
                World.record(records, seq, 85).writeBoolean(((Boolean) f[0]).booleanValue() && held.horse > 0);
                return true;
            case 57: { // Code 7 gives the role a horse and 8 raises its level.
                int what = World.num(f[0]);
                if (what != 7 && what != 8) {
                    return false;
                }
                if (what == 7 ? held.horse > 0 : held.horse == 0 || held.horse >= 3) {
                    World.status(records, seq, -1, what == 7 ? "You have a horse already." : "Your horse can't be raised.");
                    return true;
                }
                held.horse++;
                DataOutputStream out = World.record(records, seq, 81);
                out.writeInt(look(role));
                out.writeByte(1);
                return true;
            }
            case 152: { // Answers a horse's name, kind, title and bonus rate, and for one's own 1 and its level.
                World.Role owner = (World.Role) world.roleById.get(f[0]);
                Goods rider = owner == null ? null : of(owner);
                if (rider == null || rider.horse == 0) {
                    World.status(records, seq, -1, "No horse.");
                    return true;
                }
                DataOutputStream out = World.record(records, seq, 152);
                out.writeUTF(horse[0]);
                out.writeByte(Integer.parseInt(horse[2]));
                out.writeUTF(horse[1]);
                out.writeByte(Integer.parseInt(horse[3]));
                out.writeShort(owner == role ? 1 : 0);
                out.writeByte(rider.horse);
                if (owner != role) {
                    // Another player's horse shows the jade in use.
                    out.writeByte(0);
                    Kind jade = kind(rider.jade);
                    out.writeInt(rider.jade);
                    out.writeUTF(jade == null ? "" : jade.name);
                    out.writeByte(1);
                    for (int i = 0; i < 8; i++) {
                        int value = jade == null ? 0 : jade.stats[i];
                        if (i == 0) {
                            out.writeByte(value);
                        } else if (i < 3) {
                            out.writeInt(value);
                        } else {
                            out.writeShort(value);
                        }
                    }
                }
                return true;
            }
            case 153: { // Takes a jade off (0), puts it on (1) or throws it away (2, dialog 153).
                int id = ((Integer) f[0]).intValue();
                int mode = World.num(f[1]);
                Kind kind = kind(id);
                if (kind == null || kind.type != 24 || find(held.bag, id) == null) {
                    World.status(records, seq, -1, "You have no such jade.");
                    return true;
                }
                byte first = seq;
                if (mode == 1 && held.jade != 0 && held.jade != id) {
                    int before = held.jade;
                    held.jade = 0;
                    changed(records, first, held, before);
                    first = (byte) -1;
                }
                held.jade = mode == 1 ? id : held.jade == id ? 0 : held.jade;
                if (mode == 2) {
                    take(held.bag, id, 1);
                }
                changed(records, first, held, id);
                return true;
            }
            case 126: // The recipes a role knows ("5. Nghề") are answered as 130: all of them.
            case 130: { // Lists the forging recipes of a level with their id, title, product and ingredients.
                Vector list = new Vector();
                for (int i = 0; i < recipes.size(); i++) {
                    if (cmd == 126 || ((Integer) ((Object[]) recipes.elementAt(i))[1]).intValue() == World.num(f[0])) {
                        list.addElement(recipes.elementAt(i));
                    }
                }
                DataOutputStream out = World.record(records, seq, 130);
                out.writeByte(list.size());
                for (int i = 0; i < list.size() && session.rowFirst; i++) {
                    // The unnamed program's AuctionList reads only the products, each an item and
                    // its count; the product stands under its recipe's id, which request 131 sends back.
                    Object[] recipe = (Object[]) list.elementAt(i);
                    ByteArrayOutputStream row = new ByteArrayOutputStream();
                    item(new DataOutputStream(row), held, kind(((int[]) recipe[3])[0]));
                    byte[] bytes = row.toByteArray();
                    out.write(bytes, 0, 1);
                    out.writeInt(((Integer) recipe[0]).intValue());
                    out.write(bytes, 5, bytes.length - 5);
                    out.writeByte(1);
                }
                for (int i = 0; i < list.size() && !session.rowFirst; i++) {
                    Object[] recipe = (Object[]) list.elementAt(i);
                    int[] parts = (int[]) recipe[3];
                    out.writeInt(((Integer) recipe[0]).intValue());
                    out.writeUTF((String) recipe[2]);
                    out.writeByte(parts.length / 2 + 1);
                    for (int j = -1; j < parts.length; j += 2) {
                        item(out, held, kind(parts[j < 0 ? 0 : j]));
                        out.writeByte(j < 0 ? 1 : parts[j + 1]);
                    }
                }
                return true;
            }
            case 128:
            case 131: { // Forging a recipe takes its ingredients from the bag and adds its product.
                Object[] recipe = null;
                for (int i = 0; i < recipes.size(); i++) {
                    if (((Integer) ((Object[]) recipes.elementAt(i))[0]).equals(f[0])) {
                        recipe = (Object[]) recipes.elementAt(i);
                    }
                }
                int[] parts = recipe == null ? new int[0] : (int[]) recipe[3];
                boolean enough = recipe != null;
                for (int j = 1; j < parts.length; j += 2) {
                    int[] has = find(held.bag, parts[j]);
                    enough &= has != null && has[1] >= parts[j + 1];
                }
                if (!enough) {
                    World.status(records, seq, -1, recipe == null ? "No such recipe." : "Ingredients are missing.");
                    return true;
                }
                // The Craft that sent the request reads nothing of its answer.
                World.ack(records, seq);
                for (int j = 1; j < parts.length; j += 2) {
                    take(held.bag, parts[j], parts[j + 1]);
                    changed(records, (byte) -1, held, parts[j]);
                }
                add(held.bag, parts[0], 1, 0);
                changed(records, (byte) -1, held, parts[0]);
                return true;
            }
            default:
                return false;
        }
    }

    private Kind kind(int id) {
        return (Kind) kinds.get(new Integer(id));
    }

    /** The ids a pavilion's shop sells. */
    private int[] shop(int id) {
        for (int i = 0; i < shops.size(); i++) {
            Object[] shop = (Object[]) shops.elementAt(i);
            if (((Integer) shop[0]).intValue() == id) {
                return (int[]) shop[2];
            }
        }
        return new int[0];
    }

    /**
     * Whether the item is sold by a shop of the pavilion (bought with 119), else by the mall or a
     * person (bought with 47's code 6).
     */
    private boolean sold(boolean pavilion, int id) {
        Vector lists = new Vector();
        for (int i = 0; pavilion && i < shops.size(); i++) {
            lists.addElement(((Object[]) shops.elementAt(i))[2]);
        }
        for (java.util.Enumeration e = goods.elements(); !pavilion && e.hasMoreElements();) {
            lists.addElement(e.nextElement());
        }
        for (int i = 0; i < lists.size(); i++) {
            int[] ids = (int[]) lists.elementAt(i);
            for (int j = 0; j < ids.length; j++) {
                if (ids[j] == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The level an item shows in a list: its first number for potions, food and equipment. */
    private static int level(Kind kind) {
        return kind.type >= 2 && kind.type <= 4 || kind.type >= 41 && kind.type <= 108 ? kind.stats[0] : 0;
    }

    /**
     * The worn slot of an equipment type, as the clients place it (game ActionHandler.remapCode):
     * types 41 to 60 one by one, from 61 on in blocks of eight.
     */
    private static int slot(int type) {
        String slots = type < 61 ? "32111165470000101100" : "32165470";
        return slots.charAt(type < 61 ? type - 41 : (type - 61) % 8) - '0';
    }

    private static int[] find(Vector list, int id) {
        for (int i = 0; i < list.size(); i++) {
            int[] stack = (int[]) list.elementAt(i);
            if (stack[0] == id) {
                return stack;
            }
        }
        return null;
    }

    /** Adds count of an item to a bag or storage (a new stack with the price given). */
    private static void add(Vector list, int id, int count, int price) {
        int[] stack = find(list, id);
        if (stack == null) {
            list.addElement(new int[] {id, count, price});
        } else {
            stack[1] += count;
        }
    }

    /** Takes count of an item away; false when there are not so many. */
    private static boolean take(Vector list, int id, int count) {
        int[] stack = find(list, id);
        if (stack == null || count <= 0 || stack[1] < count) {
            return false;
        }
        stack[1] -= count;
        if (stack[1] == 0) {
            list.removeElement(stack);
        }
        return true;
    }

    /**
     * An item as the clients read it: type, id, name, icon, second code, price, then for a jade
     * its state (1 in use), rarity, exp pair and five stats, for the rest its chars (the lock
     * state, the low byte of the third last, 3 once bound).
     */
    private void item(DataOutputStream out, Goods held, Kind kind) throws IOException {
        out.writeByte(kind.type);
        out.writeInt(kind.id);
        out.writeUTF(kind.name);
        out.writeShort(kind.icon);
        out.writeShort(kind.param);
        out.writeInt(kind.price);
        if (kind.type == 24) {
            jade(out, kind, held.jade == kind.id ? 1 : 0);
            return;
        }
        out.writeShort(kind.stats.length);
        for (int i = 0; i < kind.stats.length; i++) {
            int stat = kind.stats[i];
            if (i == kind.stats.length - 3 && held.bound.contains(new Integer(kind.id))) {
                stat = stat & 0xff00 | 3;
            }
            if (i == kind.stats.length - 4 && held.split.contains(new Integer(kind.id))) {
                stat = stat & 0xff00;
            }
            out.writeChar(stat);
        }
    }

    /**
     * The item's new state: a jade as 151 (1 in use, 0 kept, 2 gone), any other item as 46 with
     * the count the bag holds.
     */
    private void changed(Vector records, byte seq, Goods held, int id) throws IOException {
        Kind kind = kind(id);
        int[] stack = find(held.bag, id);
        if (kind.type == 24) {
            DataOutputStream out = World.record(records, seq, 151);
            out.writeInt(id);
            out.writeUTF(kind.name);
            jade(out, kind, stack == null ? 2 : held.jade == id ? 1 : 0);
            return;
        }
        DataOutputStream out = World.record(records, seq, 46);
        item(out, held, kind);
        out.writeByte(stack == null ? 0 : stack[1]);
    }

    /** A jade's state (1 in use, 0 kept, 2 gone), rarity, exp, exp of the next level and five stats. */
    /** True for the kinds that are worn: types 41 to 108. */
    private static boolean equipment(Kind kind) {
        return kind.type >= 41 && kind.type <= 108;
    }

    private static void jade(DataOutputStream out, Kind kind, int state) throws IOException {
        out.writeByte(state);
        out.writeByte(kind.stats[0]);
        out.writeInt(kind.stats[1]);
        out.writeInt(kind.stats[2]);
        for (int i = 3; i < 8; i++) {
            out.writeShort(kind.stats[i]);
        }
    }

    private static void money(Vector records, byte seq, Goods held) throws IOException {
        DataOutputStream out = World.record(records, seq, 98);
        out.writeByte(15);
        out.writeInt(held.money);
    }
}
