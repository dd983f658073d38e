/*
 * Part of the stand-in for the game's server: chat lines, the board of lines left for a player,
 * announcements, notices and system texts, the quiz and the captcha. Not loaded by the MIDlets.
 *
 * Request 138 {int target, UTF text}, answered with chat lines (answer 138 {int id, UTF text})
 * in the form both clients read: a channel tag of theirs, the name, ':' and the words.
 *   target > 0   a player's id: the line goes to that player ("【密】sender:..."), the sender
 *                sees "〖密〗target:..."; a player who is not online finds it on its board
 *                (request 137) and the sender sees "〖留〗target:...".
 *   target 0     everyone on the sender's map ("【区】sender:...").
 *   target -t    channel t of the clients' tags (7 guild, 8 team, 9 camp, 10 trade): everyone on
 *                the sender's map, under that tag (a guild member's line to 7 goes to Guilds).
 *   target -3    the people's server commands: left to other parts. An empty line is dropped.
 * A line that starts with '/' is a command to the stand-in instead (the triggers):
 *   /quiz            asks the sender a question of world.txt (answer 134)
 *   /captcha CODE    sends the sender a captcha, an image of CODE (answer 92); CODE is 4 digits,
 *                    a random code when it is left out
 *   /announce TEXT   announces TEXT to everyone online (answer 109); it is also the notice (89)
 *   /system TEXT     the sender's system text (answer 97 kind -1); an empty TEXT clears it
 * Request 137 {int offset, int count} is answered by 137 {int previous page's offset or -1, int
 * next page's offset or -1, count byte, each int sender id, UTF name + "MM-dd HH:mm" + ' ', UTF
 * text}. Request 135 {short question, int id, byte choice}: question -1 asks a question (the
 * people's "Thử thông minh"); else the choice for the question asked gets a system line (answer
 * 138, id -2) that says whether it was right. Request 92 {UTF code} is the captcha's code: a
 * right one gets answer 92 with no image and a system line, a wrong one a new captcha. Request 89
 * {} is answered by 89 {UTF the last announcement}.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;

final class Chat implements World.Part {
    /** The clients' channel tags, by index (PacketHandler.channelTags, PacketCodec.tagPrefixes). */
    private static final String[] TAGS = {"\u3010\u5bc6\u3011", "\u3016\u5bc6\u3017", "\u3016\u7559\u3017",
            "\u3010\u7559\u3011", "\u3016\u9ed1\u3017", "\u3010\u533a\u3011", "\u3010\u4e16\u3011",
            "\u3010\u5e2e\u3011", "\u3010\u961f\u3011", "\u3010\u9635\u3011", "\u3010\u8d38\u3011"};
    /** The digits of a captcha image, each 3 x 5 cells, a row a 3-bit number (top bit left). */
    private static final int[][] DIGITS = {{7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7},
            {5, 5, 7, 1, 1}, {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    /** Each role's board of lines left for it, each {Integer sender id, name, time, text}. */
    private final Hashtable boards = new Hashtable();
    /** The question each role was asked: {question id, instance id, right choice}. */
    private final Hashtable quizzes = new Hashtable();
    /** The captcha code each role has to type. */
    private final Hashtable captchas = new Hashtable();
    private final Random random = new Random();
    private int asked;
    private String notice = "";

    public boolean answer(World world, World.Session session, byte seq, int cmd, Object[] f, Vector records)
            throws IOException {
        World.Role role = session.role;
        if (role == null || cmd != 138 && cmd != 137 && cmd != 135 && cmd != 92 && cmd != 89
                || cmd == 138 && ((Integer) f[0]).intValue() == -3) {
            return false;
        }
        switch (cmd) {
            case 138:
                say(world, role, seq, ((Integer) f[0]).intValue(), (String) f[1], records);
                return true;
            case 137: {
                Vector board = board(role);
                int offset = Math.max(0, ((Integer) f[0]).intValue());
                int count = Math.max(1, ((Integer) f[1]).intValue());
                int end = Math.min(board.size(), offset + count);
                DataOutputStream out = World.record(records, seq, 137);
                out.writeInt(offset > 0 ? Math.max(0, offset - count) : -1);
                out.writeInt(end < board.size() ? end : -1);
                out.writeByte(Math.max(0, end - offset));
                for (int i = offset; i < end; i++) {
                    Object[] line = (Object[]) board.elementAt(i);
                    out.writeInt(((Integer) line[0]).intValue());
                    out.writeUTF(line[1] + (String) line[2] + " ");
                    out.writeUTF((String) line[3]);
                }
                return true;
            }
            case 135: {
                int[] quiz = (int[]) quizzes.get(role);
                if (((Integer) f[0]).intValue() == -1) {
                    ask(world, role, seq, records);
                } else if (quiz == null || quiz[0] != ((Integer) f[0]).intValue() || quiz[1] != ((Integer) f[1]).intValue()) {
                    system(records, seq, "There is no such question.");
                } else {
                    quizzes.remove(role);
                    system(records, seq, quiz[2] == ((Integer) f[2]).intValue() ? "Right answer!"
                            : "Wrong answer: it was " + quiz[2] + ".");
                }
                return true;
            }
            case 92:
                if (f[0].equals(captchas.get(role))) {
                    captchas.remove(role);
                    World.record(records, seq, 92).writeShort(0);
                    system(records, (byte) -1, "The code is right.");
                } else {
                    captcha(role, seq, records, null);
                    system(records, (byte) -1, "Wrong code: type the new one.");
                }
                return true;
            default: // Request 89 asks for the last announcement.
                World.record(records, seq, 89).writeUTF(notice);
                return true;
        }
    }

    /** A line of a player (request 138): a command to the stand-in, or chat to its target. */
    private void say(World world, World.Role role, byte seq, int target, String text, Vector records)
            throws IOException {
        if (text.length() == 0) {
            World.ack(records, seq);
        } else if (text.equals("/quiz")) {
            ask(world, role, seq, records);
        } else if (text.startsWith("/captcha")) {
            captcha(role, seq, records, text.length() > 9 ? text.substring(9) : null);
        } else if (text.startsWith("/announce ")) {
            notice = text.substring(10);
            World.record(records, seq, 109).writeUTF(notice);
            for (Enumeration e = world.roleById.elements(); e.hasMoreElements();) {
                World.Role other = (World.Role) e.nextElement();
                DataOutputStream out = other == role ? null : World.push(other, 109);
                if (out != null) {
                    out.writeUTF(notice);
                }
            }
        } else if (text.startsWith("/system")) {
            DataOutputStream out = World.record(records, seq, 97);
            out.writeByte(-1);
            out.writeUTF(text.substring(Math.min(text.length(), 8)));
        } else if (target > 0) {
            World.Role to = (World.Role) world.roleById.get(new Integer(target));
            if (to == null) {
                World.status(records, seq, -1, "No such player.");
                return;
            }
            DataOutputStream out = World.push(to, 138);
            if (out != null) {
                out.writeInt(role.id);
                out.writeUTF(TAGS[0] + role.name + ":" + text);
            } else {
                board(to).insertElementAt(new Object[] {new Integer(role.id), role.name,
                        new SimpleDateFormat("MM-dd HH:mm").format(new Date()), text}, 0);
            }
            out = World.record(records, seq, 138);
            out.writeInt(to.id);
            out.writeUTF(TAGS[to.online ? 1 : 2] + to.name + ":" + text);
        } else {
            String line = TAGS[target < -4 && target > -11 ? -target : 5] + role.name + ":" + text;
            DataOutputStream out = World.record(records, seq, 138);
            out.writeInt(role.id);
            out.writeUTF(line);
            for (Enumeration e = world.roleById.elements(); e.hasMoreElements();) {
                World.Role other = (World.Role) e.nextElement();
                out = other == role || other.mapId != role.mapId ? null : World.push(other, 138);
                if (out != null) {
                    out.writeInt(role.id);
                    out.writeUTF(line);
                }
            }
        }
    }

    /** Answer 134: the next question of world.txt {choices, right choice, text}. */
    private void ask(World world, World.Role role, byte seq, Vector records) throws IOException {
        String[] question = (String[]) world.quizzes.elementAt(asked % world.quizzes.size());
        int[] quiz = {asked % world.quizzes.size() + 1, ++asked, Integer.parseInt(question[2])};
        quizzes.put(role, quiz);
        DataOutputStream out = World.record(records, seq, 134);
        out.writeShort(quiz[0]);
        out.writeInt(quiz[1]);
        out.writeUTF(question[3]);
        out.writeByte(Integer.parseInt(question[1]));
    }

    /** Answer 92: the code of 4 digits (a random one when null) as a PNG image {short length, bytes}. */
    private void captcha(World.Role role, byte seq, Vector records, String code) throws IOException {
        if (code == null) {
            code = String.valueOf(1000 + random.nextInt(9000));
        }
        captchas.put(role, code);
        BufferedImage image = new BufferedImage(44, 14, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 4; i++) {
            int[] rows = DIGITS[code.charAt(i) - '0'];
            for (int y = 0; y < 10; y++) {
                for (int x = 0; x < 6; x++) {
                    if ((rows[y / 2] >> (2 - x / 2) & 1) != 0) {
                        image.setRGB(3 + i * 10 + x, 2 + y, 0xffff00);
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        DataOutputStream out = World.record(records, seq, 92);
        out.writeShort(png.size());
        out.write(png.toByteArray());
    }

    /** A system line (answer 138, id -2), which both clients also show as a notice. */
    private static void system(Vector records, byte seq, String text) throws IOException {
        DataOutputStream out = World.record(records, seq, 138);
        out.writeInt(-2);
        out.writeUTF(text);
    }

    private Vector board(World.Role role) {
        Vector board = (Vector) boards.get(role);
        if (board == null) {
            boards.put(role, board = new Vector());
        }
        return board;
    }
}
