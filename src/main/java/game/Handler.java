package game;

import java.util.Vector;

/**
 * The send queue of a Connection: each entry is {sequence byte, command, packet}, keyed by the
 * sequence byte, in the order queued. An entry stays queued, and goes out again with every
 * batch, until the answer carrying its sequence arrives and get takes it out.
 */
public final class Handler {
    public int count;
    private final Vector keys = new Vector();
    private final Vector values = new Vector();

    /** Queues value under key; an entry already under key is replaced in place. */
    public synchronized void put(final Byte key, final Object[] value) {
        final int index = this.keys.indexOf(key);
        if (index >= 0) {
            this.values.setElementAt(value, index);
            return;
        }
        this.keys.addElement(key);
        this.values.addElement(value);
        this.count = this.keys.size();
    }

    /** Takes the entry queued under key out of the queue and returns it; null if there is none. */
    public synchronized Object get(final Byte key) {
        final int index = this.keys.indexOf(key);
        if (index < 0) {
            return null;
        }
        final Object value = this.values.elementAt(index);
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
            rows[size - 1 - i] = new Object[] {this.keys.elementAt(i), this.values.elementAt(i)};
        }
        return rows;
    }
}
