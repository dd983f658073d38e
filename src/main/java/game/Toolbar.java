package game;

/**
 * The quick bar: one entry per slot, slot 0 on (1) and the seven others empty (0) after a
 * logout.
 */
public final class Toolbar {
    /**
     * Eight entries, indices 0 to 7; code indexing the bar must stay below 8.
     */
    public static int[] slots = {1, 0, 0, 0, 0, 0, 0, 0};
}
