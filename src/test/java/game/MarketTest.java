package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The auction and the gold market (JOBS 8) from "Mua bán" (66) through the screen code,
 * PacketHandler and Connection against the stand-in. A second player (Other) posts to the
 * stand-in directly.
 */
public class MarketTest {
    @BeforeClass
    public static void enter() throws Exception {
        InWorld.enter("seller", "Seller");
    }

    @AfterClass
    public static void leave() {
        InWorld.leave();
    }

    /** Chooses the button of this label on the panel on top, as the cursor does. */
    private static void button(String label) {
        Menu panel = ActionCodes.itemList;
        for (int i = 0; i < panel.links.size(); i++) {
            Object[] link = (Object[]) panel.links.elementAt(i);
            if (label.equals(link[1])) {
                // The link's position array holds its line at 1 and its column at 2. The loop does
                // not stop at a match, so of two links with one label the last is chosen.
                panel.cursorLine = ((int[]) link[0])[1];
                panel.cursorColumn = ((int[]) link[0])[2];
                panel.selectedLink = i;
            }
        }
        // -5, the centre key, acts on the link under the cursor.
        InWorld.press(-5);
    }

    /** Waits for the message with this text, closing the ones before it. */
    private static void told(String text) throws Exception {
        // && binds tighter than ||, so the hundred tries limit only the time with no dialog up. A
        // dialog with other text is answered and waited past with no limit.
        for (int i = 0; i < 100 && Game.activeDialog == null || !text.equals(((Object[]) Game.activeDialog)[2]); i++) {
            if (Game.activeDialog != null) {
                Game.answerMessage(-6);
            }
            Thread.sleep(100);
        }
        assertEquals(text, ((Object[]) Game.activeDialog)[2]);
        Game.answerMessage(-6);
    }

    private static void row(String label) throws Exception {
        InWorld.waitFor(label, () -> Arrays.asList(InWorld.labels()).contains(label));
        // The canvas index is the row's place in the labels, so the row is found by its text
        // whatever order the answer gives.
        GameData.activeCanvas.index = Arrays.asList(InWorld.labels()).indexOf(label);
        InWorld.press(-5);
    }

    /** An item put up (103) is found by a second player, who bids; the seller is told and its listing (241, 233) shows the bid. */
    @Test
    public void anItemPutUpIsFoundAndBidOn() throws Exception {
        // the bag (answer 44, another job's) holds one Silver nugget
        ByteArrayOutputStream bag = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bag);
        out.write(new byte[] {1, 1, 0, 0, 1, (byte) 145});
        out.writeUTF("Silver nugget");
        out.write(new byte[10]);
        out.writeByte(1);
        // Fed straight to the reader of answer 44 with no server post, so the bag holds the nugget
        // before the sale form opens.
        Game.loginInfo.readFrom(44, new DataInputStream(new ByteArrayInputStream(bag.toByteArray())));
        InWorld.toWorld();
        ActionHandler.handleCommand(66, null);
        row("4. Ba\u0301n");
        GameData.summaryText = "<\u7269\u54c1401S\u00f4\u0301 l\u01b0\u01a1\u0323ng1>"; // what the bag's picker leaves
        GameData.tipText = "100";
        GameData.footerText = "500";
        ActionHandler.recordData[0] = 1; // 8 hours
        button("M\u01a1\u0309 \u0111\u00e2\u0301u gia\u0301");
        InWorld.waitFor("the listing", () -> Craft.listings.size() == 1);
        told("Put up for auction: Silver nugget x1");

        Other bidder = new Other("bidder", "Bidder", "14111111112");
        DataInputStream found = bidder.first(new Object[] {new byte[] {0, 0}, "silver"}, 64);
        // The nine bytes before the listing's id are skipped; the bid names the listing by this
        // id.
        found.skipBytes(9);
        int id = found.readInt();
        assertEquals("Silver nugget x1", found.readUTF());
        Auction listing = new Auction();
        listing.id = id;
        // The bid goes in bids[2], which Auction writes for request 67. The seller's message below
        // names this 150.
        listing.bids[2] = 150;
        bidder.post(listing, 67);

        InWorld.toWorld();
        ActionHandler.handleCommand(66, null);
        row("3. \u0110\u00e2\u0301u gia\u0301");
        button("Xem ha\u0300ng \u0111\u00e2\u0301u gia\u0301");
        told("Bidder bids 150 on Silver nugget x1"); // with the answer to the seller's next request
        row("Silver nugget x1");
        row("1. Xem");
        // Waits on the bid as well as the scene, so what is checked is the detail from the answer,
        // not just the screen.
        InWorld.waitFor("the detail", () -> GameData.activeCanvas.sceneId == 233 && ((Craft) GameData.activeCanvas.recordData).bids[0] == 150);
        assertTrue(ActionCodes.itemList.lines.toString().indexOf("150") >= 0);
    }

    /** A gold order placed (127 "Bán xu", 132, request 110) is listed (126, answer 111) and cancelled (128, 130, request 112). */
    @Test
    public void aGoldOrderIsPlacedListedAndCancelled() throws Exception {
        InWorld.toWorld();
        ActionHandler.handleCommand(66, null);
        row("1. T.tr\u01b0\u01a1\u0300ng");
        InWorld.waitFor("the order list", () -> GameData.activeCanvas.sceneId == 126 && GameData.activeCanvas.readyTicks >= 0);
        Thread.sleep(500);
        InWorld.press(-5); // no orders: the market's menu (127)
        row("2. Ba\u0301n xu");
        // Amount 3 at price 25 is listed as "Bán 3 x 25000", the price shown times 1000.
        ActionUtil.pendingTrade.amount = 3;
        ActionUtil.pendingTrade.item.shopPrice = 25;
        // -6 confirms the order, which is sent as request 110.
        InWorld.press(-6);
        told("Order placed.");
        InWorld.waitFor("the order listed", () -> GameData.activeCanvas.sceneId == 126
                && Arrays.asList(InWorld.labels()).contains("Ba\u0301n 3 x 25000"));
        InWorld.press(-5);
        row("3. Ru\u0301t");
        row("Ba\u0301n 3 x 25000");
        row("1.\u4e2d\u6b62");
        told("Order cancelled.");
        // Scene 128 with no rows means the only order is gone.
        InWorld.waitFor("the order cancelled", () -> GameData.activeCanvas.sceneId == 128 && InWorld.labels().length == 0);
    }
}
