package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.enter;
import static unnamed.Play.ok;
import static unnamed.Play.pick;
import static unnamed.Play.waitFor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.Test;

import unnamed.Play.Other;

/**
 * The sect, skills, fights and rankings through the screens' keys, the client's ConnectionThread
 * and PacketCodec, against the stand-in (stubs/server/world.txt: the Master teaches sect 2, the
 * tree's first skill is "Slash", Wolves of 30 hit points stand at x 17-18, y 5-7 of map 1001).
 */
public class FightTest extends Served {
    /** The Master's first entry asks to join its sect (dialog 58, request 58); the info (13) shows it. */
    @Test
    public void aSectIsChosenAtTheMaster() throws Exception {
        enter("disciple", "Ida");
        chooseSect();
        pick(0, "N.v\u00e2\u0323t");
        pick(1, "0.\u4fe1\u606f");
        waitFor("the sect shown", () -> ((Object[]) ActionDispatcher.panelOf(GameData.screen).lines.lastElement())[0]
                .equals("M\u00f4n pha\u0301i " + MenuItem.sectNames[0]));
    }

    /**
     * On the tree (16) "Slash" is learned (134: request 107) and put on key 3 (63, 139); next to
     * the wolves, key 0 turns to the second page and key 3 sends the attack (11): the wolf shows
     * the hit (13).
     */
    @Test
    public void aSkillLearnedAndBoundToAKeyHitsAMonster() throws Exception {
        enter("slayer", "Ulf");
        chooseSect();
        pick(0, "N.v\u00e2\u0323t");
        pick(1, "4. Skill");
        pick(16, "Slash Lv 0");
        pick(134, "2. Skill");
        // learned(1) is non-null once request 107 is answered.
        waitFor("Slash learned", () -> Session.learned(1) != null);
        pick(134, "3. Ca\u0300i \u0111\u0103\u0323t");
        InputState.field = 0;
        InputState.text = "3";
        ActionDispatcher.takeInput();
        pick(139, "OK");
        // Key 3 is index 2 of row 1, the second page of hotkeyMap.
        assertEquals(1001, GameData.hotkeyMap[1][2]);

        // Closes the skill screens to get back to the map.
        ActionDispatcher.closeCurrentScreen();
        ActionDispatcher.closeCurrentScreen();
        // Nine steps in direction 4 put the player next to the wolves.
        for (int i = 0; i < 9; i++) {
            ActionDispatcher.walk(4);
            GameClient.walkPath();
        }
        // Key 0 turns to the second page, where Slash sits on key 3.
        ActionDispatcher.hotkey(0);
        ActionDispatcher.hotkey(3);
        Actor wolf = Character.self.attackTarget;
        assertEquals(1, wolf.kind);
        // 30 hit points less a 15-point hit leaves 15.
        waitFor("the hit", () -> wolf.hitPoints == 15);
        assertEquals(15, wolf.damage);
    }

    /** "N.vật", "5. Top", its first list: the rows of answer 99. */
    @Test
    public void aRankingShowsItsRows() throws Exception {
        enter("ranker", "Rex");
        pick(0, "N.v\u00e2\u0323t");
        pick(1, "5. Top");
        pick(136, "Top nha\u0300 gia\u0300u");
        waitFor("the ranking", () -> Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).toString().contains("Rex"));
        assertEquals(68, GameData.screen.screenId);
    }

    /** "N.vật", "Pk": a fight mode chosen (223) is sent (106), and the menu opens again on the mode answered. */
    @Test
    public void fightModeOpensOnTheModeSet() throws Exception {
        enter("brawler", "Bo");
        pick(0, "N.v\u00e2\u0323t");
        pick(1, "Pk");
        pick(223, "3. Pk guild");
        waitFor("the mode answered", () -> GameData.selectedLine == 2);
        pick(1, "Pk");
        // The reopened menu starts on the mode the answer set.
        assertEquals(2, GameData.screen.selection);
    }

    /** Stat 12 (answer 98) ends the cooldown of each skill on the bar, the special skill (214) too. */
    @Test
    public void cooldownResetReachesTheSpecialSkill() throws Exception {
        // The bar slot is restored after the record, so the other tests see the bar as before.
        int kept = GameData.hotkeyMap[2][4];
        GameData.hotkeyMap[2][4] = 214;
        GameClient.specialCooldown[0] = 50;
        // Record 98 reads the stat number 12, then four zero bytes.
        GameClient.controller.deserialize(98, new DataInputStream(new ByteArrayInputStream(new byte[] {12, 0, 0, 0, 0})));
        GameData.hotkeyMap[2][4] = kept;
        // The reset gives slot 0 of specialCooldown the value held in slot 1.
        assertEquals(GameClient.specialCooldown[1], GameClient.specialCooldown[0]);
    }

    /** A hit (13) of another player on a slot that is not on the map still gives that player its hit points. */
    @Test
    public void aHitOnAMissingSlotStillReachesItsCaster() throws Exception {
        enter("striker", "Gus");
        Other hal = new Other("struck", "Hal");
        Play.see(hal.id);
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(record);
        out.writeByte(1);
        out.writeByte(2);
        out.writeInt(hal.id); // as Combat.hit writes: caster, then target
        // The 40 here is the caster's hit points that the record carries.
        out.write(new byte[] {0, 0, 0, 0, 40, 0, 0, 0, 0, 0, 0});
        // Target 9999 is not on the map, which is the case under test.
        out.writeInt(9999);
        out.write(new byte[] {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 15});
        GameClient.controller.deserialize(13, new DataInputStream(new ByteArrayInputStream(record.toByteArray())));
        assertEquals(40, Character.find(hal.id).hp);
    }

    private static void chooseSect() throws Exception {
        pick(0, "Master");
        waitFor("the Master's menu", () -> GameData.screen.screenId == 24);
        GameData.screen.selection = 0;
        ok();
        // Choosing the Master's first entry opens dialog 58, which yes sends.
        assertTrue(Navigator.open);
        Navigator.answer(true);
        // Both must arrive: sect 2 on the profile and a non-empty skill tree.
        waitFor("the sect and its skills", () -> GameClient.player.getProfile().sect == 2 && !Session.tree.isEmpty());
        ActionDispatcher.closeCurrentScreen();
    }
}
