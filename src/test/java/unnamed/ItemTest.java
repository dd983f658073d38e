package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Play.enter;
import static unnamed.Play.pick;
import static unnamed.Play.waitFor;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import unnamed.Play.Other;

/**
 * The items (JOBS 7) through the screens' keys, the client's ConnectionThread and PacketCodec,
 * against the stand-in: goods bought at the Merchant (47), the bag (14) and its item menu (20),
 * the storage (95), throwing away (dialog 1247), the forging list (221) and the horse's info (247: 152).
 */
public class ItemTest extends Served {
    /** The bag of the role entered before, which answer 44 of the next entry adds to. */
    @Before
    public void emptyBag() {
        // Runs before every test, so each role starts from the same cloned bag. Its counts give
        // the numbers below: 5 Red potion, 3 Iron ore, 2 Mall pass.
        Lobby.cinitclone();
    }

    /** Leaves the screens down to the map. */
    private static void toMap() {
        // Only the map screen has no previous screen, so this closes every screen opened on top of
        // it.
        while (GameData.screen.previous != null) {
            ActionDispatcher.closeCurrentScreen();
        }
    }

    private static boolean shown(String label) {
        // Labels must match exactly, counts included, so "Red potion x5" and "Red potion x2" are
        // different rows.
        return Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).contains(label);
    }

    /** The bag's row of an item, from the map's Menu. */
    private static void bagRow(String label) throws InterruptedException {
        toMap();
        pick(0, "Menu");
        pick(31, "H\u00f2m \u0111\u00f4\u0300");
        pick(14, label);
    }

    /** Buys the boots at the Merchant; they show in the bag. */
    private static void buyBoots() throws InterruptedException {
        pick(0, "Merchant");
        pick(24, MenuItem.getLabel(52));
        // The merchant's row reads x0 before buying. The bag row only reads x1 once the purchase
        // has landed.
        pick(125, "Leather boots x0");
        bagRow("Leather boots x1");
    }

    @Test
    public void equippedItemShowsAsWorn() throws Exception {
        enter("wearer", "Wes");
        buyBoots();
        pick(20, "Me\u0323c");
        // After the item menu's action, the bag row carries the bracketed prefix in place of the
        // count.
        bagRow("[me\u0323c] Leather boots");
        ActionDispatcher.closeCurrentScreen();
        // The screen is closed and reopened so the wait sees a fresh list, not the labels shown
        // before.
        waitFor("the boots out of the bag", () -> !shown("Leather boots x1"));
    }

    @Test
    public void storedItemIsTakenBack() throws Exception {
        enter("keeper", "Kay");
        // The cloned bag holds 5 potions. All 5 are stored, 2 are taken back and 3 stay in
        // storage.
        bagRow("Red potion x5");
        pick(20, "C\u00e2\u0301t kho");
        toMap();
        pick(0, "Storekeeper");
        pick(24, MenuItem.getLabel(50));
        pick(95, "Red potion x5");
        pick(99, "1. L\u00e2\u0301y ra");
        amount("2");
        bagRow("Red potion x2");
        // the 3 left get a stall price (98: request 94), which another player's look at the stall (95) shows
        toMap();
        pick(0, "Storekeeper");
        pick(24, MenuItem.getLabel(50));
        pick(95, "Red potion x3");
        pick(99, "3. \u0110\u0103\u0323t gia\u0301");
        // The 3 remaining potions are priced at 20 each, which the stall read below must show.
        amount("20");
        // The request counts as answered once 94 has left the pending map.
        waitFor("the price sent (94)", () -> GameClient.connection.pending.get(new Integer(94)) == null);
        // The stall answer read here is: one byte equal to 1, 4 skipped bytes, the item name, 2
        // skipped bytes, then the price as an int.
        java.io.DataInputStream stall = new Other("looker", "Lou").post(95, GameClient.player.id);
        assertEquals(1, stall.read());
        stall.skipBytes(4);
        assertEquals("Red potion", stall.readUTF());
        stall.skipBytes(2);
        assertEquals(20, stall.readInt());
    }

    /** Types the number into the form (41, 97, 98) and sends it. */
    private static void amount(String number) {
        // Only field 0 is filled. Row 1 is the form's send row, chosen with OK.
        InputState.field = 0;
        InputState.text = number;
        ActionDispatcher.takeInput();
        GameData.screen.selection = 1;
        Play.ok();
    }

    @Test
    public void discardedItemLeavesTheBag() throws Exception {
        enter("thrower", "Tom");
        bagRow("Iron ore x3");
        pick(20, "V\u01b0\u0301t");
        // The dialog must be open before answering it, or the answer is lost.
        waitFor("the dialog", () -> Navigator.open);
        Navigator.answer(true);
        waitFor("the ore gone", () -> !shown("Iron ore x3"));
    }

    /** The Mall pass's "Mở" (20) opens the mall (request 52 of -1: 91); a jade bought there (47, code 6) is the horse's (250). */
    @Test
    public void mallGoodsShowInTheBag() throws Exception {
        enter("maller", "Mal");
        bagRow("Mall pass x2");
        pick(20, "M\u01a1\u0309");
        // The mall row reads x0 and the horse list reads x1 after buying.
        pick(91, "Jade of fire x0");
        toMap();
        pick(0, "Menu");
        pick(31, "Ngo\u0323c ng\u01b0\u0323a");
        pick(250, "Jade of fire x1");
    }

    /** The pavilion's shop "Weapons" (Menu, "Ngự các" 4 -> 73: request 116) sells a sword (119) into the bag. */
    @Test
    public void pavilionGoodsShowInTheBag() throws Exception {
        enter("shopper", "Sue");
        pick(0, "Menu");
        pick(31, "Ng\u01b0\u0323 ca\u0301c");
        pick(4, "Weapons");
        pick(73, "Iron sword x1");
        bagRow("Iron sword x1");
    }

    /** Another player's stall (38 "Store" -> 32: request 95) sells the potions stored with a price, as many as asked (41: 96). */
    @Test
    public void stallGoodsShowInTheBag() throws Exception {
        enter("visitor", "Vic");
        Other vendor = new Other("vendor", "Ven");
        // The vendor stores 2 potions of item 101 and prices them at 20 each. Buying both takes
        // the bag from 5 to 7.
        vendor.post(47, (byte) 1, 101, (byte) 2, (byte) 3); // 2 potions stored
        vendor.post(94, (byte) 1, 101, 20); // at 20 each
        // This returns to the map, screen 0, because pick waits for that screen id.
        ActionDispatcher.enterWorld();
        pick(0, "X\u00e3 h\u00f4\u0323i");
        pick(3, "1. Xung quanh");
        // The nearby list only fills as position reports bring the vendor in.
        Play.reportUntil("the vendor near", () -> shown("Ven"));
        pick(25, "Ven");
        pick(38, "Store");
        pick(32, "Red potion x2");
        amount("2");
        bagRow("Red potion x7");
    }

    /** The Smith's "Sửa đồ" (93 -> 158) repairs the robe chosen of the bag (129). */
    @Test
    public void smithRepairsAnItem() throws Exception {
        enter("mender", "Meg");
        pick(0, "Smith");
        pick(24, MenuItem.getLabel(93));
        pick(158, "Cloth robe x1");
        waitFor("repaired (129)", () -> Navigator.open && Navigator.text.equals("Repaired."));
    }

    /** The Forger's "Tháo đá" (87 -> 158) takes the gem out of the robe chosen (129). */
    @Test
    public void forgerTakesAGemOut() throws Exception {
        enter("splitter", "Sid");
        pick(0, "Forger");
        pick(24, MenuItem.getLabel(87));
        pick(158, "Cloth robe x1");
        waitFor("taken out (129)", () -> Navigator.open && Navigator.text.equals("The gem is taken out."));
    }

    /** The Forger's level 35 (28: request 130) lists what its recipes make (221); one chosen is forged (131). */
    @Test
    public void forgingListShows() throws Exception {
        enter("smith", "Sam");
        pick(0, "Forger");
        pick(24, MenuItem.getLabel(28));
        pick(221, "Iron sword x1");
        bagRow("Iron sword x1");
    }

    /** The bag's jade (Menu, "Ngọc ngựa" 250 -> 253) is put on and taken off (153 of 1, 0), then thrown away (dialog 153). */
    @Test
    public void jadeIsPutOnTakenOffAndThrownAway() throws Exception {
        enter("jeweller", "Jo");
        pick(0, "Menu");
        pick(31, "Ngo\u0323c ng\u01b0\u0323a");
        pick(250, "Jade of wind x1");
        pick(253, "1.\u0110\u0103\u0323t l\u00ean");
        pick(250, "[c\u01b0\u01a1\u0300i] Jade of wind");
        pick(253, "1.Thoa\u0301t");
        pick(250, "Jade of wind x1");
        pick(253, "2.V\u01b0\u0301t bo\u0303");
        Navigator.answer(true);
        // The jade list is empty once the only jade is thrown away.
        waitFor("the jade gone (151)", () -> ActionDispatcher.labelsOf(GameData.screen).length == 0);
    }

    @Test
    public void horseInfoShows() throws Exception {
        enter("rider", "Rob");
        pick(0, "Carter");
        pick(24, MenuItem.getLabel(109));
        toMap();
        pick(0, "Menu");
        pick(31, "Th.tin ng\u01b0\u0323a");
        // The panel and the pet's name come in the same answer, so both are awaited before
        // checking the style.
        waitFor("the horse", () -> ActionDispatcher.panelOf(GameData.screen).lines.size() > 0
                && GameData.petName.equals("Brown horse"));
        assertTrue(GameData.petStyle == 1);
    }
}
