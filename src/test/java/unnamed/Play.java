package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * What the world tests do as a player: enter the world with a new role, choose rows of the
 * screens with the keys (ActionDispatcher), wait for the answers; and a second player (Other).
 */
final class Play {
    private Play() {
    }

    /** Logs in a new account, makes role name and enters the world with it. */
    static void enter(String account, String name) throws InterruptedException {
        ActionDispatcher.toTitle();
        // the stand-in of a test class before gave the same ids to other players
        Character.characters.values().removeIf(known -> known != GameClient.player);
        GameClient.player.id = 0;
        GameClient.sendLogin(new String[] {account, "secret", ""}, 10);
        choose("server list", 188, 1, 0);
        choose("empty role list", 193, 1, 0); // "New role"
        InputState.field = 0;
        InputState.text = name;
        ActionDispatcher.takeInput();
        choose("new role form", 194, 4, 3); // its OK
        choose("role list with the new role", 193, 2, 0);
        choose("line list", 195, 2, 0);
        waitFor("the world", () -> GameClient.uiStage == 1);
        ActionDispatcher.enterWorld(); // as the loop does then: screen 0, the map
    }

    /** Waits until screen is the current one with its rows shown, then chooses row with OK. */
    static void choose(String what, int screen, int rows, int row) throws InterruptedException {
        waitFor(what, () -> GameData.screen.screenId == screen
                && ActionDispatcher.labelsOf(GameData.screen).length == rows);
        Navigator.open = false; // a late answer to the session before may have left a message
        GameData.screen.selection = row;
        ok();
    }

