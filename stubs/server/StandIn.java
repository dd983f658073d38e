/*
 * Stand-in for the game's server, which is not part of this project: a small HTTP server on
 * 127.0.0.1 that answers the login path of both programs (game.Tribe and unnamed.Tribe): the
 * server list (request 150), registration (10), login (9) and the game server's log-in (1) that
 * follows the choice of a server. It is not loaded by the MIDlets.
 *
 * Each POST is framed as the clients' Connection.run / ConnectionThread.run write it: 8 session
 * bytes, 128, the version (writeUTF), a length and the encrypted batch of requests (sequence byte,
 * command byte, the body the packet handler's writeTo / serialize writes). The batch is decrypted
 * with the ciphers the clients derive (built here with the project's own cipher classes), and the
 * answer is a run of records (1 = encrypted, length, body), each body the request's sequence byte,
 * flag 1, the command byte and what the packet handler's readFrom / deserialize reads for it.
 * Accounts (made by registration), login tickets and the server list live in memory only.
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
    /** Account name -> password. */
    private final Hashtable accounts = new Hashtable();
    /** Ticket a login hands out -> account; the game server's log-in (request 1) brings it back. */
    private final Hashtable tickets = new Hashtable();
    /** The one game server of the list: {name, url, host, path, second path} as answer 150 reads. */
    private final String[] gameServer;
    private final String address;
    private final Random random = new Random();

    private StandIn(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        address = "127.0.0.1:" + http.getAddress().getPort();
        gameServer = new String[] {"Server 1", "http://" + address + "/game", address, "game", "game"};
        for (int i = 0; i < KEYS.length; i++) {
            // login cipher: the seed through Blowfish, then the identity cipher, keys IDEA
            byte[] key = KEYS[i][0].getBytes();
            key = cipher(2, key).encrypt(key);
            key = cipher(0, key).encrypt(key);
            ciphers.addElement(cipher(1, key));
            // session cipher: one round per digit, the last digit's cipher keyed with the result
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
            answer = null; // not framed as the clients post
        }
        if (answer == null) {
            // the client waits 2 s and tries its next address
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
        in.readFully(new byte[8]);
        in.readUnsignedByte();
        in.readUTF();
        byte[] batch = new byte[in.readShort()];
        in.readFully(batch);
        for (int i = 0; i < ciphers.size(); i++) {
            BufferedCipherWrapper cipher = (BufferedCipherWrapper) ciphers.elementAt(i);
            Vector requests;
            try {
                requests = read(cipher.decrypt(batch));
            } catch (Exception e) {
                continue;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int r = 0; r < requests.size(); r++) {
                try {
                    byte[] record = cipher.encrypt(answer((Object[]) requests.elementAt(r)));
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
     * The requests of a batch, each {sequence, command, its strings}, read with the layouts the
     * clients write; throws on a command of no login step or on bytes left over.
     */
    private static Vector read(byte[] batch) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(batch));
        Vector requests = new Vector();
        while (in.available() > 0) {
            byte seq = in.readByte();
            int cmd = in.readUnsignedByte();
            String[] fields;
            switch (cmd) {
                case 150: // the times of the saved session, "a@b"
                    fields = new String[] {in.readUTF()};
                    break;
                case 9: // account, password
                    fields = new String[] {in.readUTF(), in.readUTF()};
                    break;
                case 10: // account, password, phone
                    fields = new String[] {in.readUTF(), in.readUTF(), in.readUTF()};
                    break;
                case 1: // the user and ticket the login gave, the player id, the version
                    fields = new String[] {in.readUTF(), in.readUTF()};
                    in.readInt();
                    in.readUTF();
                    break;
                default:
                    throw new IOException("command " + cmd);
            }
            requests.addElement(new Object[] {new Byte(seq), new Integer(cmd), fields});
        }
        return requests;
    }

    /** The body of the record that answers one request. */
    private byte[] answer(Object[] request) throws IOException {
        int cmd = ((Integer) request[1]).intValue();
        String[] fields = (String[]) request[2];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(((Byte) request[0]).byteValue());
        out.writeByte(1);
        String error = null;
        if (cmd == 150) {
            // the server list, then the login centre's host
            out.writeByte(150);
            out.writeByte(1);
            for (int i = 0; i < gameServer.length; i++) {
                out.writeUTF(gameServer[i]);
            }
            out.writeUTF(address);
        } else if (cmd == 9 || cmd == 10) {
            String account = fields[0];
            String password = (String) accounts.get(account);
            if (cmd == 10) {
                // registration makes the account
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
                // the user and ticket the client then logs in to the game server with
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
                // a new session key, then the account's roles (none: roles are made after login)
                out.writeByte(1);
                byte[] key = new byte[8];
                random.nextBytes(key);
                out.write(key);
                out.writeByte(0);
            }
        }
        if (error != null) {
            // message record 255 (-1 + 256), which the packet handler shows
            out.writeByte(255);
            out.writeUTF(error);
        }
        System.out.println("request " + cmd + (fields.length > 1 ? " of " + fields[0] : "")
                + (error != null ? ": " + error : ": answered"));
        return bytes.toByteArray();
    }
}
