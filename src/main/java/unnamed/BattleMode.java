package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The figures on the map (Actor) and the fight state around them: it sets figures up, places them
 * on tiles, gives them their looks and status, finds them by id and applies the hit points that
 * packet 13 reports. Registered as index 15 in Static.
 */
public class BattleMode {

    /** Figures of other players by Integer character id. */
    public static Hashtable actorCache;
    /** The players' figures on screen, rebuilt by every actor list (packet 0). */
    public static Vector visibleActors;
    /** Figures that are walking a path. */
    public static Vector movingActors;
    /** Set once the first actor list has come. */
    public static boolean actorsLoaded;
    /** The auto-cast buff (kind 5) is running. */
    public static boolean autoCast;
    /** The next auto-cast skill may go out. */
    public static boolean castPending;
    /** The special attack buff (kind 4) is running. */
    public static boolean specialAttack;
    /** The shield buff (kind 6) is running. */
    public static boolean shieldActive;
    /** Pixel the view is centred on. */
    public static int cameraX;
    public static int cameraY;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone() {
        actorCache = new Hashtable();
        visibleActors = new Vector();
        movingActors = new Vector();
    }

    public static void clears() {
        actorCache = null;
        visibleActors = null;
        movingActors = null;
        actorsLoaded = false;
        autoCast = false;
        castPending = false;
        specialAttack = false;
        shieldActive = false;
        cameraX = 0;
        cameraY = 0;
    }

    /**
     * Sets a figure up as kind 0 (player), 1 (slot) or 2 (menu item) with its id and looks, with
     * nothing queued and standing.
     */
    public static void initActor(Actor actor, int kind, int id, int look) {
        actor.kind = (byte) kind;
        actor.id = id;
        actor.look = look;
        // Walking and queued actions from an earlier use of the same figure are dropped.
        actor.path.removeAllElements();
        actor.actionQueue.removeAllElements();
        actor.attackTarget = null;
        actor.actionState = 0;
    }

    /**
     * Puts a figure on a tile facing dir; its pixel position is the centre of that tile.
     */
    public static void placeActor(Actor actor, int x, int y, int dir, Registry map) {
        // Tile numbers are stored as bytes, while the pixel position is worked out from the int
        // arguments.
        actor.tileX = (byte) x;
        actor.tileY = (byte) y;
        actor.direction = (byte) dir;
        // For example, with a tile size of 16, tile (3, 5) gives pixel (56, 88).
        actor.pixelX = x * Registry.tileSize + Registry.tileSize / 2;
        actor.pixelY = y * Registry.tileSize + Registry.tileSize / 2;
    }

    /** Puts a figure on the tile of the map's portal with the given index. */
    public static void placeAtPortal(Actor actor, int portal, int dir, Registry map) {
        // The portal index must lie within map.portals. Entry 0 is the tile x and entry 1 the tile
        // y.
        placeActor(actor, map.portals[portal][0], map.portals[portal][1], dir, map);
    }

    /** Back to the standing pose in the figure's direction. */
    public static void resetPose(Actor actor) {
        actor.actionState = 0;
    }

    /** Gives a figure the looks packed in an appearance word. */
    public static void applyLook(Actor actor, byte outfit, byte weapon, byte mount, boolean pvp) {
        actor.outfitId = outfit;
        actor.weaponType = weapon;
        actor.mountType = mount;
        actor.pvpEnabled = pvp;
    }

    /** Reads the figure's state from its status bits: bit 2 (value 4) marks it dead. */
    public static void refreshStatus(Actor actor) {
        // dead follows bit 2 both ways: clearing the bit and calling this again makes the figure
        // alive.
        actor.dead = (actor.statusBits & 4) != 0;
    }

    /** The figure of the player with this id: the local player's own, or a cached one, or null. */
    public static Actor findActor(int id) {
        if (GameClient.player != null && id == GameClient.player.id) {
            // The local player always maps to Character.self, never to a cache entry, even if one
            // is held under the same id.
            return Character.self;
        }
        return (Actor) actorCache.get(new Integer(id));
    }

    /**
     * Packet 13 for a player: value is the player's hit points after the skill; the figure shows
     * them.
     */
    public static void applyDamageToCharacter(Character target, byte skill, int value, short effect, int extra,
            int index, int casterId, int casterKind, boolean hitsSelf) {
        // Only the Character gets hp here; the figure's hitPoints is set by applyHit. If no figure
        // is found, only hp changes.
        target.hp = value;
        applyHit(target == GameClient.player ? Character.self : findActor(target.id), skill, value, extra, index,
                casterId, casterKind);
    }

    /** Packet 13 for a slot's figure. */
    public static void applyDamageToSlot(Slot slot, byte skill, int value, int extra, int index, int casterId,
            int casterKind, boolean hitsSelf) {
        applyHit(slot.actor, skill, value, extra, index, casterId, casterKind);
    }

    /** Packet 13 for a menu item's figure. */
    public static void applyDamageToMenuItem(MenuItem item, byte skill, int value, int extra, int index,
            int casterId, int casterKind, boolean hitsSelf) {
        applyHit(item.view, skill, value, extra, index, casterId, casterKind);
    }

    /**
     * The first target of a skill also makes its caster (kind 0 player, 1 slot, 2 menu item) queue
     * the skill; the target takes the new hit points and is dead at 0; the damage of a hit (extra)
     * is shown over it a while.
     */
    private static void applyHit(Actor target, byte skill, int value, int extra, int index, int casterId,
            int casterKind) {
        // Only the first target (index 0) queues the skill, so a skill hitting several targets
        // plays once on its caster.
        if (index == 0) {
            Actor caster = null;
            if (casterKind == 0) {
                caster = findActor(casterId);
            } else if (casterKind == 1) {
                Slot slot = Registry.findSlot(casterId);
                caster = slot == null ? null : slot.actor;
            } else if (casterKind == 2) {
                MenuItem item = Registry.findMenuItem(casterId);
                caster = item == null ? null : item.view;
            }
            // An unknown caster, or a kind other than 0 to 2, queues nothing, but the target is
            // still updated.
            if (caster != null) {
                caster.actionQueue.addElement(new Byte(skill));
            }
        }
        if (target == null) {
            return;
        }
        target.hitPoints = value;
        // A zero or negative extra leaves the previous damage display as it was.
        if (extra > 0) {
            target.damage = extra;
            target.hitAt = System.currentTimeMillis();
        }
        // This only sets the dead bit and never clears it, so a value above 0 does not make the
        // figure alive again.
        if (value <= 0) {
            target.statusBits |= 4;
            refreshStatus(target);
        }
    }
}
