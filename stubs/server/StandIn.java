/*
 * Stand-in for the game's server, which is not part of this project: a small HTTP server on
 * 127.0.0.1 that answers both programs (game.Tribe and unnamed.Tribe): here the login path, the
 * server list (request 150), registration (10), login (9) and the game server's log-in (1) that
 * follows the choice of a server; the requests after it go to the World of that session (its
 * key is the 8 bytes each post starts with). It is not loaded by the MIDlets.
 *
 * Each POST is framed as the clients' Connection.run / ConnectionThread.run write it: 8 session
 * bytes, 128, the version (writeUTF), a length and the encrypted batch of requests (sequence byte,
 * command byte, the body the packet handler's writeTo / serialize writes). The batch is decrypted
 * with the ciphers the clients derive (built here with the project's own cipher classes), and the
 * answer is a run of records (1 = encrypted, length, body), each body the request's sequence byte,
 * flag 1, the command byte and what the packet handler's readFrom / deserialize reads for it.
 * Accounts (made by registration), login tickets, sessions and the server list live in memory only.
 *
 * Start: java -cp target/classes server.StandIn [port]   (port 8000 when left out)
 */
package server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import unnamed.BufferedCipherWrapper;
import unnamed.PacketFactory;

public final class StandIn implements HttpHandler {
    /**
     * The strings each program keys its ciphers with: {login seed (keySeedA + keySeedB /
     * keyPart1 + keyPart2), session prefix, session suffix}, for game's Connection and unnamed's
     * ConnectionThread. Both packages make the same ciphers from the same keys.
     */
    private static final String[][] KEYS = {
            {"KEY_SEED_A" + "KEY_SEED_B", "KEY_PREFIX", "KEY_SUFFIX"},
            {"<key-part-1>" + "<key-part-2>", "<key-prefix>", "<key-suffix>"}
    };
    /** The session user and digit string both programs start with (the server never changes them). */
    private static final String SESSION_USER = "123123";
    private static final String SESSION_CODES = "1021";

    private final HttpServer http;
    /** Login and session cipher of each program; a batch is read with the one it decrypts under. */
    private final Vector ciphers = new Vector();
    /** The password of each account name. */
    private final Hashtable accounts = new Hashtable();
    /** The account of each ticket a login hands out, which the game server's log-in (request 1) brings back. */
    private final Hashtable tickets = new Hashtable();
    /** The World.Session of each session key (as an ISO-8859-1 string), made by the game server's log-in. */
    private final Hashtable sessions = new Hashtable();
    private final World world = new World();
    /** The one game server of the list: {name, url, host, path, second path} as answer 150 reads. */
    private final String[] gameServer;
    private final String address;
    private final Random random = new Random();

    private StandIn(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        address = "127.0.0.1:" + http.getAddress().getPort();
        gameServer = new String[] {"Server 1", "http://" + address + "/game", address, "game", "game"};
        world.accounts = accounts;
        for (int i = 0; i < KEYS.length; i++) {
            // The login cipher's key is the seed encrypted by Blowfish and then by the identity
            // cipher, and it keys IDEA.
            byte[] key = KEYS[i][0].getBytes();
            key = cipher(2, key).encrypt(key);
            key = cipher(0, key).encrypt(key);
            ciphers.addElement(cipher(1, key));
            // The session cipher's key takes one round per digit, and the last digit's cipher is
            // keyed with the result.
            key = (KEYS[i][1] + SESSION_USER + KEYS[i][2]).getBytes();
            for (int j = 0; j < SESSION_CODES.length(); j++) {
                key = cipher(SESSION_CODES.charAt(j) - '0', key).encrypt(key);
            }
            ciphers.addElement(cipher(SESSION_CODES.charAt(SESSION_CODES.length() - 1) - '0', key));
        }
    }

    private static BufferedCipherWrapper cipher(int type, byte[] key) {
        return new BufferedCipherWrapper(PacketFactory.create(type), key);
    }

    /** Starts a stand-in on 127.0.0.1:port (0: a free port). */
    public static StandIn start(int port) throws Exception {
        StandIn server = new StandIn(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println("stand-in server listening on " + server.address);
    }

    public void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        try {
            answer = answer(new DataInputStream(exchange.getRequestBody()));
        } catch (IOException e) {
            answer = null; // The post is not framed as the clients frame theirs.
        }
        if (answer == null) {
            // The client waits 2 seconds and tries its next address.
            exchange.sendResponseHeaders(400, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length > 0 ? answer.length : -1);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        }
        exchange.close();
    }

