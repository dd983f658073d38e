package unnamed;

/**
 * A numbered line of text from the server, the common part of ListEntry (option lists) and
 * TextEntry (texts and questions); Pair keeps one as its second half.
 */
public class Entry {
    public int id;
    public String title;

    /**
     * Neither field is checked, so a null title is kept as it is.
     */
    public Entry(int id, String title) {
        this.id = id;
        this.title = title;
    }
}
