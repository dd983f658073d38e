package game;

/**
 * An object standing on one cell of the map (packet 60): a member of a named group, with its kind,
 * variant and value, shown by its own figure (owner) while the server says it is there (packets
 * 61, 63, 68, 69, 70). The group names and the cell each group name is shown at are static.
 */
public final class Tile {

    public byte groupIndex;
    public boolean positive;
    public byte kind;
    public byte variant;
    public int value;
    public short key;
    public byte x;
    public byte y;
    public boolean active;
    /** The figure that shows the object; made when the object is first put on the map. */
    public Reward owner;

    /** Group names, and the cell (x, y pairs) each is shown at; the map screen lists them as markers. */
    public static String[] groupNames;
    public static byte[] groupAnchors;

    /**
     * Puts the object's figure on the map; a hostile one (not positive, a monster) can be attacked
     * (status 1) and its cell is the one a fight with it stays near (targetX, targetY).
     */
    public final void attach(TileMap world) {
        // The figure is made only once; later attaches reuse it and only move it to the object's
        // cell.
        if (this.owner == null) {
            this.owner = new Reward();
            BattleFlags.init(this.owner, 1, this.key, this.kind);
            // groupIndex must be a valid index into groupNames.
            this.owner.name = groupNames[this.groupIndex];
            this.owner.status = (byte) (this.positive ? 0 : 1);
        }
        this.owner.targetX = this.x;
        this.owner.targetY = this.y;
        // place takes the row (y) before the column (x).
        BattleFlags.place(this.owner, this.y, this.x, (byte) 1, world);
        BattleFlags.attach(this.owner);
    }

    /** Takes the object's figure off the map. */
    public final void detach(TileMap world) {
        // An object that was never attached has no figure. The figure is kept after detaching, for
        // a later attach.
        if (this.owner != null) {
            BattleFlags.detach(this.owner);
        }
    }
}
