/*
 * Keeps the client's buddy lists in four shared static vectors and reads and writes buddy records
 * as a Packet. serialize sends buddyId and status. deserialize branches on its type argument: 24
 * applies this object's own status to the lists without reading the stream, 102 reads one state
 * change, and 26 and 105 rebuild lists from a counted record stream. Lists find entries through
 * equals on buddyId.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class Buddy implements Packet {

    public int buddyId;
    public String buddyName;

    // 89 when online, -1 when offline
    public byte onlineState;
    public byte status;

    public static Vector onlineBuddies;
    public static Vector offlineBuddies;
    public static Vector pendingBuddies;
    public static Vector recentBuddies;

    public Buddy(int id) {
        buddyId = id;
    }

    public final void serialize(int type, DataOutputStream out) throws Exception {
        out.writeInt(buddyId);
        out.writeByte(status);
    }

    public final void deserialize(int type, DataInputStream in) throws Exception {
        // Status 1 or 4 moves the buddy from offlineBuddies to onlineBuddies, and addUnique stops
        // a repeated update from adding a second copy. A status not listed below changes no list
        // but still reaches the redraw check.
        if (type == 24) {
            Vector list;
            if (status != 1 && status != 4) {
                if (status == 2) {
                    list = onlineBuddies;
                    removeFrom(list, this);
                } else if (status == 5) {
                    addUnique(offlineBuddies, this);
                } else if (status == 6) {
                    list = offlineBuddies;
                    removeFrom(list, this);
                } else if (status == 7) {
                    list = pendingBuddies;
                    removeFrom(list, this);
                }
            } else {
                Character character;
                if (!(character = Character.getOrCreate(buddyId))
                        .name.equals("?")) {
                    buddyName = character.name;
                }

                onlineState = 89;
                addUnique(onlineBuddies, this);
                list = offlineBuddies;
                removeFrom(list, this);
            }

            // Only these three screens are redrawn.
            if (GameData.screen.screenId == 29 || GameData.screen.screenId == 30 || GameData.screen.screenId == 26) {
                // GameData.screen must be set before this branch runs, because its screenId is
                // read on every type 24 call.
                ActionDispatcher.showScreen(GameData.screen.screenId);
                return;
            }
        } else if (type != 26 && type != 105) {
            if (type == 102) {
                // The id is read into this object so that indexOf finds the stored entry by
                // buddyId. The state is then copied onto that entry, and a buddy missing from
                // onlineBuddies gets neither the update nor a chat line.
                buddyId = in.readInt();
                onlineState = in.readByte();
                int index;
                if ((index = onlineBuddies.indexOf(this)) != -1) {
                    Buddy buddy = (Buddy) onlineBuddies.elementAt(index);
                    buddy.onlineState = onlineState;
                    StringBuffer message = (new StringBuffer()).append("Ba\u0323n ")
                            .append(buddy.buddyName);
                    if (buddy.onlineState == 89) {
                        message.append("Online ki\u0300a");
                    } else {
                        message.append("Out o\u0300y");
                    }

                    GameClient.chat.addLine(message.toString(), 16777215);
                }
            }
        } else {
            // read takes one unsigned byte, so a list holds at most 255 records; at end of stream
            // it returns -1 and the loop runs zero times.
            int count = in.read();
            Vector list;
            if (type == 105) {
                list = pendingBuddies;
            } else {
                // Clearing first makes the stream replace the lists rather than merge into them:
                // type 26 empties both online and offline, and type 105 empties only
                // pendingBuddies.
                onlineBuddies.removeAllElements();
                list = offlineBuddies;
            }
            list.removeAllElements();

            for (int i = 0; i < count; ++i) {
                // Example: under type 26 a record with state -1 goes to offlineBuddies and one
                // with 89 goes to onlineBuddies; under type 105 every record goes to
                // pendingBuddies whatever its state.
                Buddy buddy = new Buddy(0);
                buddy.buddyId = in.readInt();
                buddy.buddyName = GameClient.readString(in);
                buddy.onlineState = in.readByte();
                (type == 105 ? pendingBuddies :
                        buddy.onlineState == -1 ? offlineBuddies :
                                onlineBuddies).addElement(buddy);
            }
        }
    }

    private static void addUnique(Vector list, Buddy buddy) {
        int index;
        if ((index = list.indexOf(buddy)) == -1) {
            list.addElement(buddy);
        }

    }

    private static void removeFrom(Vector list, Buddy buddy) {
        list.removeElement(buddy);
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof Buddy) {
            if (((Buddy) other).buddyId == buddyId) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * Runs from the static block, and must run again after clears before deserialize touches any
     * list.
     */
    public static void cinitclone() {
        Buddy.onlineBuddies = new Vector<>();
        Buddy.offlineBuddies = new Vector<>();
        Buddy.pendingBuddies = new Vector<>();
        Buddy.recentBuddies = new Vector<>();
    }

    public static void clears() {
        Buddy.onlineBuddies = null;
        Buddy.offlineBuddies = null;
        Buddy.pendingBuddies = null;
        Buddy.recentBuddies = null;
    }

    static {
        Static.regClass(12);
        Buddy.cinitclone();
    }

}
