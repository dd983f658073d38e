package unnamed;

import java.util.Vector;

/**
 * Requests that wait for their answer, keyed by sequence byte, in the order they were put.
 * count is the number of entries; entries() lists them newest first as {key, value} pairs.
 */
public final class PacketQueue {
    public int count;
    /**
     * keys and values are parallel vectors: one index holds one pair, so every change touches
     * both.
     */
    private Vector keys = new Vector();
    private Vector values = new Vector();

    /**
     * A key that is already queued gets the new value and moves to the newest place.
     */
    public final synchronized void put(Byte key, Object[] value) {
        // Removing first keeps each key once; a put again moves it to the newest place.
        remove(key);
        keys.addElement(key);
        values.addElement(value);
        count = keys.size();
    }

    /**
     * Takes the entry out and returns its value, or null when the key is not queued.
     */
    public final synchronized Object[] remove(Byte key) {
        // indexOf uses Byte.equals, so another Byte object with the same value still matches.
        int index = keys.indexOf(key);
        if(index == -1) {
            return null;
        }
        Object[] value = (Object[]) values.elementAt(index);
        keys.removeElementAt(index);
        values.removeElementAt(index);
        count = keys.size();
        return value;
    }

    public final synchronized Object[][] entries() {
        Object[][] result = new Object[count][];
        for(int i = 0; i < count; i++) {
            // Walks from the end. Keys put as 1, 2, 3 come out as 3, 2, 1.
            int index = count - 1 - i;
            result[i] = new Object[] { keys.elementAt(index), values.elementAt(index) };
        }
        return result;
    }

    public final synchronized void clear() {
        keys.removeAllElements();
        values.removeAllElements();
        count = 0;
    }
}
