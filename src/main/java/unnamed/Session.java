package unnamed;

import java.io.DataInputStream;

/**
 * One numbered, named record from the server: an entry of a MenuItem's list (response 26) or
 * the result of a pet event (PacketCodec 107), which finish() reports. Registered as index 10 in
 * Static.
 */
public final class Session {
    public int id;
    public String name = "";

    static {
        Static.regClass(10);
        cinitclone();
    }

    /**
     * Reads an id and a name; a pet event (107) also becomes GameData.session until finish().
     */
    public final void parse(int type, DataInputStream in) throws Exception {
        id = in.readInt();
        name = GameClient.readString(in);
        if (type == 107) {
            GameData.session = this;
        }
    }

    public final void readResponse(int type, DataInputStream in) throws Exception {
        parse(type, in);
    }

    /**
     * Shows the pending result among the messages and drops it.
     */
    public static void finish() {
        if (GameData.session != null) {
            GameClient.toast.show(GameData.session.name, 0xffff00);
            GameData.session = null;
        }
    }

    public static void cinitclone() {
    }

    public static void clears() {
    }
}
