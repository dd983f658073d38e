package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Guilds and the arena's matches through the client's own screen code, Mission and PacketHandler
 * against the stand-in (world.txt: the Guild keeper and the Arena master on map 1001). A second
 * player (Other) posts to the stand-in directly.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GuildTest {
    /**
     * Tests run in name order: the arena tests first, then guildIs…, guildRank… and guilds…. Each
     * one builds on what the one before left: the Oaks guild, the joiner, the Duel match.
     */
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
        // The text box of 139 reads GameData.errorText as the typed name.
        GameData.errorText = "Oaks";
        InWorld.press(-6);
        // The session title and contextMode 1 both change only once answer 29 is in.
        InWorld.waitFor("the guild made (29)", () -> "Oaks".equals(Game.session.title) && Game.contextMode == 1);

        Other joiner = new Other("joiner", "Joiner", "14111111113");
        // "oak" differs in case from "Oaks", so the search must match regardless of case. The
        // first answer holds the match.
        DataInputStream found = joiner.post(new Object[] {"oak"}, 38)[0];
        // The command byte (38) and the fields before the guild's id are skipped.
        found.skipBytes(10);
        // The guild's id, which the invitation must carry as well.
        int guild = found.readInt();

        // Command 39 with the joiner as a Buddy sends the recruitment (30).
        ActionHandler.handleCommand(39, new Buddy(joiner.id, "Joiner"));
        DataInputStream invitation = null;
        // Up to 50 polls, and each one may bring several answers. The stream kept has its command
        // byte already read, so its next int is the guild's id.
        for (int i = 0; i < 50 && invitation == null; i++) {
            for (DataInputStream in : joiner.post(new byte[] {5, 5, 0}, 0)) {
                invitation = in.readUnsignedByte() == 31 ? in : invitation;
            }
        }
        assertEquals(guild, invitation.readInt());
        joiner.post(new int[] {guild, 1}, 31);

        InWorld.toWorld();
        // The member labels only appear once answer 32 is in.
        ActionHandler.handleCommand(27, null);
        InWorld.waitFor("both members", () -> Arrays.asList(InWorld.labels()).containsAll(Arrays.asList("Founder", "Joiner")));

        InWorld.openMenuOf("Guild keeper");
        choose("Ti\u0300m guil");
        // "oa" is a prefix of "Oaks".
        GameData.errorText = "oa";
        InWorld.press(-6);
        InWorld.waitFor("the guilds found (156)", () -> GameData.activeCanvas.sceneId == 156
                && Arrays.asList(InWorld.labels()).contains("Oaks"));
    }

    /**
     * The founder picks the joiner in the member list (27 -> 49), "Quản lý" (48) and "Phó" (50, rank 2):
     * request 36 is sent and the members (32) come again with the new rank.
     */
    @Test
    public void guildRankIsSetFromTheMemberMenu() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(27, null);
        InWorld.waitFor("the members", () -> Arrays.asList(InWorld.labels()).contains("Joiner"));
        choose("Joiner");
        assertEquals(49, GameData.activeCanvas.sceneId);
        choose("7. Qua\u0309n ly\u0301");
        assertEquals(48, GameData.activeCanvas.sceneId);
        choose("1.Pho\u0301");
        // The joiner is the second row, and its onlineState holds the rank, which must now be 2.
        InWorld.waitFor("the joiner made vice leader (36 -> 32)", () -> BuddyEntry.list.size() == 2
                && ((BuddyEntry) BuddyEntry.list.elementAt(1)).onlineState == 2);
    }

    /**
     * The founder finds a second player's guild (38 -> 156), asks it for an alliance (232 -> 228:
     * request 146) and challenges it (119: dialog 39), and the Guild keeper's alliance list (38 ->
     * 145 -> 226) shows it.
     */
    @Test
    public void guildsAllyFromTheSearch() throws Exception {
        // Elmer founds the guild Elms by request 29, posting straight to the server.
        new Other("elmer", "Elmer", "14111111113").post(new Object[] {null, "Elms"}, 29);
        InWorld.toWorld();
        InWorld.openMenuOf("Guild keeper");
        choose("Ti\u0300m guil");
        GameData.errorText = "elm";
        InWorld.press(-6);
        InWorld.waitFor("the guilds found (156)", () -> GameData.activeCanvas.sceneId == 156
                && Arrays.asList(InWorld.labels()).contains("Elms"));
        choose("Elms");
        assertEquals(232, GameData.activeCanvas.sceneId);
        choose("1. C\u00e2\u0300u \u0111\u00f4\u0300ng minh");
        choose("2. Khi\u00eau chi\u00ea\u0301n");
        // Messages queued before dialog 39 carry the id -1, and each is dismissed in turn.
        while (((Integer) ((Object[]) Game.activeDialog)[0]).intValue() == -1) {
            Game.answerMessage(-6); // the messages before
        }
        assertEquals(39, ((Integer) ((Object[]) Game.activeDialog)[0]).intValue());
        Game.answerMessage(-6);
        // The challenge sent is confirmed by a dialog whose text ends with the guild's name.
        InWorld.waitFor("the challenge sent (39)", () -> Game.activeDialog != null
                && ((String) ((Object[]) Game.activeDialog)[2]).endsWith("Elms"));
        Game.answerMessage(-6);
        InWorld.toWorld();
        InWorld.openMenuOf("Guild keeper");
        // Mission.typeString gives the entry's label, so it isn't spelled out here.
        choose(Mission.typeString(38));
        InWorld.waitFor("the allies (145)", () -> GameData.activeCanvas.sceneId == 226
                && Arrays.asList(InWorld.labels()).contains("Elms"));
    }

    /** The member list's "[Tin guild]" (27 -> 225) shows answer 37: the level (1), the members (2 of 20). */
    @Test
    public void guildsInfoShowsItsLevelAndMembers() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(27, null);
        InWorld.waitFor("the members", () -> Arrays.asList(InWorld.labels()).contains("Joiner"));
        choose("[Tin guild]");
        assertEquals(225, GameData.activeCanvas.sceneId);
        String info = ActionCodes.loadingIndicator.lines.toString();
        // The level 1, the 2 members and the limit 20 each appear inside the form's own marker.
        assertTrue(info, info.indexOf("C\u00e2\u0301p  <\u6570\u91cf1>") >= 0 && info.indexOf("<\u6570\u91cf2>") >= 0
                && info.indexOf("<\u6570\u91cf20>") >= 0);
    }

    /**
     * The leader signs the guild up at the Herald of war ("Đăng ký công thành" 95: request 140 of
     * the castle) and its "Xem công thành" (97: request 142, screen 238) lists the guild.
     */
    @Test
    public void guildsSignUpForTheCityWar() throws Exception {
        InWorld.toWorld();
        InWorld.openMenuOf("Herald of war");
        choose(Mission.typeString(95));
        InWorld.toWorld();
        InWorld.openMenuOf("Herald of war");
        choose(Mission.typeString(97));
        InWorld.waitFor("the castle's guilds (142)", () -> GameData.activeCanvas.sceneId == 238
                && Arrays.asList(InWorld.labels()).contains("Oaks"));
    }

    /** The leader disbands the guild at the Guild keeper ("Xóa guil" 22: dialog 33 with 2); answer 37 leaves none. */
    @Test
    public void guildsWindUpAtTheGuildKeeper() throws Exception {
        InWorld.toWorld();
        InWorld.openMenuOf("Guild keeper");
        // Cleared so that the dialog answered below is the one this entry opens.
        Game.activeDialog = null;
        choose(Mission.typeString(22));
        // -6 confirms dialog 33.
        Game.answerMessage(-6);
        // After disbanding, the title is empty and contextMode is back to 0.
        InWorld.waitFor("no guild (37)", () -> Game.contextMode == 0 && "".equals(Game.session.title));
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
        // The create form (260) reads its fields from these GameData slots. Only the name "Duel"
        // is checked afterwards.
        GameData.chatLog = "Duel";
        GameData.nickname = "20";
        GameData.recordData[0] = 1;
        GameData.saveData[0] = 1;
        GameData.tagText = "10000";
        GameData.labelText = "50";
        // Choosing this link sends the creation (157).
        link("\u521b\u5efa");
        InWorld.waitFor("the match listed", () -> GameData.activeCanvas.sceneId == 257
                && Arrays.asList(InWorld.labels()).contains("Duel"));
    }

    /**
     * A second player joins the creator's team of the match (159); the creator sees the team (257
     * -> 258 "1. Xem" 259, its creator's line 263, "1. Đội viên" 267: request 160) and takes the
     * player off it (268 "5. Bỏ ra" 269: request 161, the team again).
     */
    @Test
    public void arenaTeamIsListedAndAMemberTakenOff() throws Exception {
        // The first entry in questList is Duel, and its [0] is the match id sent with request 159.
        Object[] duel = (Object[]) Game.questList.elementAt(0);
        new Other("fan", "Fan", "14111111114").post(new Object[] {duel[0], new Byte((byte) 1), ""}, 159);
        choose("Duel");
        choose("1. Xem");
        InWorld.waitFor("the match (156)", () -> GameData.activeCanvas.sceneId == 259
                && "Founder".equals(((Invite) GameData.activeCanvas.recordData).creator));
        link("\u53d1\u8d77\u4eba");
        choose("1. \u0110\u00f4\u0323i vi\u00ean");
        InWorld.waitFor("the team (160)", () -> Arrays.asList(InWorld.labels()).equals(Arrays.asList("Founder", "Fan")));
        choose("Fan");
        choose("5. Bo\u0303 ra");
        InWorld.waitFor("the team without the fan (161)", () -> Arrays.asList(InWorld.labels()).equals(Arrays.asList("Founder")));
    }

    /**
     * A challenger takes the match up (158); the creator, on the challenger's team (259's
     * challenger line 263, "1. Đội viên" 267: 160), can't take its member off (161): refused, the
     * team stays listed.
     */
    @Test
    public void arenaTeamOfTheOtherSideKeepsItsMember() throws Exception {
        Object[] duel = (Object[]) Game.questList.elementAt(0);
        // An Invite built from the match id takes the match up (158).
        new Other("rival", "Rival", "14111111115").post(new Invite(((Integer) duel[0]).intValue()), 158);
        InWorld.toWorld();
        InWorld.openMenuOf("Arena master");
        choose(Mission.typeString(121));
        InWorld.waitFor("the arenas (154)", () -> GameData.activeCanvas.sceneId == 256);
        InWorld.press(-5);
        InWorld.waitFor("the matches (155)", () -> GameData.activeCanvas.sceneId == 257
                && Arrays.asList(InWorld.labels()).contains("Duel"));
        choose("Duel");
        choose("1. Xem");
        InWorld.waitFor("the match taken up (156)", () -> GameData.activeCanvas.sceneId == 259
                && "Rival".equals(((Invite) GameData.activeCanvas.recordData).challenger));
        link("\u5e94\u6218\u4eba");
        choose("1. \u0110\u00f4\u0323i vi\u00ean");
        InWorld.waitFor("the challenger's team (160)", () -> Arrays.asList(InWorld.labels()).equals(
                Arrays.asList("Rival")));
        // Cleared so that only the refusal can satisfy the wait below.
        Game.activeDialog = null;
        choose("Rival");
        choose("5. Bo\u0303 ra");
        InWorld.waitFor("refused", () -> Game.activeDialog != null);
        // Rival is still the only member, so the removal had no effect.
        assertEquals(Arrays.asList("Rival"), Arrays.asList(InWorld.labels()));
    }

    /** Chooses the link of the open form (ActionCodes.loadingIndicator) whose text starts so. */
    private static void link(String start) {
        // link[0] holds the cursor line at [1] and the column at [2]. They are set together with
        // selectedLink, so the menu action works on that link. If nothing matches, the action
        // works on the current selection.
        Menu form = ActionCodes.loadingIndicator;
        for (int i = 0; i < form.links.size(); i++) {
            Object[] link = (Object[]) form.links.elementAt(i);
            if (link[1] instanceof String && ((String) link[1]).startsWith(start)) {
                form.selectedLink = i;
                form.cursorLine = ((int[]) link[0])[1];
                form.cursorColumn = ((int[]) link[0])[2];
                break;
            }
        }
        ActionHandler.handleMenuAction(form);
    }

    private static void choose(String label) {
        // indexOf gives -1 for a missing label, and the assert names it before a key could act on
        // the wrong row.
        GameData.activeCanvas.index = Arrays.asList(InWorld.labels()).indexOf(label);
        assertTrue(label, GameData.activeCanvas.index >= 0);
        InWorld.press(-5);
    }
}
