package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Play.enter;
import static unnamed.Play.ok;
import static unnamed.Play.pick;
import static unnamed.Play.waitFor;

import java.util.Arrays;

import org.junit.Test;

import unnamed.Play.Other;

/**
 * Guilds and the arena's matches through the screens (ActionDispatcher), MenuItem and PacketCodec
 * against the stand-in (world.txt: the Guild keeper and the Arena master on map 1001). A second
 * player (Play.Other) posts to the stand-in directly.
 */
public class GuildTest extends Served {
    /** A guild made at the Guild keeper (20 -> 139 -> 29) lists its maker (Menu, Guild: 27 -> 32), then its info (225: 37). */
    @Test
    public void guildIsCreated() throws Exception {
        lead("maker", "Ada", "Firs");
        assertEquals("Firs", GameClient.player.guildName);
        // Back to the map screen (0), whose "Menu" row the test needs.
        ActionDispatcher.enterWorld();
        pick(0, "Menu");
        pick(31, "Guild");
        // The list holds the maker and the guild's info row.
        waitFor("its member", () -> Arrays.equals(new String[] {"Ada", "[Tin guild]"}, ActionDispatcher.labelsOf(GameData.screen)));
        pick(27, "[Tin guild]");
        // The label has two spaces after the field name.
        assertEquals("T\u00ean  Firs", ActionDispatcher.labelsOf(GameData.screen)[0]);
    }

