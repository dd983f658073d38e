package game;

import static game.InWorld.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

import server.StandIn;

/**
 * Chat, the quiz, the captcha and the keys' function picker (drawn) through the MIDlet as it runs
 * (game.Tribe: its canvas's loop takes the keys pressed on it and opens the world), the text box's
 * Ok, the client's Connection and PacketHandler against the stand-in. A second player (Other) posts to the stand-in directly.
 */
public class ChatTest {
    private static StandIn server;
    private static String address;
    private static Other other;

    @BeforeClass
    public static void enterTheWorld() throws Exception {
        // The headless emulator runs first, so the MIDlet and its canvas have a display.
        Headless.main(new String[0]);
        address = System.getProperty("tribe.server");
        // tribe.server is host:port, and the port after the colon is where the server listens. A
        // missing property fails here.
        server = StandIn.start(Integer.parseInt(address.substring(address.indexOf(':') + 1)));
        // Creating the MIDlet starts the canvas loop, which opens the title screen (186).
        new Tribe();
        waitFor("the title screen", () -> GameData.activeCanvas != null && GameData.activeCanvas.sceneId == 186);
        PacketHandler login = new PacketHandler();
        // These are the user, password and phone for the registration (request 10).
        login.payload = new String[] {"talker", "secret", "14111111111"};
        Game.loginConnection = new Connection(login, Game.serverType, new Handler(), new Hashtable(4), Game.endpoint);
        Game.loginConnection.send(login, 10);
        waitFor("registration", () -> "talker".equals(LocalPlayer.accountName));
        Connection.serverUrl = "http://" + address + "/game";
        // The game connection talks to /game on the same address.
        Game.connection = new Connection(Game.loginInfo, 13);
        Game.sendRequest(new String[] {PacketHandler.loginUser, PacketHandler.loginPassword}, 1);
        waitFor("role list", () -> GameData.activeCanvas.sceneId == 193);
        // Request 5 makes the role, and the wait counts on the role list then holding exactly it.
        Game.sendRequest(new Object[] {new int[] {1, 1, 0}, "Talker"}, 5);
        waitFor("the new role", () -> Game.roles.size() == 1);
        // The first int of the role's second element is its id. Request 3 chooses the role and
        // brings the line list (195).
        Game.sendRequest(new int[] {((int[]) ((Object[]) Game.roles.elementAt(0))[1])[0], 1}, 3);
        waitFor("line list", () -> GameData.activeCanvas.sceneId == 195);
        // a question before the world (the people's "Thử thông minh" sends request 135 {-1})
        Game.sendRequest(new int[] {-1, 0, 0}, 135);
        waitFor("the question", () -> GameData.activeCanvas.sceneId == 157);
        Game.sendRequest(new Integer(1), 4);
        waitFor("the question over the world", () -> GameData.activeCanvas.sceneId == 157
                && GameData.activeCanvas.parent.sceneId == 0);
        // world.txt's first question: a spider has 2 eight legs
        Tribe.gameCanvas.keyPressed(50);
        waitFor("the world", () -> GameData.activeCanvas.sceneId == 0);
        other = new Other("listener", "Listener", "14111111112");
    }

    @AfterClass
    public static void leave() throws Exception {
        // This stops the canvas loop, and the pause lets it end before the connections close.
        RuntimeState.running = false;
        Thread.sleep(200);
        Game.connection.close();
        Game.loginConnection.close();
        server.stop();
        // the next test class starts logged out, knowing no other players
        Game.cinitclone();
        LocalPlayer.cinitclone();
    }

    /** The answer to the question that came before the world opened is judged right. */
    @Test
    public void questionBeforeTheWorldIsAnswered() throws Exception {
        waitFor("the stand-in's verdict", () -> console().indexOf("Right answer!") >= 0);
    }

