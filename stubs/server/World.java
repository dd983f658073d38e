/*
 * Stand-in for the game's server, the part after the game server's log-in: one in-memory world
 * of accounts' roles and the players online, started from world.txt beside this file. It answers
 * the requests of both programs (game.Tribe and unnamed.Tribe, which use the same codes and
 * layouts) with the records their packet handlers read. Game rules that only the real server
 * knows get the plainest rule that lets the client show a result. In a map's chunk and in
 * world.txt a cell is x, y; see Session.rowFirst for the position of a figure. Not loaded by the
 * MIDlets.
 */
package server;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

final class World {
    /** A role of an account; its place while it is in the world. */
    static final class Role {
        int id;
        String name;
        byte[] looks;
        short mapId;
        /** The portal of its map it came in by. */
        int entry;
        byte x, y;
        boolean online;
        /** The session it is in the world with. */
        Session session;
    }

    /** A map of world.txt: its size, cells, portals {x, y, to map, to entry} and people. */
    static final class Map {
        short id;
        String name;
        int width, height;
        byte[] cells;
        Vector portals = new Vector();
        Vector npcs = new Vector();
    }

    /**
     * A part of the world that answers the requests of one group of jobs: it adds the records
     * that answer a command it knows (World.record, World.status) and returns true, else false.
     */
    interface Part {
        boolean answer(World world, Session session, byte seq, int cmd, Object[] f, Vector records)
                throws IOException;
    }

    /** The parts that answer what this class has no case for. */
    private final Tasks tasks = new Tasks();
    private final Social social = new Social();
    final Items items = new Items();
    private final Combat combat = new Combat();
    private final Part[] parts = {new Guilds(), tasks, social, items, new Chat(), new Account(), new Market(), combat};

    /** The lines the role list offers: {id, name}. */
    private final Vector lines = new Vector();
    final Hashtable maps = new Hashtable();
    /** The places the teleporting people list: {person id, map id, cost, name}. */
    private final Vector places = new Vector();
    /** The questions of the quiz: {"quiz", choices, right choice, text}. */
    final Vector quizzes = new Vector();
    private short startMap;
    /** The map the Herald of war's battlefield entry (87) takes a player to. */
    private short battlefield;
    private byte startX, startY;
    /** Each account's roles (a Vector of Role). */
    final Hashtable roles = new Hashtable();
    /** StandIn's passwords by account name, which Account changes. */
    Hashtable accounts;
    /** The roles of every account, by role id. */
    final Hashtable roleById = new Hashtable();
    private int nextRoleId = 10001;

