package game;

/**
 * The gem colours, in the order of the gem menu (screen 219): red, yellow, blue, green.
 */
public final class Gems {

    /**
     * Indexed by gem colour, 0 to 3, in the order named above.
     */
    public static String[] names = {"\u0110o\u0309", "Va\u0300ng", "Lam", "Lu\u0323c"};
}
