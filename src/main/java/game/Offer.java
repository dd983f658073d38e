package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * A mail: kind 1 sends gold, 2 an item for a payment, 3 text, 4 a horse for a payment. apply()
 * sends a new one (request 73); request 72 (Transaction.request) asks for the received (type 1)
 * or the sent (type 2) mails; respond() answers one (request 74) with its state: 1 accept, 2
 * refuse, 3 take back. Registered as index 19 in Static; Transaction is a second name, and the
 * mails the answers make are Transactions so they can be handled under either name.
 */
public class Offer implements Actionable {

    public int mailId;
    public byte kind;
    public int amount;
    public String text = "";
    /** The attached item and its count; attachment is the same slot. */
    public SaveRecord record;
    public SaveRecord attachment;
    /** Who gets a new mail. */
    public int targetId;
    /** Who sent a received mail (0 or below: the system); senderId is the same id. */
    public int peerId;
    public int senderId;
    /** The sender's name. */
    public String subtitle = "";
    /** The answer respond() sends. */
    public byte state;

    /** Mails sent (type 2) and received (type 1). */
    public static Vector outbox;
    public static Vector inbox;

    static {
        // Registration runs before the lists are made, once, when the class loads.
        Static.regClass(19);
        cinitclone();
    }

    public static void cinitclone() {
        outbox = new Vector();
        inbox = new Vector();
    }

    /**
     * Until cinitclone runs again, respond() and answer 72 must not run, because both use these
     * lists.
     */
    public static void clears() {
        outbox = null;
        inbox = null;
    }

    /** Sends this new mail. */
    public final void apply() {
        Game.send(this, 73);
    }

    /** Sends the answer to this received mail and drops it from the lists. */
    public final void respond() {
        Game.send(this, 74);
        // The mail is taken out of both lists, so the caller need not know which list holds it.
        // Offer keeps Object's equals, so removeElement matches this very object only.
        outbox.removeElement(this);
        inbox.removeElement(this);
    }

    /**
     * Request 72 writes the type asked for. Request 73 writes the receiver, kind, payment and the
     * sender's name, then the item id and count (kinds 2 and 4) or the text (kind 3). Request 74
     * writes the mail id and the answer.
     */
    public final void writeTo(int code, DataOutputStream out) throws Exception {
        if (code == 72) {
            // For request 72, kind holds the list type asked for (1 received, 2 sent), not a mail
            // kind.
            out.writeByte(this.kind);
        } else if (code == 73) {
            out.writeInt(this.targetId);
            out.writeByte(this.kind);
            out.writeInt(this.amount);
            Game.writeString(out, this.subtitle);
            // record must be set for these kinds. Only the low 8 bits of the count go out, so a
            // count of 300 is sent as 44.
            if (this.kind == 2 || this.kind == 4) {
                out.writeInt(this.record.item.id);
                out.writeByte(this.record.count);
            } else if (this.kind == 3) {
                Game.writeString(out, this.text);
            }
        } else if (code == 74) {
            out.writeInt(this.mailId);
            out.writeByte(this.state);
        }
    }

    /**
     * Answer 72 is a count, then for each mail its id, the sender's id and name, kind, payment
     * and text, and for kinds 2 and 4 the attached slot (as ItemStack.read reads it). The mails
     * fill the list of the type asked for, and its open list screen (117, 118) shows them. The
     * other answers carry nothing.
     */
    public final void readFrom(int code, DataInputStream in) throws Exception {
        if (code != 72) {
            return;
        }
        // The answer fills the list named by the kind of the Offer that sent request 72. That
        // Offer must keep its kind until the answer is read.
        Vector box = this.kind == 2 ? outbox : inbox;
        // The list is emptied before reading. A read that fails partway leaves it holding only the
        // mails read so far.
        box.removeAllElements();
        // One unsigned byte, so at most 255 mails. At end of stream read() gives -1, and the loop
        // does not run.
        int count = in.read();
        for (int i = 0; i < count; i++) {
            Transaction mail = new Transaction();
            mail.mailId = in.readInt();
            mail.peerId = mail.senderId = in.readInt();
            mail.subtitle = Game.readString(in);
            mail.kind = in.readByte();
            mail.amount = in.readInt();
            mail.text = Game.readString(in);
            if (mail.kind == 2 || mail.kind == 4) {
                mail.record = mail.attachment = ItemStack.read(in);
            } else {
                // Other kinds get an empty slot with a blank Item, so record.item is never null
                // for a listed mail.
                mail.record = mail.attachment = new ItemStack();
                mail.record.item = new Item();
            }
            box.addElement(mail);
        }
        // Screen 118 shows sent mails and 117 received ones, matching the list filled above.
        CommandSender.showList(this.kind == 2 ? 118 : 117);
    }
}
