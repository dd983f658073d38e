package game;

/**
 * A bag slot (an item with its count) under the name the item-use and sell screens give it; the
 * same slot as SaveRecord and ItemStack. Not a billing class.
 */
public class Payment extends SaveRecord {
}
