package game;

import java.util.Vector;

/**
 * A figure on the map: a player, an NPC (Mission.view) or a map object (Tile.owner), with its
 * place in cells and in pixels, where it walks to, its looks, its team and fight state, the
 * figure it has chosen and the actions it still has to play. Two figures are the same when their
 * ids are.
 */
public class Reward {
    public int id;
    /** The kind of figure: 0 a player, 1 a map object, 2 an NPC, 3 the player's own figure. */
    public byte kind;
    public String name = "";
    public byte look;
    public byte status;
    /** State bits of the figure (bit 2: dead, bit 10: cannot talk). */
    public int stateFlags;
    // Place: the cell (and its index on the map), the pixel, the cell walked to, the facing.
    public byte posX;
    /**
     * Cell coordinates here, in posX and in destX and destY are bytes, so they range from -128 to
     * 127.
     */
    public byte posY;
    public int currentCell;
    public int pixelX;
    public int pixelY;
    public byte destX;
    public byte destY;
    public byte layer;
    /** Pixels still to go to the middle of the cell. */
    public byte tickSlot;
    // Looks: the picture of an NPC, the parts of a player.
    public int iconId;
    public byte outfit;
    public byte weapon;
    public byte weaponGrade;
    public byte mountTier;
    public byte body;
    public byte head;
    public boolean hidden;
    /** The hit points it showed last (-1 none yet), the damage of its last hit and the ticks it is shown. */
    public int hp = -1;
    public int damage;
    public int hitTicks;
    /** Animation frame and the timers of the figure's effects. */
    public int pageIndex;
    public int timer;
    public int auraTimer;
    public boolean hurt;
    /** Cells still to walk, and the path worked out for a walk the player asked for. */
    public Vector pending = new Vector();
    public Vector actions = new Vector();
    /** Actions still to play, each {action, value, extra, param, index, sourceId, sourceKind}. */
    public Vector slots = new Vector();
    // What the figure shows over it; cleared when the player leaves the map or logs out.
    public Vector buffs = new Vector();
    public Vector debuffs = new Vector();
    public Vector statusEffects = new Vector();
    public Vector effects = new Vector();
    public Vector pendingSlots = new Vector();
    public Vector history = new Vector();
    public Vector skillQueue = new Vector();
    public Vector pets = new Vector();
    public Vector titles = new Vector();
    public Vector skills = new Vector();
    public Vector marks = new Vector();
    public Vector logs = new Vector();
    /** The figure this one is tied to (a follower's leader), and whether the tie is shown. */
    public Reward parent;
    public boolean linked;
    // Team and fight state.
    public int teamId;
    public int campCode;
    public boolean inTeam;
    public boolean inCombat;
    public boolean teammate;
    public boolean leader;
    public boolean following;
    public boolean ally;
    public boolean flagged;
    public boolean flagVariant;
    /** The figure this one has chosen and the cell it aims at; whether this one is chosen. */
    public Reward target;
    public int targetX;
    public int targetY;
    public boolean selected;
    public boolean hasTarget;
    public boolean locked;
    public boolean moving;
    /** The skill or slot action to use once the chosen figure is reached. */
    public int pendingActionId;
    /** Riding (the mount command toggles it) and the actions that block skills while above 0. */
    public boolean mounted;
    public int busyCount;
    /** Facing and frame the figure keeps while riding. */
    public int mountFacing;
    public int mountFrame;

    public boolean equals(Object o) {
        // Only the id is compared, so a figure with a fresh object but the same id replaces or
        // removes the old one in Vector lookups. Subclasses with the same id are equal, and null
        // is never equal.
        return o instanceof Reward && ((Reward) o).id == this.id;
    }

    public int hashCode() {
        // This matches equals, which Hashtable needs. Changing id while a figure is a Hashtable
        // key makes it unfindable there.
        return this.id;
    }
}
