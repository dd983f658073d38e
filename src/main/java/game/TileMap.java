package game;

import java.util.Vector;

/**
 * A map: its size in cells (width times height, row by row) with the flags saying which cells can
 * be walked on, its portals, the maps they lead to, and the objects (Tile) and NPCs (Mission) on
 * it. The statics answer for the current map (Game.map): which cells can be walked on, the free
 * cell nearest to one that cannot, and the shortest walk between two cells; the walk target the
 * player picked is kept in cursor. Registered as index 21 in Static; MapCursor is a second name.
 */
public class TileMap {

    public short mapId;
    public String name = "";
    public int width;
    public int height;
    /** One byte per cell, row by row; bit 0x01 set for a cell that cannot be walked on. */
    public byte[] flags;
    /** The portals, as cell indices (y * width + x). */
    public int[] cells = new int[0];
    /** Per portal: its name, and the owner of the place it leads to (0 or below: none). */
    public String[] tileNames = new String[0];
    public int[] tileOwners = new int[0];
    /** Per map a portal leads to: the map id and the portal code on it. */
    public short[] ids = new short[0];
    public int[] codes = new int[0];
    /** The portal the map was entered by. */
    public int entry;
    /** Objects on the map (packet 60) and the extra objects of packet 69. */
    public Vector tiles = new Vector();
    public Vector extraTiles = new Vector();
    /** The NPCs (Missions) on the map. */
    public Vector npcs = new Vector();

    /** The cell index the player is walking to, -1 for none. */
    public static short cursor;
    /** The direction a pending step faces, -1 for none. */
    public static byte pendingDirection;

    static {
        Static.regClass(21);
        cinitclone();
    }

    /**
     * Starts with no walk target and no pending direction (-1 each).
     */
    public static void cinitclone() {
        cursor = -1;
        pendingDirection = -1;
    }

    /**
     * Clearing sets both to 0, where cinitclone sets -1.
     */
    public static void clears() {
        cursor = 0;
        pendingDirection = 0;
    }

    /** The portal with this index; -1 stands for the portal the map was entered by. */
    public final int cellIndex(int index) {
        // Any out-of-range index, not only -1, gives the entry portal. Example: with 3 portals,
        // index 5 gives entry.
        return index < 0 || index >= this.cells.length ? this.entry : index;
    }

    /** Drops the objects and NPCs of the map. */
    public final void clear() {
        // Only the object and NPC lists are emptied; size, flags and portals stay.
        this.tiles.removeAllElements();
        this.extraTiles.removeAllElements();
        this.npcs.removeAllElements();
    }

    /** True when (x, y) lies on the map and can be walked on. */
    public static boolean isOpen(int y, int x) {
        TileMap map = Game.map;
        // Parameters are row first. With no flags every cell on the map is open. On a 10-wide map,
        // cell (x 3, y 2) is byte 2 * 10 + 3 = 23.
        return map != null && x >= 0 && y >= 0 && x < map.width && y < map.height
                && (map.flags == null || (map.flags[y * map.width + x] & 0x01) == 0);
    }

    public static boolean isFree(int y, int x) {
        // Same check as isOpen, arguments in the same order (row, column).
        return isOpen(y, x);
    }

    /** True when the cell with this index lies on the map and can be walked on. */
    public static boolean isFree(int cell) {
        // A negative index is refused before the division. On a 10-wide map, cell 23 is row 2,
        // column 3; an index past the last row gives y >= height and is refused.
        return Game.map != null && cell >= 0 && isOpen(cell / Game.map.width, cell % Game.map.width);
    }

    public static boolean isKnown(int cell) {
        return isFree(cell);
    }

    /**
     * The free cell nearest to this one, searched ring by ring around it; the cell itself when
     * no cell of the map is free.
     */
    public static int findFree(int cell) {
        if (Game.map == null || isFree(cell)) {
            return cell;
        }
        int width = Game.map.width;
        int x0 = cell % width;
        int y0 = cell / width;
        // Rings go out to the larger side less one, which reaches every cell even from a corner.
        int reach = Math.max(width, Game.map.height);
        for (int r = 1; r < reach; r++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dx = -r; dx <= r; dx++) {
                    // Only the ring's border is tested, since inner cells were tested at a smaller
                    // r. Within a ring the top row is scanned first, left to right, and the first
                    // open cell wins.
                    if ((dx == -r || dx == r || dy == -r || dy == r) && isOpen(y0 + dy, x0 + dx)) {
                        return (y0 + dy) * width + x0 + dx;
                    }
                }
            }
        }
        // No cell of the map is free: the blocked cell itself comes back, so the result is not
        // always free.
        return cell;
    }

    public static int toIndex(int cell) {
        return findFree(cell);
    }

    /**
     * Fills route with the cells (as Integer indices, the first step first) of the shortest walk
     * from one cell to another, over cells that can be walked on, four ways; route is left empty
     * when the target cannot be reached. Returns whether it can.
     */
    public static boolean move(int from, int to, Vector route) {
        // Emptied first, so every false return leaves route empty.
        route.removeAllElements();
        // from == to returns true with an empty route, even with no map; no map or a blocked
        // target returns false.
        if (Game.map == null || from == to || !isFree(to)) {
            return from == to;
        }
        int width = Game.map.width;
        int size = width * Game.map.height;
        // from is checked only for range, not for being walkable, so a walk may start on a blocked
        // cell.
        if (from < 0 || from >= size) {
            return false;
        }
        // -1 marks an unvisited cell. The start points to itself, so it is never queued again and
        // the walk back stops there.
        int[] previous = new int[size];
        for (int i = 0; i < size; i++) {
            previous[i] = -1;
        }
        // Each cell is queued at most once, so size slots are enough for the queue.
        int[] open = new int[size];
        int head = 0;
        int tail = 0;
        open[tail++] = from;
        previous[from] = from;
        // Breadth-first: cells leave the queue in order of steps from the start, so the first time
        // to is reached is by a shortest walk.
        while (head < tail) {
            int cell = open[head++];
            if (cell == to) {
                break;
            }
            int x = cell % width;
            int y = cell / width;
            // Neighbours are tried right, left, down, up; among walks of equal length this order
            // picks the route.
            for (int d = 0; d < 4; d++) {
                int nx = x + (d == 0 ? 1 : d == 1 ? -1 : 0);
                int ny = y + (d == 2 ? 1 : d == 3 ? -1 : 0);
                int next = ny * width + nx;
                // next can be computed from a neighbour off the map. isOpen rejects it first, so
                // previous is never read at a wrong or out-of-range index.
                if (isOpen(ny, nx) && previous[next] == -1) {
                    previous[next] = cell;
                    open[tail++] = next;
                }
            }
        }
        // to was never reached.
        if (previous[to] == -1) {
            return false;
        }
        // Walks back from to along previous, inserting at the front. The route runs first step
        // first and leaves out from itself. Example: from 0 to 2 on an open row gives [1, 2].
        for (int cell = to; cell != from; cell = previous[cell]) {
            route.insertElementAt(new Integer(cell), 0);
        }
        return true;
    }

    public static boolean refresh(int from, int to, Vector route) {
        return move(from, to, route);
    }

    /** Like move, from the cell (fromX, fromY) to the cell (toX, toY). */
    public static boolean moveTo(int fromY, int fromX, int toY, int toX, Vector route) {
        if (Game.map == null) {
            return false;
        }
        // Each cell is y * width + x. An x at or past the width runs into the next row rather than
        // failing.
        return move(fromY * Game.map.width + fromX, toY * Game.map.width + toX, route);
    }
}
