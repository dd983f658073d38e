package game;

import java.util.Hashtable;

/**
 * A table of cached objects by key (Mission's item, task and NPC pools and its text cache).
 */
public class Pool extends Hashtable {
    /**
     * capacity is only the starting size, since Hashtable grows past it. A negative capacity
     * throws.
     */
    public Pool(int capacity) {
        super(capacity);
    }
}