    /**
     * A second account's guild is found by the keeper's search (81 -> 139 -> 38 -> 156); recruited
     * by it (30), the player accepts (dialog 31) and the member list shows both.
     */
    @Test
    public void guildIsFoundJoinedAndListed() throws Exception {
        enter("joiner", "Bea");
        Other founder = new Other("founder", "Cid");
        // The founder makes the guild Elms through request 29, without any screens.
        founder.post(29, "Elms");
        pick(0, "Guild keeper");
        pick(24, "Ti\u0300m guil");
        // Searches for part of the name in lower case; the test expects Elms among the results.
        type("elm");
        waitFor("the guilds found (156)", () -> GameData.screen.screenId == 156
                && Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).contains("Elms"));
        // Request 30 recruits the player by its id.
        founder.post(30, GameClient.player.id);
        waitFor("the invitation", () -> {
            // the world's tick reports the position (0), whose answer brings it
            GameClient.connection.onTick(0, System.currentTimeMillis());
            return Navigator.code == 31;
        });
        Navigator.answer(true);
        waitFor("in the guild (37)", () -> "Elms".equals(GameClient.player.guildName));
        ActionDispatcher.enterWorld();
        pick(0, "Menu");
        pick(31, "Guild");
        waitFor("both members", () -> Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).containsAll(
                Arrays.asList("Cid", "Bea")));
    }

    /**
     * A leader recruits a player near (25 -> 38 "6. Tuyển": 30), who joins (31), and makes it vice
     * leader from the member list (Guild 27 -> 48 "Phó": 36).
     */
    @Test
    public void guildRecruitsAndRanksAMember() throws Exception {
        lead("boss", "Ivy", "Yews");
        Other recruit = new Other("recruit", "Jon");
        ActionDispatcher.enterWorld();
        pick(0, "X\u00e3 h\u00f4\u0323i");
        pick(3, "1. Xung quanh");
        Play.reportUntil("the recruit near", () -> Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).contains("Jon"));
        pick(25, "Jon");
        pick(38, "6. Tuy\u00ea\u0309n");
        waitFor("invited (30)", () -> Navigator.open && Navigator.text.endsWith("Jon"));
        Navigator.answer(true);
        // The recruit reads the invitation's id and posts it back with 1 to accept.
        recruit.post(31, recruit.await(31).readInt(), (byte) 1);
        ActionDispatcher.enterWorld();
        pick(0, "Menu");
        pick(31, "Guild");
        pick(27, "Jon");
        pick(48, "Pho\u0301");
        // Status 2 on the last recent buddy marks the vice leader.
        Play.reportUntil("made vice leader (36)", () -> ((Buddy) Buddy.recentBuddies.lastElement()).status == 2);
    }

    /**
     * A leader finds another guild (81 -> 156) and asks it for an alliance (232 -> 228: request
     * 146), which the Envoy's list (38 -> 145 -> 226) shows, and challenges it (119: dialog 39).
     */
    @Test
    public void guildAlliesAndChallenges() throws Exception {
        lead("chief", "Gus", "Birch");
        new Other("rival", "Hal").post(29, "Pines");
        ActionDispatcher.enterWorld();
        pick(0, "Guild keeper");
        pick(24, "Ti\u0300m guil");
        type("pin");
        // Pines is picked again for the second action, because the first one returns to the list
        // (156).
        pick(156, "Pines");
        pick(232, "1. C\u00e2\u0300u \u0111\u00f4\u0300ng minh");
        pick(156, "Pines");
        pick(232, "2. Khi\u00eau chi\u00ea\u0301n");
        // The challenge first asks for confirmation (39); yes then brings a message naming the
        // guild.
        assertEquals(39, Navigator.code);
        Navigator.answer(true);
        waitFor("the challenge sent (39)", () -> Navigator.open && Navigator.text.endsWith("Pines"));
        Navigator.answer(true);
        ActionDispatcher.enterWorld();
        pick(0, "Envoy");
        // The entry is picked by its code's label, so a change in the label's text does not break
        // the test.
        pick(24, MenuItem.getLabel((byte) 38));
        pick(226, "Pines");
        assertEquals(227, GameData.screen.screenId);
    }

    /**
     * A leader signs the guild up at the Herald of war (95: request 140 of GameClient.castleId) and
     * its view (97: request 142, screen 238) lists the guild.
     */
    @Test
    public void guildSignsUpForTheCityWar() throws Exception {
        lead("warlord", "Eve", "Oaks");
        ActionDispatcher.enterWorld();
        pick(0, "Herald of war");
        pick(24, MenuItem.getLabel((byte) 95));
        // The sign-up answer's message ends with the guild's name.
        waitFor("signed up (140)", () -> Navigator.open && Navigator.text.endsWith("Oaks"));
        Navigator.answer(true);
        ActionDispatcher.enterWorld();
        pick(0, "Herald of war");
        pick(24, MenuItem.getLabel((byte) 97));
        waitFor("the castle's guilds (142)", () -> GameData.screen.screenId == 238
                && Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).contains("Oaks"));
    }

    /** The Arena master's arenas (121 -> 154 -> 256) lead to the matches (257, 155); one created (260 -> 157) is listed. */
    @Test
    public void arenaMatchIsCreatedAndListed() throws Exception {
        enter("fighter", "Dan");
        pick(0, "Arena master");
        pick(24, MenuItem.getLabel((byte) 121));
        pick(256, "Arena");
        pick(257, "[Ta\u0323o]");
        InputState.field = 0;
        InputState.text = "Duel";
        ActionDispatcher.takeInput();
        // Row 5 of the match form is chosen before OK.
        GameData.screen.selection = 5;
        ok();
        waitFor("the match listed", () -> GameData.screen.screenId == 257
                && Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).contains("Duel Dan 20:00"));
    }

    /**
     * Another player's match, seen (257 -> 258 "1. Xem" -> 259: 156), is taken up from its
     * challenger's line (263 "2. Ứng chiến" -> 264: 158); a player who joined that team is seen
     * ("1. Đội viên" 267: 160) and taken off it (268 "5. Bỏ ra": 161); from the creator's line the
     * player joins that team (263 "3. Tổ đội": 159), whose members (160) then hold the player.
     */
    @Test
    public void arenaMatchIsTakenUpAndJoined() throws Exception {
        enter("taker", "Eli");
        Other host = new Other("host", "Hob");
        host.post(157, "Bout", (byte) 20, (byte) 8, (byte) 0, 10000, (byte) 50, "");
        pick(0, "Arena master");
        pick(24, MenuItem.getLabel((byte) 121));
        pick(256, "Arena");
        pick(257, "Bout Hob 20:00");
        pick(258, "1. Xem");
        waitFor("the match (156)", () -> ActionDispatcher.labelsOf(GameData.screen)[0].endsWith("Hob"));
        // At first the row holds only its prefix, with no name after it.
        pick(259, "\u5e94\u6218\u4eba\uff1a");
        pick(263, "2. \u01af\u0301ng chi\u00ea\u0301n");
        // Row 2 of the form is chosen before OK.
        GameData.screen.selection = 2;
        ok();
        ActionDispatcher.closeCurrentScreen();
        // the details (156) go with the next post after the one of 158
        Play.reportUntil("taken up (158)", () -> ActionDispatcher.labelsOf(GameData.screen)[1].endsWith("Eli"));
        // The match id comes from the screen's data, for the posts made below.
        int match = ((ItemInfo) GameData.screen.data).itemId;
        // Fay joins team 2 of the match through request 159.
        new Other("fan", "Fay").post(159, match, (byte) 2, "");
        // Now the challenger's row ends with Eli's name.
        pick(259, "\u5e94\u6218\u4eba\uff1aEli");
        pick(263, "1. \u0110\u00f4\u0323i vi\u00ean");
        pick(267, "Fay");
        pick(268, "5. Bo\u0303 ra");
        // Once 161 is answered, only Eli is left in the team.
        waitFor("the team without the fan (161)", () -> Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).equals(Arrays.asList("Eli")));
        // Two closes get back to the match screen (259).
        ActionDispatcher.closeCurrentScreen();
        ActionDispatcher.closeCurrentScreen();
        pick(259, "\u53d1\u8d77\u4eba\uff1aHob");
        pick(263, "3. T\u00f4\u0309 \u0111\u00f4\u0323i");
        waitFor("in the team (159)", () -> Navigator.open && Navigator.text.equals("\u0110\u00e3 v\u00e0o \u0111\u1ed9i"));
        Navigator.answer(true);
        // The host asks for team 1's members through request 160.
        java.io.DataInputStream team = host.post(160, match, (byte) 1);
        // Two members: the first name and its int are skipped, and the second is Eli.
        assertEquals(2, team.read());
        team.readUTF();
        team.readInt();
        assertEquals("Eli", team.readUTF());
    }

    /** Enters with a new role that makes a guild of this name at the Guild keeper (20 -> 139 -> 29). */
    private static void lead(String account, String name, String guild) throws InterruptedException {
        enter(account, name);
        pick(0, "Guild keeper");
        pick(24, "L\u00e2\u0323p bang");
        type(guild);
        // guildRole 1 is set once request 29 is answered.
        waitFor("the guild made (29)", () -> GameClient.guildRole == 1);
    }

    /** Types the text into the text screen (139) and sends it. */
    private static void type(String text) {
        // Only the text screen (139) takes typed input here.
        assertEquals(139, GameData.screen.screenId);
        InputState.field = 0;
        InputState.text = text;
        ActionDispatcher.takeInput();
        // Row 1 of the text screen sends the text.
        GameData.screen.selection = 1;
        ok();
    }
}
