package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Friends, the team and mail through the client's own screen code, BuddyEntry, Offer and
 * PacketHandler against the stand-in (server.Social). A second player (Other) posts directly.
 */
public class SocialTest {
    private static Other mate;

    @BeforeClass
    public static void enter() throws Exception {
        InWorld.enter("social", "Host");
        mate = new Other("mate", "Mate", "14111111114");
    }

    @AfterClass
    public static void leave() {
        // the next class's stand-in gives Mate's id to another player, whose name the client asks for
        LocalPlayer.players.remove(new Integer(mate.id));
        InWorld.leave();
    }

    /** The player menu's add-friend row (36) sends request 24 flag 1; the friend list (26) shows the friend online. */
    @Test
    public void friendIsAddedAndShownOnline() throws Exception {
        ActionHandler.handleCommand(36, new Buddy(mate.id, "Mate"));
        InWorld.waitFor("the friend (24, 26)", () -> BuddyEntry.friends.contains(new BuddyEntry(mate.id)));
        ActionHandler.handleCommand(26, null);
        assertEquals(Arrays.asList("Mate(online)"), Arrays.asList(InWorld.labels()));
    }

    /**
     * Mate's invitation (17 -> 19) taken in the dialog makes a team listed on both sides (18);
     * the member follows (60 -> 23); kicking is refused to a member until Mate hands over the lead
     * (22, Session.hasKey); leaving (20) ends it.
     */
    @Test
    public void teamIsMadeShownAndLeft() throws Exception {
        InWorld.toWorld();
        // Game.session.rank is sent as the id of the client's player, whom Mate invites.
        mate.post(new Integer(Game.session.rank), 17);
        // posted() goes first so that each check makes the client post, since records reach the
        // client only with an answer. It always returns true, so the second half decides.
        InWorld.waitFor("the invitation (19)", () -> posted() && Game.activeDialog != null);
        // -6 takes the invitation.
        Game.answerMessage(-6);
        InWorld.waitFor("the team (18)", () -> posted() && Game.sessionList.size() == 2);
        // Mate may already have heard 18 with an earlier post, so it polls only if it has not.
        assertTrue(mate.heard.contains(new Integer(18)) || mate.poll(18));
        // Mate leads, so the client does not hold the key.
        assertFalse(Session.hasKey);
        ActionHandler.handleCommand(28, null);
        // The third row is Mate, tagged as the team's leader.
        assertEquals("Mate(\u0111\u00f4\u0323i tr\u01b0\u01a1\u0309ng)", InWorld.labels()[2]);
        InWorld.press(-5); // the first row (60): the member follows the leader (23)
        InWorld.waitFor("following (23)", () -> LocalPlayer.self.following);
        ActionHandler.handleCommand(59, new Buddy(mate.id, "Mate"));
        assertEquals("Ba\u0323n kh\u00f4ng pha\u0309i key\uff01", ((Object[]) Game.activeDialog)[2]);
        Game.answerMessage(-6);
        mate.post(new Integer(Game.session.rank), 22);
        // Once Mate hands over the lead (22), the client holds the key.
        InWorld.waitFor("the lead handed over (18)", () -> posted() && Session.hasKey);
        InWorld.toWorld();
        ActionHandler.handleCommand(62, null);
        InWorld.waitFor("out of the team (20)", () -> !LocalPlayer.self.inTeam && Game.sessionList.isEmpty());
        assertTrue(mate.poll(20));
    }

