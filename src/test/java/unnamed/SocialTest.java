package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static unnamed.Play.enter;
import static unnamed.Play.pick;
import static unnamed.Play.report;
import static unnamed.Play.reportUntil;
import static unnamed.Play.see;
import static unnamed.Play.waitFor;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

import unnamed.Play.Other;

/**
 * Friends, the team and mail between the client's player and a second player on the map, through
 * the screens' keys, the client's ConnectionThread and packets, against the stand-in (at
 * -Dtribe.server).
 */
public class SocialTest extends Served {
    /**
     * A player near made a friend (request 24) is on the friend list (26), online; entering the
     * world again it is told online (102).
     */
    @Test
    public void friendIsAddedAndSeenOnline() throws Exception {
        enter("befriender", "Kim");
        Other lee = new Other("befriended", "Lee");
        befriend(lee);
        waitFor("Lee on the list", () -> labels().contains("Lee(online)"));
        // Lee enters the world again (requests 3, then 4). The server then tells its friends that
        // it is online, and that reaches the chat as the last line.
        lee.post(3, lee.id, (byte) 1);
        lee.post(4, 1);
        String told = "Ba\u0323n LeeOnline ki\u0300a";
        // The first field of a chat line is its text.
        reportUntil("Lee told online", () -> ((Object[]) GameClient.chat.lines.lastElement())[0].equals(told));
    }

    /**
     * A player near invited (17) says yes (19): the team (18) is on both sides, led by the one who
     * invited; it hands over the lead (22), can then kick no more, and leaves (20, the other too).
     */
    @Test
    public void teamIsMadeShownAndLeft() throws Exception {
        enter("leader", "Max");
        Other ned = new Other("member", "Ned");
        see(ned.id);
        social("1. Xung quanh");
        pick(25, "Ned");
        pick(38, "2. T\u00f4\u0309 \u0111\u00f4\u0323i");
        // The invite reaches Ned as answer 19 with the inviter's id, and Ned's yes (19 with byte
        // 1) makes the team.
        assertEquals(GameClient.player.id, ned.await(19).readInt());
        ned.post(19, GameClient.player.id, (byte) 1);
        DataInputStream team = ned.record(18);
        // The team record gives the member count first, then the leader's id.
        assertEquals(2, team.read());
        assertEquals(GameClient.player.id, team.readInt());
        report(); // the team comes with the answer to the next post
        ActionDispatcher.closeCurrentScreen();
        pick(3, "3. \u0110\u00f4\u0323i");
        pick(28, "Ned(tha\u0300nh vi\u00ean)");
        pick(61, "1. Nh\u01b0\u01a1\u0300ng");
        waitFor("the lead handed over", () -> labels().contains("Ned(\u0111\u00f4\u0323i tr\u01b0\u01a1\u0309ng)"));
        pick(28, "Ned(\u0111\u00f4\u0323i tr\u01b0\u01a1\u0309ng)");
        pick(61, "2. Kick");
        // Once the lead is handed over, Max is refused the kick with a dialog. That dialog is
        // answered before the team screen is closed.
        assertEquals("Ba\u0323n kh\u00f4ng pha\u0309i key\uff01", Navigator.text);
        Navigator.answer(true);
        ActionDispatcher.closeCurrentScreen();
        pick(28, "[thoa\u0301t \u0111\u00f4\u0323i]");
        // Both the player's team flag and the client's member list have to clear.
        waitFor("out of the team", () -> !Character.self.inTeam && GameClient.teamMembers.isEmpty());
        ned.await(20);
    }

