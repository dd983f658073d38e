package game;

import java.io.DataInputStream;

/**
 * A slot of one of the item lists: an item and its count (the time left for a buff). The packet
 * code builds every slot that goes into Item's lists as an ItemStack, so one slot can be read as
 * SaveRecord, Payment, Slot or ItemStack.
 */
public final class ItemStack extends Slot {

    /**
     * The leading byte is the item's type, passed to Item.read before the item body is parsed; a
     * count byte follows the item.
     */
    public static ItemStack read(DataInputStream in) throws Exception {
        ItemStack stack = new ItemStack();
        stack.item = new Item();
        // read() gives the type as 0 to 255, or -1 at the end of the stream; Item.read narrows it
        // to a byte.
        stack.item.read(in.read(), in);
        // The count is a signed byte, so counts above 127 arrive as negative values.
        stack.count = in.readByte();
        return stack;
    }
}
