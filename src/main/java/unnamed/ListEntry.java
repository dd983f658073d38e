package unnamed;

/**
 * One selectable option of a server list (MenuItem responses 104 and 121); detail is the longer
 * text shown for it.
 */
public final class ListEntry extends Entry {
    /**
     * Not set by the constructor; null until assigned.
     */
    public String detail;

    public ListEntry(int id, String title) {
        super(id, title);
    }
}
