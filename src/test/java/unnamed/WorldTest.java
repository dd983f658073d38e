package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.enter;
import static unnamed.Play.report;
import static unnamed.Play.waitFor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

import unnamed.Play.Other;

/**
 * Makes a role and enters the world with it through the screens' keys (ActionDispatcher), the
 * client's own ConnectionThread and PacketCodec, against the stand-in (at -Dtribe.server).
 */
public class WorldTest extends Served {
    /**
     * Register, choose the server, create role "Hero", enter with it on the first line: the
     * player stands on map 1001 at 7, 4.
     */
    @Test
    public void createdRoleEntersTheWorld() throws Exception {
        enter("walker", "Hero");
        assertEquals(1, GameClient.uiStage);
        assertEquals(1001, GameClient.mapId);
        assertEquals(1001, GameClient.currentMap.id);
        assertEquals(7, Character.self.tileX);
        assertEquals(4, Character.self.tileY);
        assertEquals("Hero", GameClient.player.name);
    }

    /**
     * The arrows walk the player on map 1001 from 7, 4, a step at a time: left into the blocked
     * cell 6, 4 is refused, right and down are taken; the position report (request 0) leaves the
     * new place with the stand-in, where another player sees it.
     */
    @Test
    public void keysWalkThePlayer() throws Exception {
        enter("stepper", "Ann");
        Other bob = new Other("watcher", "Bob");
        // Left would go to 6, 4, which is blocked, so the player stays at 7.
        key(false, false, true, false);
        assertEquals(7, Character.self.tileX);
        // Right, right, then down takes the player from 7, 4 to 9, 5.
        key(false, false, false, true);
        key(false, false, false, true);
        key(false, true, false, false);
        assertEquals(9, Character.self.tileX);
        assertEquals(5, Character.self.tileY);
        report();
        for (int i = 0; i < 100; i++) {
            // Bob reports itself at row 4, column 7 and gets back who is near: a count, then for
            // each player its row, column, a byte, its id and an int.
            DataInputStream near = bob.post(0, (byte) 4, (byte) 7, (byte) 0); // answer 0
            for (int n = near.read(); n > 0; n--) {
                byte row = near.readByte();
                byte col = near.readByte();
                near.readByte();
                // Only Ann's id at row 5, column 9 ends the test. Otherwise the test asks again,
                // up to 100 times at 100 ms apart.
                if (near.readInt() == GameClient.player.id && row == 5 && col == 9) {
                    return;
                }
                near.readInt();
            }
            Thread.sleep(100);
        }
        assertTrue("the stand-in has Ann at 9, 5", false);
    }

    /** Another player who enters the map and moves is drawn where it went, with its name. */
    @Test
    public void anotherPlayerIsSeenMoving() throws Exception {
        enter("looker", "Cid");
        Other dan = new Other("mover", "Dan");
        // Dan reports itself at row 6, column 12.
        dan.post(0, (byte) 6, (byte) 12, (byte) 0);
        for (int i = 0; i < 100; i++) {
            report(); // the first answer names a new id (request 7), the next one places it
            Actor seen = BattleMode.findActor(dan.id);
            // The actor has to be known, in the visible list and on 12, 6 before its name is
            // checked.
            if (seen != null && BattleMode.visibleActors.contains(seen) && seen.tileX == 12 && seen.tileY == 6) {
                assertEquals("Dan", Character.find(dan.id).name);
                return;
            }
            Thread.sleep(100);
        }
        assertTrue("Dan drawn at 12, 6", false);
    }

    /** Walking onto the portal at 18, 13 of map 1001 takes the player to map 1002, on its portal 1, 10. */
    @Test
    public void portalChangesTheMap() throws Exception {
        enter("traveller", "Eve");
        // Eleven steps right from 7 and nine down from 4 reach the portal at 18, 13.
        for (int i = 0; i < 11; i++) {
            key(false, false, false, true);
        }
        for (int i = 0; i < 9; i++) {
            key(false, true, false, false);
        }
        assertEquals(18, Character.self.tileX);
        assertEquals(13, Character.self.tileY);
        report(); // answer 88, request 88, answer 82
        // The map change arrives later from the connection, so the test allows about 10 seconds
        // for it.
        for (int i = 0; i < 100 && GameClient.mapId != 1002; i++) {
            Thread.sleep(100);
        }
        assertEquals(1002, GameClient.currentMap.id);
        assertEquals(16, GameClient.currentMap.width);
        assertEquals(1, Character.self.tileX);
        assertEquals(10, Character.self.tileY);
    }

    /**
     * Death (answer 15) asks to revive (dialog 16); yes sends request 16, the player stands on the
     * map's first portal and the profile (6) gives its hit points back.
     */
    @Test
    public void deathDialogRevivesThePlayer() throws Exception {
        enter("mortal", "Fay");
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(record);
        // Answer 15 is built by hand from a short 0 and the message, and fed straight to the
        // controller as if the server had sent it.
        out.writeShort(0);
        out.writeUTF("You died.");
        GameClient.controller.deserialize(15, new DataInputStream(new ByteArrayInputStream(record.toByteArray())));
        assertEquals(16, Navigator.code);
        // The fifth flag answers yes, which sends request 16.
        ActionDispatcher.handleKey(false, false, false, false, true, false);
        // The revive place, 18, 13, is the first portal of map 1001.
        for (int i = 0; i < 100 && Character.self.tileX != 18; i++) {
            Thread.sleep(100);
        }
        assertEquals(18, Character.self.tileX);
        assertEquals(13, Character.self.tileY);
        waitFor("hit points back", () -> GameClient.player.hp == 100);
    }

    /** An arrow on the map, then the loop's frames that walk it. */
    private static void key(boolean up, boolean down, boolean left, boolean right) {
        ActionDispatcher.handleKey(up, down, left, right, false, false);
        GameClient.walkPath();
    }
}
