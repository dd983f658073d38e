package game;

/**
 * The lock state names of equipment, the table ItemText keeps as lockStateNames.
 */
public final class Labels {
    /**
     * Takes the array object that ItemText.lockStateNames holds when Labels is first initialised;
     * a later reassignment of that field is not followed.
     */
    public static String[] names = ItemText.lockStateNames;
}