    /** Waits until screen is the current one and shows the row label, then chooses it with OK. */
    static void pick(int screen, String label) throws InterruptedException {
        waitFor(label + " on screen " + screen, () -> GameData.screen.screenId == screen
                && Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).contains(label));
        // indexOf takes the first row with the label, so with duplicates the first one is chosen.
        GameData.screen.selection = Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).indexOf(label);
        ok();
    }

    /** OK: the left soft key. */
    static void ok() {
        ActionDispatcher.handleKey(false, false, false, false, true, false);
    }

    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // the check runs once a round (it may send requests), and its last answer counts
        boolean ok = false;
        // This checks up to 100 rounds, 100 ms apart, about 10 s. Only the last result is
        // asserted, so a check that turns true on its last round still passes.
        for (int i = 0; i < 100 && !(ok = done.getAsBoolean()); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, ok);
    }

    /** The loop's position report (request 0), as its frame 0 of each second sends it. */
    static void report() throws InterruptedException {
        GameClient.connection.onTick(0, System.currentTimeMillis());
        // This waits up to 100 × 50 ms for request 0 to be answered. If it isn't, the wait ends
        // without failing.
        for (int i = 0; i < 100 && GameClient.connection.pending.get(new Integer(0)) != null; i++) {
            Thread.sleep(50);
        }
    }

    /** Reports the position until the player of this id is seen on the map with its name. */
    static void see(int id) throws InterruptedException {
        reportUntil("player " + id + " seen",
                () -> BattleMode.visibleActors.contains(BattleMode.findActor(id)) && !Character.getOrCreate(id).name.equals("?"));
    }

    /** Reports the position (what the stand-in left for the player comes with it) until done. */
    static void reportUntil(String what, BooleanSupplier done) throws InterruptedException {
        waitFor(what, () -> {
            try {
                report();
            } catch (InterruptedException e) {
                // An interrupted round counts as not done and the wait goes on. sleep has already
                // cleared the interrupt flag.
                return false;
            }
            return done.getAsBoolean();
        });
    }

    /**
     * A second player, which talks to the stand-in directly: the client keeps one player per JVM
     * in statics (the session key BuddyListener.sessionKey, GameClient.connection, Character.self).
     * Each post is framed as ConnectionThread.run frames it, under the client's session cipher.
     */
    static final class Other {
        private final byte[] key = new byte[8];
        int id;
        /** The records of the last post: {command (-1: none), body after the command byte}. */
        final Vector records = new Vector();
        private String heard = "";

        Other(String account, String name) throws Exception {
            DataInputStream in = post(10, account, "secret", ""); // account, ticket
            in = post(1, in.readUTF(), in.readUTF(), 0, "1." + Tribe.version);
            // The 8-byte key sent at the head of every later post.
            in.readFully(key);
            in = post(5, name, (byte) 0, (byte) 0, (byte) 0); // the role list with the new role
            // The new role's id follows 9 bytes of the answer.
            in.skipBytes(9);
            id = in.readInt();
            post(3, id, (byte) 1);
            post(4, 1);
        }

        /** Sends one request; returns the body of its answer after the command byte. */
        DataInputStream post(int cmd, Object... fields) throws Exception {
            ByteArrayOutputStream batch = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(batch);
            // A fixed byte 2 comes first, then the command byte.
            out.writeByte(2);
            out.writeByte(cmd);
            for (Object f : fields) {
                if (f instanceof String) {
                    out.writeUTF((String) f);
                } else if (f instanceof Byte) {
                    out.writeByte((Byte) f);
                } else {
                    // Any field that isn't a String or Byte must be an Integer (4 bytes). A Short
                    // or Long throws ClassCastException here.
                    out.writeInt((Integer) f);
                }
            }
            // The cipher is the client's own cached one, read at each post, so both players share
            // it.
            BufferedCipherWrapper cipher = ConnectionThread.cachedPathCipher;
            HttpURLConnection http = (HttpURLConnection) new URL("http://" + System.getProperty("tribe.server") + "/")
                    .openConnection();
            http.setDoOutput(true);
            out = new DataOutputStream(http.getOutputStream());
            out.write(key);
            out.write(128);
            out.writeUTF("1." + Tribe.name);
            byte[] encrypted = cipher.encrypt(batch.toByteArray());
            out.writeShort(encrypted.length);
            out.write(encrypted);
            out.close();
            DataInputStream in = new DataInputStream(http.getInputStream());
            records.removeAllElements();
            // Each record starts with a marker byte. Anything other than 1, or -1 at the end of
            // the stream, stops the loop.
            while (in.read() == 1) { // encrypted
                // readShort is signed, so a record of 32768 bytes or more gives a negative size
                // and fails.
                byte[] record = new byte[in.readShort()];
                in.readFully(record);
                DataInputStream body = new DataInputStream(new ByteArrayInputStream(cipher.decrypt(record)));
                body.readByte(); // sequence
                // A zero second byte means no command, stored as -1, and the command byte is not
                // read.
                records.addElement(new Object[] {new Integer(body.readByte() == 0 ? -1 : body.read()), body});
            }
            // With no records this returns null, and a caller reading from it throws.
            return records.isEmpty() ? null : (DataInputStream) ((Object[]) records.elementAt(0))[1];
        }

        /** The chat lines (answer 138) that came so far, asked for with a position report. */
        String heard() throws Exception {
            // heard accumulates over calls. Each call appends only the 138 records this report
            // brought.
            post(0, (byte) 4, (byte) 7, (byte) 0);
            for (int i = 0; i < records.size(); i++) {
                Object[] record = (Object[]) records.elementAt(i);
                if (((Integer) record[0]).intValue() == 138) {
                    DataInputStream in = (DataInputStream) record[1];
                    // The int and the text are joined with no separator, one line per record.
                    heard += in.readInt() + in.readUTF() + "\n";
                }
            }
            return heard;
        }

        /** The body of the first record of command cmd the last post brought, or null. */
        DataInputStream record(int cmd) {
            for (int i = 0; i < records.size(); i++) {
                Object[] record = (Object[]) records.elementAt(i);
                if (((Integer) record[0]).intValue() == cmd) {
                    return (DataInputStream) record[1];
                }
            }
            return null;
        }

        /** Reports its position until the stand-in brings a record of command cmd; its body. */
        DataInputStream await(int cmd) throws Exception {
            // This tries up to 50 reports about 100 ms apart, then fails with AssertionError.
            for (int i = 0; i < 50; i++) {
                post(0, (byte) 4, (byte) 7, (byte) 0);
                if (record(cmd) != null) {
                    return record(cmd);
                }
                Thread.sleep(100);
            }
            throw new AssertionError("no record " + cmd);
        }
    }
}
