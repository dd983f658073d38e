package unnamed;

import java.util.Vector;

/**
 * Something drawn on the map: the local player (Character.self), other players, a slot's guard or
 * a menu item's figure (MenuItem.view). BattleMode sets it up, places it on a
 * tile and keeps track of it; the packet code fills its flags and targets.
 */
public class Actor {

    /** Character id for players, slot or menu item id for the others. */
    public int id;
    /** The kind given to BattleMode.initActor: 0 for a player, 1 for a slot, 2 for a menu item. */
    public byte kind;
    /** Looks: the character's appearance, or the menu item's variant. */
    public int look;
    public String label;
    public int spriteId;
    public int baseSpriteId;
    /** Quest marker shown over a menu item's figure; -1 for none. */
    public byte status = -1;

    // Position: the tile it stands on, its pixel position (centre of that tile while it stands)
    // and the tile it walks to.
    public byte tileX;
    public byte tileY;
    public int pixelX;
    public int pixelY;
    public byte targetX;
    public byte targetY;
    /** Facing, 1 to 4. */
    public byte direction = 1;
    /** Ticks per step; the packet code sets half a tile. */
    public byte moveDelay;
    /** Tiles still to walk, each a byte[] {x, y}. */
    public Vector path = new Vector();
    /** Actions waiting to be played, oldest first. */
    public Vector actionQueue = new Vector();
    /** Current action; 0 when standing. */
    public byte actionState;

    // Looks as packed in the appearance word (see BattleMode.applyLook).
    public byte outfitId;
    public byte weaponType;
    public byte mountType;
    public boolean pvpEnabled;
    /** Status effect bits (2 to 20) of the appearance word; bit 2 (value 4) marks the dead. */
    public int statusBits;
    /** Set by BattleMode.refreshStatus from statusBits. */
    public boolean dead;
    /** Companion figure drawn beside it, 0 for none. */
    public byte companionStyle;

    // Team flags from the actor list.
    public boolean inTeam;
    public boolean teamVisible;
    public boolean isLeader;
    public boolean following;
    public boolean marked;
    public boolean markVisible;

    // Combat.
    public Actor attackTarget;
    /** True while some actor has this one as its attackTarget. */
    public boolean targeted;
    /**
     * Set from the value of packet 13. At 0 or below, BattleMode.applyHit marks the figure dead.
     */
    public int hitPoints;
    /** Hit points shown in the bar, which follow hitPoints. */
    public int displayHp;
    /** The damage of the last hit and when it came (System.currentTimeMillis), shown a while. */
    public int damage;
    public long hitAt;
    /** Set when a hit lowered the local player's hit points; the canvas shows it and clears it. */
    public boolean hurt;

    /**
     * Fields start at their declared defaults. initActor clears only the path, the queue, the
     * attack target and the action, so looks, status bits and damage carry over when a figure is
     * reused.
     */
    public Actor() {
    }
}
