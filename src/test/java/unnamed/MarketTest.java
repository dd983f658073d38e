package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Play.enter;
import static unnamed.Play.ok;
import static unnamed.Play.pick;
import static unnamed.Play.reportUntil;
import static unnamed.Play.waitFor;

import java.io.DataInputStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * The auction and the gold market through the Menu's "Mua bán" (66) screens (ActionDispatcher)
 * and PacketCodec against the stand-in (server.Market); a second player (Other) posts directly.
 */
public class MarketTest extends Served {
    /**
     * The bag's first item put up (103 -> 66) is found and bid on by another player, whose bid
     * the seller is told of, then bought out (its item and money moved); the other's item is
     * found by the search (18 -> 64 -> 111), its detail (233: 65) bid on (67) and the other told.
     */
    @Test
    public void auction() throws Exception {
        Lobby.cinitclone(); // the bag of a role entered before, which the entry's answer 44 adds to
        enter("seller", "Sam");
        Play.Other ida = new Play.Other("bidder", "Ida");
        // The bidder puts up its own item (103) with 3 and 50. They reappear in the searched row
        // "Iron ore x3" and in Sam's bid of 51.
        ida.post(66, 103, (byte) 3, 50, 900, (byte) 24);
        // The form fields are 100, 500 and 24. Ida's bid of 100 is then told to the seller, and
        // 500 buys the item out.
        market("M\u01a1\u0309 \u0111\u00e2\u0301u gia\u0301", "100", "500", "24");
        waitFor("put up (126)", () -> !Trade.offers.isEmpty() && Navigator.open);
        Navigator.answer(true);
        // Ida searches by the title of the seller's first offer. The trailing 0 and 20 are the
        // last form fields.
        DataInputStream found = ida.post(64, (byte) 0, (byte) 0, ((Trade) Trade.offers.elementAt(0)).title, 0, 20);
        // The listing id follows 9 bytes of the answer.
        found.skipBytes(9);
        int listing = found.readInt();
        ida.post(67, listing, 100);
        reportUntil("the bid told", () -> Navigator.text.indexOf("Ida bids 100") >= 0);
        Navigator.answer(true);
        // bought out: the potions go to the buyer, the money to the seller (46, 98)
        ida.post(67, listing, 500);
        reportUntil("sold", () -> Character.money == 1500 && Navigator.text.indexOf("Ida bought") >= 0
                && Lobby.inventory.stream().noneMatch(row -> ((Record) row).item.id == 101));
        Navigator.answer(true);
        // This goes back to the map, since market starts with pick on screen 0.
        ActionDispatcher.enterWorld();
        market("Ti\u0300m", "iron");
        pick(111, "Iron ore x3");
        pick(233, "\u0110\u00e2\u0301u gia\u0301");
        assertEquals("Sam bids 51 on Iron ore x3", ida.await(255).readUTF());
        Navigator.answer(true);
    }

    /** A gold order placed on 128 (110) is listed on the Herald's 126 (56: 111) and cancelled from its row (131: 112). */
    @Test
    public void goldOrder() throws Exception {
        enter("trader", "Tim");
        pick(0, "Herald");
        pick(24, MenuItem.getLabel((byte) 56));
        pick(126, "[\u0110\u0103\u0323t]");
        form("2", "10", "5");
        waitFor("placed", () -> Navigator.open);
        Navigator.answer(true);
        // The row label carries the 10 and 5 typed into the form.
        pick(126, "Ba\u0301n 10 x 5");
        pick(131, "Hu\u0309y");
        waitFor("cancelled", () -> GameData.screen.screenId == 126
                && !Arrays.asList(ActionDispatcher.labelsOf(GameData.screen)).contains("Ba\u0301n 10 x 5") && Navigator.open);
        Navigator.answer(true);
    }

    /** From the map: Menu, "Mua bán", the row, then its form filled and sent. */
    private static void market(String row, String... fields) throws Exception {
        pick(0, "Menu");
        pick(31, "Mua ba\u0301n");
        pick(66, row);
        form(fields);
    }

    private static void form(String... fields) {
        for (int i = 0; i < fields.length; i++) {
            InputState.field = i;
            InputState.text = fields[i];
            ActionDispatcher.takeInput();
        }
        // The send row comes right after the fields. With three fields it is row 3.
        GameData.screen.selection = fields.length;
        ok();
    }
}