    World() throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(
                World.class.getResourceAsStream("world.txt"), "UTF-8"));
        Map map = null;
        int row = 0;
        String text;
        while ((text = in.readLine()) != null) {
            boolean cellRow = map != null && row < map.height;
            if (!cellRow && (text.length() == 0 || text.startsWith("#"))) {
                continue;
            }
            String[] f = split(text, 8);
            if (cellRow) {
                for (int x = 0; x < map.width; x++) {
                    map.cells[row * map.width + x] = (byte) (text.charAt(x) == '#' ? 1 : 0);
                }
                row++;
            } else if (f[0].equals("line")) {
                f = split(text, 3);
                lines.addElement(new Object[] {new Integer(f[1]), f[2]});
            } else if (f[0].equals("start")) {
                startMap = Short.parseShort(f[1]);
                startX = Byte.parseByte(f[2]);
                startY = Byte.parseByte(f[3]);
            } else if (f[0].equals("battlefield")) {
                battlefield = Short.parseShort(f[1]);
            } else if (f[0].equals("map")) {
                f = split(text, 5);
                map = new Map();
                map.id = Short.parseShort(f[1]);
                map.width = Integer.parseInt(f[2]);
                map.height = Integer.parseInt(f[3]);
                map.name = f[4];
                map.cells = new byte[map.width * map.height];
                maps.put(new Short(map.id), map);
                row = 0;
            } else if (f[0].equals("portal")) {
                map.portals.addElement(new int[] {Integer.parseInt(f[1]), Integer.parseInt(f[2]),
                        Integer.parseInt(f[3]), Integer.parseInt(f[4])});
            } else if (f[0].equals("npc")) {
                map.npcs.addElement(f);
            } else if (f[0].equals("place")) {
                f = split(text, 5);
                places.addElement(new Object[] {new Short(f[1]), new Short(f[2]), new Short(f[3]), f[4]});
            } else if (f[0].equals("quiz")) {
                quizzes.addElement(split(text, 4));
            }
        }
        in.close();
    }

    /** The first n - 1 fields of a line split at spaces, and the rest of the line as the last. */
    private static String[] split(String text, int n) {
        String[] f = new String[n];
        for (int i = 0; i < n - 1; i++) {
            int end = text.indexOf(' ');
            f[i] = end < 0 ? text : text.substring(0, end);
            text = end < 0 ? "" : text.substring(end + 1);
        }
        f[n - 1] = text;
        return f;
    }

    /**
     * Answers one request of an account's session: adds the records that answer it to records
     * (each a ByteArrayOutputStream), each a body that starts with the sequence byte (the request's for the first, -1 for the
     * ones that follow on their own). Returns the status error text to send instead, or null.
     */
    String answer(Session session, byte seq, int cmd, Object[] f, Vector records) throws IOException {
        Role role = session.role;
        switch (cmd) {
            case 5: { // Creates a role with its name and looks.
                String name = (String) f[0];
                if (name.length() == 0 || name.length() > 12) {
                    return status(records, seq, -12, "The name must have 1 to 12 letters.");
                }
                if (findRole(name) != null) {
                    return status(records, seq, -12, "This name is taken.");
                }
                Role made = new Role();
                made.id = nextRoleId++;
                made.name = name;
                made.looks = new byte[] {num(f[1]), num(f[2]), num(f[3])};
                made.mapId = startMap;
                made.x = startX;
                made.y = startY;
                rolesOf(session.account).addElement(made);
                roleById.put(new Integer(made.id), made);
                roleList(records, seq, session);
                return null;
            }
            case 3: { // Enters with a role of the list (1) or deletes it (2).
                Role chosen = (Role) roleById.get(f[0]);
                if (chosen == null || !rolesOf(session.account).contains(chosen)) {
                    return status(records, seq, -1, "No such role.");
                }
                if (num(f[1]) == 2) {
                    rolesOf(session.account).removeElement(chosen);
                    roleById.remove(f[0]);
                    roleList(records, seq, session);
                    return null;
                }
                session.role = chosen;
                // Lists the lines to enter on (answer 4).
                DataOutputStream out = record(records, seq, 4);
                out.writeByte(lines.size());
                for (int i = 0; i < lines.size(); i++) {
                    Object[] line = (Object[]) lines.elementAt(i);
                    out.writeInt(((Integer) line[0]).intValue());
                    out.writeUTF((String) line[1]);
                }
                return null;
            }
            case 4: // Enters the world on the chosen line.
                if (role == null) {
                    return status(records, seq, -1, "Choose a role first.");
                }
                role.online = true;
                role.session = session;
                enter(session, role, seq, records, 0);
                return null;
            case 86: { // Answers the chunks of maps.
                short[] chunks = (short[]) f[0];
                DataOutputStream out = record(records, seq, 86);
                out.writeByte(chunks.length);
                for (int i = 0; i < chunks.length; i++) {
                    byte[] chunk = chunk((Map) maps.get(new Short(chunks[i])));
                    out.writeShort(chunk.length + 2);
                    out.writeShort(chunks[i]);
                    out.write(chunk);
                }
                return null;
            }
            case 0: // The role's own position is answered with the players near.
                byte x = num(f[session.rowFirst ? 1 : 0]);
                byte y = num(f[session.rowFirst ? 0 : 1]);
                boolean moved = role != null && (role.x != x || role.y != y);
                if (moved) {
                    role.x = x;
                    role.y = y;
                }
                near(session, seq, records);
                // A step onto a portal sends the map it leads to (answer 88), which the client then asks for.
                int[] portal = moved ? portalAt(role.mapId, role.x, role.y) : null;
                if (portal != null) {
                    moveTo(role, (short) portal[2], portal[3]);
                    record(records, (byte) -1, 88).writeShort(role.mapId);
                }
                return null;
            case 88: // Answers the map the role was moved to, entered by its portal.
                map(role, seq, records);
                near(session, (byte) -1, records);
                return null;
            case 82: // Goes to a map, entered by the portal the request names.
                if (maps.get(new Short(num16(f[0]))) == null) {
                    return status(records, seq, -1, "No such map.");
                }
                moveTo(role, num16(f[0]), num(f[1]));
                map(role, seq, records);
                near(session, (byte) -1, records);
                return null;
            case 87: // The Herald of war's battlefield entry moves the player onto its first portal, as a portal does (88).
                moveTo(role, battlefield, 0);
                record(records, seq, 88).writeShort(role.mapId);
                return null;
            case 83: { // Lists the places a person teleports to, with name, slot (the map id) and cost.
                Vector list = new Vector();
                for (int i = 0; i < places.size(); i++) {
                    Object[] place = (Object[]) places.elementAt(i);
                    if (((Short) place[0]).shortValue() == num16(f[0])) {
                        list.addElement(place);
                    }
                }
                DataOutputStream out = record(records, seq, 83);
                out.writeByte(list.size());
                for (int i = 0; i < list.size(); i++) {
                    Object[] place = (Object[]) list.elementAt(i);
                    out.writeUTF((String) place[3]);
                    out.writeShort(((Short) place[1]).shortValue());
                    out.writeShort(((Short) place[2]).shortValue());
                }
                return null;
            }
            case 84: { // Teleports to the map of this name, or without a name to a person's place (slot).
                Map to = null;
                for (java.util.Enumeration e = maps.elements(); e.hasMoreElements();) {
                    Map m = (Map) e.nextElement();
                    if (m.name.equals(f[2]) || ((String) f[2]).length() == 0 && m.id == num16(f[1])
                            && isPlace(num16(f[0]), m.id)) {
                        to = m;
                    }
                }
                if (to == null) {
                    return status(records, seq, -1, "No such place.");
                }
                moveTo(role, to.id, 0);
                map(role, seq, records);
                near(session, (byte) -1, records);
                return null;
            }
            case 16: // Reviving (the answer to the death dialog 16) puts the role on the map's first portal.
                moveTo(role, role.mapId, 0);
                record(records, seq, 16).writeBoolean(true);
                position(session, role, record(records, (byte) -1, 136));
                // Alive again, the role's look loses the dead mark.
                DataOutputStream look = record(records, (byte) -1, 81);
                look.writeInt(items.look(role));
                look.writeByte(1);
                // The profile (6) shows the hit points full again, where answer 15 showed them at 0.
                combat.profile(role, record(records, (byte) -1, 6));
                return null;
            case 23: // Follows the team's leader or stops.
                record(records, seq, 23).writeBoolean(((Boolean) f[0]).booleanValue());
                return null;
            case 7: { // Answers the names of players by id.
                int[] ids = (int[]) f[0];
                DataOutputStream out = record(records, seq, 7);
                out.writeByte(ids.length);
                for (int i = 0; i < ids.length; i++) {
                    Role other = (Role) roleById.get(new Integer(ids[i]));
                    out.writeInt(ids[i]);
                    out.writeUTF(other == null ? "?" : other.name);
                    out.writeByte(other == null ? 0 : other.looks[0]);
                    out.writeShort(1);
                    out.writeUTF("");
                }
                return null;
            }
            default:
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].answer(this, session, seq, cmd, f, records)) {
                        return null;
                    }
                }
                // a request the stand-in has no answer for: taken, with no body
                ack(records, seq);
                return null;
        }
    }

    /** The role list record (answer 1): the session key, then each role's id, name and kind. */
    void roleList(Vector records, byte seq, Session session) throws IOException {
        Vector list = rolesOf(session.account);
        DataOutputStream out = record(records, seq, 1);
        out.write(session.key);
        out.writeByte(list.size());
        for (int i = 0; i < list.size(); i++) {
            Role r = (Role) list.elementAt(i);
            out.writeInt(r.id);
            out.writeUTF(r.name);
            out.writeByte(r.looks[0]);
        }
    }

    /**
     * The records that place a role on its map: the map (82, with its chunk and its objects, 60),
     * the role (5), its profile (6), bag (44, with the pavilion's shops 118) and tasks (41), the
     * players near (0), its profile as it fights (6 again: sect, hit points, stats) and skills
     * (107), and its look (81, with its horse).
     */
    private void enter(Session session, Role role, byte seq, Vector records, int entry) throws IOException {
        role.entry = entry;
        map(role, seq, records);
        DataOutputStream out = record(records, (byte) -1, 5);
        out.writeInt(role.id);
        out.writeShort(0);
        position(session, role, out);
        out.writeInt(items.money(role)); // The role's money.
        out.writeInt(0);
        out.writeInt(0);
        out.writeByte(0);
        out.writeInt(0); // No experience yet.
        out.writeInt(100); // The experience the next level needs.
        out.writeInt(0);
        out.writeInt(0);
        for (int i = 0; i < 6; i++) {
            // Empty guild (with its rank byte after it), title, spouse, master, faction, level and motto.
            out.writeUTF("");
            if (i == 0) {
                out.writeByte(0);
            } else if (i == 4) {
                out.writeShort(1);
            }
        }

        out = record(records, (byte) -1, 6);
        out.writeUTF(role.name);
        out.writeShort(1); // Level 1.
        out.writeInt(100); // 100 hit points.
        out.writeUTF("");
        out.writeByte(0); // No sect.
        out.writeByte(6);
        for (int i = 0; i < 6; i++) {
            out.writeShort(10);
        }
        out.writeByte(0); // No worn item ids. Only the game program reads them.

        items.entered(this, role, records);
        tasks.held(this, role, records);
        social.entered(this, role, records);
        near(session, (byte) -1, records);
        combat.entered(role, records);
        out = record(records, (byte) -1, 81);
        out.writeInt(items.look(role));
        out.writeByte(1);
    }

    /** Answer 82: the role's map, the portal it was entered by and the map's chunk; its objects (60, 61). */
    void map(Role role, byte seq, Vector records) throws IOException {
        Map map = (Map) maps.get(new Short(role.mapId));
        byte[] chunk = chunk(map);
        DataOutputStream out = record(records, seq, 82);
        out.writeShort(map.id);
        out.writeByte(role.entry);
        out.writeShort(chunk.length + 2);
        out.writeShort(map.id);
        out.write(chunk);
        combat.objects(role, records);
    }

    /** The portal {x, y, to map, to entry} of a map at a cell, or null. */
    private int[] portalAt(short mapId, int x, int y) {
        Vector portals = ((Map) maps.get(new Short(mapId))).portals;
        for (int i = 0; i < portals.size(); i++) {
            int[] portal = (int[]) portals.elementAt(i);
            if (portal[0] == x && portal[1] == y) {
                return portal;
            }
        }
        return null;
    }

    /** Puts a role on a map, on the cell of its portal entry (the first for one it hasn't). */
    void moveTo(Role role, short mapId, int entry) {
        Vector portals = ((Map) maps.get(new Short(mapId))).portals;
        entry = entry >= 0 && entry < portals.size() ? entry : 0;
        int[] portal = (int[]) portals.elementAt(entry);
        role.mapId = mapId;
        role.entry = entry;
        role.x = (byte) portal[0];
        role.y = (byte) portal[1];
    }

    /** Answer 0: the other players online on the role's map, each position, bits, id and look. */
    void near(Session session, byte seq, Vector records) throws IOException {
        Role role = session.role;
        Vector others = new Vector();
        for (java.util.Enumeration e = roleById.elements(); e.hasMoreElements();) {
            Role other = (Role) e.nextElement();
            if (role != null && other != role && other.online && other.mapId == role.mapId) {
                others.addElement(other);
            }
        }
        DataOutputStream out = record(records, seq, 0);
        out.writeByte(others.size());
        for (int i = 0; i < others.size(); i++) {
            Role other = (Role) others.elementAt(i);
            position(session, other, out);
            out.writeByte(0);
            out.writeInt(other.id);
            out.writeInt(0);
        }
    }

    /**
     * A map's chunk as both clients read it: width, height, the cells, the portals' x and y, then
     * the people, each id, type, variant, x, y, sprite and name; then the map's name.
     */
    private static byte[] chunk(Map map) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (map == null) {
            return bytes.toByteArray();
        }
        out.writeByte(map.width);
        out.writeByte(map.height);
        out.write(map.cells);
        out.writeByte(map.portals.size());
        for (int i = 0; i < map.portals.size(); i++) {
            int[] portal = (int[]) map.portals.elementAt(i);
            out.writeByte(portal[0]);
            out.writeByte(portal[1]);
        }
        out.writeByte(map.npcs.size());
        for (int i = 0; i < map.npcs.size(); i++) {
            String[] npc = (String[]) map.npcs.elementAt(i);
            out.writeShort(Short.parseShort(npc[1]));
            out.writeByte(Byte.parseByte(npc[2]));
            out.writeByte(Byte.parseByte(npc[3]));
            out.writeByte(Byte.parseByte(npc[4]));
            out.writeByte(Byte.parseByte(npc[5]));
            out.writeShort(Short.parseShort(npc[6]));
            out.writeUTF(npc[7]);
        }
        out.writeUTF(map.name);
        return bytes.toByteArray();
    }

    /** A role's cell as the session's program reads a position: row first for unnamed. */
    static void position(Session session, Role role, DataOutputStream out) throws IOException {
        out.writeByte(session.rowFirst ? role.y : role.x);
        out.writeByte(session.rowFirst ? role.x : role.y);
    }

    /**
     * Starts a record that a role online gets with the answer to its session's next post (sequence
     * -1); null when it is not online.
     */
    static DataOutputStream push(Role role, int cmd) throws IOException {
        return role == null || !role.online ? null : record(role.session.outbox, (byte) -1, cmd);
    }

    /** Starts a record: sequence byte, flag 1 (a body follows), the command byte. */
    static DataOutputStream record(Vector records, byte seq, int cmd) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(seq);
        out.writeByte(1);
        out.writeByte(cmd);
        records.addElement(bytes);
        return out;
    }

    /** An answer with no body (flag 0), for a request whose sender reads nothing of it. */
    static void ack(Vector records, byte seq) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(seq);
        bytes.write(0);
        records.addElement(bytes);
    }

    /** A status record (-1 message, -12 name refused): command byte status + 256 and the text. */
    static String status(Vector records, byte seq, int code, String text) throws IOException {
        record(records, seq, code + 256).writeUTF(text);
        return text;
    }

    /** A new log-in of an account: its roles leave the world until one enters again. */
    void logIn(String account) {
        Vector list = rolesOf(account);
        for (int i = 0; i < list.size(); i++) {
            ((Role) list.elementAt(i)).online = false;
        }
    }

    Vector rolesOf(String account) {
        Vector list = (Vector) roles.get(account);
        if (list == null) {
            roles.put(account, list = new Vector());
        }
        return list;
    }

    private Role findRole(String name) {
        for (java.util.Enumeration e = roleById.elements(); e.hasMoreElements();) {
            Role r = (Role) e.nextElement();
            if (r.name.equals(name)) {
                return r;
            }
        }
        return null;
    }

    private boolean isPlace(short person, short mapId) {
        for (int i = 0; i < places.size(); i++) {
            Object[] place = (Object[]) places.elementAt(i);
            if (((Short) place[0]).shortValue() == person && ((Short) place[1]).shortValue() == mapId) {
                return true;
            }
        }
        return false;
    }

    static byte num(Object value) {
        return ((Number) value).byteValue();
    }

    static short num16(Object value) {
        return ((Number) value).shortValue();
    }

    /** A logged-in session: its key (the 8 bytes each post starts with), account and role. */
    static final class Session {
        byte[] key;
        /**
         * True for unnamed, whose code names the first byte of a position its row; game's names it
         * the column (requests 0, answers 0, 5, 136: the same two bytes, read back as written).
         */
        boolean rowFirst;
        /** The stand-in's cipher its log-in (request 1) came under, which its posts use. */
        int cipher;
        String account;
        Role role;
        /** The records others left for it (World.push), sent with the answer to its next post. */
        Vector outbox = new Vector();
    }
}
