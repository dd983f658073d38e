package unnamed;

import java.util.Hashtable;

/**
 * A table of cached objects by key (MenuItem's icon, data and text pools, the map loader's cache).
 */
public final class Pool extends Hashtable {

    public Pool(int capacity) {
        super(capacity);
    }

    /**
     * Drops every entry, so the next lookups load afresh.
     */
    public final void reset() {
        // Clears the table in place; objects already handed out stay usable.
        clear();
    }
}
