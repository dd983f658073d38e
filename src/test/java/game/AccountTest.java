package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The account's jobs (JOBS 10) through the screen code, PacketHandler and Connection against the
 * stand-in: settings (7, request 100), the recharge list (113) with its SMS rows and the card code
 * (196, request 115), and log out (8) and in again.
 */
public class AccountTest {
    @BeforeClass
    public static void enter() throws Exception {
        // There is one log-in and one world for every test of the class.
        InWorld.enter("payer", "Payer");
    }

    @AfterClass
    public static void leave() {
        InWorld.leave();
    }

    /** The text of the message shown, which the test then closes. */
    private static String message() throws Exception {
        // The dialog is an Object[] whose third element is its text.
        InWorld.waitFor("a message", () -> Game.activeDialog != null);
        String text = (String) ((Object[]) Game.activeDialog)[2];
        // -6, the left key, closes it.
        Game.answerMessage(-6);
        return text;
    }

    /** A switch turned off on the settings screen is sent (100) with the others when it is left. */
    @Test
    public void aSettingChangedIsSentWithItsNewFlags() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(7, null);
        InWorld.press(-5); // "Tổ đội" (bit 0) off
        InWorld.press(-7);
        // Bit 0 is the last digit, so only it shows 0 after its switch is turned off.
        assertEquals("Settings kept: 11111110", message());
        // Scene 0 is the world, so leaving the settings returns there.
        assertEquals(0, GameData.activeCanvas.sceneId);
    }

    /** An SMS row of the recharge list (113) is refused unpaid; paid, its card code goes out (115) and is refused. */
    @Test
    public void anSmsIsRefusedUnpaidAndACardCodeIsAnswered() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(6, null);
        // The list's rows, the SMS ones among them, come from answer 113 before any key is
        // pressed.
        InWorld.waitFor("the recharge list", () -> InWorld.labels().length == 3);
        InWorld.press(-5);
        Game.answerMessage(-6); // send the SMS
        assertEquals("Ch\u01b0a thanh toa\u0301n", message());
        // After the refusal the recharge list (6) is still up.
        assertEquals(6, GameData.activeCanvas.sceneId);

        PurchaseHelper.paid = true; // the test's own billing answer
        InWorld.press(-5);
        Game.answerMessage(-6);
        // This is reset at once, so later presses and tests see an unpaid billing answer.
        PurchaseHelper.paid = false;
        assertEquals(196, GameData.activeCanvas.sceneId);
        GameData.noticeText = "12345678"; // what its text box stores
        ActionHandler.buildMenu(196);
        Menu panel = ActionCodes.itemList;
        // The link is picked by its label. link[0] holds its line at [1] and its column at [2],
        // and the last matching link wins.
        for (int i = 0; i < panel.links.size(); i++) {
            Object[] link = (Object[]) panel.links.elementAt(i);
            if ("\u8d26\u53f7\u5145\u503c".equals(link[1])) {
                panel.cursorLine = ((int[]) link[0])[1];
                panel.cursorColumn = ((int[]) link[0])[2];
                panel.selectedLink = i;
            }
        }
        InWorld.press(-5);
        assertEquals("Card 12345678 refused: unpaid, there is no card service here.", message());
    }

    /**
     * "Thoát", "1. Ra menu" leads to the title, from where another account registers (192's
     * "账号注册", 191: request 10), chooses the server and reaches its role list (1), empty.
     */
    @Test
    public void anotherAccountRegistersAfterALogOut() throws Exception {
        // the server list that answer 150 brought at the first log-in
        Game.serverList.addElement(new String[] {"Server 1", "http://" + InWorld.address + "/game", InWorld.address, "", ""});
        InWorld.toWorld();
        ActionHandler.handleCommand(12, null);
        // Key 49, "1", picks the first entry.
        InWorld.press(49);
        assertEquals(186, GameData.activeCanvas.sceneId);
        // Index 1 of the title menu is its log-in entry.
        GameData.activeCanvas.index = 1; // log in
        InWorld.press(-5);
        Menu form = ActionCodes.loadingIndicator;
        for (int i = 0; i < form.links.size(); i++) {
            if ("\u8d26\u53f7\u6ce8\u518c".equals(((Object[]) form.links.elementAt(i))[1])) {
                form.selectedLink = i;
                form.cursorLine = ((int[]) ((Object[]) form.links.elementAt(i))[0])[1];
                form.cursorColumn = ((int[]) ((Object[]) form.links.elementAt(i))[0])[2];
            }
        }
        ActionHandler.handleMenuAction(form);
        Game.answerMessage(-6); // the rules shown first
        assertEquals(191, GameData.activeCanvas.sceneId);
        CommandBase.usernameInput = "another";
        CommandBase.passwordInput = "secret";
        CommandBase.phoneInput = "14111111115";
        // The left key sends the registration (request 10).
        InWorld.press(-6);
        InWorld.waitFor("the server list", () -> GameData.activeCanvas.sceneId == 188);
        InWorld.press(-5);
        InWorld.waitFor("the role list", () -> GameData.activeCanvas.sceneId == 193 && Game.roles.isEmpty());
        // the next tests play on with a role of it
        InWorld.play("Another");
    }

    /** "Thoát", "2. Thoát game" logs out (8): the title again, from where the account logs in again. */
    @Test
    public void logOutLeadsToTheTitleAndANewLogInEntersAgain() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(12, null);
        // Key 50, "2", picks the second entry.
        InWorld.press(50);
        // A log-out leaves no connection, and the title is the only screen (no parent).
        InWorld.waitFor("the title", () -> GameData.activeCanvas.sceneId == 186 && Game.connection == null);
        assertNull(GameData.activeCanvas.parent);
        // the server list that answer 150 brought at the first log-in, which the next one shows again
        Game.serverList.addElement(new String[] {"Server 1", "http://" + InWorld.address + "/game", InWorld.address, "", ""});
        Game.serverType = 1; // straight to it, without the gateway (10.0.0.172) of type 0
        GameData.activeCanvas.index = 1; // log in
        InWorld.press(-5);
        CommandBase.usernameInput = "payer";
        CommandBase.passwordInput = "secret";
        InWorld.press(-6);
        InWorld.waitFor("the server list", () -> GameData.activeCanvas.sceneId == 188);
        InWorld.press(-5);
        InWorld.waitFor("the role list", () -> GameData.activeCanvas.sceneId == 193);
        InWorld.press(-5);
        InWorld.waitFor("line list", () -> GameData.activeCanvas.sceneId == 195);
        // This is reset so the wait below sees it change to 1 again.
        Game.syncA = 0; // as the canvas leaves it once the world opened
        InWorld.press(-5);
        InWorld.waitFor("the world", () -> Game.syncA == 1);
    }
}
