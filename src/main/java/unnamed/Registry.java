package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A map of the world (an instance: GameClient.currentMap) and the registry of map data: the data
 * chunks the server sends for the current region, and lookups of the current map's objects by id.
 * A map's chunk is laid out as width and height (bytes), width * height tile bytes row by row
 * (bit 0x01 = blocked), a portal count (byte) and each portal's tile x and y (bytes), then a
 * count (byte) of the people on the map (MenuItems), each as id (short), type, variant, tile x
 * and tile y (bytes), sprite (short) and name (a string as GameClient.writeString writes it).
 * Registered as index 2 in Static.
 */
public final class Registry {
    /**
     * Side of a tile in pixels.
     */
    public static final int tileSize = 16;

    public static int tickRate;
    public static int[] pathState;
    public static byte[] spawnPortal;
    public static int targetX;
    public static int targetY;
    /**
     * Chunks of the current region by Short id.
     */
    public static Hashtable chunks;
    public static short region;

    public short id;
    public int width;
    public int height;
    public byte[] tiles;
    /**
     * Each portal is {tileX, tileY}; there is always at least one.
     */
    public byte[][] portals = { { 0, 0 } };
    /**
     * The portal the map was entered by.
     */
    public int entry;
    public Vector slots = new Vector();
    public Vector hiddenSlots = new Vector();
    public Vector menuItems = new Vector();

    static {
        Static.regClass(2);
        cinitclone();
    }

    public Registry(short id) {
        this.id = id;
    }

    /**
     * Takes the map's layout and people from its chunk; a short chunk leaves the rest as it was.
     */
    public final void load(byte[] data) {
        try {
            // Sizes are unsigned bytes, 0 to 255. A 20 by 15 map has 300 tile bytes, so its portal
            // count sits at index 302.
            int w = data[0] & 0xff;
            int h = data[1] & 0xff;
            byte[] t = new byte[w * h];
            // A chunk shorter than its tiles throws here, and the map keeps its old layout.
            System.arraycopy(data, 2, t, 0, t.length);
            int pos = 2 + t.length;
            int n = data[pos++] & 0xff;
            byte[][] p = new byte[n][];
            for (int i = 0; i < n; i++) {
                p[i] = new byte[] { data[pos], data[pos + 1] };
                pos += 2;
            }
            // Fields change only once tiles and portals have parsed in full, so a chunk cut short
            // before this point changes nothing.
            width = w;
            height = h;
            tiles = t;
            // A count of 0 keeps the earlier portals, so portals is never empty and portalIndex
            // can fall back to 0.
            if (n > 0) {
                portals = p;
            }
            DataInputStream in = new DataInputStream(
                    new ByteArrayInputStream(data, pos, data.length - pos));
            // An empty rest gives -1 here and no people. A stream that runs out partway through a
            // person ends the load, and the people read so far are kept.
            int people = in.read();
            for (int i = 0; i < people; i++) {
                MenuItem item = new MenuItem();
                item.id = in.readShort();
                item.type = in.readByte();
                item.variant = in.readByte();
                item.x = in.readByte();
                item.y = in.readByte();
                item.spriteId = in.readShort();
                item.name = GameClient.readString(in);
                item.initView(this);
                // People are appended; menuItems is not cleared first.
                menuItems.addElement(item);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Outside the map counts as blocked; a map without tiles yet is free everywhere inside.
     */
    public final boolean isBlocked(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return true;
        }
        // Tile (3, 2) of a 20-wide map is byte 2 * 20 + 3 = 43.
        return tiles != null && (tiles[y * width + x] & 0x01) != 0;
    }

    /**
     * The index of portal id, or of the entry portal for an id that is no portal (-1).
     */
    public final int portalIndex(int id) {
        if (id >= 0 && id < portals.length) {
            return id;
        }
        // An entry outside portals falls back to portal 0.
        return entry >= 0 && entry < portals.length ? entry : 0;
    }

    /**
     * Makes map code the current map, entered by portal entryPortal, with the player on that
     * portal; asks the server for its chunk (request 86) when the region holds none yet.
     */
    public static void enterMap(short code, short entryPortal) {
        Registry map = new Registry(code);
        map.entry = entryPortal;
        // Keys are Short, so the lookup has to use a Short as well.
        byte[] data = (byte[]) chunks.get(new Short(code));
        if (data != null) {
            map.load(data);
        }
        GameClient.mapId = code;
        // The map is current before the request goes out, so storeChunk can fill it in when the
        // answer comes.
        GameClient.currentMap = map;
        // The player stands on the portal it came in by, unless answers 5 and 136 place it elsewhere.
        Character.self.path.removeAllElements();
        BattleMode.placeAtPortal(Character.self, map.portalIndex(entryPortal), Character.self.direction, map);
        if (data == null) {
            GameClient.postRequest(new short[] { 1, code }, 86);
        }
    }

    /**
     * Switching to another region drops the chunks of the one before.
     */
    public static void prepareRegion(short regionId) {
        // region starts at -1, so the first call always clears.
        if (regionId != region) {
            chunks.clear();
            region = regionId;
        }
    }

    /**
     * Keeps a chunk; the chunk of the current map fills it in.
     */
    public static void storeChunk(short chunkId, byte[] data) {
        // A chunk with the same id replaces the earlier one.
        chunks.put(new Short(chunkId), data);
        Registry map = GameClient.currentMap;
        // Only a map with no tiles yet is loaded, so a second chunk for it does not add its people
        // again.
        if (map != null && map.id == chunkId && map.tiles == null) {
            map.load(data);
        }
    }

    public static MenuItem findMenuItem(int itemId) {
        Registry map = GameClient.currentMap;
        if (map != null) {
            // The first match wins. Without a current map the answer is null.
            for (int i = 0; i < map.menuItems.size(); i++) {
                MenuItem item = (MenuItem) map.menuItems.elementAt(i);
                if (item.id == itemId) {
                    return item;
                }
            }
        }
        return null;
    }

    public static Slot findSlot(int slotId) {
        Registry map = GameClient.currentMap;
        if (map != null) {
            for (int i = 0; i < map.slots.size(); i++) {
                Slot slot = (Slot) map.slots.elementAt(i);
                if (slot.id == slotId) {
                    return slot;
                }
            }
        }
        return null;
    }

    public static void cinitclone() {
        tickRate = 8;
        pathState = new int[1];
        spawnPortal = null;
        // -1 marks no target.
        targetX = -1;
        targetY = -1;
        chunks = new Hashtable();
        region = -1;
    }

    public static void clears() {
        tickRate = 0;
        pathState = null;
        spawnPortal = null;
        targetX = 0;
        targetY = 0;
        // chunks stays null until cinitclone runs again.
        chunks = null;
        region = 0;
    }
}
