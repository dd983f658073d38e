package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * An entry with an id, a title (name) and a text: a row of the lists sent as 124 and 133, or the
 * question sent as 134 with its choice count and question id. The friend commands use the same
 * name for BuddyEntry, so a Buddy is a BuddyEntry whose buddyId and buddyName start as id and name.
 */
public final class Buddy extends BuddyEntry {
    public int id;
    public String name;
    public String text;
    public byte choiceCount;
    public short questionId;

    public Buddy(int id, String name) {
        super(id);
        this.id = id;
        this.name = name;
        // buddyName gets the same String. When the answer to 109 later replaces name, buddyName
        // keeps the first name.
        buddyName = name;
    }

    /**
     * Request 109 asks for the text of this entry by its id; any other code is a friend request
     * of BuddyEntry.
     */
    public final void writeTo(int type, DataOutputStream stream) throws Exception {
        if (type == 109) {
            stream.writeInt(id);
            return;
        }
        super.writeTo(type, stream);
    }

    /** The answer to 109 is the text, which the open text panel then shows. */
    public final void readFrom(int type, DataInputStream stream) throws Exception {
        if (type == 109) {
            // The text replaces name and goes into the main text panel.
            name = Game.readString(stream);
            ActionUtil.itemList.setText(name);
            return;
        }
        super.readFrom(type, stream);
    }
}
