package game;

/**
 * What answer 6 and 14 tell about a character: its sect (2 to 9 once chosen, below 2 none yet,
 * negative while a choice waits for its confirm; request 58 sends the choice), its stat values and
 * the ids of the items it wears.
 */
public final class Profile {
    /** The sect. */
    public byte id;
    /** Stat values; stats is the same array. */
    public short[] attributes = new short[6];
    /**
     * stats and attributes are one array. Writing through either changes both, and assigning a new
     * array to one breaks the tie.
     */
    public short[] stats = attributes;
    /** Ids of the eight worn items. */
    public int[] equipIds = new int[8];
}
