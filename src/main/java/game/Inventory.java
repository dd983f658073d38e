package game;

/**
 * The quick-use command's view of the player's items (Item.bag).
 */
public final class Inventory {

    /** The use counter pair of the quick-use command: uses sent, uses answered. */
    public static int[] counters = new int[2];

    /** The slot of the player's items that holds the item with this id, or null. */
    public static Slot lookupSlot(int itemId) {
        for (int i = 0; i < Item.bag.size(); i++) {
            Slot slot = (Slot) Item.bag.elementAt(i);
            // Slots without an item are skipped; the first slot holding the id wins.
            if (slot.item != null && slot.item.id == itemId) {
                return slot;
            }
        }
        return null;
    }
}
