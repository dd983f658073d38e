package unnamed;

/**
 * The name Buddy uses to have a friend-list screen rebuilt after a change.
 */
public final class MainGameCanvas {

    public static void showBuddyScreen(int screenId) {
        ActionDispatcher.showScreen(screenId);
    }
}
