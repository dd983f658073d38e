package game;

/**
 * Second name of TileMap, under which the packet code checks cells.
 */
public final class MapCursor extends TileMap {

    /** True when the cell (x, y) a packet names lies on the map and can be walked on. */
    public static boolean isValid(byte y, byte x) {
        // y comes first, as in isOpen.
        return isOpen(y, x);
    }
}