    /** The records answering one POST, or null when no cipher reads its batch. */
    private byte[] answer(DataInputStream in) throws IOException {
        byte[] key = new byte[8];
        in.readFully(key);
        in.readUnsignedByte();
        in.readUTF();
        byte[] batch = new byte[in.readShort()];
        in.readFully(batch);
        World.Session known = (World.Session) sessions.get(new String(key, "ISO-8859-1"));
        for (int n = -1; n <= ciphers.size(); n++) {
            // A session's posts use the cipher its log-in used. Each cipher must first read the
            // whole batch as known requests, so that a log-in post with the key of the session
            // before is not taken for that session's; last, the session's cipher takes a batch
            // that ends with an unknown request.
            int i = n < 0 || n == ciphers.size() ? (known == null ? -1 : known.cipher) : n;
            if (i < 0 || n >= 0 && n < ciphers.size() && known != null && i == known.cipher) {
                continue;
            }
            BufferedCipherWrapper cipher = (BufferedCipherWrapper) ciphers.elementAt(i);
            Vector requests;
            try {
                requests = read(cipher.decrypt(batch), n < ciphers.size());
            } catch (Exception e) {
                continue;
            }
            Vector records = new Vector();
            for (int r = 0; r < requests.size(); r++) {
                answer(key, i, (Object[]) requests.elementAt(r), records);
            }
            World.Session session = (World.Session) sessions.get(new String(key, "ISO-8859-1"));
            if (session != null) {
                // Adds what others left for this session (World.push).
                for (int r = 0; r < session.outbox.size(); r++) {
                    records.addElement(session.outbox.elementAt(r));
                }
                session.outbox.removeAllElements();
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int r = 0; r < records.size(); r++) {
                try {
                    byte[] record = cipher.encrypt(((ByteArrayOutputStream) records.elementAt(r)).toByteArray());
                    out.writeByte(1);
                    out.writeShort(record.length);
                    out.write(record);
                } catch (Exception e) {
                    throw new IOException(e.toString());
                }
            }
            return bytes.toByteArray();
        }
        return null;
    }

    /**
     * The layout of each request body as the clients write it: B byte, Z boolean, S short, I int,
     * L long, U string; '*' before the rest: a count byte, then that many of the rest; '-' none.
     * A person's requests (Mission, MenuItem) write its id (a short), but 50 nothing. A task
     * (Task, Quest) writes 42 as its step and id, 35 as its id. A confirm dialog's code above 255
     * goes out as its low byte: 224 is dialog 1248 (repair all), whose writer writes nothing, 223
     * dialog 1247 (throw away an item) with the item's id. 128 and 131 (a Craft) write a recipe's
     * id, 130 (game Craft, unnamed AuctionList) the level.
     * A mail (73, Offer / Transaction) is read as a text mail (kind 3, the one unnamed sends); its
     * kinds 1 (gold: IBIU) and 2, 4 (an item: IBIUIB) have bodies this table can't tell apart.
     */
    private static final String[] LAYOUTS = new String[256];

    static {
        String[] layouts = {
                "BBB 0", "UUIU 1", "UU 2 9 115", "IB 3 19 24 25 28 31 36 40 54 74 146", "UBBB 5", "*I 7",
                "I 4 6 17 21 22 30 39 53 78 93 95 109 112 128 131 152 223", "UUU 10", "BBIBB 11", "Z 23 85",
                "B 16 27 33 57 58 72 99 100 105 106 116 122 124 130 133 141", "U 29 90 92 150",
                "II 32 137 161", "UII 38", "S 34 35 41 52 71 83 104 121 140 142 143 144", "- 8 20 37 50 89 91 113 126 145 154 155 224",
                "BS 42", "*IBB 47", "BBUII 64", "- 59 111", "I 65", "II 67",
                "IBIIB 66", "UB 80", "SBLL 82", "SSULL 84", "*S 86", "ILL 87", "LL 88", "*II 94",
                "IIIB 96", "BII 110 119", "IUUUI 114", "BI 117", "IIB 120", "*BB 123", "IBI 125",
                "BIIIII 129", "BUU 132", "IBIUU 73", "SIB 135", "IU 138", "BLL 139", "BIB 147", "IB 153",
                "IBU 158 159", "I 156", "UBBZIBU 157", "IZ 160", "B 107"};
        for (int i = 0; i < layouts.length; i++) {
            String[] f = layouts[i].split(" ");
            for (int j = 1; j < f.length; j++) {
                LAYOUTS[Integer.parseInt(f[j])] = f[0].equals("-") ? "" : f[0];
            }
        }
    }