    /**
     * A line typed on the map's tab of the chat screen (*, then 3) reaches the other player; its
     * line to everyone shows on that tab, its private line on the private tab (6), where the
     * centre of the name under the cursor and the left key answer that player alone.
     */
    @Test
    public void chatLinesGoBothWays() throws Exception {
        // Key 51 is tab 3, which is panel 2.
        say("hello all", 51);
        // The line arrives with its channel's mark before the sender's name.
        waitFor("the line at the other player", () -> other.heard().indexOf("\u3010\u533a\u3011Talker:hello all") >= 0);
        other.post(new Object[] {new Integer(0), "hi back"}, 138);
        waitFor("the other's line on tab 3", () -> lines(2).indexOf("hi back") >= 0);
        // The player's own rank as the target makes the line private.
        other.post(new Object[] {new Integer(Game.session.rank), "psst"}, 138);
        waitFor("the private line", () -> lines(5).indexOf("psst") >= 0);
        // Key 54 is the private tab, panel 5.
        say("just you", 54);
        waitFor("the answer at the other player", () -> other.heard().indexOf("\u3010\u5bc6\u3011Talker:just you") >= 0);
    }

    /**
     * The guild's text: its leader's "发布信息" (57) on a member's menu (27 -> 49 -> 48) takes a text
     * box whose line goes to the guild's channel (138 of -7); the member gets it, and the guild
     * screen (27) then shows it as the guild's notice (89) and info (37).
     */
    @Test
    public void guildsTextIsPostedAndSeen() throws Exception {
        Game.sendRequest(new Object[] {null, "Quills"}, 29);
        // contextMode 1 shows the guild exists.
        waitFor("the guild (29)", () -> Game.contextMode == 1);
        Game.sendRequest(new Integer(other.id), 30);
        waitFor("the invitation (31)", () -> other.poll(31));
        // The other player accepts the invitation.
        other.post(new int[] {1, 1}, 31);
        guildScreen();
        // The members' list must show Listener, which guildScreen waits for; otherwise the index
        // is -1.
        GameData.activeCanvas.index = java.util.Arrays.asList(labels()).indexOf("Listener");
        Tribe.gameCanvas.keyPressed(-5);
        waitFor("the member's menu", () -> GameData.activeCanvas.sceneId == 49);
        // Key 55, "7", opens the member's management (48).
        Tribe.gameCanvas.keyPressed(55);
        waitFor("its management", () -> GameData.activeCanvas.sceneId == 48);
        // The last row of 48 opens the text box for the guild's text.
        GameData.activeCanvas.index = labels().length - 1;
        Tribe.gameCanvas.keyPressed(-5);
        type("Meet at noon");
        waitFor("the line at the member", () -> other.heard().indexOf("\u3010\u5e2e\u3011Talker:Meet at noon") >= 0);
        // The notice is cleared so the wait cannot pass on an old one.
        GameData.notice = "";
        guildScreen();
        waitFor("the guild's text (89, 37)", () -> "Meet at noon".equals(GameData.notice)
                && "Meet at noon".equals(LocalPlayer.infoText));
        while (GameData.activeCanvas.sceneId != 0) {
            Tribe.gameCanvas.keyPressed(-7);
            Thread.sleep(200);
        }
    }

    /** Back to the world, its menu (right key), "3. Xã hội", "3. Guild" (27: 32, 37, 89). */
    private static void guildScreen() throws Exception {
        // the right key goes back, drops the figure picked, then opens the world's menu
        for (int i = 0; i < 20 && GameData.activeCanvas.sceneId != 31; i++) {
            Tribe.gameCanvas.keyPressed(-7);
            Thread.sleep(200);
        }
        Tribe.gameCanvas.keyPressed(51);
        waitFor("the social menu", () -> GameData.activeCanvas.sceneId == 3);
        Tribe.gameCanvas.keyPressed(51);
        waitFor("the members (32)", () -> GameData.activeCanvas.sceneId == 27
                && java.util.Arrays.asList(labels()).contains("Listener"));
    }

    private static String[] labels() {
        // The scene's data nests the labels two arrays deep.
        return (String[]) ((Object[]) ((Object[]) GameData.activeCanvas.recordData)[0])[0];
    }

