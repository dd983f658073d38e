package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Play.Other;

/**
 * Chat, the quiz and the captcha through the screens' keys (ActionDispatcher), the client's own
 * ConnectionThread and PacketCodec against the stand-in; a second player (Other) posts to the
 * stand-in directly.
 */
public class ChatTest extends Served {
    /** The map's "Chat" row sends a line to everyone on the map; another player's line shows under the map. */
    @Test
    public void chatLinesGoBothWays() throws Exception {
        enter("speaker", "Ann", false);
        Other bob = new Other("hearer", "Bob");
        say("Chat", "hello");
        // Bob receives Ann's line with a prefix before her name.
        waitFor("Ann's line at Bob", () -> bob.heard().indexOf("\u3010\u533a\u3011Ann:hello") >= 0);
        bob.post(138, 0, "hi Ann");
        waitFor("Bob's line at Ann", () -> {
            // Bob's line reaches Ann only with the answer to a position report.
            report();
            return log().indexOf("hi Ann") >= 0;
        });
    }

    /** A question (answer 134) that comes before the world opens stays over it; choice 2 goes out as request 135. */
    @Test
    public void questionBeforeTheWorldIsAnswered() throws Exception {
        enter("thinker", "Dee", true);
        assertEquals(157, GameData.screen.screenId);
        // The question screen stands over the world screen (0).
        assertEquals(0, GameData.screen.previous.screenId);
        GameData.screen.selection = 1; // world.txt's first question: a spider has 2 eight legs
        ActionDispatcher.handleKey(false, false, false, false, true, false);
        waitFor("the stand-in's verdict", () -> log().indexOf("Right answer!") >= 0);
    }

    /** "/captcha" brings the image (answer 92); the map's "Captcha" row shows it and sends the code typed (request 92). */
    @Test
    public void captchaIsAnswered() throws Exception {
        enter("reader", "Cy", false);
        say("Chat", "/captcha 2468");
        waitFor("the captcha", () -> GameData.captcha != null);
        say("Captcha", "2468");
        waitFor("the stand-in's verdict", () -> {
            report();
            return log().indexOf("The code is right.") >= 0;
        });
    }

    /**
     * Joins the first element of each chat entry, one entry per line.
     */
    private static String log() {
        String text = "";
        for (int i = 0; i < ListUtil.chatLog.size(); i++) {
            text += ((Object[]) ListUtil.chatLog.elementAt(i))[0] + "\n";
        }
        return text;
    }

    /** The map's row named row opens its form, where text is typed and sent with OK. */
    private static void say(String row, String text) throws Exception {
        // Chooses the row by its label; choose also checks that the label count is unchanged.
        String[] labels = ActionDispatcher.labelsOf(GameData.screen);
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equals(row)) {
                choose("the map", 0, labels.length, i);
            }
        }
        // The text goes into field 0 and takeInput stores it before OK.
        InputState.field = 0;
        InputState.text = text;
        ActionDispatcher.takeInput();
        // On the form, row 1 of the two sends the text.
        choose("the form", 139, 2, 1);
    }

    /**
     * Logs in a new account, makes role name and enters the world with it on the first line; with
     * question, the people's "Thử thông minh" (request 135 {-1}) is asked on the line list first.
     */
    private static void enter(String account, String name, boolean question) throws Exception {
        ActionDispatcher.toTitle();
        GameClient.player.id = 0;
        // Request 10 registers the account, with an empty third field.
        GameClient.sendLogin(new String[] {account, "secret", ""}, 10);
        choose("server list", 188, 1, 0);
        // A new account's role list has one row.
        choose("empty role list", 193, 1, 0);
        InputState.field = 0;
        InputState.text = name;
        ActionDispatcher.takeInput();
        // The new role form has four rows, and row 3 sends it.
        choose("new role form", 194, 4, 3);
        choose("role list with the new role", 193, 2, 0);
        // The line list is ready once two lines are known.
        waitFor("line list", () -> GameClient.contactList.size() == 2);
        if (question) {
            // Asking the question before the line is chosen makes it arrive ahead of the world.
            GameClient.command(new int[] {-1, 0, 0}, 135);
            waitFor("the question", () -> GameData.screen.screenId == 157);
        }
        // The second element of the first line's entry is sent as request 4.
        GameClient.sendRequest(((Object[]) GameClient.contactList.elementAt(0))[1], 4);
        waitFor("the world", () -> GameClient.uiStage == 1);
        ActionDispatcher.enterWorld(); // as the loop does then
    }

    /** The loop's position report (request 0), which brings what others left for the player. */
    private static void report() throws InterruptedException {
        GameClient.connection.onTick(0, System.currentTimeMillis());
        // Waits up to 100 × 50 ms = 5 s for the answer to request 0.
        for (int i = 0; i < 100 && GameClient.connection.pending.get(new Integer(0)) != null; i++) {
            Thread.sleep(50);
        }
    }

    /** Waits until screen is the current one with its rows shown, then chooses row with OK. */
    private static void choose(String what, int screen, int rows, int row) throws Exception {
        waitFor(what, () -> GameData.screen.screenId == screen && ActionDispatcher.labelsOf(GameData.screen).length == rows);
        GameData.screen.selection = row;
        ActionDispatcher.handleKey(false, false, false, false, true, false);
    }

    private interface Check {
        boolean done() throws Exception;
    }

    private static void waitFor(String what, Check check) throws Exception {
        // Polls up to 100 × 100 ms = 10 s. The check then runs once more for the assert, which
        // fails with the wait's label.
        for (int i = 0; i < 100 && !check.done(); i++) {
            Thread.sleep(100);
        }
        assertTrue(what, check.done());
    }
}
