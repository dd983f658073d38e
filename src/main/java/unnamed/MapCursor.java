package unnamed;

/**
 * Tile tests on the current map (GameClient.currentMap). Registered as index 21 in Static; it
 * keeps no statics of its own.
 */
public final class MapCursor {

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }

    /** True when (x, y) lies on the current map and its tile can be walked on. */
    public static boolean isWalkable(byte x, byte y) {
        // Whether an off-map position counts as blocked is up to the map's isBlocked. A null
        // currentMap throws.
        return !GameClient.currentMap.isBlocked(x, y);
    }
}
