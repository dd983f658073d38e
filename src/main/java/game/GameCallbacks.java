package game;

/**
 * Callbacks the client uses to report changes to items, refreshes, messages and timers.
 */
public interface GameCallbacks {

    /**
     * An interface field, so it is implicitly public static final. The array contents can still be
     * changed by any code that holds the reference.
     */
    byte defaultBytes[] = {
            1, 0, 0, 0, 0, 0, 0, 0
    };

    void onItemRemoved(Actionable actionable, int i);

    void onItemAdded(Actionable actionable, int i);

    void onRefresh();

    void onMessage(String s, String s1);

    void onTimer(int i, long l);
}
