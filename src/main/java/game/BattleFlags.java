package game;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The figures on the map and the fight state: which figures are known (bindings, by id) and
 * shown (activeList), how a figure is set up, placed and given its looks, and the actions packet
 * 13 makes figures play, and the state kept while the player rides. Registered as index 15 in
 * Static; Binder is a second name.
 */
public class BattleFlags {

    /** Figures by Integer id. */
    public static Hashtable bindings;
    /** Figures shown on the map; views is the same Vector. */
    public static Vector activeList;
    public static Vector views;
    /** Figures of the last packet 0. */
    public static Vector boundList;
    // Figures by group, for the lists the screens show.
    public static Vector players;
    public static Vector monsters;
    public static Vector nearby;
    public static Vector candidates;
    public static Vector partyMembers;
    public static Vector drops;
    /** Cells of the path being walked. */
    public static Vector pathNodes;
    public static Vector queue;
    /** The other players and NPCs in reach of the player, which the centre key acts on. */
    public static Vector pending;

    /** Pixel place of the figure the view is centred on (the player's, when a map is entered). */
    public static int regionName;
    public static int guildName;
    public static boolean ready;
    public static boolean mounted;
    public static boolean comboBuff;
    public static boolean specialBuff;
    public static boolean haltFlag;
    public static boolean active;
    public static boolean autoAttack;
    public static boolean autoMode;
    public static boolean autoUseOn;
    public static boolean busy;
    public static boolean forced;
    public static boolean moving;
    public static boolean needsRefresh;
    public static boolean pathActive;
    /** Set while an action waits to be done. */
    public static boolean pendingAction;
    /** Set while a skill that holds the figure is being cast. */
    public static boolean locked;
    // The cell where the figure stood when the player got on the horse.
    public static int lastSkill;
    public static int lastScroll;

    static {
        Static.regClass(15);
        cinitclone();
    }

    public static void cinitclone() {
        bindings = new Hashtable();
        // activeList and views are one Vector, so a change through either name shows in both.
        activeList = views = new Vector();
        boundList = new Vector();
        players = new Vector();
        monsters = new Vector();
        // nearby and partyMembers are one Vector: adding a party member also adds to nearby.
        nearby = partyMembers = new Vector();
        candidates = new Vector();
        drops = new Vector();
        pathNodes = new Vector();
        queue = new Vector();
        pending = new Vector();
    }

    public static void clears() {
        bindings = null;
        activeList = null;
        views = null;
        boundList = null;
        players = null;
        monsters = null;
        nearby = null;
        candidates = null;
        partyMembers = null;
        drops = null;
        pathNodes = null;
        queue = null;
        pending = null;
        regionName = 0;
        guildName = 0;
        ready = false;
        mounted = false;
        comboBuff = false;
        specialBuff = false;
        haltFlag = false;
        active = false;
        autoAttack = false;
        autoMode = false;
        autoUseOn = false;
        busy = false;
        forced = false;
        moving = false;
        needsRefresh = false;
        pathActive = false;
        pendingAction = false;
        locked = false;
        lastSkill = 0;
        lastScroll = 0;
    }

    /** The player gets on the horse. */
    public static void capture(Reward figure, int x, int y, int facing, int action) {
        mounted = true;
    }

    /** The player gets off the horse. */
    public static void release(Reward figure) {
        mounted = false;
    }

    /** The figure with this id, or null. */
    public static Reward find(int id) {
        // A new Integer finds the key because Hashtable compares keys with equals.
        return (Reward) bindings.get(new Integer(id));
    }

    /**
     * Sets up a new figure: kind 0 a player, 1 a map object, 2 an NPC; look picks its pictures.
     */
    public static void init(Reward sprite, int kind, int id, byte look) {
        sprite.kind = (byte) kind;
        sprite.id = id;
        sprite.look = look;
        // The Reward object may be reused, so cells and actions left from its last use are
        // dropped.
        sprite.pending.removeAllElements();
        sprite.slots.removeAllElements();
    }

    /** Shows the figure on the map. */
    public static void attach(Reward sprite) {
        // A figure already shown is not added twice.
        if (!activeList.contains(sprite)) {
            activeList.addElement(sprite);
        }
    }

    /** Takes the figure off the map. */
    public static void detach(Reward sprite) {
        activeList.removeElement(sprite);
    }

    /**
     * Puts the figure on the cell (x, y) of the map (its index y * width + x is its currentCell),
     * facing layer (1 to 4), with its pixel place in the middle of the cell; it stops walking
     * (its cells still to walk and its route are dropped).
     */
    public static void place(Reward sprite, byte y, byte x, byte layer, TileMap world) {
        sprite.posX = x;
        sprite.posY = y;
        sprite.destX = x;
        sprite.destY = y;
        sprite.layer = layer;
        // Cells are numbered row by row: on a map 20 cells wide, x 3 and y 5 give cell 103. With
        // no map the cell is 0.
        sprite.currentCell = world == null ? 0 : y * world.width + x;
        // The pixel place is the middle of the cell: with 16-pixel tiles, x 3 gives pixel 56.
        sprite.pixelX = x * Config.tileSize + Config.tileSize / 2;
        sprite.pixelY = y * Config.tileSize + Config.tileSize / 2;
        sprite.pending.removeAllElements();
        sprite.actions.removeAllElements();
    }

