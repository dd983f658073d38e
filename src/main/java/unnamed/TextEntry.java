package unnamed;

/**
 * A text sent by the server under a title (PacketCodec 124 and 133), or a question (134) whose
 * text offers optionCount answers; tag is the question id.
 */
public final class TextEntry extends Entry {
    public String text;
    public byte optionCount;
    public short tag;

    /**
     * Only id and title are set here; text, optionCount and tag start as null, 0 and 0.
     */
    public TextEntry(int id, String title) {
        super(id, title);
    }
}
