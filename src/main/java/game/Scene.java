package game;

/**
 * The map scene that is loaded: the map and layer Config.loadMap put together from the stored
 * chunks; current is null at the title screen.
 */
public class Scene {

    public static Scene current;

    public short mapId;
    public short layer;
    /** The map's chunks in chunk order, as they were stored. */
    public byte[][] chunks;

    /**
     * Stores the given chunks array itself, so later changes to that array show in the scene.
     */
    public Scene(short mapId, short layer, byte[][] chunks) {
        this.mapId = mapId;
        this.layer = layer;
        this.chunks = chunks;
    }
}