    /** Puts the figure on the portal of the map with this index (see TileMap.cellIndex). */
    public static void placeAtCell(Reward sprite, int portal, byte layer, TileMap world) {
        // A map with no portal cells puts the figure on cell 0; an index beyond the list throws
        // ArrayIndexOutOfBoundsException.
        int cell = world.cells.length > 0 ? world.cells[portal] : 0;
        // At least 1, so a map of width 0 does not divide by zero.
        int width = Math.max(world.width, 1);
        // The row is the cell divided by the width and the column the remainder: cell 45 on width
        // 20 is row 2, column 5.
        place(sprite, (byte) (cell / width), (byte) (cell % width), layer, world);
    }

    /**
     * Gives the figure the looks packed in an appearance word: outfit, weapon, mount and the
     * hidden (fighting) flag.
     */
    public static void applyLook(Reward sprite, byte outfit, byte weapon, byte mount, boolean hidden) {
        sprite.outfit = outfit;
        sprite.weapon = weapon;
        sprite.mountTier = mount;
        sprite.hidden = hidden;
    }

    /** Gives the figure the weapon look worked out from the worn weapon, and its body and head. */
    public static void updateAppearance(Reward sprite, int weaponId, byte weaponGrade, byte body, byte head) {
        sprite.weapon = (byte) weaponId;
        sprite.weaponGrade = weaponGrade;
        sprite.body = body;
        sprite.head = head;
    }

    /**
     * Sorts the figures shown after a figure's state changed, so that figures lower on the screen
     * are drawn over the ones above them.
     */
    public static void refresh(Reward sprite) {
        // A figure that is not shown is not added by a refresh.
        if (!activeList.contains(sprite)) {
            return;
        }
        activeList.removeElement(sprite);
        int i = 0;
        // With <=, the figure goes after all figures on the same pixel row. The list must already
        // be sorted by pixelY for this to keep order.
        while (i < activeList.size() && ((Reward) activeList.elementAt(i)).pixelY <= sprite.pixelY) {
            i++;
        }
        activeList.insertElementAt(sprite, i);
    }

    /** True while the figure stands still, so it can be talked to or act. */
    public static boolean isReachable(Reward sprite) {
        return sprite.pending.isEmpty();
    }

    /** Drops a queued use of this skill from the figure's actions. */
    public static void releaseSlot(Reward sprite, int actionId) {
        // Runs backwards so a removal does not skip the next entry; every queued use of the skill
        // goes, not only the first.
        for (int i = sprite.slots.size() - 1; i >= 0; i--) {
            int[] entry = (int[]) sprite.slots.elementAt(i);
            if (entry[0] == actionId) {
                sprite.slots.removeElementAt(i);
            }
        }
    }

    /**
     * The figure's use of this skill goes to the server: request 11 with the figure it has chosen
     * (id and kind, -1 for none) and the skill; the hits of the answer (13) are what the figures
     * then play.
     */
    public static void commitSlot(Reward sprite, int actionId) {
        Reward target = sprite.target;
        // With no target the request carries id -1 and kind 0.
        Game.send(new int[] {target == null ? -1 : target.id, target == null ? 0 : target.kind, actionId}, 11);
    }

    /**
     * Packet 13 on a player: the player's hit points become value and its figure queues the
     * action (action, value, extra, param, hit index, source id, source kind).
     */
    public static void playAction(LocalPlayer player, byte action, int value, short extra, int param,
            int index, int sourceId, int sourceKind, boolean involvesSelf) {
        // hp and moveCount both take the value.
        player.hp = player.moveCount = value;
        // The own player's figure is LocalPlayer.self; others are found by id, and an unknown id
        // drops the action.
        Reward sprite = player == Game.session ? LocalPlayer.self : find(player.id);
        if (sprite != null) {
            // The field order here is what the figures' action queue reads. Map objects and NPCs
            // put 0 in the extra field.
            sprite.slots.addElement(new int[] {action, value, extra, param, index, sourceId, sourceKind});
        }
    }

    /** Packet 13 on a map object: its figure queues the action. */
    public static void playTileAction(Tile tile, byte action, int value, int param, int index,
            int sourceId, int sourceKind, boolean involvesSelf) {
        // A map object without a figure drops the action.
        if (tile.owner != null) {
            tile.owner.slots.addElement(new int[] {action, value, 0, param, index, sourceId, sourceKind});
        }
    }

    /** Packet 13 on an NPC: its figure queues the action. */
    public static void playMissionAction(Mission mission, byte action, int value, int param, int index,
            int sourceId, int sourceKind, boolean involvesSelf) {
        if (mission.view != null) {
            mission.view.slots.addElement(new int[] {action, value, 0, param, index, sourceId, sourceKind});
        }
    }
}
