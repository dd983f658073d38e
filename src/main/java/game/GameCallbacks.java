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

    // Other names the screen and packet code call these by.
    default void close() { onRefresh(); }

    default void update(String s, String s1) { onMessage(s, s1); }

    default void send(Actionable actionable, int i) { onItemRemoved(actionable, i); }

    default void submit(Actionable actionable, int i) { onItemRemoved(actionable, i); }

    default void handle(Actionable actionable, int i) { onItemRemoved(actionable, i); }

    default void sendItem(Actionable actionable, int i) { onItemRemoved(actionable, i); }

    // Queued at once, even while a request with the same command is still unanswered.
    default void sendNow(Actionable actionable, int i) { onItemAdded(actionable, i); }
}
