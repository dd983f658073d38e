package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The map data and the lookups on the current map: the chunks the server sends for the current
 * bank of maps (a map's chunk has the map id as its number), the map they make, and its objects
 * and NPCs by id. A map's chunk is laid out as width and height (bytes), width * height cell bytes
 * row by row (bit 0x01 = blocked), a portal count (byte) with each portal's x and y (bytes), then
 * an NPC count (byte) with each NPC's id (short), kind, look, x and y (bytes), picture (short)
 * and name (as Game.writeString writes it), then the map's name (the same way). Registered as
 * index 2 in Static.
 */
public class Config {

    /** Side of a cell in pixels. */
    public static int tileSize;
    /** True once the player's map is loaded; the world screen takes keys only then. */
    public static boolean ready;
    /** Sound volume handed to the sound switch (Game.sound) when sound is on. */
    public static int audioOption;
    /** Map, x and y of a walk to another map (map 0 for none). */
    public static int[] target;
    /** The portal cell the player stands on after entering by the entry portal. */
    public static int currentCell;
    public static int selectedX, selectedY;
    public static int[] slotCount;
    /** Chunks of the current bank by Short number. */
    public static Hashtable chunks;
    public static short bank;

    static {
        Static.regClass(2);
        cinitclone();
    }

    /** Switching to another bank drops the chunks of the one before. */
    public static void loadBank(short bankId) {
        // Asking for the bank already held keeps its chunks. bank starts at -1, so the first real
        // bank always clears and is taken.
        if (bankId != bank) {
            chunks.clear();
            bank = bankId;
        }
    }

    /** Keeps a chunk; the chunk of the map being shown fills it in. */
    public static void storeChunk(short chunk, byte[] data) {
        // Keyed by a Short, as loadMap looks it up; a chunk sent again for the same map replaces
        // the one kept.
        chunks.put(new Short(chunk), data);
        TileMap map = Game.map;
        // Only the map on screen whose cells are still missing (flags null) is filled. A map
        // already filled is never filled again, so its NPCs are not added twice.
        if (map != null && map.mapId == chunk && map.flags == null) {
            fill(map, data);
        }
    }

    /**
     * Makes mapId the current map, entered by portal entry, with the player on that portal and
     * the figures of the map before taken off (also as the player's target); asks the server for
     * its chunk (request 86) when the bank holds none yet.
     */
    public static void loadMap(short mapId, short entry) {
        TileMap map = new TileMap();
        map.mapId = mapId;
        map.entry = entry;
        // A chunk kept from an earlier visit fills the map at once, and no request goes out.
        byte[] data = (byte[]) chunks.get(new Short(mapId));
        if (data != null) {
            fill(map, data);
        }
        Game.mapId = mapId;
        Game.map = map;
        Game.world = map;
        Game.mapData = map;
        // The scene gets the chunk even when it is still null.
        Scene.current = new Scene(mapId, entry, new byte[][]{data});
        // The figures of the map before are dropped before the player is placed on this one.
        BattleFlags.activeList.removeAllElements();
        BattleFlags.boundList = new Vector();
        LocalPlayer.self.target = null;
        // The player is placed on the new map object, which is already Game.map.
        BattleFlags.placeAtCell(LocalPlayer.self, map.cellIndex(-1), LocalPlayer.self.layer, map);
        ActionCodes.apply(LocalPlayer.self.pixelX, LocalPlayer.self.pixelY, map);
        // ready turns true even without a chunk. The world then shows this map, and storeChunk
        // fills this same object in place when request 86 is answered.
        ready = true;
        if (data == null) {
            // Asked last, so an answer that reaches storeChunk finds Game.map already set to this
            // map.
            Game.enqueue(new short[]{1, mapId}, 86);
        }
    }

    /** Takes the map's size, cells, portals, NPCs and name from its chunk; a short chunk leaves the rest. */
    private static void fill(TileMap map, byte[] data) {
        // A chunk cut short ends the fill without an error. Whatever was set before the cut stays.
        try {
            // Width and height are unsigned bytes (0 to 255), so the cell array holds at most
            // 65025 bytes.
            int width = data[0] & 0xff;
            int height = data[1] & 0xff;
            byte[] flags = new byte[width * height];
            // Cells start at offset 2. For example, a 10 x 8 map has its 80 cell bytes at 2 to 81
            // and its portal count at 82.
            System.arraycopy(data, 2, flags, 0, flags.length);
            int pos = 2 + flags.length;
            int[] cells = new int[data[pos++] & 0xff];
            for (int i = 0; i < cells.length; i++) {
                // A portal is kept as its cell index y * width + x, with x read first. For
                // example, x 3 and y 2 on a 10-wide map give cell 23.
                cells[i] = (data[pos + 1] & 0xff) * width + (data[pos] & 0xff);
                pos += 2;
            }
            // The map's fields are set only once the cells and portals were read whole. A chunk
            // cut before then leaves flags null, so a later storeChunk can still fill the map.
            map.width = width;
            map.height = height;
            map.flags = flags;
            map.cells = cells;
            // Each portal starts with an empty name and owner 0.
            map.tileNames = new String[cells.length];
            map.tileOwners = new int[cells.length];
            for (int i = 0; i < cells.length; i++) {
                map.tileNames[i] = "";
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, pos, data.length - pos));
            // A chunk that ends right after the portals gives -1 here, so no NPCs are read. The
            // name read after that throws, and the name stays as it was.
            int count = in.read();
            for (int i = 0; i < count; i++) {
                Mission npc = new Mission();
                npc.id = in.readShort();
                npc.kind = in.readByte();
                npc.look = in.readByte();
                npc.x = in.readByte();
                npc.y = in.readByte();
                npc.iconId = in.readShort();
                npc.title = Game.readString(in);
                npc.initView(map);
                // NPCs are added one by one, so those read before a cut are kept.
                map.npcs.addElement(npc);
            }
            map.name = Game.readString(in);
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (IOException e) {
        }
    }

    /** The object with this key on the current map, or null. */
    public static Tile tileByKey(short key) {
        // tileByKey looks on Game.world and missionById on Game.map. loadMap sets both to the same
        // map.
        TileMap map = Game.world;
        if (map != null) {
            for (int i = 0; i < map.tiles.size(); i++) {
                Tile tile = (Tile) map.tiles.elementAt(i);
                if (tile.key == key) {
                    return tile;
                }
            }
        }
        return null;
    }

    public static Tile tileById(int id) {
        // The id is cut to a short, so 65537 finds key 1.
        return tileByKey((short) id);
    }

    /** The NPC with this id on the current map, or null. */
    public static Mission missionById(int id) {
        TileMap map = Game.map;
        if (map != null) {
            for (int i = 0; i < map.npcs.size(); i++) {
                Mission mission = (Mission) map.npcs.elementAt(i);
                if (mission.id == id) {
                    return mission;
                }
            }
        }
        return null;
    }

    public static Mission findMission(int id) {
        return missionById(id);
    }

    public static void cinitclone() {
        tileSize = 16;
        ready = false;
        audioOption = 1;
        target = new int[3];
        currentCell = 0;
        selectedX = -1;
        selectedY = -1;
        slotCount = new int[1];
        chunks = new Hashtable();
        // -1 means no bank yet.
        bank = -1;
    }

    public static void clears() {
        // After clears, chunks is null, so storeChunk, loadMap and loadBank need cinitclone first.
        tileSize = 0;
        ready = false;
        audioOption = 0;
        target = null;
        currentCell = 0;
        selectedX = 0;
        selectedY = 0;
        slotCount = null;
        chunks = null;
        bank = 0;
    }
}
