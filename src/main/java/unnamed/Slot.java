package unnamed;

/**
 * A guarded spot of the current map (packet 60): it belongs to a named group, is friendly or
 * hostile, has a kind, tier and value, and a figure that stands on its tile while it is active.
 * Registered as index 29 in Static.
 */
public final class Slot {

    /** Names of the groups of the current map, by group index. */
    public static String[] groupNames;
    /** Tile where each group's name is shown: x, y for group 0, then group 1, and so on. */
    public static byte[] groupCenters;

    public short id;
    public byte group;
    public boolean friendly;
    public byte kind;
    public byte tier;
    public int value;
    public byte posX;
    public byte posY;
    public boolean active;
    /** Its figure, made by attach. */
    public Actor actor;

    static {
        Static.regClass(29);
        cinitclone();
    }

    public static void cinitclone() {
        groupNames = new String[0];
        // Empty arrays, not null. Group 2's centre is groupCenters[4] and [5].
        groupCenters = new byte[0];
    }

    public static void clears() {
        groupNames = null;
        groupCenters = null;
    }

    /**
     * Makes the slot's figure (kind 1, its id and kind as looks, the group's value its full hit
     * points) and puts it on its tile.
     */
    public final void attach(Registry map) {
        actor = new Actor();
        BattleMode.initActor(actor, 1, id, kind);
        actor.hitPoints = value;
        BattleMode.placeActor(actor, posX, posY, 1, map);
    }

    /** The slot's figure stops fighting and stands. */
    public final void detach(Registry map) {
        // detach needs attach to have run first, because actor is used unchecked. The target loses
        // its targeted mark before the link is dropped.
        if (actor.attackTarget != null) {
            actor.attackTarget.targeted = false;
            actor.attackTarget = null;
        }
        // Queued actions are dropped so the figure does nothing more after this.
        actor.actionQueue.removeAllElements();
        BattleMode.resetPose(actor);
    }
}