    /**
     * A mail to a friend (73) is read by it (72) and accepted (74); its answer, a mail back, is
     * told (98 kind 18), read and deleted (74).
     */
    @Test
    public void mailIsSentReadAndAnswered() throws Exception {
        enter("writer", "Ona");
        Other pam = new Other("reader", "Pam");
        befriend(pam);
        pick(26, "Pam(online)");
        pick(44, "2. Mail");
        // The mail text goes straight into the form's fields in place of typing, and OK then sends
        // it.
        GameData.screen.fields = new String[] {"Hello Pam"};
        pick(237, "OK");
        DataInputStream notice = pam.await(98);
        assertEquals(18, notice.readByte());
        // Pam has one new mail.
        assertEquals(1, notice.readInt());
        DataInputStream box = pam.post(72, (byte) 1);
        // Pam's box holds a count, then for each mail its id, the sender's id and name, five bytes
        // not checked here, and the text.
        assertEquals(1, box.read());
        int mail = box.readInt();
        assertEquals(GameClient.player.id, box.readInt());
        assertEquals("Ona", box.readUTF());
        box.skipBytes(5);
        assertEquals("Hello Pam", box.readUTF());
        pam.post(74, mail, (byte) 1);
        // Pam's mail back to Ona (request 73, kind 3). The server tells Ona of it, and that sets
        // mailCount.
        pam.post(73, GameClient.player.id, (byte) 3, 0, "Pam", "Hello Ona");
        reportUntil("the new mail told", () -> Character.mailCount == 1);
        ActionDispatcher.enterWorld();
        pick(0, "Mail");
        pick(9, "\u6536\u5feb\u9012\u7bb1");
        pick(117, "Pam: Hello Ona");
        pick(124, "Xo\u0301a");
        // With no request pending, the delete (74) has reached the server before Pam's box is read
        // again, so the box has to be empty.
        waitFor("the answer sent", () -> GameClient.connection.pending.isEmpty());
        assertEquals(0, pam.post(72, (byte) 2).read());
    }

    /** A player near's "Xem" (38) opens its details (19), with the hit points of its profile (request 6). */
    @Test
    public void playerDetailsAreShown() throws Exception {
        enter("looker", "Uma");
        Other vic = new Other("looked", "Vic");
        see(vic.id);
        social("1. Xung quanh");
        pick(25, "Vic");
        pick(38, "Xem");
        // The details screen opens at once, but the hit points come later with the profile answer,
        // so the test waits for them.
        assertEquals(19, GameData.screen.screenId);
        waitFor("Vic's profile", () -> ((Object[]) ActionDispatcher.panelOf(GameData.screen).lines.elementAt(1))[0]
                .equals("Lever 1  HP 100"));
    }

    /** A player near's "Chát" (38) sends a line to it alone (139: request 138 with it as the target). */
    @Test
    public void whisperReachesThePlayer() throws Exception {
        enter("whisperer", "Wes");
        Other xia = new Other("whispered", "Xia");
        see(xia.id);
        social("1. Xung quanh");
        pick(25, "Xia");
        pick(38, "Cha\u0301t");
        // The typed line goes in as field 0 of the input, and takeInput carries it into the screen
        // before OK.
        InputState.field = 0;
        InputState.text = "psst";
        ActionDispatcher.takeInput();
        pick(139, "OK");
        DataInputStream line = xia.await(138);
        assertEquals(GameClient.player.id, line.readInt());
        // Xia gets the sender's id, then the whisper tag, the name, ':' and the text.
        assertEquals("\u3010\u5bc6\u3011Wes:psst", line.readUTF());
    }

    /** Waits until the other is seen, then makes it a friend and opens the friend list. */
    private static void befriend(Other other) throws Exception {
        see(other.id);
        social("1. Xung quanh");
        // The row is labelled with the name the client holds for that id, so see() must have run
        // first.
        pick(25, Character.getOrCreate(other.id).name);
        pick(38, "1. K\u00ea\u0301t ba\u0323n");
        ActionDispatcher.closeCurrentScreen();
        pick(3, "2. Ba\u0323n be\u0300");
        // No dialog is left open over the friend list.
        assertFalse(Navigator.open);
    }

    /** The social menu (3) from the map, and a row of it. */
    private static void social(String row) throws InterruptedException {
        ActionDispatcher.enterWorld();
        pick(0, "X\u00e3 h\u00f4\u0323i");
        pick(3, row);
    }

    private static java.util.List<String> labels() {
        return Arrays.asList(ActionDispatcher.labelsOf(GameData.screen));
    }
}
