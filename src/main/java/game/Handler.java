package game;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A keyed queue in the order entries were put. As a Connection's send queue each entry is
 * {sequence byte, command, packet} under its sequence byte: it stays queued, and goes out again
 * with every batch, until the answer carrying its sequence arrives and get takes it out. Game also
 * keeps in one the ids it still needs details of (Game.unknownPlayers, sent with request 7).
 */
public final class Handler {
    /** Paths already worked out; dropped at logout. */
    public static Hashtable pathCache = new Hashtable();
    /** Set while an item use (request 71) waits for its answer. */
    public static boolean pending;
    /** The player's target before the last change of target. */
    public static Reward previous;

    /**
     * Mirrors the number of entries after each put, get and clear, but is read without the lock.
     */
    public int count;
    private final Vector keys = new Vector();
    private final Vector values = new Vector();

    /** Queues value under key; an entry already under key is replaced in place. */
    public synchronized void put(final Object key, final Object value) {
        // Keys are matched with equals, so two equal boxed sequence bytes count as one key.
        final int index = this.keys.indexOf(key);
        if (index >= 0) {
            // A replaced entry keeps its place in the order, so it is still sent where it was
            // first queued.
            this.values.setElementAt(value, index);
            return;
        }
        this.keys.addElement(key);
        this.values.addElement(value);
        // count only changes here when a new key is added.
        this.count = this.keys.size();
    }

    /** Takes the entry queued under key out of the queue and returns it; null if there is none. */
    public synchronized Object get(final Object key) {
        final int index = this.keys.indexOf(key);
        if (index < 0) {
            return null;
        }
        final Object value = this.values.elementAt(index);
        // Removing an entry shifts the later ones down, so the rest keep their order.
        this.keys.removeElementAt(index);
        this.values.removeElementAt(index);
        this.count = this.keys.size();
        return value;
    }

    public synchronized void clear() {
        this.keys.removeAllElements();
        this.values.removeAllElements();
        this.count = 0;
    }

    /**
     * The entries as {key, value} rows, newest first; Connection.run sends from the last row, so
     * a batch carries the requests in the order they were queued.
     */
    public synchronized Object[][] snapshot() {
        final int size = this.keys.size();
        final Object[][] rows = new Object[size][];
        for (int i = 0; i < size; i++) {
            // Reverses the order: keys queued a, b, c give rows c, b, a, and the last row is the
            // oldest.
            rows[size - 1 - i] = new Object[] {this.keys.elementAt(i), this.values.elementAt(i)};
        }
        return rows;
    }

    public Object[][] rows() {
        return this.snapshot();
    }

    /**
     * Puts into found the figures of views that can be picked (not the player's own figure; with
     * playersOnly only other players) and returns the one nearest to the player, in cells; null
     * when there is none.
     */
    public static Reward findView(final Vector found, final Vector views, final boolean playersOnly) {
        Reward nearest = null;
        // Starts at the largest int so that the first candidate always becomes the nearest.
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < views.size(); i++) {
            final Reward view = (Reward) views.elementAt(i);
            // Null slots, kind 3 and the player's own figure are skipped; with playersOnly, only
            // kind 0 remains.
            if (view == null || view.kind == 3 || view == LocalPlayer.self || playersOnly && view.kind != 0) {
                continue;
            }
            found.addElement(view);
            final int dx = view.posX - LocalPlayer.self.posX;
            final int dy = view.posY - LocalPlayer.self.posY;
            // Squared distances are compared, so no root is needed; on a tie, the view found first
            // stays nearest.
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                nearest = view;
            }
        }
        return nearest;
    }
}
