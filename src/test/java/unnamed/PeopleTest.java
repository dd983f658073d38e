package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static unnamed.Play.enter;
import static unnamed.Play.ok;
import static unnamed.Play.pick;
import static unnamed.Play.waitFor;

import org.junit.Test;

/**
 * The people of the map (their menus, tasks and the notice boards) and the confirm dialogs,
 * through the screens' keys, the client's ConnectionThread and PacketCodec, against the stand-in
 * (at -Dtribe.server) and its world.txt.
 */
public class PeopleTest extends Served {
    /** The Elder's menu (24) lists "Hoi" and the tasks it offers (41); asked, it answers (104, 109). */
    @Test
    public void personOpensItsMenu() throws Exception {
        enter("asker", "Gil");
        pick(0, "Elder");
        // The wait is for all 3 rows, so the order asserted below compares complete lists.
        waitFor("the Elder's tasks", () -> ActionDispatcher.labelsOf(GameData.screen).length == 3);
        assertArrayEquals(new String[] {"Ho\u0309i", "A word to the Hunter", "Firewood"},
                ActionDispatcher.labelsOf(GameData.screen));
        pick(24, "Ho\u0309i");
        pick(138, "2.The forest");
        waitFor("the Elder's answers", () -> GameClient.announcement.startsWith("The village: "));
        assertEquals(135, GameData.screen.screenId);
    }

    /**
     * A task taken from the Elder (42) is in the quest list with its target; reported to the
     * Hunter (42) it is to be handed in (56) with its target done (41); deleted from the list
     * (dialog 1001, 35) it is gone.
     */
    @Test
    public void taskIsTakenSteppedAndGivenUp() throws Exception {
        enter("tasker", "Hal");
        pick(0, "Elder");
        pick(24, "A word to the Hunter");
        ok(); // take it
        // Status 1 means taken. It becomes 2 once the task has been reported to the Hunter.
        waitFor("the task taken", () -> Quest.find((short) 1) != null && Quest.find((short) 1).status == 1);
        ActionDispatcher.enterWorld();
        pick(0, "Quests");
        pick(2, "A word to the Hunter");
        // The target line is the panel's third line, first column.
        assertEquals("Hunter 0/1", ((Object[]) ActionDispatcher.panelOf(GameData.screen).lines.elementAt(2))[0]);
        ActionDispatcher.enterWorld();
        pick(0, "Hunter");
        pick(24, "A word to the Hunter");
        ok(); // report it
        waitFor("the task to hand in", () -> Quest.find((short) 1).status == 2);
        ActionDispatcher.enterWorld();
        pick(0, "Quests");
        pick(2, "A word to the Hunter");
        assertEquals("Hunter 1/1", ((Object[]) ActionDispatcher.panelOf(GameData.screen).lines.elementAt(2))[0]);
        // OK on the quest panel opens dialog 1001. The next OK confirms it.
        ok();
        assertEquals(1001, Navigator.code);
        ok(); // yes, delete it
        waitFor("the task given up", () -> Quest.find((short) 1) == null);
    }

    /** A notice posted on a board (132) is listed (133) and read back, also by the Crier (89). */
    @Test
    public void noticeIsPostedAndReadBack() throws Exception {
        enter("poster", "Ivy");
        pick(0, "Herald");
        pick(24, "Th\u00f4ng ba\u0301o");
        pick(148, "1.Village news");
        pick(149, "[G\u01b0\u0309i tin]");
        pick(150, "2. G\u01b0\u0309i tin");
        // The form's fields are set directly rather than typed through InputState.
        GameData.screen.fields = new String[] {"Lost cat", "Grey, answers to Tom"};
        pick(152, "OK");
        pick(149, "Lost cat");
        pick(150, "1. Xem");
        assertEquals("Grey, answers to Tom",
                ((Object[]) ActionDispatcher.panelOf(GameData.screen).lines.elementAt(0))[0]);
        ActionDispatcher.enterWorld();
        pick(0, "Crier");
        pick(24, "Xem th\u00f4ng ba\u0301o");
        // The bulletin joins the title and body with a newline.
        waitFor("the newest notice", () -> GameData.bulletin.equals("Lost cat\nGrey, answers to Tom"));
    }

    /** A confirm dialog of a code above 255 (1248) is sent. */
    @Test
    public void dialogAbove255IsSent() throws Exception {
        enter("repairer", "Jon");
        // 1248 does not fit one byte. The test passes once nothing is queued or pending.
        GameClient.showConfirm(1248, -1, "Repair?", 1);
        ok();
        waitFor("all answered", () -> GameClient.connection.queue.count == 0
                && GameClient.connection.pending.isEmpty());
    }
}
