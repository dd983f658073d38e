/*
 * Tracks buddy entries on four shared static lists and keeps them in step with server replies. An
 * entry's writeTo sends its id and flag, and the answer comes back through read and readFrom. For
 * type 24, readFrom moves this entry between lists by the flag it was sent with. Types 105 and 26
 * rebuild whole lists from a counted record stream, and type 102 updates one online entry's state
 * and posts a chat line. Entries match by buddyId alone, so a fresh object carrying an id finds
 * the stored entry. The lists exist only between cinitclone and clears.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class BuddyEntry implements Actionable {

    public int buddyId;
    public String buddyName;
    /**
     * Set to 89 when a type 24 reply moves the entry to onlineList. In list records, -1 puts an
     * entry on offlineList and any other value puts it on onlineList.
     */
    public byte onlineState;
    /**
     * Must be set before writeTo sends it, because the type 24 branch of readFrom reads the same
     * field to decide which lists change.
     */
    public byte flagByte;

    public static Vector onlineList;
    public static Vector offlineList;
    public static Vector pendingList;
    public static Vector blockedList;
    // Other names the screen and packet code use for the same lists.
    public static Vector friends, blacklist, enemies, guildMembers, list;

    static {
        // Passes 12 to Static.regClass, then builds the lists so the vectors exist once the class
        // has loaded.
        Static.regClass(12);
        cinitclone();
    }

    public BuddyEntry(int buddyId) {
        this.buddyId = buddyId;
    }

    /**
     * Sends the id and then the flag. The flag chooses how readFrom handles the type 24 reply.
     */
    public void writeTo(int type, DataOutputStream stream) throws Exception {
        stream.writeInt(buddyId);
        stream.writeByte(flagByte);
    }

    public void readFrom(int type, DataInputStream stream)
            throws Exception {
        if (type == 24) {
            // Flags 1 and 4 both move the entry to onlineList. Flag 3 and any unlisted value
            // change no list but still reach the scene check below.
            if (flagByte == 1 || flagByte == 4) {
                Session session = Session.find(buddyId);
                // A name of "?" keeps whatever buddyName the entry already holds.
                if (!session.playerName.equals("?")) {
                    buddyName = session.playerName ;
                }
                onlineState = 89;
                addUnique(onlineList, this);
                removeEntry(offlineList, this);
            } else if (flagByte == 2) {
                removeEntry(onlineList, this);
            } else if (flagByte == 5) {
                addUnique(offlineList, this);
            } else if (flagByte == 6) {
                removeEntry(offlineList, this);
            } else if (flagByte == 7) {
                removeEntry(pendingList, this);
            }
            // Only scenes 29, 30 and 26 get CommandSender.execute; this branch ends here in every
            // case.
            if (GameData.activeCanvas.sceneId == 29 || GameData.activeCanvas.sceneId == 30 || GameData.activeCanvas.sceneId == 26) {
                CommandSender.execute(GameData.activeCanvas.sceneId);
                return;
            }
        } else {
            if (type == 105 || type == 26) {
                Vector vector;
                // read() returns one unsigned byte, so a list holds at most 255 records. At end of
                // stream it returns -1, and the loop adds nothing.
                int count = stream.read();
                if (type == 105) {
                    vector = pendingList;
                } else {
                    // Type 26 rebuilds both lists: onlineList is emptied here and offlineList by
                    // the shared clear below. Example: a count of 2 with states -1 and 89 puts one
                    // record on each list.
                    onlineList.removeAllElements();
                    vector = offlineList;
                }
                vector.removeAllElements();
                for (int i = 0; i < count; i++) {
                    BuddyEntry buddy = new Buddy(0, null);
                    buddy.buddyId = stream.readInt();
                    buddy.buddyName = Game.readString(stream);
                    buddy.onlineState = stream.readByte();
                    (type == 105 ? pendingList : ((buddy.onlineState == -1) ? offlineList : onlineList)).addElement(buddy);
                }
                // The enemies' screen (30) shows the list that answer 105 brought.
                CommandSender.showList(30);
                return;
            }
            if (type == 102) {
                buddyId = stream.readInt();
                onlineState = stream.readByte();
                int i;
                BuddyEntry buddy;
                // indexOf uses equals, so this object, holding only the id just read, finds the
                // stored entry with that id. An id that is not on onlineList posts nothing.
                if ((i = onlineList.indexOf(this)) != -1) {
                    buddy = (BuddyEntry) onlineList.elementAt(i);
                    buddy.onlineState = onlineState;
                    StringBuffer stringbuffer = new StringBuffer();
                    stringbuffer.append("Ba\u0323n ").append(buddy.buddyName);
                    // The text depends only on whether the state is 89 or any other value.
                    if (buddy.onlineState == 89) {
                        stringbuffer.append("Online ki\u0300a");
                    } else {
                        stringbuffer.append("Out o\u0300y");
                    }
                    Game.chat.addMessage(stringbuffer.toString(), 16777215);
                }
            }

        }
    }

    /**
     * Final, so every caller reaches readFrom.
     */
    public final void read(int type, DataInputStream stream) throws Exception { readFrom(type, stream); }

    /**
     * Duplicates are judged by buddyId. A second object with a known id is dropped, and the stored
     * one keeps its old name and state.
     */
    private static void addUnique(Vector vector, BuddyEntry buddy) {
        int index;
        if ((index = vector.indexOf(buddy)) == -1) {
            vector.addElement(buddy);
        }
    }

    /**
     * removeElement drops only the first entry that is equal by id.
     */
    private static void removeEntry(Vector vector, BuddyEntry buddy) {
        vector.removeElement(buddy);
    }

    /**
     * Compares buddyId only; name, state and flag play no part. This is what lets indexOf and
     * removeElement work with any entry carrying the right id.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof BuddyEntry) {
            if (((BuddyEntry) (obj)).buddyId == buddyId) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * The alias fields point at the same Vector objects, so a change made through friends shows in
     * onlineList and the reverse.
     */
    public static void cinitclone() {
        onlineList = new Vector();
        offlineList = new Vector();
        pendingList = new Vector();
        blockedList = new Vector();
        friends = onlineList; blacklist = offlineList; enemies = pendingList; guildMembers = list = blockedList;
    }

    /**
     * Afterwards every list field is null, and readFrom throws NullPointerException on any list
     * access until cinitclone runs again.
     */
    public static void clears() {
        onlineList = null;
        offlineList = null;
        pendingList = null;
        blockedList = null;
        friends = blacklist = enemies = guildMembers = list = null;
    }
}
