package game;

/**
 * The figure the automatic walk is heading for.
 */
public final class Targeting {

    /** Its id, -1 for none. */
    public static int targetId = -1;
}
