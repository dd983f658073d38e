package game;

import static game.InWorld.labels;
import static game.InWorld.press;
import static game.InWorld.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The bag, the shops, the storage and the horse, through the client's own screen code, item
 * packets and PacketHandler against the stand-in (stubs/server/world.txt: a new role has 5 Red
 * potions (101), a Cloth robe (202) that binds when worn, 3 Iron ore (103) and 1000 money;
 * the pavilion's shop "Weapons" sells the Iron sword (201) for 100, the Merchant Blue potions (102)
 * for 10 and Leather boots (203); the Forger forges the sword of an ore, the Smith repairs; the
 * Storekeeper keeps items, the Carter gives horses). The ore left after forging is thrown away.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemTest {
    /**
     * Tests run in name order, and the state chains from one to the next. aGemIsTakenOut and
     * aSmithRepairsAnItem find the robe still in the bag. anItemBought leaves 900 money, which
     * theMerchantSells checks and lowers to 870. anItemForged leaves the one ore that
     * thrownAwayItemLeavesTheBag throws away.
     */
    @BeforeClass
    public static void enter() throws Exception {
        InWorld.enter("packer", "Packer");
    }

    @AfterClass
    public static void leave() {
        InWorld.leave();
    }

    /** "4. Ngự các", "Weapons" (116) lists its goods in grid 73; "1. Mua" (119) puts one in the bag (46). */
    @Test
    public void anItemBoughtAtTheShopIsInTheBag() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(4, null);
        assertEquals("Weapons", labels()[0]);
        press(-5);
        // The shop's two goods are listed only once answer 116 is in.
        waitFor("the shop's goods (116)", () -> Item.shopItems.size() == 2);
        assertEquals(73, GameData.activeCanvas.sceneId);
        // up from the bag's first row to the goods
        press(-1);
        press(-5);
        assertEquals("1. Mua", labels()[0]);
        press(-5);
        waitFor("the sword in the bag", () -> Inventory.lookupSlot(201) != null);
        // 1000 less the sword's 100.
        assertEquals(900, LocalPlayer.money);
    }

    /** The robe put on ("1. Trang bị", dialog 1147) is worn, and locked once the bag's changes (47) are in. */
    @Test
    public void equipmentPutOnIsWorn() throws Exception {
        openBagAt(202);
        press(-5);
        // Dialog 1147 asks before the robe is worn, and -6 says yes.
        assertEquals(1147, ((Integer) ((Object[]) Game.activeDialog)[0]).intValue());
        Game.answerMessage(-6);
        // The robe moves from the bag to equipment slot 2 at once, before any answer.
        assertEquals("Cloth robe", LocalPlayer.equipment[2].name);
        assertEquals(null, Inventory.lookupSlot(202));
        // Leaving the bag sends its changes. Attribute 22, read as an unsigned byte, becomes 3
        // only after answer 46.
        press(-7);
        waitFor("the robe locked (46)", () -> (LocalPlayer.equipment[2].attributes[22] & 0xff) == 3);
    }

    /**
     * At the Storekeeper (50, grid 95) both Storage passes are stored (96), and after leaving
     * taken out again (97) into the bag, which no longer holds any.
     */
    @Test
    public void storedItemsAreTakenBack() throws Exception {
        // The count before storing, to be compared once the passes are taken back.
        int passes = Inventory.lookupSlot(105).count;
        openStorage();
        GameData.activeCanvas.index = Item.bag.indexOf(Inventory.lookupSlot(105));
        press(-5);
        press(-5);
        // the amount typed: 2, the whole stack
        press(-3);
        press(50);
        press(-6);
        // The stack leaves the bag at once. Storage only shows it after leaving and reopening
        // brings answer 50.
        assertEquals(null, Inventory.lookupSlot(105));
        press(-7);
        openStorage();
        waitFor("the passes stored (50)", () -> Item.storage.size() == 1 && ((SaveRecord) Item.storage.elementAt(0)).count == 2);
        // Up from the bag's first row to the storage's items.
        press(-1);
        press(-5);
        assertEquals(99, GameData.activeCanvas.sceneId);
        press(-5);
        press(-6);
        assertEquals(passes, Inventory.lookupSlot(105).count);
        press(-7);
        // An empty waitingList means every change sent has had its answer 47.
        waitFor("the bag's changes answered (47)", () -> GameData.waitingList.isEmpty() && Item.storage.isEmpty());
    }

    /** "Vứt bỏ" asks (dialog 1247); yes sends the item's id and the stand-in takes it away (46). */
    @Test
    public void thrownAwayItemLeavesTheBag() throws Exception {
        openBagAt(103);
        // The second entry of the item menu, "Vứt bỏ".
        GameData.activeCanvas.index = 1;
        press(-5);
        assertEquals(1247, ((Integer) ((Object[]) Game.activeDialog)[0]).intValue());
        Game.answerMessage(-6);
        waitFor("the ore gone (46)", () -> Inventory.lookupSlot(103) == null);
    }

    /** The Forger's "Tháo đá" (87 -> 158) takes the robe (159), whose gem of the colour chosen (219 -> 220: dialog 129) is taken out. */
    @Test
    public void aGemIsTakenOut() throws Exception {
        InWorld.openMenuOf("Forger");
        GameData.activeCanvas.index = java.util.Arrays.asList(labels()).indexOf(Mission.typeString(87));
        press(-5);
        // Two rounds on the robe. Row 0 ("1. Đặt vào") puts it in, and row 2, the third row, acts
        // on it.
        for (int row = 0; row < 3; row += 2) {
            GameData.activeCanvas.index = Item.bag.indexOf(Inventory.lookupSlot(202));
            press(-5);
            GameData.activeCanvas.index = row;
            press(-5);
        }
        assertEquals(219, GameData.activeCanvas.sceneId);
        // The centre key picks the colour and -6 then confirms.
        press(-5);
        Game.answerMessage(-6);
        waitFor("taken out (129)", () -> Game.activeDialog != null && "The gem is taken out.".equals(((Object[]) Game.activeDialog)[2]));
        Game.answerMessage(-6);
    }

    /** The Smith's "Sửa đồ" (93 -> 158) takes the robe (159 "1. Đặt vào") and repairs it (its third row: request 129). */
    @Test
    public void aSmithRepairsAnItem() throws Exception {
        InWorld.openMenuOf("Smith");
        press(-5);
        assertEquals(158, GameData.activeCanvas.sceneId);
        for (int row = 0; row < 3; row += 2) {
            GameData.activeCanvas.index = Item.bag.indexOf(Inventory.lookupSlot(202));
            press(-5);
            GameData.activeCanvas.index = row;
            press(-5);
        }
        waitFor("repaired (129)", () -> Game.activeDialog != null && "Repaired.".equals(((Object[]) Game.activeDialog)[2]));
        Game.answerMessage(-6);
    }

    /** The Forger's level 35 (28: request 130) lists its recipes (221); one forged (80: 131) takes an ore for a sword. */
    @Test
    public void anItemForgedTakesItsOre() throws Exception {
        InWorld.openMenuOf("Forger");
        GameData.activeCanvas.index = java.util.Arrays.asList(labels()).indexOf(Mission.typeString(28));
        press(-5);
        // A single recipe, the Iron sword.
        waitFor("the recipes (130)", () -> GameData.activeCanvas.sceneId == 221 && labels().length == 1);
        assertEquals("Iron sword", labels()[0]);
        press(-5);
        assertEquals(80, GameData.activeCanvas.sceneId);
        press(-5);
        // Three ores less one.
        waitFor("the ore forged (46)", () -> Inventory.lookupSlot(103).count == 2);
        // the recipe is one of "5. Nghề" (75) too, whose "2. Chế tạo" (80 -> 87 -> 218) forges it by request 128
        InWorld.toWorld();
        ActionHandler.handleCommand(1, null);
        // Key 5 (code 53) opens "5. Nghề".
        press(53);
        assertEquals("Iron sword", labels()[0]);
        press(-5);
        press(-5);
        // Row 1 is "2. Chế tạo".
        GameData.activeCanvas.index = 1;
        press(-5);
        // The second forging leaves one ore.
        waitFor("the ore forged again (46)", () -> Inventory.lookupSlot(103).count == 1);
    }

    /** "5. Nghề" (75) lists the recipes that request 126 asks for, with no Forger seen first; "1. Xem" (217) shows the product, which the bag lacks. */
    @Test
    public void aRecipeListedShowsItsProduct() throws Exception {
        // Cleared so that only request 126, and nothing left by an earlier visit to the Forger,
        // can fill the list.
        Craft.entries.removeAllElements();
        InWorld.toWorld();
        ActionHandler.handleCommand(1, null);
        press(53);
        waitFor("the recipes (126)", () -> labels().length == 1 && "Iron sword".equals(labels()[0]));
        press(-5);
        press(-5);
        GameData.activeCanvas.index = 0;
        press(-5);
        // Screen 21 shows the product even though the bag doesn't hold it.
        assertEquals(21, GameData.activeCanvas.sceneId);
        assertTrue(ActionUtil.infoPanel.lines.toString().indexOf("Iron sword") >= 0);
    }

    /** The Trader's exchange chosen ("Trao đổi": 121 -> 141 -> 142 "2. Trao đổi", 117 of 3) takes five potions for a silver nugget. */
    @Test
    public void theTraderExchangesGoods() throws Exception {
        InWorld.openMenuOf("Trader");
        GameData.activeCanvas.index = java.util.Arrays.asList(labels()).indexOf(Mission.typeString(119));
        press(-5);
        // Two exchanges are listed, and index 1 picks the second.
        waitFor("the exchanges (121)", () -> GameData.activeCanvas.sceneId == 141 && labels().length == 2);
        GameData.activeCanvas.index = 1;
        press(-5);
        GameData.activeCanvas.index = 1;
        press(-5);
        // All five Red potions go and one item 401 comes, with the confirming message.
        waitFor("exchanged (46)", () -> Inventory.lookupSlot(401) != null && Inventory.lookupSlot(101) == null
                && Game.activeDialog != null && "Exchanged.".equals(((Object[]) Game.activeDialog)[2]));
        Game.answerMessage(-6);
    }

    /** The Carter's "Nhận ngựa" (57) gives a horse, whose info "6. Ngựa" (247, request 152) shows. */
    @Test
    public void theHorsesInfoShows() throws Exception {
        InWorld.openMenuOf("Carter");
        GameData.activeCanvas.index = java.util.Arrays.asList(labels()).indexOf("Nh\u00e2\u0323n ng\u01b0\u0323a");
        press(-5);
        // The horse shows as mountTier 11 once answer 81 is in.
        waitFor("a horse (81)", () -> LocalPlayer.self.mountTier == 11);
        InWorld.toWorld();
        ActionHandler.handleCommand(1, null);
        // Key 6 (code 54) opens "6. Ngựa".
        press(54);
        assertEquals(247, GameData.activeCanvas.sceneId);
        waitFor("the horse (152)", () -> "Brown horse".equals(GameData.companionName));
        assertEquals(1, GameData.companionLevel);
    }

    /** In "6. Ngựa" (247) the jade kept (its tab 0) is put on (250 "2.Đặt lên": 153 of 1) and shows in use (151). */
    @Test
    public void theJadeIsPutOn() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(1, null);
        press(54);
        // Tab 0 holds the jade kept.
        GameData.activeCanvas.index = 0;
        press(-5);
        GameData.activeCanvas.index = java.util.Arrays.asList(labels()).indexOf("2.\u0110\u0103\u0323t l\u00ean");
        press(-5);
        // Once answer 151 is in, the jade is pending in use and the list of kept items is empty.
        waitFor("the jade in use (151)", () -> ActionCodes.pendingItem != null && Item.specialItems.isEmpty());
    }

    /** "2. Đạo cụ" (272): the Mall pass's "2.Mở" (74: 81) opens the mall (request 52 of -1) with its goods (91). */
    @Test
    public void theMallOpensFromItsPass() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(1, null);
        // Key 2 (code 50) opens "2. Đạo cụ".
        press(50);
        GameData.activeCanvas.index = Item.bag.indexOf(Inventory.lookupSlot(104));
        press(-5);
        assertEquals("2.M\u01a1\u0309", labels()[1]);
        GameData.activeCanvas.index = 1;
        press(-5);
        // The mall's two goods arrive with answer 52.
        waitFor("the mall's goods (52)", () -> GameData.activeCanvas.sceneId == 91 && Item.mallStock.size() == 2);
    }

    /** The Merchant's goods (52: grid 125): 3 Blue potions, which the bag doesn't hold, are bought (92 "1. Mua", 41). */
    @Test
    public void theMerchantSellsAnItemTheBagLacks() throws Exception {
        openGoods();
        // In grid 125, row 1 is the Blue potions and row 2 the Leather boots.
        GameData.activeCanvas.row = 1;
        press(-5);
        press(-5);
        assertEquals(41, GameData.activeCanvas.sceneId);
        // The popup's first line ends with the money, which is 900 after the sword.
        assertEquals(true, ActionCodes.popup.lines.elementAt(0).toString().endsWith("Ti\u00ea\u0300n 900"));
        // the amount: 3 instead of 1
        press(-3);
        press(51);
        press(-6);
        // The potions are in the bag at once, before the answer.
        assertEquals(3, Inventory.lookupSlot(102).count);
        press(-7);
        // 900 less three potions at 10 each.
        waitFor("the purchase answered (47)", () -> GameData.waitingList.isEmpty() && LocalPlayer.money == 870);
    }

    /** "2. Xem" (21) on the Merchant's Leather boots, which the player neither holds nor wears, shows them. */
    @Test
    public void theMerchantsGoodsAreViewed() throws Exception {
        openGoods();
        GameData.activeCanvas.row = 2;
        press(-5);
        // Index 1 is "2. Xem".
        GameData.activeCanvas.index = 1;
        press(-5);
        assertEquals(21, GameData.activeCanvas.sceneId);
        assertEquals("Leather boots", ((Item) GameData.activeCanvas.recordData).name);
    }

    /** "1. Hòm đồ" (14) with the cursor on the item of this id, its menu (20) open. */
    private static void openBagAt(int id) {
        InWorld.toWorld();
        ActionHandler.handleCommand(1, null);
        press(49);
        GameData.activeCanvas.index = Item.bag.indexOf(Inventory.lookupSlot(id));
        press(-5);
        assertEquals(20, GameData.activeCanvas.sceneId);
    }

    /** The Storekeeper's first entry: its storage (request 50) in grid 95. */
    private static void openStorage() throws Exception {
        InWorld.openMenuOf("Storekeeper");
        press(-5);
        waitFor("the storage", () -> GameData.activeCanvas.sceneId == 95);
    }

    /** The Merchant's goods (request 52) in grid 125, the cursor on them. */
    private static void openGoods() throws Exception {
        InWorld.openMenuOf("Merchant");
        GameData.activeCanvas.index = java.util.Arrays.asList(labels()).indexOf(Mission.typeString(52));
        press(-5);
        waitFor("the goods (52)", () -> GameData.activeCanvas.sceneId == 125);
        // Moves the cursor from the bag to the goods.
        GameData.activeCanvas.sub = 1;
    }
}
