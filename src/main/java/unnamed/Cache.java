package unnamed;

import java.util.Vector;

/**
 * Keys gathered for a later request, each with an optional value, in the order they came
 * (GameClient.slotCache: the ids of characters whose details are still unknown, sent with request
 * 7). Registered as index 13 in Static; it has no static state.
 */
public final class Cache {
    public int count;
    private final Vector keys = new Vector();
    private final Vector values = new Vector();

    static {
        Static.regClass(13);
        cinitclone();
    }

    /**
     * A key already held keeps its place and gets the new value.
     */
    public final synchronized void put(Object key, Object value) {
        // indexOf compares with equals, so two Integer ids of the same value are one key.
        int index = keys.indexOf(key);
        if (index == -1) {
            keys.addElement(key);
            values.addElement(value);
        } else {
            values.setElementAt(value, index);
        }
        // count is public and must stay equal to keys.size(). put and clear keep it so.
        count = keys.size();
    }

    /**
     * Returns the entries as {key, value} rows in the order they were put, or null when there are
     * none.
     */
    public final synchronized Object[][] getRows() {
        // With nothing held, callers get null, not an empty array.
        if (count == 0) {
            return null;
        }
        Object[][] rows = new Object[count][];
        for (int i = 0; i < count; i++) {
            rows[i] = new Object[] { keys.elementAt(i), values.elementAt(i) };
        }
        return rows;
    }

    public final synchronized void clear() {
        keys.removeAllElements();
        values.removeAllElements();
        count = 0;
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
