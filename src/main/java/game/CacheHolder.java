package game;

/**
 * Holds the value the mail and trade forms keep between their screens; dropped with the form
 * texts (ActionHandler.clearPendingStrings).
 */
public final class CacheHolder {
    /**
     * One value shared by every form: a second form that stores one replaces the first's.
     */
    public static Object cache;
}