    /**
     * The requests of a batch, each {sequence, command, its fields}, read with the layouts the
     * clients write. Reading stops at a command of no known layout: it is taken with an empty
     * answer, and the requests after it, whose bytes can't be told apart, stay queued in the client
     * for its next post. Throws when the first request is of no known layout, or, when strict, when
     * any request is (the batch is then not under this cipher).
     */
    private static Vector read(byte[] batch, boolean strict) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(batch));
        Vector requests = new Vector();
        while (in.available() > 0) {
            byte seq = in.readByte();
            int cmd = in.readUnsignedByte();
            String layout = LAYOUTS[cmd];
            if (layout == null && (strict || requests.isEmpty())) {
                throw new IOException("command " + cmd);
            }
            requests.addElement(new Object[] {new Byte(seq), new Integer(cmd),
                    layout == null ? null : fields(layout, in)});
            if (layout == null) {
                break;
            }
        }
        return requests;
    }

    private static Object[] fields(String layout, DataInputStream in) throws IOException {
        if (layout.startsWith("*")) {
            int count = in.readUnsignedByte();
            layout = layout.substring(1);
            Object one = layout.length() == 1 ? (Object) (layout.equals("S") ? new short[count]
                    : (Object) new int[count]) : new Object[count];
            for (int i = 0; i < count; i++) {
                Object[] row = fields(layout, in);
                if (one instanceof short[]) {
                    ((short[]) one)[i] = ((Number) row[0]).shortValue();
                } else if (one instanceof int[]) {
                    ((int[]) one)[i] = ((Number) row[0]).intValue();
                } else {
                    ((Object[]) one)[i] = row;
                }
            }
            return new Object[] {one};
        }
        Object[] fields = new Object[layout.length()];
        for (int i = 0; i < fields.length; i++) {
            switch (layout.charAt(i)) {
                case 'B': fields[i] = new Integer(in.readByte()); break;
                case 'Z': fields[i] = Boolean.valueOf(in.readBoolean()); break;
                case 'S': fields[i] = new Integer(in.readShort()); break;
                case 'I': fields[i] = new Integer(in.readInt()); break;
                case 'L': fields[i] = new Long(in.readLong()); break;
                default: fields[i] = in.readUTF(); break;
            }
        }
        return fields;
    }

    /**
     * Adds the records that answer one request of the post that began with key, read with
     * ciphers[cipher] (unnamed's are the last two): the login path
     * here, the rest from the world of the session that key names.
     */
    private void answer(byte[] key, int cipher, Object[] request, Vector records) throws IOException {
        byte seq = ((Byte) request[0]).byteValue();
        int cmd = ((Integer) request[1]).intValue();
        Object[] fields = (Object[]) request[2];
        String error = null;
        if (cmd != 150 && cmd != 9 && cmd != 10 && cmd != 1) {
            World.Session session = (World.Session) sessions.get(new String(key, "ISO-8859-1"));
            if (session == null) {
                error = fields == null ? "unknown" : "Please log in again.";
                records.addElement(new ByteArrayOutputStream());
                DataOutputStream out = new DataOutputStream((ByteArrayOutputStream) records.lastElement());
                out.writeByte(seq);
                out.writeByte(fields == null ? 0 : 1);
                if (fields != null) {
                    out.writeByte(255);
                    out.writeUTF(error);
                }
            } else {
                error = world.answer(session, seq, cmd, fields, records);
            }
            System.out.println("request " + cmd + (session != null ? " of " + session.account : "")
                    + (fields == null ? ": unknown, taken" : error != null ? ": " + error : ": answered"));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        records.addElement(bytes);
        out.writeByte(seq);
        out.writeByte(1);
        if (cmd == 150) {
            // Writes the server list, then the login centre's host.
            out.writeByte(150);
            out.writeByte(1);
            for (int i = 0; i < gameServer.length; i++) {
                out.writeUTF(gameServer[i]);
            }
            out.writeUTF(address);
        } else if (cmd == 9 || cmd == 10) {
            String account = (String) fields[0];
            String password = (String) accounts.get(account);
            if (cmd == 10) {
                // Registration makes the account.
                error = account.length() == 0 ? "No account name given."
                        : password != null ? "This account exists already." : null;
                if (error == null) {
                    accounts.put(account, fields[1]);
                }
            } else {
                error = password == null ? "No such account."
                        : !password.equals(fields[1]) ? "Wrong password." : null;
            }
            if (error == null) {
                // Writes the user and the ticket that the client logs in to the game server with.
                String ticket = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
                tickets.put(ticket, account);
                out.writeByte(cmd);
                out.writeUTF(account);
                out.writeUTF(ticket);
            }
        } else if (cmd == 1) {
            if (!fields[0].equals(tickets.get(fields[1]))) {
                error = "Please log in again.";
            } else {
                // Makes a new session key, then lists the account's roles.
                World.Session session = new World.Session();
                session.account = (String) fields[0];
                session.cipher = cipher;
                session.rowFirst = cipher / 2 == 1;
                session.key = new byte[8];
                random.nextBytes(session.key);
                sessions.put(new String(session.key, "ISO-8859-1"), session);
                records.removeElement(bytes);
                world.logIn(session.account);
                world.roleList(records, seq, session);
            }
        }
        if (error != null) {
            // Message record 255 (-1 + 256) carries the error, which the packet handler shows.
            out.writeByte(255);
            out.writeUTF(error);
        }
        System.out.println("request " + cmd + (fields.length > 1 ? " of " + fields[0] : "")
                + (error != null ? ": " + error : ": answered"));
    }
}
