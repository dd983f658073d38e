package game;

import static game.InWorld.waitFor;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Walking, the players near, portals and reviving in the world, through the client's own
 * Connection, PacketHandler, screen code and the canvas's world tick (Game.walk) against the
 * stand-in server (stubs/server/world.txt: map 1001's portal 0 at x 18, y 13 leads to map 1002,
 * whose portal 0 is at x 1, y 10). game keeps one player in statics, so the second player is
 * played by posting to the stand-in directly (Other).
 */
public class TravelTest {
    private static Other other;

    @BeforeClass
    public static void enterTheWorld() throws Exception {
        // Entered once for the whole class; each test first goes to map 1001's portal, so no test
        // depends on where the one before left the player.
        InWorld.enter("strider", "Strider");
        other = new Other("roamer", "Roamer", "14111111112");
    }

    @AfterClass
    public static void leave() {
        InWorld.leave();
    }

    /** Key 6 into a wall is refused, key 2 walks a cell up, and the stand-in keeps the new place. */
    @Test
    public void keysWalkThePlayerWhereTheMapLetsIt() throws Exception {
        toVillagePortal();
        // x 19, y 13 is a wall
        pressAndWalk(54);
        assertEquals(18, LocalPlayer.self.posX);
        assertEquals(13, LocalPlayer.self.posY);
        pressAndWalk(50);
        assertEquals(18, LocalPlayer.self.posX);
        assertEquals(12, LocalPlayer.self.posY);
        // the position goes out each second as request 0; another player's answer 0 shows it
        Game.connection.onTimer(0, System.currentTimeMillis());
        other.post(new int[] {1001, 0}, 82);
        // The other player's own report puts it at x 5, y 5. The answer starts with 1, then this
        // player's x and y, a skipped byte, and its rank.
        DataInputStream near = other.first(new byte[] {5, 5, 0}, 0);
        assertEquals(1, near.read());
        assertEquals("x", 18, near.readByte());
        assertEquals("y", 12, near.readByte());
        near.readByte();
        assertEquals(Game.session.rank, near.readInt());
    }

    /** Another player on the map is drawn where answer 0 puts it, with the name answer 7 gave. */
    @Test
    public void anotherPlayerIsSeenMoving() throws Exception {
        toVillagePortal();
        other.post(new int[] {1001, 0}, 82);
        // Places the other player at x 10, y 12; the test moves it to x 11 next.
        other.post(new byte[] {10, 12, 0}, 0);
        // the first answer 0 asks for the unknown name (request 7), the next one places the figure
        waitFor("the other player", () -> {
            Game.connection.onTimer(0, System.currentTimeMillis());
            // The figure must both be known and be in boundList before it counts as drawn.
            return BattleFlags.find(other.id) != null && BattleFlags.boundList.contains(BattleFlags.find(other.id));
        });
        assertEquals("Roamer", LocalPlayer.get(other.id).name);
        other.post(new byte[] {11, 12, 0}, 0);
        Game.connection.onTimer(0, System.currentTimeMillis());
        // The figure is taken once, so that each walk tick below checks the same object moving.
        Reward figure = BattleFlags.find(other.id);
        waitFor("the walk to x 11", () -> {
            // The test drives the world tick itself, so every check calls Game.walk first.
            Game.walk();
            return figure.posX == 11 && figure.posY == 12;
        });
    }

    /** "5. Tìm đường" walks to the portal, which the stand-in answers with the other map (88, 82). */
    @Test
    public void thePortalLeadsToTheOtherMap() throws Exception {
        toVillagePortal();
        // Steps one cell off the portal first, so the route has a walk back to y 13 to make.
        pressAndWalk(50);
        Game.connection.onTimer(0, System.currentTimeMillis());
        ActionHandler.handleCommand(5, null);
        GameData.activeCanvas.readyTicks = 1;
        // the map's portals come first in the list
        ActionHandler.handleKey(-5);
        // Scene 0 is the world again once the route is chosen.
        assertEquals(0, GameData.activeCanvas.sceneId);
        waitFor("the walk to the portal", () -> {
            Game.walk();
            // An empty pending list means the route has been walked to its end.
            return LocalPlayer.self.posY == 13 && LocalPlayer.self.pending.isEmpty();
        });
        Game.connection.onTimer(0, System.currentTimeMillis());
        waitFor("map 1002", () -> Game.mapId == 1002);
        assertEquals(1, LocalPlayer.self.posX);
        assertEquals(10, LocalPlayer.self.posY);
    }

    /** The Herald of war's "Vào chiến trường" (87) takes the player to the battlefield, map 1003 (88, 82). */
    @Test
    public void theHeraldOfWarLeadsToTheBattlefield() throws Exception {
        toVillagePortal();
        InWorld.openMenuOf("Herald of war");
        // The entry is found by its label, so a change in the menu's order does not break the
        // test.
        GameData.activeCanvas.index = java.util.Arrays.asList(InWorld.labels()).indexOf(Mission.typeString(82));
        InWorld.press(-5);
        waitFor("map 1003", () -> Game.mapId == 1003);
        assertEquals(1, LocalPlayer.self.posX);
        assertEquals(6, LocalPlayer.self.posY);
        // Back to the world, so the next test starts from there.
        InWorld.toWorld();
    }

    /**
     * Death (answer 15) asks to revive (dialog 16); yes sends request 16, answer 136 places the player
     * and the profile (6) gives its hit points back.
     */
    @Test
    public void reviveAfterDeathPlacesThePlayer() throws Exception {
        toVillagePortal();
        pressAndWalk(50);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream death = new DataOutputStream(bytes);
        // Record 15 is read as a short followed by a UTF message.
        death.writeShort(0);
        death.writeUTF("You died.");
        Game.loginInfo.readFrom(15, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        // activeDialog is an Object[] whose first element is the dialog code.
        assertEquals(16, ((Integer) ((Object[]) Game.activeDialog)[0]).intValue());
        Game.answerMessage(-6);
        // answer 136 places the player, the look that follows it (81) clears its dead mark
        waitFor("revived on the map's first portal", () -> LocalPlayer.self.posY == 13
                && (LocalPlayer.self.stateFlags & 4) == 0);
        assertEquals(18, LocalPlayer.self.posX);
        assertEquals(0, LocalPlayer.self.stateFlags & 4);
        waitFor("hit points back", () -> Game.session.hp == 100);
    }

    /** Request 82 takes the player to map 1001's portal 0 (x 18, y 13). */
    private static void toVillagePortal() throws Exception {
        TileMap before = Game.map;
        Game.sendRequest(new int[] {1001, 0}, 82);
        // Compared by object as well as id, because the player may already be on map 1001 and the
        // map is then loaded again.
        waitFor("map 1001", () -> Game.map != before && Game.map.mapId == 1001);
        assertEquals(18, LocalPlayer.self.posX);
        assertEquals(13, LocalPlayer.self.posY);
    }

    /** A key of the world, then the canvas's ticks until the player stands again. */
    private static void pressAndWalk(int key) throws Exception {
        ActionHandler.handleKey(key);
        Game.walk();
        waitFor("a standing player", () -> {
            Game.walk();
            return LocalPlayer.self.pending.isEmpty() && Session.pendingCode == 0;
        });
    }
}