    /** "/captcha" brings the image (answer 92); the right soft key shows it, the code typed goes out as request 92. */
    @Test
    public void captchaIsAnswered() throws Exception {
        // The code after "/captcha" is the same one typed back below.
        say("/captcha 2468", 51);
        waitFor("the captcha", () -> GameData.cachedBytes != null);
        Tribe.gameCanvas.keyPressed(-7);
        waitFor("the captcha dialog", () -> Game.activeDialog != null);
        Tribe.gameCanvas.keyPressed(-5);
        type("2468");
        Tribe.gameCanvas.keyPressed(-6);
        waitFor("the stand-in's verdict", () -> console().indexOf("The code is right.") >= 0);
    }

    /** "0.phím" (10) from the world's menu: a key's "设置" opens the function picker (178), which is drawn and binds the row chosen. */
    @Test
    public void theKeysFunctionPickerBindsTheRowChosen() throws Exception {
        Tribe.gameCanvas.keyPressed(-7);
        waitFor("the world's menu", () -> GameData.activeCanvas.sceneId == 31);
        Tribe.gameCanvas.keyPressed(48);
        // The lambda also selects the link. It retries until scene 10 is up and the link is there,
        // and the last matching link is the one selected.
        waitFor("the first key's link", () -> {
            Menu panel = ActionCodes.loadingIndicator;
            for (int i = 0; GameData.activeCanvas.sceneId == 10 && i < panel.links.size(); i++) {
                Object[] link = (Object[]) panel.links.elementAt(i);
                if ("\u8bbe\u7f6e1".equals(link[1])) {
                    panel.cursorLine = ((int[]) link[0])[1];
                    panel.cursorColumn = ((int[]) link[0])[2];
                    panel.selectedLink = i;
                    return true;
                }
            }
            return false;
        });
        Tribe.gameCanvas.keyPressed(-5);
        waitFor("the function picker", () -> GameData.activeCanvas.sceneId == 178);
        // Painting on a 240 by 320 image lays the picker out before the keys move in it.
        Tribe.gameCanvas.paint(Image.createImage(240, 320).getGraphics());
        // down twice and OK bind the third row's function ("Xung quanh") to the first key
        Tribe.gameCanvas.keyPressed(-2);
        // Each pause lets the canvas loop take one key before the next.
        Thread.sleep(300);
        Tribe.gameCanvas.keyPressed(-2);
        Thread.sleep(300);
        Tribe.gameCanvas.keyPressed(-5);
        waitFor("the third row bound", () -> "<\u56fe\u6807210>Xung quanh".equals(CommandBase.keyHints[0][0]));
        // the key's default again, for the tests that follow
        CommandBase.keyModes[0][0] = CommandBase.keyBindings[0][0];
        CommandBase.keyOverrides[0][0] = CommandBase.keyDefaults[0][0];
        CommandBase.keyHints[0][0] = CommandBase.keyLabels[0][0];
        while (GameData.activeCanvas.sceneId != 0) {
            Tribe.gameCanvas.keyPressed(-7);
            Thread.sleep(300);
        }
    }

    /** From the world: the chat screen (*), a tab (a digit key), the left key and a text box with text, Ok. */
    private static void say(String text, int tab) throws Exception {
        Tribe.gameCanvas.keyPressed(42);
        waitFor("the chat screen", () -> GameData.activeCanvas.sceneId == 163);
        Tribe.gameCanvas.keyPressed(tab);
        // Key 49 is panel 0, so key 51 is panel 2.
        waitFor("the tab", () -> CommandBase.activePanel == tab - 49);
        Tribe.gameCanvas.keyPressed(-6);
        type(text);
        Tribe.gameCanvas.keyPressed(-7);
        waitFor("the world", () -> GameData.activeCanvas.sceneId == 0);
    }

    private static void type(String text) throws Exception {
        waitFor("the text box", () -> Dialog.current != null);
        // This sets the text and fires Ok, as the text box's own command would.
        Dialog.current.textField.setString(text);
        Tribe.gameCanvas.commandAction(Dialog.current.okCommand, Dialog.current);
    }

    private static String lines(int tab) {
        return ActionCodes.tabPanels[tab].lines.toString();
    }

    private static String console() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < Game.chat.lines.size(); i++) {
            // Each line is an Object[] with its text first.
            text.append(((Object[]) Game.chat.lines.elementAt(i))[0]).append('\n');
        }
        return text.toString();
    }
}