    /**
     * Mate's text mail (73) brings the notice (98 kind 18); the inbox (117 -> 72) lists it, it is
     * read (124) and answered from the friend's "5. Mail" (235 -> 237 -> 73), which Mate's mails (72) show.
     */
    @Test
    public void mailIsSentReadAndAnswered() throws Exception {
        InWorld.toWorld();
        Offer mail = new Offer();
        // Addressed to the client's player; kind 3 is a text mail.
        mail.targetId = Game.session.rank;
        mail.kind = 3;
        mail.subtitle = "Mate";
        mail.text = "hello";
        mate.post(mail, 73);
        InWorld.waitFor("the new-mail notice (98)", () -> posted() && LocalPlayer.newMail == 1);
        ActionHandler.handleCommand(9, null);
        ActionHandler.handleCommand(117, null);
        InWorld.waitFor("the inbox (72)", () -> Arrays.asList(InWorld.labels()).contains("Mate"));
        InWorld.press(-5);
        assertEquals(124, GameData.activeCanvas.sceneId);
        assertEquals("hello", GameData.detailText);

        InWorld.toWorld();
        ActionHandler.handleCommand(237, new Buddy(mate.id, "Mate"));
        // This is what the form's text box stores, so it is set before the send link is chosen.
        GameData.detailText = "hi back";
        Menu form = ActionCodes.loadingIndicator;
        for (int i = 0; i < form.links.size(); i++) {
            Object[] link = (Object[]) form.links.elementAt(i);
            // The send link is matched by its label; of two such links, the last is chosen.
            if ("\u53d1\u9001\u90ae\u4ef6".equals(link[1])) {
                form.selectedLink = i;
                form.cursorLine = ((int[]) link[0])[1];
                form.cursorColumn = ((int[]) link[0])[2];
            }
        }
        ActionHandler.handleMenuAction(form);
        // mails() posts as Mate on every check, so the wait ends only when the server holds the
        // answer.
        InWorld.waitFor("the answer at Mate (72)", () -> mate.mails().indexOf("hi back") >= 0);
    }

    /** A read mail's rows (124) do what they say: "回复" opens the mail form to its sender (235), "删除" deletes it (74). */
    @Test
    public void aReadMailIsRepliedToAndDeleted() throws Exception {
        InWorld.toWorld();
        Offer mail = new Offer();
        mail.targetId = Game.session.rank;
        mail.kind = 3;
        mail.subtitle = "Mate";
        mail.text = "bye";
        mate.post(mail, 73);
        mate.post(mail, 73); // a second one stays, so that the inbox's answer is seen after the delete
        int[] count = new int[1];
        // An array, because the lambda can capture only effectively final locals. It keeps the
        // last count seen, which is more than one.
        InWorld.waitFor("the mails in the inbox (72)", () -> (count[0] = inbox()) > 1);
        InWorld.press(-5);
        choose("\u56de\u590d");
        assertEquals(235, GameData.activeCanvas.sceneId);
        assertEquals("Mate", ((BuddyEntry) ((Object[]) GameData.activeCanvas.recordData)[1]).buddyName);

        InWorld.toWorld();
        // The inbox is opened again and its first mail chosen.
        inbox();
        InWorld.press(-5);
        choose("\u5220\u9664");
        // One mail fewer than before the delete.
        InWorld.waitFor("the mail deleted (74)", () -> inbox() == count[0] - 1);
    }

    /** The inbox (9, 117 -> 72) opened again: how many mails it lists once its answer came. */
    private static int inbox() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(9, null);
        ActionHandler.handleCommand(117, null);
        // An empty inbox never ends this wait, which is why the test above keeps a second mail.
        InWorld.waitFor("the inbox (72)", () -> !Offer.inbox.isEmpty());
        return InWorld.labels().length;
    }

    /** The link of this label on the panel shown, chosen. */
    private static void choose(String label) {
        Menu panel = ActionCodes.loadingIndicator;
        for (int i = 0; i < panel.links.size(); i++) {
            Object[] link = (Object[]) panel.links.elementAt(i);
            if (label.equals(link[1])) {
                panel.selectedLink = i;
                panel.cursorLine = ((int[]) link[0])[1];
                panel.cursorColumn = ((int[]) link[0])[2];
            }
        }
        ActionHandler.handleMenuAction(panel);
    }

    /** The client's own position post (request 0), which brings what waits for it. */
    private static boolean posted() {
        // A position post with no payload, whose answer brings the records waiting for the client.
        // Returning true lets it go first in a wait's condition.
        Game.send(null, 0);
        return true;
    }
}
