package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The people of the map, their tasks and the notice boards, through the client's own screen code,
 * Mission, Task and PacketHandler against the stand-in (stubs/server/world.txt: on map 1001 the
 * Elder offers "A word to the Hunter", which is reported to the Hunter).
 */
public class NpcTest {
    @BeforeClass
    public static void enter() throws Exception {
        InWorld.enter("asker", "Asker");
    }

    @AfterClass
    public static void leave() {
        InWorld.leave();
    }

    /** Next to the Elder the centre key picks it, and again opens its menu: "Hỏi" and its tasks (41). */
    @Test
    public void theCentreKeyOpensTheMenuOfAPersonInReach() throws Exception {
        InWorld.walkTo("Elder");
        // The first centre key picks the person in reach (id 7 in world.txt); the second opens its
        // menu.
        InWorld.press(-5);
        assertEquals(7, LocalPlayer.self.target.id);
        InWorld.press(-5);
        assertEquals(24, GameData.activeCanvas.sceneId);
        // The tasks come with answer 41, so the wait is needed before the first row is checked.
        InWorld.waitFor("the tasks the Elder offers", () -> Arrays.asList(InWorld.labels()).contains("Firewood"));
        assertEquals("Ho\u0309i", InWorld.labels()[0]);
    }

    /**
     * The Elder's task is taken (23, request 42), listed with its detail ("2. N.vụ"), reported to
     * the Hunter (42, answers 41 with its target done and 56) and given up from the list (dialog
     * 1001, request 35).
     */
    @Test
    public void aTaskIsTakenStepsOnAndIsGivenUp() throws Exception {
        InWorld.openMenuOf("Elder");
        InWorld.waitFor("the Elder's tasks", () -> Arrays.asList(InWorld.labels()).contains("A word to the Hunter"));
        // Chosen by label, since the order of the rows depends on the answer.
        GameData.activeCanvas.index = Arrays.asList(InWorld.labels()).indexOf("A word to the Hunter");
        InWorld.press(-5);
        assertEquals(23, GameData.activeCanvas.sceneId);
        // -6 takes the task with request 42.
        InWorld.press(-6);
        InWorld.waitFor("the task taken", () -> Task.find((short) 1) != null);
        InWorld.toWorld();
        ActionHandler.handleCommand(2, null);
        // The task is the list's second row, so index 1 opens its detail.
        assertEquals("A word to the Hunter", InWorld.labels()[1]);
        GameData.activeCanvas.index = 1;
        InWorld.press(-5);
        Task task = (Task) GameData.activeCanvas.recordData;
        assertEquals(23, GameData.activeCanvas.sceneId);
        assertEquals(1, task.stage);

        InWorld.openMenuOf("Hunter");
        // The menu has two rows once the task to report has come, and the second row is that task.
        InWorld.waitFor("the task to report", () -> InWorld.labels().length == 2);
        GameData.activeCanvas.index = 1;
        InWorld.press(-5);
        // The centre key opens the task and -6 reports it (42).
        InWorld.press(-6);
        InWorld.waitFor("back to the Elder (56)", () -> Task.find((short) 1).stage == 2);

        InWorld.toWorld();
        ActionHandler.handleCommand(2, null);
        GameData.activeCanvas.index = 1;
        InWorld.press(-5);
        // "Hunter 1/1" shows that the report counted as the target done.
        assertTrue(((Task) GameData.activeCanvas.recordData).panel.lines.contains("Hunter 1/1"));
        InWorld.press(-6);
        // Giving up asks first in dialog 1001; -6 agrees and sends request 35.
        assertEquals(1001, ((Integer) ((Object[]) Game.activeDialog)[0]).intValue());
        Game.answerMessage(-6);
        InWorld.waitFor("the task given up (55)", () -> Task.find((short) 1) == null);
    }

    /** The Trader's "Trao đổi" lists its exchanges (121, 141); an exchange's "1. Xem" (142) shows its detail. */
    @Test
    public void anExchangeShowsItsDetail() throws Exception {
        InWorld.openMenuOf("Trader");
        GameData.activeCanvas.index = Arrays.asList(InWorld.labels()).indexOf("Trao \u0111\u00f4\u0309i");
        InWorld.press(-5);
        InWorld.waitFor("the exchanges", () -> GameData.activeCanvas.sceneId == 141);
        // The exchanges open on the first row, so this picks the first exchange, and the next
        // press picks its "1. Xem".
        InWorld.press(-5);
        assertEquals(142, GameData.activeCanvas.sceneId);
        InWorld.press(-5);
        assertTrue(ActionUtil.itemList.lines.toString().contains("Two iron ores buy a blue "));
    }

    /** "Mua bán", "2. Thông báo": a notice posted on the first board (132) is listed (133) and read (151). */
    @Test
    public void aNoticeIsPostedAndReadBack() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(66, null);
        // 50 is the MIDP code of the '2' key, which chooses "2. Thông báo".
        InWorld.press(50);
        InWorld.waitFor("the boards (104)", () -> GameData.activeCanvas.sceneId == 148 && InWorld.labels().length == 2);
        InWorld.press(-5);
        InWorld.waitFor("the empty board (133)", () -> GameData.activeCanvas.mode == 2);
        InWorld.press(-5);
        // On the board, key 2 opens the post form (152).
        InWorld.press(50);
        assertEquals(152, GameData.activeCanvas.sceneId);
        // what the two text boxes of 152 store
        CommandBase.recipientName = "Lost cat";
        CommandBase.messageText = "Grey, answers to Smoke.";
        // -6 posts the notice. The board (149) lists it only after the answer, hence the wait.
        InWorld.press(-6);
        assertEquals(149, GameData.activeCanvas.sceneId);
        InWorld.waitFor("the notice listed", () -> InWorld.labels().length == 1);
        assertEquals("Lost cat", InWorld.labels()[0]);
        InWorld.press(-5);
        // 49, the '1' key, reads the notice under the cursor.
        InWorld.press(49);
        assertEquals(151, GameData.activeCanvas.sceneId);
        assertEquals("Lost cat", ActionUtil.itemList.lines.firstElement());
        assertTrue(ActionUtil.itemList.lines.lastElement().toString().endsWith("Smoke."));
    }
}
