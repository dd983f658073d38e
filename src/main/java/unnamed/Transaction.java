package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A mail. Kind 1 sends gold, 2 an item for a payment, 3 text, and 4 a horse
 * for a payment. apply() sends a new one (request 73); request(1) asks for the received mails and
 * request(2) for the sent ones (72), which fill GameData.mailList; respond() answers one (74) with
 * its state: 1 accept, 2 refuse, 3 take back. pending is the mail whose accepting waits for the
 * confirm dialog 51. Registered as index 19 in Static.
 */
public final class Transaction implements Packet {

    public int mailId;
    public byte kind;
    public int amount;
    public String text = "";
    /** The attached item and its count (kinds 2 and 4). */
    public Record record;
    /** Who gets a new mail. */
    public int targetId;
    /** The other of a listed mail: who sent a received one, who got a sent one. */
    public String senderName = "";
    /** The answer respond() sends. */
    public byte state;

    public static Transaction pending;

    static {
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        pending = null;
    }

    public static void clears() {
        pending = null;
    }

    /** Asks for the received (type 1) or the sent (type 2) mails. */
    public static void request(byte type) {
        Transaction request = new Transaction();
        // A request mail carries only the type asked for, in kind.
        request.kind = type;
        GameClient.connection.request(request, 72);
    }

    /** Sends this new mail. */
    public final void apply() {
        GameClient.connection.request(this, 73);
    }

    /** Sends the answer to this mail and drops it from the list. */
    public final void respond() {
        GameClient.connection.request(this, 74);
        // Transaction keeps Object's equals, so only this very object leaves the list.
        GameData.mailList.removeElement(this);
    }

    /**
     * Request 72 writes the type asked for. Request 73 writes the receiver, kind, payment and the
     * sender's name, then the item id and count (kinds 2 and 4) or the text (kind 3). Request 74
     * writes the mail id and the answer.
     */
    public final void serialize(int type, DataOutputStream out) throws Exception {
        if (type == 72) {
            out.writeByte(kind);
        } else if (type == 73) {
            out.writeInt(targetId);
            out.writeByte(kind);
            out.writeInt(amount);
            // For a new mail, senderName holds the sender's own name.
            GameClient.writeString(out, senderName);
            // record must be set for kinds 2 and 4. Kind 1 sends nothing after the name.
            if (kind == 2 || kind == 4) {
                out.writeInt(record.item.id);
                out.writeByte(record.count);
            } else if (kind == 3) {
                GameClient.writeString(out, text);
            }
        } else if (type == 74) {
            out.writeInt(mailId);
            out.writeByte(state);
        }
    }

    /**
     * Answer 72 is a count, then for each mail its id, the other's id and name, kind, payment and
     * text, and for kinds 2 and 4 the attached slot (Record.read). It makes the list anew. The
     * other answers carry nothing.
     */
    public final void deserialize(int type, DataInputStream in) throws Exception {
        if (type != 72) {
            return;
        }
        // The list is emptied before reading, so a read that fails midway leaves the mails read so
        // far.
        GameData.mailList.removeAllElements();
        // A count from 0 to 255. An ended stream gives -1 and an empty list.
        int count = in.read();
        for (int i = 0; i < count; i++) {
            Transaction mail = new Transaction();
            mail.mailId = in.readInt();
            // The id is read anyway, to keep the stream in step with the fields that follow.
            in.readInt(); // The other's id is not used.
            mail.senderName = GameClient.readString(in);
            mail.kind = in.readByte();
            mail.amount = in.readInt();
            mail.text = GameClient.readString(in);
            if (mail.kind == 2 || mail.kind == 4) {
                mail.record = Record.read(in);
            }
            GameData.mailList.addElement(mail);
        }
    }
}
