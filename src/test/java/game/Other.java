package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

/**
 * A second player: registers, makes a role and enters the world by posting requests to the
 * stand-in directly, in the clients' framing (written by game's PacketHandler, sealed with game's
 * login cipher). game keeps one player in statics, so the tests' second player cannot be a client.
 */
final class Other {
    /**
     * Filled from the login answer and sent at the head of every later post.
     */
    private final byte[] key = new byte[8];
    final int id;
    /** The command bytes of the records this player has got. */
    final Vector heard = new Vector();
    private String chat = "";

    Other(String account, String name, String phone) throws Exception {
        DataInputStream in = first(new String[] {account, "secret", phone}, 10);
        // The first string of the registration answer is skipped; the second is sent as the
        // password of login (1).
        in.readUTF();
        in = first(new String[] {account, in.readUTF()}, 1);
        in.readFully(key);
        in = first(new Object[] {new int[] {1, 1, 0}, name}, 5);
        in.skipBytes(9);
        id = in.readInt();
        post(new int[] {id, 1}, 3);
        post(new Integer(1), 4);
    }

    /** The chat lines (answer 138) that came so far, asked for with a position report. */
    String heard() throws Exception {
        for (DataInputStream in : post(new byte[] {5, 5, 0}, 0)) {
            // Only records of 138 add a line, with the int run straight into the text: 7 and "hi"
            // give "7hi". The text keeps growing across calls.
            chat += in.readUnsignedByte() == 138 ? in.readInt() + in.readUTF() + "\n" : "";
        }
        return chat;
    }

    /** Posts (a step in place) until a record of this command has come. */
    boolean poll(int cmd) throws Exception {
        // heard spans every post, so a record heard before this call counts at once. The loop
        // makes at most 50 posts, about 100 ms apart.
        for (int i = 0; i < 50 && !heard.contains(new Integer(cmd)); i++) {
            post(new byte[] {5, 5, 0}, 0);
            Thread.sleep(100);
        }
        return heard.contains(new Integer(cmd));
    }

    /** The received mails (72 type 1) as text. */
    String mails() throws Exception {
        DataInputStream in = post(new byte[] {1}, 72)[0];
        // The whole record is read as text, command byte and binary fields included, so only a
        // substring search fits it.
        byte[] rest = new byte[in.available()];
        in.readFully(rest);
        return new String(rest, "UTF-8");
    }

    /** Posts one request as post does; the first record of the answer after its command byte. */
    DataInputStream first(Object payload, int cmd) throws Exception {
        DataInputStream in = post(payload, cmd)[0];
        // Skips the command byte.
        in.skipBytes(1);
        return in;
    }

    /**
     * Posts one request (bytes as they are, an Actionable as it writes itself, 38 as PacketHandler
     * writes it from the typed text, else as PacketHandler writes it); the answer's records from
     * their command byte.
     */
    DataInputStream[] post(Object payload, int cmd) throws Exception {
        ByteArrayOutputStream batch = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(batch);
        out.writeByte(2);
        out.writeByte(cmd);
        if (payload instanceof byte[]) {
            out.write((byte[]) payload);
        } else if (payload instanceof Actionable) {
            ((Actionable) payload).writeTo(cmd, out);
        } else if (cmd == 38) {
            out.writeUTF((String) ((Object[]) payload)[0]);
            out.writeInt(0);
            out.writeInt(20);
        } else {
            PacketHandler request = new PacketHandler();
            request.payload = payload;
            request.writeTo(cmd, out);
        }
        // The leading 2 and the command byte are sealed with the payload, as one batch.
        byte[] sealed = Connection.sharedCipher.encrypt(batch.toByteArray());
        HttpURLConnection http = (HttpURLConnection) new URL("http://" + System.getProperty("tribe.server") + "/game")
                .openConnection();
        http.setDoOutput(true);
        DataOutputStream post = new DataOutputStream(http.getOutputStream());
        post.write(key);
        // After the key come byte 128, the UTF string "1.", the sealed length in two bytes, and
        // then the sealed bytes.
        post.write(128);
        post.writeUTF("1.");
        post.writeShort(sealed.length);
        post.write(sealed);
        post.close();
        DataInputStream answer = new DataInputStream(http.getInputStream());
        Vector records = new Vector();
        // Each record starts with byte 1. Any other byte, or the end of the stream (-1), ends the
        // answer.
        while (answer.read() == 1) {
            byte[] record = new byte[answer.readShort()];
            answer.readFully(record);
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Connection.sharedCipher.decrypt(record)));
            // Skips the two bytes before the command byte.
            in.skipBytes(2);
            if (in.available() > 0) {
                // Marked and reset so the command is recorded in heard but is still the first byte
                // the caller reads. An empty record adds nothing to heard.
                in.mark(1);
                heard.addElement(new Integer(in.readUnsignedByte()));
                in.reset();
            }
            records.addElement(in);
        }
        answer.close();
        DataInputStream[] all = new DataInputStream[records.size()];
        records.copyInto(all);
        return all;
    }
}
