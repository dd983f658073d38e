package unnamed;

/**
 * The skill table, by skill number (a skill id modulo 1000): each entry is an Object[] whose
 * element 1 is the cooldown pair int[] {running, reset}, ready while both are equal; castTimes
 * says how long a skill is cast, 0 for one that fires at once. Registered as index 18 in Static.
 */
public final class ItemTable {

    /** Skill numbers run from 0 to 127 (a signed byte in packet 13). */
    public static final int SIZE = 128;

    public static Object[] entries;
    public static byte[] castTimes;

    static {
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Every skill starts ready (cooldown pair 0/0) with no cast time.
     */
    public static void cinitclone() {
        entries = new Object[SIZE];
        for (int i = 0; i < SIZE; i++) {
            // Element 0 stays null. Both cooldown values start at 0, so they are equal and the
            // skill counts as ready.
            entries[i] = new Object[] {null, new int[2]};
        }
        castTimes = new byte[SIZE];
    }

    public static void clears() {
        entries = null;
        castTimes = null;
    }
}
