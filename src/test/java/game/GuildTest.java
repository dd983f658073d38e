package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Guilds and the arena's matches through the client's own screen code, Mission and PacketHandler
 * against the stand-in (world.txt: the Guild keeper and the Arena master on map 1001). A second
 * player (Other) posts to the stand-in directly.
 */
public class GuildTest {
    @BeforeClass
    public static void enter() throws Exception {
        InWorld.enter("founder", "Founder");
    }

    @AfterClass
    public static void leave() {
        InWorld.leave();
    }

    /**
     * A guild made at the Guild keeper (20 -> 139 -> 29) is found by search from a second account
     * (38) and from the keeper's "Tìm guil" (81 -> 156); the joiner, recruited (30), accepts (31)
     * and the member list (27 -> 32) shows both.
     */
    @Test
    public void guildIsCreatedFoundJoinedAndListed() throws Exception {
        InWorld.openMenuOf("Guild keeper");
        choose("L\u00e2\u0323p bang");
        assertEquals(139, GameData.activeCanvas.sceneId);
        GameData.errorText = "Oaks";
        InWorld.press(-6);
        InWorld.waitFor("the guild made (29)", () -> "Oaks".equals(Game.session.title) && Game.contextMode == 1);

        Other joiner = new Other("joiner", "Joiner", "14111111113");
        DataInputStream found = joiner.post(new Object[] {"oak"}, 38)[0];
        assertEquals(38, found.readUnsignedByte());
        found.skipBytes(9);
        int guild = found.readInt();
        assertEquals("Oaks", found.readUTF());

        ActionHandler.handleCommand(39, new Buddy(joiner.id, "Joiner"));
        DataInputStream invitation = null;
        for (int i = 0; i < 50 && invitation == null; i++) {
            for (DataInputStream in : joiner.post(new byte[] {5, 5, 0}, 0)) {
                invitation = in.readUnsignedByte() == 31 ? in : invitation;
            }
        }
        assertEquals(guild, invitation.readInt());
        joiner.post(new int[] {guild, 1}, 31);

        InWorld.toWorld();
        ActionHandler.handleCommand(27, null);
        InWorld.waitFor("both members", () -> Arrays.asList(InWorld.labels()).containsAll(Arrays.asList("Founder", "Joiner")));

        InWorld.openMenuOf("Guild keeper");
        choose("Ti\u0300m guil");
        GameData.errorText = "oa";
        InWorld.press(-6);
        InWorld.waitFor("the guilds found (156)", () -> GameData.activeCanvas.sceneId == 156
                && Arrays.asList(InWorld.labels()).contains("Oaks"));
    }

    /** The Arena master's arenas (121 -> 154 -> 256) lead to the matches (257, 155); one created (260 -> 157) is listed. */
    @Test
    public void arenaMatchIsCreatedAndListed() throws Exception {
        InWorld.openMenuOf("Arena master");
        choose(Mission.typeString(121));
        InWorld.waitFor("the arenas (154)", () -> GameData.activeCanvas.sceneId == 256 && InWorld.labels().length == 1);
        InWorld.press(-5);
        InWorld.waitFor("the matches (155)", () -> GameData.activeCanvas.sceneId == 257 && InWorld.labels().length == 2);
        InWorld.press(-5);
        assertEquals(260, GameData.activeCanvas.sceneId);
        GameData.chatLog = "Duel";
        GameData.nickname = "20";
        GameData.recordData[0] = 1;
        GameData.saveData[0] = 1;
        GameData.tagText = "10000";
        GameData.labelText = "50";
        Menu form = ActionCodes.loadingIndicator;
        for (int i = 0; i < form.links.size(); i++) {
            Object[] link = (Object[]) form.links.elementAt(i);
            if ("\u521b\u5efa".equals(link[1])) {
                form.selectedLink = i;
                form.cursorLine = ((int[]) link[0])[1];
                form.cursorColumn = ((int[]) link[0])[2];
            }
        }
        ActionHandler.handleMenuAction(form);
        InWorld.waitFor("the match listed", () -> GameData.activeCanvas.sceneId == 257
                && Arrays.asList(InWorld.labels()).contains("Duel"));
    }

    private static void choose(String label) {
        GameData.activeCanvas.index = Arrays.asList(InWorld.labels()).indexOf(label);
        assertTrue(label, GameData.activeCanvas.index >= 0);
        InWorld.press(-5);
    }
}
