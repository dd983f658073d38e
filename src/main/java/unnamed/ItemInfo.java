/*
 * Carries one item's data as a packet. serialize writes a different field set per command id, and
 * deserialize fills the item from a command 156 reply. Equality and hash code use only itemId, so
 * instances act as keys by id.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class ItemInfo implements Packet {
    public String description = "";
    public String category = "";
    public String name = "";
    public String iconPath = "";
    public String detail = "";
    public int itemId;
    public byte level;
    public byte quality;
    public boolean bound;
    public int price;
    public byte slot;
    public byte count;
    public boolean tradable;
    public boolean stackable;

    /**
     * Sets only the id, which is all a command 156 request sends.
     */
    public ItemInfo(int itemId) {
        this.itemId = itemId;
    }

    public ItemInfo(String name, byte level, byte quality, boolean bound, int price, byte slot, String iconPath) {
        this.name = name;
        this.level = level;
        this.quality = quality;
        this.bound = bound;
        this.price = price;
        this.slot = slot;
        this.iconPath = iconPath;
    }

    public final void serialize(int commandId, DataOutputStream out) throws Exception {
        switch(commandId) {
            // Command 158 sends the id, count and detail.
            case 158:
                out.writeInt(itemId);
                out.writeByte(count);
                GameClient.writeString(out, detail);
                break;

            // Command 156 sends only the id; deserialize reads its reply.
            case 156:
                out.writeInt(itemId);
                break;

            // Command 157 sends the fields that the second constructor sets. Any other id writes
            // nothing.
            case 157:
                GameClient.writeString(out, name);
                out.writeByte(level);
                out.writeByte(quality);
                out.writeBoolean(bound);
                out.writeInt(price);
                out.writeByte(slot);
                GameClient.writeString(out, iconPath);
        }
    }

    /**
     * Only command 156 is read, and its fields must come in this order. On screen 259 the
     * screen is shown again so the new data appears.
     */
    public final void deserialize(int commandId, DataInputStream in) throws Exception {
        if(commandId == 156) {
            level = in.readByte();
            quality = in.readByte();
            bound = in.readBoolean();
            price = in.readInt();
            description = GameClient.readString(in);
            category = GameClient.readString(in);
            slot = in.readByte();
            count = in.readByte();
            tradable = in.readBoolean();
            stackable = in.readBoolean();
            if(GameData.screen.screenId == 259) {
                ActionDispatcher.showScreen(GameData.screen.screenId);
            }
        }
    }

    /**
     * Matches equals. The second constructor leaves itemId at 0, so all items built that way are
     * equal and hash alike.
     */
    public final int hashCode() {
        return itemId;
    }

    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj instanceof ItemInfo) {
            if(((ItemInfo)obj).itemId == itemId) {
                return true;
            }
        }

        return false;
    }
}
