package game;

import static game.InWorld.press;
import static game.InWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sect, skills, fights and rankings through the client's own screen code, Mission, Callback
 * and PacketHandler against the stand-in (stubs/server/world.txt: the Master on map 1001 teaches
 * sect 2, the tree's first skill is "Slash", three Wolves of 30 hit points stand at x 17-18, y 5-7).
 */
public class FightTest {
    @BeforeClass
    public static void enter() throws Exception {
        InWorld.enter("fighter", "Fighter");
    }

    @AfterClass
    public static void leave() {
        InWorld.leave();
    }

    /** The Master's first entry asks to join its sect (dialog 58); the info screen (13) shows it. */
    @Test
    public void aSectIsChosenAtTheMaster() throws Exception {
        chooseSect();
        InWorld.toWorld();
        // Command 1 opens the menu whose key 0 (code 48) leads to the info screen 13.
        ActionHandler.handleCommand(1, null);
        press(48);
        assertEquals(13, GameData.activeCanvas.sceneId);
        assertTrue(ActionUtil.loadingIndicator.lines.toString().contains("M\u00f4n pha\u0301i  " + Mission.schoolNames[0]));
    }

    /** A person of kind 8 labels its first entry (the sect's) as the Master of kind 2 does. */
    @Test
    public void aSectPersonOfKindEightLabelsItsEntry() throws Exception {
        Mission master = Config.findMission(2);
        // Kind is changed on the Master's shared Mission. The finally block puts kind 2 back, so
        // the other tests still find the Master as a kind 2 person.
        master.kind = 8;
        master.setActive(true);
        try {
            InWorld.openMenuOf("Master");
            assertTrue(InWorld.labels()[0].length() > 0);
        } finally {
            master.kind = 2;
            master.setActive(true);
        }
    }

    /**
     * On the tree (16) "Slash" is learned (134, 202: request 107) and put on key 3 (63, 139) and in
     * a skill set (205, 178); next to the wolves the centre key picks one, and key 3 of the second
     * key page sends the attack (request 11): the wolf shows the hit (answer 13).
     */
    @Test
    public void aSkillLearnedAndBoundToAKeyHitsAMonster() throws Exception {
        chooseSect();
        InWorld.toWorld();
        ActionHandler.handleCommand(1, null);
        press(52);
        assertEquals(16, GameData.activeCanvas.sceneId);
        press(-5);
        press(50);
        // The new level only arrives with the answer to request 107, hence the wait.
        waitFor("Slash learned", () -> ((Callback) Skill.skills.elementAt(0)).level == 1);
        press(-5);
        press(51);
        assertEquals(139, GameData.activeCanvas.sceneId);
        // what the text box of 139 stores
        CommandBase.errorText = "3";
        press(-6);
        // Index 1 is the second key page and index 2 is its key 3.
        assertEquals(1001, ActionHandler.keyModes[1][2]);
        // the first skill set (206 "2. Truy nã": 205) takes it from its first row's picker (178)
        InWorld.toWorld();
        ActionHandler.pendingTarget = new Integer(0);
        ActionHandler.handleCommand(206, null);
        for (int i = 0; i < 2; i++) {
            GameData.activeCanvas.index = 1;
            press(-5);
        }
        // The skill is found by its label, so a change in the picker's order doesn't move the
        // choice.
        GameData.activeCanvas.index = Arrays.asList(InWorld.labels()).indexOf("Slash");
        press(-5);
        assertEquals("Slash", ActionHandler.comboNames[0][0]);
        // the world again as the root (back on 205 would bind the set to the key that opened it)
        ActionHandler.handleCommand(0, null);
        GameData.activeCanvas.parent = null;

        InWorld.walkTo("Wolf");
        press(-5);
        // Any of the three wolves may be picked. The hit is checked on whichever one became the
        // target.
        Reward wolf = LocalPlayer.self.target;
        assertEquals(1, wolf.kind);
        // Key 0 switches to the second key page, where key 3 holds Slash.
        press(48);
        press(51);
        // Each round runs one world tick so that answer 13 is applied. 30 hit points less 15
        // damage leaves 15.
        waitFor("the hit", () -> {
            Game.walk();
            return wolf.hp == 15;
        });
        assertEquals(15, wolf.damage);
        press(48); // back to the first key page
    }

    /** "3. Xã hội", "5. Top", its first list ("Top nhà giàu"): the rows of answer 99, the money. */
    @Test
    public void aRankingShowsItsRows() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(3, null);
        press(53);
        press(-5);
        assertEquals(68, GameData.activeCanvas.sceneId);
        waitFor("the ranking", () -> GameData.activeCanvas.recordData instanceof Object[]);
        // A money row holds the role's name followed by LocalPlayer.money.
        assertTrue(Arrays.asList(InWorld.labels()).toString().contains("Fighter " + LocalPlayer.money));
    }

    /** Below and right of the Teacher (where its path ends), the centre key picks the wolf beside it. */
    @Test
    public void theWolfBesideTheTeacherIsPicked() throws Exception {
        InWorld.walkTo("Teacher");
        press(-5);
        assertEquals(1, LocalPlayer.self.target.kind);
    }

    private static void chooseSect() throws Exception {
        // Tests here run in any order, so a sect chosen by an earlier test is kept. The Master is
        // not asked a second time.
        if (Game.player.getProfile().id >= 2) {
            return;
        }
        InWorld.openMenuOf("Master");
        press(-5);
        // -6 accepts the dialog that asks to join.
        Game.answerMessage(-6);
        waitFor("the sect and its skills", () -> Game.player.getProfile().id == 2 && !Skill.skills.isEmpty());
    }
}
