package game;

/**
 * The skill table, by skill number (a skill id modulo 1000, 0 to 127): each entry of skillTable
 * is an Object[] whose element 1 is the cooldown pair int[] {running, reset}, ready while both are
 * equal, and element 2 the reach in cells (a Byte). cellFlags says how long a skill is cast, 0 for
 * one that fires at once; the kind and target type bytes tell the action code how a skill is
 * used. The skill tree (Callback, answer 107) fills in kind, target, reach, level and unlocked.
 * Registered as index 18 in Static; SkillData and SkillTable are second names of this table.
 */
public class Data {

    /** Skill numbers run from 0 to 127 (a signed byte in packet 13). */
    public static final int SIZE = 128;

    public static Object[] skillTable;
    public static Object[] slotEntries;
    public static byte[] cellFlags;
    public static byte[] instantCast;
    /** What a skill does: 0 an attack, 2 to 10 the special kinds LocalPlayer.hasSkillN stand for. */
    public static byte[] abilityKinds;
    /** Whom a skill is aimed at: 1 the caster, 2 the current target. */
    public static byte[] abilityTypes;
    /** Nonzero for a skill that can be put on the skill bar or a key. */
    public static byte[] unlocked;
    public static byte[] shortcuts;
    /** The level a skill needs; 0 for one that locks the figure while it is cast. */
    public static byte[] levels;
    /** The shared cooldown pair of the attacks (kind 0), ready while both are equal. */
    public static int[] slotLimits;

    static {
        Static.regClass(18);
        cinitclone();
    }

    /**
     * Every skill starts ready (cooldown pair 0/0) with no cast time and a reach of one cell.
     */
    public static void cinitclone() {
        // skillTable and slotEntries are one array, as are cellFlags and instantCast, and unlocked
        // and shortcuts. A write through one name shows through the other.
        skillTable = slotEntries = new Object[SIZE];
        for (int i = 0; i < SIZE; i++) {
            // Element 0 stays null. {0, 0} is ready, and the Byte 1 is a reach of one cell.
            skillTable[i] = new Object[] {null, new int[2], new Byte((byte) 1)};
        }
        cellFlags = instantCast = new byte[SIZE];
        abilityKinds = new byte[SIZE];
        abilityTypes = new byte[SIZE];
        unlocked = shortcuts = new byte[SIZE];
        levels = new byte[SIZE];
        // The attacks' shared pair starts at {0, 0}, which is ready.
        slotLimits = new int[2];
    }

    public static void clears() {
        // Game.update reads skillTable and slotLimits every tick, so cinitclone must run again
        // before the loop does.
        skillTable = null;
        slotEntries = null;
        cellFlags = null;
        instantCast = null;
        abilityKinds = null;
        abilityTypes = null;
        unlocked = null;
        shortcuts = null;
        levels = null;
        slotLimits = null;
    }
}
