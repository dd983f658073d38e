/*
 * Encodes outgoing requests and decodes incoming replies of a small binary protocol, choosing the
 * wire layout by a numeric code. A caller sets pendingPayload before a request. serialize then
 * writes the body from that payload or from shared client state, and deserialize reads the reply
 * with the matching code into the static state of GameClient, Character, BattleMode, GameData and
 * related classes, and may open screens or queue follow-up requests. Reply codes from 226 upward
 * are shifted down by 256 and handled as notices. deserialize clears pendingPayload in its finally
 * block, so a request's payload can be read back only while its own reply is being parsed.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

//packet writer/reader for the small binary protocol
public final class PacketCodec implements Packet
{
    /**
     * Request argument whose runtime type depends on the code, such as Integer, Short, Byte,
     * int[], short[], String, String[], Object[] or a Character. serialize casts it without
     * checks, so a payload of the wrong shape for a code throws ClassCastException. deserialize
     * reads it again for replies 6, 9, 10, 29 and 86, and clears it when it finishes.
     */
    public Object pendingPayload;
    /**
     * Used by deserialize to open a screen, go back one screen or reset after a reply; each codec
     * instance has its own.
     */
    private final ActionDispatcher actionDispatcher = new ActionDispatcher();

    /**
     * Three-character prefixes compared with the start of the text in reply 138. The index of the
     * matching entry picks both the color from tagColors and the chat channel. Every entry is
     * exactly three characters long, which the substring(0, 3) comparison depends on.
     */
    public String tagPrefixes[] = {
            "\u3010\u5bc6\u3011", "\u3016\u5bc6\u3017",
            "\u3016\u7559\u3017", "\u3010\u7559\u3011", "\u3016\u9ed1\u3017",
            "\u3010\u533a\u3011", "\u3010\u4e16\u3011", "\u3010\u5e2e\u3011",
            "\u3010\u961f\u3011", "\u3010\u9635\u3011", "\u3010\u8d38\u3011",
            "\u3010\u7ba1\u3011"
    };

    /**
     * Color values parallel to tagPrefixes and indexed by the same tag. Both arrays hold twelve
     * entries, so adding a prefix without a color would throw when that tag matches.
     */
    public int tagColors[] = {
            15142352, 16360995, 16360995, 16360995, 16777215,
            15142352, 16360995, 65280, 16048403, 65280, 14942335,
            16580352
    };

    public PacketCodec()
    {
    }

    /**
     * Writes only the body fields of request reqType to dos. Each case either reads pendingPayload
     * in the shape that code expects or reads global client state, and codes without a case write
     * nothing. DataOutputStream writes multi-byte values big-endian, and writeByte keeps only the
     * low eight bits of its int argument.
     */
    public final void serialize(final int reqType, final DataOutputStream dos)
            throws Exception
    {
        switch(reqType)
        {
        case 0: // '\0'
            // Position goes out as row then column, one byte each, then the facing as direction -
            // 1. Clearing pendingPayload here means request 0 takes no argument.
            dos.writeByte(Character.self.tileY);
            dos.writeByte(Character.self.tileX);
            dos.writeByte(Character.self.direction - 1);
            pendingPayload = null;
            break;

        case 1: // '\001'
        {
            // Expects a String[] with at least two entries. The two strings go first, then the
            // player's id, then a version string built as "1." followed by Tribe.version, so a
            // version of 5 is sent as "1.5".
            String credentials[] = (String[])pendingPayload;
            GameClient.writeString(dos, credentials[0]);
            GameClient.writeString(dos, credentials[1]);
            dos.writeInt(GameClient.player.id);
            GameClient.writeString(dos, (new StringBuffer()).append("1.").append(Tribe.version).toString());
            break;
        }

        case 2: // '\002'
            // Sends the stored login key in place of the two credential strings, followed by the
            // same version string as request 1.
            GameClient.writeString(dos, Character.loginKey);
            GameClient.writeString(dos, (new StringBuffer()).append("1.").append(Tribe.version).toString());
            break;

        case 3: // '\003'
        {
            // int[] with at least two values: the first is written as a full int and the second is
            // cut to one byte.
            int values[] = (int[])pendingPayload;
            dos.writeInt(values[0]);
            dos.writeByte(values[1]);
            break;
        }

        case 4: // '\004'
        case 17: // '\021'
        case 21: // '\025'
        case 22: // '\026'
        case 30: // '\036'
        case 53: // '5'
        case 65: // 'A'
        case 78: // 'N'
        case 93: // ']'
        case 95: // '_'
        case 112: // 'p'
        case 152: // '\230'
            // These twelve codes share one layout: pendingPayload must be an Integer, and it is
            // written as four bytes.
            dos.writeInt(((Integer)pendingPayload).intValue());
            break;

        case 5: // '\005'
        {
            // Object[] payload: element 0 is an int[] of three coordinates and element 1 is a
            // String. The string is written before the three coordinate bytes, even though the
            // coordinates are unpacked first.
            Object aobj4[] = (Object[])pendingPayload;
            int sx = ((int[])aobj4[0])[0];
            int sy = ((int[])aobj4[0])[1];
            int sz = ((int[])aobj4[0])[2];
            GameClient.writeString(dos, (String)aobj4[1]);
            dos.writeByte(sx);
            dos.writeByte(sy);
            dos.writeByte(sz);
            break;
        }

        // instanceof is false for null, so a missing payload also sends -1, the same as any
        // payload that is not a Character.
        case 6: // '\006'
        case 109: // 'm'
            // Request 6 of a character asks for its profile; -1 is the own one.
            dos.writeInt(pendingPayload instanceof Character ? ((Character) pendingPayload).id : -1);
            break;

        case 7: // '\007'
        {
            // Sends the Integer in the first column of each cached row, then empties the cache.
            // Reply 0 fills this cache with ids of characters whose name is still "?" and submits
            // request 7 when it holds any.
            Object as1[][] = GameClient.slotCache.getRows();
            byte cnt = 0;
            if(as1 != null)
                cnt = (byte)as1.length;
            dos.writeByte(cnt);

            for(int i = 0; i < cnt; i++)
                dos.writeInt(((Integer)as1[i][0]).intValue());

            // Clearing after the send means the next reply 0 starts collecting unknown ids into an
            // empty cache.
            GameClient.slotCache.clear();
            break;
        }

        case 9: // '\t'
        {
            // String[] payload with at least two entries, written in array order.
            String texts[] = (String[])pendingPayload;
            GameClient.writeString(dos, texts[0]);
            GameClient.writeString(dos, texts[1]);
            break;
        }

        case 10: // '\n'
        {
            // Three strings. Replies 9 and 10 later read the first two back from pendingPayload as
            // the login account and key, so the payload must keep that order.
            String texts[] = (String[])pendingPayload;
            GameClient.writeString(dos, texts[0]);
            GameClient.writeString(dos, texts[1]);
            GameClient.writeString(dos, texts[2]);
            break;
        }

        case 11: // '\013'
        {
            // The player's own row and column are sent before the int[] payload. The second and
            // third values of the payload are cut to one byte each.
            dos.writeByte(Character.self.tileY);
            dos.writeByte(Character.self.tileX);
            int values[] = (int[])pendingPayload;
            dos.writeInt(values[0]);
            dos.writeByte(values[1]);
            dos.writeByte(values[2]);
            break;
        }

        case 16: // '\020'
        case 141: // '\215'
        {
            // Only element 1 of the int[] is sent, so the array needs at least two entries.
            dos.writeByte(((int[])pendingPayload)[1]);
            break;
        }

        case 19: // '\023'
        case 25: // '\031'
        case 28: // '\034'
        case 31: // '\037'
        case 36: // '$'
        case 40: // '('
        case 54: // '6'
        {
            // Same int-then-byte layout as request 3. The explicit byte cast does not change the
            // output, because writeByte keeps the same low eight bits either way.
            int values[] = (int[])pendingPayload;
            dos.writeInt(values[0]);
            dos.writeByte((byte)values[1]);
            break;
        }

        case 23: // '\027'
            // Has no payload. The character's current follow flag is sent as one boolean byte, and
            // reply 23 writes the server's answer back into that same flag.
            dos.writeBoolean(Character.self.following);
            break;

        case 27: // '\033'
        {
            int values[] = (int[])pendingPayload;
            // A first value of 100 means the second value is sent instead; any other first value
            // is sent itself. For {100, 7} the byte 7 goes out, and for {3, 7} the byte 3.
            if(values[0] == 100)
                dos.writeByte(values[1]);
            else
                dos.writeByte(values[0]);
            break;
        }

        case 29: // '\035'
        {
            // Only element 1 of the Object[] is sent. Reply 29 reads that same element back as the
            // new guild name, so the payload must still be set when the reply is parsed.
            Object values[] = (Object[])pendingPayload;
            GameClient.writeString(dos, (String)values[1]);
            break;
        }

        case 32: // ' '
            // Has no payload: sends the user id and a fixed 20. Requests 38 and 64 end with the
            // same pair, and request 137 uses 10 instead.
            dos.writeInt(GameClient.userId);
            dos.writeInt(20);
            break;

        case 33: // '!'
            // Sends only the first int of the array, cut to one byte.
            dos.writeByte(((int[])pendingPayload)[0]);
            break;

        case 38: // '&'
            // The search text from GameData goes before the same user id and 20 as in request 32.
            // Reply 38 uses the same buddy-list parser as reply 32.
            GameClient.writeString(dos, GameData.searchText);
            dos.writeInt(GameClient.userId);
            dos.writeInt(20);
            break;

        case 39: // '\''
        case 1247: // Dialog 1247 throws the item away (223).
            // Codes 39 and 1247 both send the first element of an int[] as a full int.
            dos.writeInt(((int[])pendingPayload)[0]);
            break;

        case 41: // ')'
        case 71: // 'G'
        case 140: // '\214'
        case 142: // '\216'
        case 143: // '\217'
        case 144: // '\220'
            // The payload must be a Short; it is written as two bytes, and a boxed Integer here
            // would fail the cast.
            dos.writeShort(((Short)pendingPayload).shortValue());
            break;

        case 47: // '/'
        {
            // Sends at most 25 hints per request, taking each from the front of hintList. Reply 47
            // sends request 47 again while hints remain, so a list of 60 goes out as 25, 25 and
            // 10.
            int count = GameData.hintList.size();
            if(count > 25)
                count = 25;
            dos.writeByte(count);
            for(int i = 0; i < count; i++)
            {
                // Each hint is an Object[] of Integer, Byte and Byte. It is removed only after all
                // three fields are written, so a hint whose cast fails stays queued.
                Object aobj16[] = (Object[])GameData.hintList.firstElement();
                dos.writeInt(((Integer)aobj16[0]).intValue());
                dos.writeByte(((Byte)aobj16[1]).byteValue());
                dos.writeByte(((Byte)aobj16[2]).byteValue());
                GameData.hintList.removeElementAt(0);
            }

            break;
        }

        case 52: // '4'
            // Writes a fixed -1 as a short and reads no payload.
            dos.writeShort(-1);
            break;

        case 57: // '9'
        case 100: // 'd'
        case 105: // 'i'
        case 106: // 'j'
        case 107: // 'k'
        case 116: // 't'
        case 121: // 'y'
        case 122: // 'z'
        case 133: // '\205'
            // These nine codes take a Byte payload. An Integer would throw here, whereas request
            // 99 narrows an Integer.
            dos.writeByte(((Byte)pendingPayload).byteValue());
            break;

        case 58: // ':'
            // Sends the player's sect after passing it through ListUtil.encodeSect. Reply 58 with
            // a first byte of 1 resets that sect to 0.
            dos.writeByte(ListUtil.encodeSect(GameClient.player.getProfile().sect));
            break;

        case 64: // '@'
        {
            // Object[] payload: a byte[] with at least two entries, then a String. The request
            // ends with the user id and 20, like request 32, and reply 64 fills Trade.listings and
            // the page counters.
            Object values[] = (Object[])pendingPayload;
            byte bytes[] = (byte[])values[0];
            dos.writeByte(bytes[0]);
            dos.writeByte(bytes[1]);
            GameClient.writeString(dos, (String)values[1]);
            dos.writeInt(GameClient.userId);
            dos.writeInt(20);
            break;
        }

        case 66: // 'B'
        {
            // int[] of five values, written as int, byte, int, int, byte.
            int values[] = (int[])pendingPayload;
            dos.writeInt(values[0]);
            dos.writeByte(values[1]);
            dos.writeInt(values[2]);
            dos.writeInt(values[3]);
            dos.writeByte(values[4]);
            break;
        }

        case 80: // 'P'
        {
            // Object[] of a String and a Byte, written in that order.
            Object aobj67[] = (Object[])pendingPayload;
            GameClient.writeString(dos, (String)aobj67[0]);
            dos.writeByte(((Byte)aobj67[1]).byteValue());
            break;
        }

        case 82: // 'R'
        {
            // int[] of two values: the first is written as a short and the second as a byte. Both
            // stamps follow, as they also do for requests 84, 87, 88 and 139.
            int aai2[] = (int[])pendingPayload;
            dos.writeShort(aai2[0]);
            dos.writeByte(aai2[1]);
            dos.writeLong(GameClient.stampA);
            dos.writeLong(GameClient.stampB);
            break;
        }

        case 84: // 'T'
        {
            // Object[] holding a short[] of two entries and a String. Like request 82, it ends
            // with both stamps.
            Object aobj6[] = (Object[])pendingPayload;
            short aword0[] = (short[])aobj6[0];
            dos.writeShort(aword0[0]);
            dos.writeShort(aword0[1]);
            GameClient.writeString(dos, (String)aobj6[1]);
            dos.writeLong(GameClient.stampA);
            dos.writeLong(GameClient.stampB);
            break;
        }

        case 85: // 'U'
            // Copies the character's pvp flag into the player record before sending it, so the two
            // agree locally before reply 85 stores the server's value in both.
            GameClient.player.pvpEnabled = Character.self.pvpEnabled;
            dos.writeBoolean(Character.self.pvpEnabled);
            break;

        case 86: // 'V'
        {
            // element 0 holds the count of region ids that follow; at most two are sent per request
            short regions[] = (short[])pendingPayload;
            // With a count of at most 2, every listed id is sent. Otherwise two ids are sent from
            // positions regions[0]-1 and regions[0]. For {4, 11, 12, 13, 14} that is indices 3 and
            // 4, so 13 and 14 go out. Reply 86 then lowers the count to 2 and posts the array
            // again, so the next request sends 11 and 12.
            if(regions[0] <= 2)
            {
                dos.writeByte(regions[0]);
                for(int i = 0; i < regions[0]; i++)
                    dos.writeShort(regions[i + 1]);
                break;
            }
            dos.writeByte(2);
            for(int i = 0; i < 2; i++)
                dos.writeShort(regions[regions[0] - 1 + i]);
            break;
        }

        case 87: // 'W'
            // Integer payload, followed by both stamps.
            dos.writeInt(((Integer)pendingPayload).intValue());
            dos.writeLong(GameClient.stampA);
            dos.writeLong(GameClient.stampB);
            break;

        case 88: // 'X'
            // Has no payload, only the two stamps. Reply 88 submits request 88 again when the map
            // code it returns differs from mapId.
            dos.writeLong(GameClient.stampA);
            dos.writeLong(GameClient.stampB);
            break;

        case 90: // 'Z'
            // Sends an empty string and ignores pendingPayload.
            GameClient.writeString(dos, "");
            break;

        case 92: // '\\'
            // String payload. Reply 92 may answer with a byte block that is stored in
            // GameData.captcha.
            GameClient.writeString(dos, (String)pendingPayload);
            break;

        case 94: // '^'
        {
            // Like request 47, takes at most 25 pending entries from the front of the list and
            // sends each Lobby's id and amount. Reply 94 posts request 94 again while any remain.
            int bs = GameData.pendingRequests.size();
            if(bs > 25)
                bs = 25;
            dos.writeByte(bs);
            for(int i = 0; i < bs; i++)
            {
                Lobby request = (Lobby)GameData.pendingRequests.firstElement();
                dos.writeInt(request.id);
                dos.writeInt(request.amount);
                GameData.pendingRequests.removeElementAt(0);
            }

            break;
        }

        case 96: // '`'
        {
            // int[] of four values: three ints and a final byte.
            int values[] = (int[])pendingPayload;
            dos.writeInt(values[0]);
            dos.writeInt(values[1]);
            dos.writeInt(values[2]);
            dos.writeByte(values[3]);
            break;
        }

        case 99: // 'c'
            // Integer payload narrowed to one byte, so 300 goes out as 44.
            dos.writeByte((byte)((Integer)pendingPayload).intValue());
            break;

        case 110: // 'n'
        case 119: // 'w'
        {
            // Codes 110 and 119 share this layout: a byte, then two ints, from an int[] of three.
            int values[] = (int[])pendingPayload;
            dos.writeByte(values[0]);
            dos.writeInt(values[1]);
            dos.writeInt(values[2]);
            break;
        }

        case 114: // 'r'
        {
            // Object[] of five elements, Integer, three Strings and Integer, written in array
            // order.
            Object aobj33[] = (Object[])pendingPayload;
            dos.writeInt(((Integer)aobj33[0]).intValue());
            GameClient.writeString(dos, (String)aobj33[1]);
            GameClient.writeString(dos, (String)aobj33[2]);
            GameClient.writeString(dos, (String)aobj33[3]);
            dos.writeInt(((Integer)aobj33[4]).intValue());
            break;
        }

        case 115: // 's'
            // An empty string goes before the String payload.
            GameClient.writeString(dos, "");
            GameClient.writeString(dos, (String)pendingPayload);
            break;

        case 117: // 'u'
        {
            // int[] of two values, written as a byte then an int.
            int values[] = (int[])pendingPayload;
            dos.writeByte(values[0]);
            dos.writeInt(values[1]);
            break;
        }

        case 120: // 'x'
        {
            // int[] of three values, written as two ints then a byte.
            int values[] = (int[])pendingPayload;
            dos.writeInt(values[0]);
            dos.writeInt(values[1]);
            dos.writeByte((byte)values[2]);
            break;
        }

        case 123: // '{'
        {
            // Writes the array length as a byte, then each entry as an index-value byte pair, so
            // {5, 9} becomes 2, 0, 5, 1, 9. The index comes from the position, so an entry cannot
            // be skipped.
            int ai[] = (int[])pendingPayload;
            int hc = ai.length;
            dos.writeByte(hc);
            for(int i = 0; i < hc; i++)
            {
                dos.writeByte(i);
                dos.writeByte(ai[i]);
            }

            break;
        }

        case 124: // '|'
            // A single zero byte; no payload is read.
            dos.writeByte(0);
            break;

        case 125: // '}'
        {
            // int[] of three values, written as int, byte, int.
            int values[] = (int[])pendingPayload;
            dos.writeInt(values[0]);
            dos.writeByte(values[1]);
            dos.writeInt(values[2]);
            break;
        }

        case 129: // '\201'
        {
            // A byte followed by five ints, so the int[] needs six entries.
            int values[] = (int[])pendingPayload;
            dos.writeByte(values[0]);
            dos.writeInt(values[1]);
            dos.writeInt(values[2]);
            dos.writeInt(values[3]);
            dos.writeInt(values[4]);
            dos.writeInt(values[5]);
            break;
        }

        case 132: // '\204'
        {
            // Object[] of an Integer, narrowed to a byte, and two Strings.
            Object aobj49[] = (Object[])pendingPayload;
            dos.writeByte(((Integer)aobj49[0]).intValue());
            GameClient.writeString(dos, (String)aobj49[1]);
            GameClient.writeString(dos, (String)aobj49[2]);
            break;
        }

        case 135: // '\207'
        {
            // int[] of three values, written as short, int, byte.
            int values[] = (int[])pendingPayload;
            dos.writeShort(values[0]);
            dos.writeInt(values[1]);
            dos.writeByte(values[2]);
            break;
        }

        case 137: // '\211'
            // The user id and a fixed 10. Reply 137 answers with page counters and chat records.
            dos.writeInt(GameClient.userId);
            dos.writeInt(10);
            break;

        case 138: // '\212'
        {
            // Object[] of an Integer and a String.
            Object values[] = (Object[])pendingPayload;
            dos.writeInt(((Integer)values[0]).intValue());
            GameClient.writeString(dos, (String)values[1]);
            break;
        }

        case 139: // '\213'
            // Integer payload sent as one byte, then both stamps.
            dos.writeByte(((Integer)pendingPayload).intValue());
            dos.writeLong(GameClient.stampA);
            dos.writeLong(GameClient.stampB);
            break;

        case 147: // '\223'
        {
            // int[] of three values, written as byte, int, byte. Reply 147 likewise starts with a
            // byte before its int and text.
            int values[] = (int[])pendingPayload;
            dos.writeByte(values[0]);
            dos.writeInt(values[1]);
            dos.writeByte((byte)values[2]);
            break;
        }

        case 150:
            // Has no payload. Sends playerId and serverTime joined by '@'; reply 148 sets playerId
            // and reply 149 sets serverTime. With the starting values from cinitclone this is
            // "0@0".
            GameClient.writeString(dos, (new StringBuffer()).append("").append(playerId).append("@").append(serverTime).toString());
            break;

        case 153: // '\231'
        {
            // Object[] of an Integer and a Byte.
            Object values[] = (Object[])pendingPayload;
            dos.writeInt(((Integer)values[0]).intValue());
            dos.writeByte(((Byte)values[1]).byteValue());
            break;
        }

        case 159: // '\237'
        {
            // Object[] of Integer, Byte and String, unpacked first and then written in the same
            // order.
            Object aobj15[] = (Object[])pendingPayload;
            int i1 = ((Integer)aobj15[0]).intValue();
            byte byte0 = ((Byte)aobj15[1]).byteValue();
            String s = (String)aobj15[2];
            dos.writeInt(i1);
            dos.writeByte(byte0);
            GameClient.writeString(dos, s);
            break;
        }

        case 160: // '\240'
        {
            // Object[] of an Integer and a Boolean, written as an int and one boolean byte.
            Object aobj13[] = (Object[])pendingPayload;
            int j1 = ((Integer)aobj13[0]).intValue();
            boolean flag = ((Boolean)aobj13[1]).booleanValue();
            dos.writeInt(j1);
            dos.writeBoolean(flag);
            break;
        }

        case 67: // 'C'
        case 161: // '\241'
        {
            // Codes 67 and 161 both send the first two ints of an int[].
            int ai5[] = (int[])pendingPayload;
            dos.writeInt(ai5[0]);
            dos.writeInt(ai5[1]);
            break;
        }

        // An unknown code writes nothing, so a request without a body needs no case of its own.
        default:
            break;
        }
    }

    /**
     * Reads the reply for cmd from dis and applies it to shared client state. Codes below 226 go
     * through the main switch. Most cases return directly, while 32, 38 and 145 break out to the
     * buddy-list parser after the switch. Codes 226 and above are shifted down by 256 and handled
     * as notices. Any exception is printed, shown in a dialog with cmd and the last record count,
     * clears busy and is rethrown.
     */
    public final void deserialize(int cmd, DataInputStream dis)
            throws Exception
    {
        // Holds the record count of the reply being parsed. It is declared outside the try so that
        // the error dialog can report it.
        int reccnt = 0;
        try
        {
            if(cmd < 226)
            {
                switch(cmd)
                {
                case 0: // '\0'
                {
                    // The team leader is recomputed from this snapshot. It starts as the own
                    // character if that character leads, and any visible leading actor in the list
                    // then replaces it.
                    GameClient.teamLeader = null;
                    if(Character.self.isLeader)
                        GameClient.teamLeader = Character.self;
                    // A fresh list replaces the previous visible set, so actors missing from this
                    // reply are no longer visible. Their entries in actorCache stay.
                    BattleMode.visibleActors = new Vector<>();
                    // dis.read returns the count as an unsigned value from 0 to 255, unlike
                    // readByte.
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        byte tileY = dis.readByte();
                        byte tileX = dis.readByte();
                        byte flags = dis.readByte();
                        int actorId = dis.readInt();
                        int look = dis.readInt();
                        // An actor reported on an unwalkable tile is placed on the player's own
                        // tile instead.
                        if(!MapCursor.isWalkable(tileX, tileY))
                        {
                            tileX = Character.self.tileX;
                            tileY = Character.self.tileY;
                        }
                        try
                        {
                            // The low two bits of flags give the facing, shifted into the range 1
                            // to 4.
                            byte dir = (byte)((flags & 3) + 1);
                            Character character;
                            // A character whose name is still "?" is not drawn. Its id goes into
                            // slotCache so that request 7 can send it in one batch.
                            if((character = Character.getOrCreate(actorId)).name.equals("?"))
                            {
                                GameClient.slotCache.put(new Integer(actorId), null);
                            } else
                            {
                                Object cached;
                                Actor actor;
                                // A new actor is created, faced, posed, placed and cached by id. A
                                // known actor keeps its object and has its queued path cleared.
                                if((cached = BattleMode.actorCache.get(new Integer(actorId))) == null)
                                {
                                    BattleMode.initActor(actor = new Actor(), 0, actorId, character.appearance);
                                    actor.direction = dir;
                                    BattleMode.resetPose(actor);
                                    BattleMode.placeActor(actor, tileX, tileY, dir, GameClient.currentMap);
                                    actor.targetX = tileX;
                                    actor.targetY = tileY;
                                    BattleMode.actorCache.put(new Integer(actor.id), actor);
                                } else
                                {
                                    (actor = (Actor)cached).path.removeAllElements();
                                    // An idle actor is snapped to the reported tile. A moving
                                    // actor is not moved: its facing and pose are reset only when
                                    // it has no queued actions and is not a visible team member
                                    // that follows without leading. In every case targetX and
                                    // targetY receive the reported tile.
                                    if(!BattleMode.movingActors.contains(actor))
                                    {
                                        actor.direction = dir;
                                        BattleMode.resetPose(actor);
                                        BattleMode.placeActor(actor, tileX, tileY, dir, GameClient.currentMap);
                                    } else
                                    if(actor.actionQueue.isEmpty() && (!actor.teamVisible || actor.teamVisible && (actor.isLeader || !actor.following)))
                                    {
                                        actor.direction = dir;
                                        BattleMode.resetPose(actor);
                                    }
                                    actor.targetX = tileX;
                                    actor.targetY = tileY;
                                }
                                // look packs outfit (bits 24-31), weapon (21-23), mount (19-20), status (2-20) and the pvp flag (bit 0)
                                character.outfitId = (byte)(look >> 24);
                                // For look 0x01A00005 this gives outfit 1, weapon (0xA00000 >> 21)
                                // = 5, mount 10 + 0 = 10, pvp on from bit 0, and status 0x01A00005
                                // & 0x1ffffc = 4.
                                character.weaponType = (byte)((look & 0xe00000) >> 21);
                                character.mountType = (byte)(10 + ((look & 0x180000) >> 19));
                                character.pvpEnabled = (look & 1) == 1;
                                // applyLook runs before statusBits is set, so it gets only outfit,
                                // weapon, mount and pvp. refreshStatus is called after both status
                                // fields are updated.
                                BattleMode.applyLook(actor, character.outfitId, character.weaponType, character.mountType, character.pvpEnabled);
                                character.statusBits = look & 0x1ffffc;
                                actor.statusBits = character.statusBits;
                                BattleMode.refreshStatus(actor);
                                BattleMode.visibleActors.addElement(actor);
                                // Half of Registry.tickRate, truncated; a tickRate of 15 gives 7.
                                actor.moveDelay = (byte)(Registry.tickRate / 2);
                                // Bits 2 to 7 of flags carry team and mark state. Bit 7 is
                                // inverted, so a clear bit makes the mark visible.
                                actor.inTeam = (flags & 4) == 4;
                                actor.teamVisible = (flags & 8) == 8;
                                actor.isLeader = (flags & 0x10) == 16;
                                actor.following = (flags & 0x20) == 32;
                                actor.marked = (flags & 0x40) == 64;
                                actor.markVisible = (flags & 0x80) != 128;
                                // A later visible leader in the list overwrites an earlier one, so
                                // the last one read wins.
                                if(actor.teamVisible && actor.isLeader)
                                    GameClient.teamLeader = actor;
                            }
                        }
                        catch(Exception exception) { }
                    }
                    // If no leader was found while the player is in a team and follow slot 0 is in
                    // use, following stops. The flag is cleared, request 23 reports it, and every
                    // follow slot and state is reset to -1.
                    if(GameClient.teamLeader == null && Character.self.inTeam && GameClient.followSlots[0] != -1)
                    {
                        if(Character.self.following)
                        {
                            Character.self.following = false;
                            GameClient.postRequest(null, 23);
                        }
                        for(int i = 0; i < GameClient.followSlots.length; i++)
                        {
                            GameClient.followSlots[i] = -1;
                            GameClient.followStates[i] = -1;
                        }
                    }
                    // Submits request 7 when unknown names were collected, so their ids go out
                    // together.
                    if(GameClient.slotCache.count > 0)
                        GameClient.connection.submit(this, 7);
                    BattleMode.actorsLoaded = true;
                    return;
                }

                case 1: // '\001'
                    // The first eight bytes overwrite the session key array in place. wakeOrWait
                    // for request 0 locks this same array.
                    dis.readFully(BuddyListener.sessionKey, 0, 8);
                    reccnt = dis.read();
                    // Each role is stored as an Object[] of its name and an int[] holding its id
                    // and one byte.
                    GameClient.roleList.removeAllElements();
                    for(int i = 0; i < reccnt; i++)
                    {
                        int j = dis.readInt();
                        String T = GameClient.readString(dis);
                        byte byte0 = dis.readByte();
                        GameClient.roleList.addElement(new Object[] {
                                T, new int[] {
                                j, byte0
                        }
                        });
                    }

                    // Screen 193 opens whenever the player id is still 0; otherwise it opens only
                    // when at least one role arrived.
                    if(GameClient.player.id == 0)
                    {
                        actionDispatcher.open(193, null);
                        return;
                    }
                    if(reccnt > 0)
                        actionDispatcher.open(193, null);
                    return;

                case 2: // '\002'
                    // Stores a new session key and login key. If no server is selected, the first
                    // entry of serverList becomes current before saveSettings(1) runs.
                    dis.readFully(BuddyListener.sessionKey, 0, 8);
                    Character.loginKey = GameClient.readString(dis);
                    if(GameClient.currentServer[0].length() == 0)
                        GameClient.currentServer = (String[])GameClient.serverList.elementAt(0);
                    GameClient.saveSettings(1);
                    return;

                case 4: // '\004'
                    // Rebuilds contactList as pairs of name and Integer id. busy is cleared and
                    // screen 195 opens only when the list is not empty.
                    GameClient.contactList.removeAllElements();
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        int contactId = dis.readInt();
                        String contactName = GameClient.readString(dis);
                        GameClient.contactList.addElement(new Object[] {
                                contactName, new Integer(contactId)
                        });
                    }

                    if(reccnt > 0)
                    {
                        GameClient.busy = false;
                        actionDispatcher.open(195, null);
                    }
                    return;

                case 5: // '\005'
                {
                    int i2 = dis.readInt();
                    // A different id replaces GameClient.player with a new Character; the same id
                    // keeps the existing object and its data.
                    if(GameClient.player.id != i2)
                        GameClient.player = new Character(i2, 2);
                    // This short is read only to move past it.
                    dis.readShort();
                    // The first position byte is stored in serverId and the second in areaId, and
                    // both are then passed to isWalkable and placeActor as areaId first. Reply 136
                    // reads them the same way.
                    serverId = dis.readByte();
                    areaId = dis.readByte();
                    // An unwalkable position falls back to the portal that portalIndex(-1)
                    // returns.
                    if(MapCursor.isWalkable(areaId, serverId))
                        BattleMode.placeActor(Character.self, areaId, serverId, Character.self.direction, GameClient.currentMap);
                    else
                        BattleMode.placeAtPortal(Character.self, GameClient.currentMap.portalIndex(-1), Character.self.direction, GameClient.currentMap);
                    // The camera is moved onto the character before centerView runs, so the view
                    // opens at the new position.
                    BattleMode.cameraX = Character.self.pixelX;
                    BattleMode.cameraY = Character.self.pixelY;
                    ListUtil.centerView(Character.self.pixelX, Character.self.pixelY, GameClient.currentMap);
                    // The rest of the record has a fixed order: ints, the mail count byte,
                    // strings, the guild role byte, the rank short and the motto. Any change to
                    // the server's layout must be matched field by field here.
                    Character.money = dis.readInt();
                    Character.coins = dis.readInt();
                    Character.tokens = dis.readInt();
                    Character.mailCount = dis.readByte();
                    Character.experience = dis.readInt();
                    Character.experienceCap = dis.readInt();
                    Character.stamina = dis.readInt();
                    Character.reputation = dis.readInt();
                    GameClient.player.guildName = GameClient.readString(dis);
                    GameClient.guildRole = dis.readByte();
                    Character.title = GameClient.readString(dis);
                    Character.spouse = GameClient.readString(dis);
                    Character.master = GameClient.readString(dis);
                    Character.faction = GameClient.readString(dis);
                    Character.rank = dis.readShort();
                    Character.motto = GameClient.readString(dis);
                    // Everything the record does not carry is reset: team state, the eight
                    // equipment slots, the menu cache, status bits, VIP level, and the unlock and
                    // event flags.
                    Character.self.isLeader = false;
                    Character.self.inTeam = false;
                    Character.equipment = new Lobby[8];
                    GameClient.teamMembers.removeAllElements();
                    MenuItem.cache.reset();
                    GameClient.uiStage = 1;
                    GameClient.uiSubStage = 4;
                    Character.self.statusBits = 0;
                    Character.vipLevel = 0;
                    Character.isVip = false;
                    Character.storageUnlocked = false;
                    Character.bankUnlocked = false;
                    Character.shopUnlocked = false;
                    Character.eventFlag = false;
                    Character.bonusFlag = false;
                    Character.rewardFlag = false;
                    BattleMode.refreshStatus(Character.self);
                    // activeServer becomes the current server only after the whole record has been
                    // read.
                    GameClient.currentServer = GameClient.activeServer;
                    return;
                }

                case 6: // '\006'
                case 7: // '\007'
                case 12: // '\f'
                case 14: // '\016'
                    // The answer to request 6 of a character is its profile, else the own one's.
                    (pendingPayload instanceof Character ? (Character) pendingPayload : GameClient.player)
                            .parse(cmd, dis);
                    return;

                case 8: // '\b'
                    // GameClient.connection is set to null, so later code that tests it, such as
                    // replies 148 and 149 and the notice path, skips its connection calls.
                    GameClient.connection.close();
                    GameClient.connection = null;
                    // After logging out the title screen opens again.
                    ActionDispatcher.toTitle();
                    return;

                case 9: // '\t'
                case 10: // '\n'
                {
                    // Both replies store two strings from the stream, then take the login account
                    // and key from the String[] payload of the request.
                    serverHost = GameClient.readString(dis);
                    serverPath = GameClient.readString(dis);
                    String credentials[] = (String[])pendingPayload;
                    Character.loginAccount = credentials[0];
                    Character.loginKey = credentials[1];
                    // A known player id connects straight to the current server, or to the first
                    // listed one when none is selected; otherwise screen 188 opens.
                    if(GameClient.player.id > 0)
                    {
                        GameClient.connectGame(GameClient.currentServer[0].length() > 0 ? GameClient.currentServer : (String[])GameClient.serverList.elementAt(0));
                        return;
                    }
                    actionDispatcher.open(188, null);
                    return;
                }

                case 13: // '\r'
                {
                    // Set when any target of kind 0 is the player, or the leader the player
                    // follows. It is passed to every damage call of this reply.
                    boolean hitsSelf = false;
                    byte skillId = dis.readByte();
                    // Every row is read before any damage is applied, so the first and last
                    // targets are known in advance. Each row holds id, kind, damage, effect and
                    // extra.
                    int targets[][] = new int[reccnt = dis.read()][5];
                    for(int i = 0; i < reccnt; i++)
                    {
                        targets[i][0] = dis.readInt();
                        targets[i][1] = dis.readByte();
                        targets[i][2] = dis.readInt();
                        targets[i][3] = dis.readShort();
                        targets[i][4] = dis.readInt();
                        if(targets[i][1] == 0 && (targets[i][0] == GameClient.player.id
                                || GameClient.teamLeader != null && Character.self.following && targets[i][0] == GameClient.teamLeader.id))
                            hitsSelf = true;
                    }
                    // Errors in the apply loop are swallowed. The stream has already been read to
                    // the end of this reply, so the next reply still starts at the right place.
                    try
                    {
                        for(int i = 0; i < reccnt; i++)
                        {
                            int targetId = targets[i][0];
                            byte kind = (byte)targets[i][1];
                            int damage = targets[i][2];
                            short effect = (short)targets[i][3];
                            int extra = targets[i][4];
                            if(kind == 0)
                            {
                                Character target;
                                // The player's own record is used directly. When damage is less
                                // than its hp, the hurt flag and hurt time are set.
                                if(targetId == GameClient.player.id)
                                {
                                    target = GameClient.player;
                                    if(damage - target.hp < 0)
                                    {
                                        Character.self.hurt = true;
                                        Character.hurtTime = System.currentTimeMillis();
                                    }
                                } else
                                {
                                    target = Character.find(targetId);
                                }
                                if(target != null)
                                {
                                    Actor attacker;
                                    // For the first of several targets, when it is not the player,
                                    // that actor aims at the last target. The last target is found
                                    // by its kind: an actor for 0, a slot's actor for 1, a menu
                                    // item's view for 2.
                                    if(i == 0 && reccnt > 1 && targetId != GameClient.player.id && (attacker = BattleMode.findActor(targets[0][0])) != null)
                                    {
                                        Actor victim = null;
                                        if(targets[reccnt - 1][1] == 0)
                                            victim = BattleMode.findActor(targets[reccnt - 1][0]);
                                        else
                                        if(targets[reccnt - 1][1] == 1 && Registry.findSlot(targets[reccnt - 1][0]) != null)
                                            victim = Registry.findSlot(targets[reccnt - 1][0]).actor;
                                        else
                                        if(targets[reccnt - 1][1] == 2 && Registry.findMenuItem(targets[reccnt - 1][0]) != null)
                                            victim = Registry.findMenuItem(targets[reccnt - 1][0]).view;
                                        if(victim != null)
                                            attacker.attackTarget = victim;
                                    }
                                    BattleMode.applyDamageToCharacter(target, skillId, damage, effect, extra, i, targets[0][0], targets[0][1], hitsSelf);
                                }
                            } else
                            if(kind == 1)
                            {
                                Slot slot;
                                if((slot = Registry.findSlot(targetId)) != null)
                                {
                                    // A slot that is the first of several targets aims only at a
                                    // last target of kind 0.
                                    if(i == 0 && reccnt > 1)
                                    {
                                        Actor victim = null;
                                        if(targets[reccnt - 1][1] == 0)
                                            victim = BattleMode.findActor(targets[reccnt - 1][0]);
                                        if(victim != null)
                                            slot.actor.attackTarget = victim;
                                    }
                                    BattleMode.applyDamageToSlot(slot, skillId, damage, extra, i, targets[0][0], targets[0][1], hitsSelf);
                                }
                            } else
                            {
                                MenuItem menuItem;
                                // A kind other than 0, 1 or 2 is ignored.
                                if(kind == 2 && (menuItem = Registry.findMenuItem(targetId)) != null)
                                    BattleMode.applyDamageToMenuItem(menuItem, skillId, damage, extra, i, targets[0][0], targets[0][1], hitsSelf);
                            }
                        }
                    }
                    catch(Exception exception) { }
                    // After the hits, a non-negative skill with zero cast time sets castPending
                    // while autoCast is on, if the first target is of kind 0 and is the player or
                    // the followed leader.
                    if(skillId >= 0 && BattleMode.autoCast && ItemTable.castTimes[skillId] == 0 && targets[0][1] == 0
                            && (targets[0][0] == GameClient.player.id || Character.self.following && GameClient.teamLeader != null && targets[0][0] == GameClient.teamLeader.id))
                        BattleMode.castPending = true;
                    return;
                }

                case 15: // '\017'
                {
                    // Stops movement, sets the displayed and real hp to 0 and sets status value 4
                    // before showing the text in dialog 16.
                    Character.self.path.removeAllElements();
                    Registry.pathState[0] = 0;
                    Character.moveStep = 0;
                    dis.readShort();
                    String s = GameClient.readString(dis);
                    Character.self.displayHp = 0;
                    GameClient.player.hp = 0;
                    Character.self.statusBits |= 4;
                    GameClient.showDialog(16, 100, s, 2);
                    return;
                }

                case 16: // '\020'
                    // A true byte clears the player's status bits; following stops in either case.
                    if(dis.readBoolean())
                        GameClient.player.statusBits = 0;
                    Character.self.following = false;
                    return;

                case 18: // '\022'
                    // Rebuilds the team from scratch. The first member listed is the leader, so
                    // the player is marked leader only when listed first.
                    reccnt = dis.read();
                    GameClient.teamMembers.removeAllElements();
                    Character.self.isLeader = false;
                    Character.self.inTeam = false;
                    for(int i = 0; i < GameClient.followSlots.length; i++)
                    {
                        GameClient.followSlots[i] = -1;
                        GameClient.followStates[i] = -1;
                    }
                    GameClient.teamLeader = null;
                    for(int i = 0; i < reccnt; i++)
                    {
                        int memberId;
                        Character member;
                        if((memberId = dis.readInt()) == GameClient.player.id)
                        {
                            Character.self.isLeader = i == 0;
                            Character.self.inTeam = true;
                            member = GameClient.player;
                        } else
                        {
                            member = Character.getOrCreate(memberId);
                        }
                        // indexOf keeps a member that is listed twice from being added twice.
                        if(GameClient.teamMembers.indexOf(member) == -1)
                            GameClient.teamMembers.addElement(member);
                        // The leader's actor is looked up with findActor, so teamLeader stays null
                        // when none is found for that id.
                        if(i == 0)
                            GameClient.teamLeader = BattleMode.findActor(memberId);
                    }
                    return;

                case 19: // '\023'
                case 25: // '\031'
                case 28: // '\034'
                case 31: // '\037'
                case 40: // '('
                case 54: // '6'
                    // These replies match requests 19, 25, 28, 31, 40 and 54: an int and a text
                    // are passed to showDialog together with the code.
                    GameClient.showDialog(cmd, dis.readInt(), GameClient.readString(dis), 2);
                    return;

                case 20: // '\024'
                    Character.self.isLeader = false;
                    Character.self.inTeam = false;
                    GameClient.teamMembers.removeAllElements();
                    return;

                case 23: // '\027'
                    Character.self.following = dis.readBoolean();
                    return;

                case 26: // '\032'
                case 102: // 'f'
                case 105: // 'i'
                    // Parsing is handed to a new Buddy with id 0.
                    new Buddy(0).deserialize(cmd, dis);
                    return;

                case 27: // '\033'
                case 141: // '\215'
                    // Text only; 100 is passed as the dialog value, as in reply 15.
                    GameClient.showDialog(cmd, 100, GameClient.readString(dis), 2);
                    return;

                case 29: // '\035'
                {
                    // Reads nothing from the stream. The guild name comes from element 1 of the
                    // request's payload, and the guild role is set to 1 before going back one
                    // screen.
                    Object values[] = (Object[])pendingPayload;
                    GameClient.player.guildName = (String)values[1];
                    GameClient.guildRole = 1;
                    actionDispatcher.back();
                    return;
                }

                case 32: // ' '
                case 38: // '&'
                    // The page counters are read here, and break then leaves the switch for the
                    // shared buddy parser after it.
                    GameClient.pageIndex = dis.readInt();
                    GameClient.pageCount = dis.readInt();
                    break;

                case 37: // '%'
                    // Guild record in a fixed order. When the role read is 0, contribution,
                    // experience and funds are zeroed.
                    GameClient.player.guildName = GameClient.readString(dis);
                    Character.guildNotice = GameClient.readString(dis);
                    Character.guildFunds = dis.readInt();
                    GameClient.guildRole = dis.readByte();
                    Character.guildLevel = dis.readByte();
                    Character.guildExp = dis.readInt();
                    Character.guildContribution = dis.readInt();
                    Character.guildMembers = dis.readInt();
                    Character.guildCapacity = dis.readInt();
                    if(GameClient.guildRole == 0)
                    {
                        Character.guildContribution = 0;
                        Character.guildExp = 0;
                        Character.guildFunds = 0;
                    }
                    return;

                case 41: // ')'
                    // Replaces the whole quest list. Each quest parses from its own leading code
                    // byte, and sendUpdate runs once per quest.
                    reccnt = dis.read();
                    Quest.all.removeAllElements();
                    for(int i = 0; i < reccnt; i++)
                    {
                        Quest quest3 = new Quest();
                        quest3.parse(dis.read(), dis);
                        Quest.all.addElement(quest3);
                        quest3.sendUpdate();
                    }

                    return;

                case 43: // '+'
                {
                    // A quest with status 3 is given status 10, marked completed and shown on
                    // screen 23 without being stored. Any other quest is added once, matched
                    // through Quest's equals.
                    Quest quest2 = new Quest();
                    quest2.parse(cmd, dis);
                    if(quest2.status == 3)
                    {
                        quest2.status = 10;
                        quest2.completed = true;
                        actionDispatcher.open(23, quest2);
                        return;
                    }
                    if(Quest.all.indexOf(quest2) == -1)
                    {
                        Quest.all.addElement(quest2);
                        quest2.sendUpdate();
                    }
                    return;
                }

                case 44: // ','
                {
                    // Becomes true when a buff of kind 5 arrives; if none does, autoCast is
                    // switched off.
                    boolean autoCastSeen = false;
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        new Record();
                        Record record;
                        // Type 21 entries are buffs, and the low byte of subtype picks the effect:
                        // 4 special attack, 5 auto cast, 6 shield. Type 24 entries are pets: state
                        // 0 goes to the pet list, state 1 becomes the active pet, and other states
                        // are not stored. Everything else is appended to inventory, which is not
                        // cleared here.
                        if((record = Record.read(dis)).item.type == 21)
                        {
                            Lobby.buffs.addElement(record);
                            int kind;
                            if((kind = record.item.subtype & 0xff) == 4)
                                BattleMode.specialAttack = true;
                            if(kind == 5)
                                autoCastSeen = true;
                            if(kind == 6)
                                BattleMode.shieldActive = true;
                        } else
                        {
                            Vector target;
                            if(record.item.type == 24)
                            {
                                if(record.item.state != 0)
                                {
                                    if(record.item.state == 1)
                                        ListUtil.activePet = record;
                                    continue;
                                }
                                target = Lobby.pets;
                            } else
                            {
                                target = Lobby.inventory;
                            }
                            target.addElement(record);
                        }
                    }

                    if(!autoCastSeen)
                        BattleMode.autoCast = false;
                    return;
                }

                case 46: // '.'
                {
                    // Updates a single item, handled by type: buffs first, then quest counters,
                    // then inventory and equipment.
                    Record record = Record.read(dis);
                    byte itemType = record.item.type;
                    Lobby item = record.item;
                    if(itemType == 21)
                    {
                        // indexOf relies on Record's equals to find the stored copy of the same
                        // buff.
                        int index = Lobby.buffs.indexOf(record);
                        int kind;
                        if((kind = record.item.subtype & 0xff) == 4)
                        {
                            // A count of 0 ends the special attack and turns pvp off on both the
                            // character and the player record. In either case the first hotkey
                            // slot is rewritten to match the new mode.
                            if(record.count == 0)
                            {
                                BattleMode.specialAttack = false;
                                Character player = GameClient.player;
                                Character.self.pvpEnabled = false;
                                player.pvpEnabled = false;
                            } else
                            {
                                BattleMode.specialAttack = true;
                            }
                            GameData.skillBarDirty = true;
                            if(BattleMode.specialAttack)
                            {
                                GameData.hotkeyLabels[0][0] = "<\u56fe\u680755>ng\u01b0\u0323a";
                                GameData.skillMap[0][0] = 55;
                                GameData.hotkeyMap[0][0] = 203;
                            } else
                            {
                                GameData.hotkeyLabels[0][0] = "<\u56fe\u680713>\u666e\u901a\u653b\u51fb";
                                GameData.skillMap[0][0] = 13;
                                GameData.hotkeyMap[0][0] = 1000;
                            }
                        } else
                        if(kind == 5)
                        {
                            if(record.count == 0)
                                BattleMode.autoCast = false;
                        } else
                        if(kind == 6)
                        {
                            BattleMode.shieldActive = record.count != 0;
                        }
                        // A stored buff is removed on count 0 and otherwise takes the new count. A
                        // buff that is not stored is appended whatever its count.
                        if(index != -1)
                        {
                            if(record.count == 0)
                            {
                                Lobby.buffs.removeElementAt(index);
                                return;
                            }
                            ((Record)Lobby.buffs.elementAt(index)).count = record.count;
                            return;
                        }
                        Lobby.buffs.addElement(record);
                        return;
                    }
                    // Type 23 updates quest progress. Subtype names the quest, and the item id
                    // picks which target counter takes the low byte of the count. The first match
                    // is shown as label, progress, "/" and goal, such as 3/10.
                    if(itemType == 23)
                    {
                        Quest quest;
                        if((quest = Quest.find((short)item.subtype)) != null)
                        {
                            for(int i = 0; i < quest.targetIds.length; i++)
                            {
                                if(quest.targetIds[i] == item.id)
                                {
                                    quest.progress[i] = 0xff & record.count;
                                    GameClient.toast.show((new StringBuffer()).append(quest.labels[i]).append(quest.progress[i])
                                            .append("/").append(quest.goals[i]).toString(), 16711680);
                                    break;
                                }
                            }
                            quest.sendUpdate();
                        }
                        return;
                    }
                    int k3;
                    // An inventory entry matched through Record's equals is removed at count 0 or
                    // otherwise takes the new count. For types 41 to 108, a non-zero record also
                    // replaces the stored object, and the item goes into itemCache.
                    if((k3 = Lobby.inventory.indexOf(record)) != -1)
                    {
                        Record temp = (Record)Lobby.inventory.elementAt(k3);
                        if(record.count == 0)
                            Lobby.inventory.removeElementAt(k3);
                        else
                            temp.count = record.count;
                        if(record.item.type >= 41 && record.item.type <= 108)
                        {
                            if(record.count != 0)
                                Lobby.inventory.setElementAt(record, k3);
                            Lobby.itemCache.put(new Integer(record.item.id), record.item);
                        }
                        return;
                    }
                    // An item that is not yet held and has a positive count is added through
                    // Lobby.addToList.
                    if(record.count > 0)
                    {
                        Lobby.addToList(record.item, record.count, Lobby.inventory, 100);
                        return;
                    }
                    // An item that is not held, has a count of 0 or less and has a type from 41 to
                    // 108 replaces the equipment slot with the same id and is cached. The eight
                    // slots match the array that reply 5 creates.
                    if(record.item.type >= 41 && record.item.type <= 108)
                    {
                        for(int i = 0; i < 8; i++)
                        {
                            if(Character.equipment[i] != null && Character.equipment[i].id == item.id)
                            {
                                Character.equipment[i] = item;
                                break;
                            }
                        }

                        Lobby.itemCache.put(new Integer(record.item.id), record.item);
                    }
                    return;
                }

                case 47: // '/'
                    // Keeps the hint upload going: request 47 is sent again while hints remain
                    // queued.
                    if(GameData.hintList.size() > 0)
                        GameClient.sendRequest(null, 47);
                    return;

                case 52: // '4'
                    new MenuItem().parse(cmd, dis);
                    return;

                case 55: // '7'
                {
                    // Reads a menu id and a quest. Status 5 removes the stored quest from
                    // Quest.all and, in the menu, removes the matching entry after giving it
                    // status 5. Any other status is copied into the matching entry, or the quest
                    // is appended as a new entry of type 0.
                    short menuId = dis.readShort();
                    Quest quest1 = new Quest();
                    quest1.parse(dis.read(), dis);
                    MenuItem menuItem = Registry.findMenuItem(menuId);
                    int k1 = Quest.all.indexOf(quest1);
                    if(quest1.status == 5 && k1 != -1)
                    {
                        Quest quest = (Quest)Quest.all.elementAt(k1);
                        quest.status = 0;
                        Quest.all.removeElement(quest);
                    }
                    if(menuItem != null && menuItem.entries != null)
                    {
                        if(quest1.status == 5)
                        {
                            for(int i = 0; i < menuItem.entries.size(); i++)
                            {
                                Object aobj3[] = (Object[])menuItem.entries.elementAt(i);
                                Quest quest;
                                // Menu entries are Object[] pairs; a Byte of 0 in the first
                                // element marks a Quest in the second.
                                if(((Byte)aobj3[0]).byteValue() == 0 && (quest = (Quest)aobj3[1]).id == quest1.id)
                                {
                                    menuItem.entries.removeElementAt(i);
                                    quest.status = 5;
                                    menuItem.refresh();
                                    return;
                                }
                            }

                            return;
                        }
                        for(int i = 0; i < menuItem.entries.size(); i++)
                        {
                            Object aobj[] = (Object[])menuItem.entries.elementAt(i);
                            Quest quest;
                            if(((Byte)aobj[0]).byteValue() == 0 && (quest = (Quest)aobj[1]).id == quest1.id)
                            {
                                quest.status = quest1.status;
                                menuItem.refresh();
                                return;
                            }
                        }

                        menuItem.entries.addElement(new Object[] {
                                new Byte((byte)0), quest1
                        });
                        menuItem.refresh();
                    }
                    return;
                }

                case 56: // '8'
                {
                    // Status 2 and the note go to the stored quest when it is known, or else to a
                    // new probe quest, which is also what gets appended to the menu when no entry
                    // matches.
                    short menuId = dis.readShort();
                    short questId = dis.readShort();
                    String s58 = GameClient.readString(dis);
                    MenuItem menuitem;
                    if((menuitem = Registry.findMenuItem(menuId)) != null)
                        menuitem.setStatus((byte)2);
                    Quest probe = new Quest();
                    probe.id = questId;
                    int index = Quest.all.indexOf(probe);
                    Quest quest = probe;
                    if(index != -1)
                    {
                        quest = (Quest)Quest.all.elementAt(index);
                    }
                    quest.note = s58;
                    quest.status = 2;
                    MenuItem menuItem2;
                    if((menuItem2 = Registry.findMenuItem(menuId)) != null && menuItem2.entries != null)
                    {
                        for(int i = 0; i < menuItem2.entries.size(); i++)
                        {
                            Object aobj8[] = (Object[])menuItem2.entries.elementAt(i);
                            Quest quest7;
                            if(((Byte)aobj8[0]).byteValue() == 0 && (quest7 = (Quest)aobj8[1]).id == probe.id)
                            {
                                quest7.note = s58;
                                quest7.status = 2;
                                menuItem2.refresh();
                                return;
                            }
                        }

                        menuItem2.entries.addElement(new Object[] {
                                new Byte((byte)0), quest
                        });
                        menuItem2.refresh();
                    }
                    return;
                }

                case 58: // ':'
                    if(dis.readByte() == 1)
                        GameClient.player.getProfile().sect = 0;
                    return;

                case 59: // ';'
                    // Trade offers are appended, not replaced, and each one parses from its own
                    // leading code byte.
                    reccnt = dis.read();
                    for(int j = 0; j < reccnt; j++)
                    {
                        Trade trade = new Trade();
                        trade.parse(dis.read(), dis);
                        Trade.offers.addElement(trade);
                    }

                    return;

                case 60: // '<'
                {
                    // Rebuilds every slot group of the current map. Each group has a name, a
                    // signed packed code, a value and a counted list of slots.
                    GameClient.currentMap.slots.removeAllElements();
                    Slot.groupNames = new String[reccnt = dis.read()];
                    Slot.groupCenters = new byte[reccnt * 2];
                    byte group = 0;
                    // The loop leaves only through the return once all reccnt groups have been
                    // read.
                    while(true)
                    {
                        byte current = group;
                        if(group >= reccnt)
                            return;
                        Slot.groupNames[current] = GameClient.readString(dis);
                        // a negative code marks a hostile group; the code itself packs tier * 100 + kind
                        short packed;
                        boolean friendly;
                        // For code -305 the group is hostile with tier 3 and kind 5; for 1204 it
                        // is friendly with tier 12 and kind 4.
                        if(!(friendly = (packed = dis.readShort()) >= 0))
                            packed = (short)-packed;
                        byte kind = (byte)(packed % 100);
                        byte tier = (byte)(packed / 100);
                        int value = dis.readInt();
                        short slotCount = dis.readShort();
                        for(int i = 0; i < slotCount; i++)
                        {
                            Slot slot = new Slot();
                            slot.group = current;
                            slot.friendly = friendly;
                            slot.kind = kind;
                            slot.tier = tier;
                            slot.value = value;
                            slot.id = dis.readShort();
                            slot.posX = dis.readByte();
                            slot.posY = dis.readByte();
                            // The slot at index slotCount / 2 supplies the group center, which is
                            // the third slot for both 4 and 5 slots. A group without slots keeps a
                            // center of 0, 0.
                            if(i == slotCount / 2)
                            {
                                Slot.groupCenters[current * 2] = slot.posX;
                                Slot.groupCenters[current * 2 + 1] = slot.posY;
                            }
                            GameClient.currentMap.slots.addElement(slot);
                            slot.attach(GameClient.currentMap);
                        }
                        group = (byte)(current + 1);
                    }
                }

                case 61: // '='
                {
                    // Listed ids mark their slots active. Active slots that are not listed are
                    // deactivated and detached from the map, while listed slots are only flagged
                    // and not attached again.
                    short ids[] = new short[reccnt = dis.read()];
                    for(int i = 0; i < reccnt; i++)
                        ids[i] = dis.readShort();
                    for(int i = 0; i < GameClient.currentMap.slots.size(); i++)
                    {
                        Slot d = (Slot)GameClient.currentMap.slots.elementAt(i);
                        boolean listed = false;
                        for(int j = 0; j < reccnt; j++)
                        {
                            if(ids[j] == d.id)
                            {
                                d.active = true;
                                listed = true;
                                break;
                            }
                        }
                        if(!listed && d.active)
                        {
                            d.active = false;
                            d.detach(GameClient.currentMap);
                        }
                    }
                    return;
                }

                case 62: // '>'
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        MenuItem menuItem;
                        // Each listed menu item has its timer and its view's hit points set to 0.
                        // Unknown ids are skipped after their short has been read.
                        if((menuItem = Registry.findMenuItem(dis.readShort())) != null)
                        {
                            Actor actor = menuItem.view;
                            menuItem.timer = 0;
                            actor.hitPoints = 0;
                        }
                    }
                    return;

                case 63: // '?'
                    // Deactivates and detaches every active slot of the current map.
                    for(int i = 0; i < GameClient.currentMap.slots.size(); i++)
                    {
                        Slot slot1 = (Slot)GameClient.currentMap.slots.elementAt(i);
                        if(!slot1.active)
                            continue;
                        slot1.active = false;
                        slot1.detach(GameClient.currentMap);
                    }
                    return;

                case 64: // '@'
                    // Replaces the listing page: page index and count come first, then an id and a
                    // title per listing. The screen state is set to 0 after the list is built.
                    Trade.listings.removeAllElements();
                    GameClient.pageIndex = dis.readInt();
                    GameClient.pageCount = dis.readInt();
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        Trade trade1 = new Trade();
                        trade1.id = dis.readInt();
                        trade1.title = GameClient.readString(dis);
                        Trade.listings.addElement(trade1);
                    }

                    GameData.screen.state = 0;
                    return;

                case 65: // 'A'
                    // A listing's detail holds the time left, the current and buy-out prices, and its item.
                    GameData.listingTimeLeft = GameClient.readString(dis);
                    // Prices are kept as decimal strings. When several records arrive, each one is
                    // read, but only the last description is kept.
                    GameData.listingPrice = String.valueOf(dis.readInt());
                    GameData.listingBuyout = String.valueOf(dis.readInt());
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                        GameData.listingItem = ActionDispatcher.describe(Record.read(dis));
                    return;

                case 68: // 'D'
                    // Marks the listed slots active without attaching them; reply 69 does the same
                    // for a single id.
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        Slot slot;
                        if((slot = Registry.findSlot(dis.readShort())) != null)
                            slot.active = true;
                    }

                    return;

                case 69: // 'E'
                {
                    new Slot();
                    Slot slot;
                    if((slot = Registry.findSlot(dis.readShort())) != null)
                        slot.active = true;
                    return;
                }

                case 70: // 'F'
                    // Clears the active flag on every hidden slot without detaching it.
                    for(int i = 0; i < GameClient.currentMap.hiddenSlots.size(); i++)
                    {
                        Slot slot = (Slot)GameClient.currentMap.hiddenSlots.elementAt(i);
                        slot.active = false;
                    }
                    return;

                case 76: // 'L'
                    new PlayerListPacket().deserialize(cmd, dis);
                    return;

                case 81: // 'Q'
                {
                    // The meaning of the int depends on the mode byte. Mode 1 is a look word
                    // unpacked as in reply 0. Mode 2 is an id where 46, 49 and 87 set the storage,
                    // bank and shop flags. Mode 3 is the VIP level, and any positive level sets
                    // isVip.
                    int ta = dis.readInt();
                    byte byte1;
                    if((byte1 = dis.readByte()) == 1)
                    {
                        GameClient.player.outfitId = (byte)(ta >> 24);
                        GameClient.player.weaponType = (byte)((ta & 0xe00000) >> 21);
                        GameClient.player.mountType = (byte)(10 + ((ta & 0x180000) >> 19));
                        GameClient.player.pvpEnabled = (ta & 1) == 1;
                        BattleMode.applyLook(Character.self, GameClient.player.outfitId, GameClient.player.weaponType, GameClient.player.mountType, GameClient.player.pvpEnabled);
                        GameClient.player.statusBits = ta & 0x1ffffc;
                        Character.self.statusBits = GameClient.player.statusBits;
                        BattleMode.refreshStatus(Character.self);
                        return;
                    }
                    if(byte1 == 2)
                    {
                        if(ta == 46)
                            Character.storageUnlocked = true;
                        else
                        if(ta == 49)
                            Character.bankUnlocked = true;
                        else
                        if(ta == 87)
                            Character.shopUnlocked = true;
                        return;
                    }
                    if(byte1 == 3)
                    {
                        Character.vipLevel = ta;
                        if(ta > 0)
                            Character.isVip = true;
                        else
                            Character.isVip = false;
                    }
                    return;
                }

                case 82: // 'R'
                {
                    // Map change. When the chunk length is positive, a chunk id and length - 2
                    // bytes follow, so the length includes the id's two bytes; a length of 10
                    // reads eight data bytes. The region is the map code divided by 1000, so 12034
                    // gives region 12.
                    short mapCode = dis.readShort();
                    byte byte0 = dis.readByte();
                    short j1 = dis.readShort();
                    if(j1 > 0)
                    {
                        short i3 = dis.readShort();
                        byte[] abyte0 = new byte[j1 - 2];
                        dis.readFully(abyte0, 0, abyte0.length);
                        Registry.prepareRegion((short)(mapCode / 1000));
                        Registry.storeChunk(i3, abyte0);
                    }
                    // The map loader is reset before enterMap runs with the map code and the byte
                    // widened to a short.
                    Character.mapLoader.reset();
                    Registry.enterMap(mapCode, (short)byte0);
                    return;
                }

                case 85: // 'U'
                    Character.self.pvpEnabled = dis.readBoolean();
                    GameClient.player.pvpEnabled = Character.self.pvpEnabled;
                    return;

                case 86: // 'V'
                {
                    // Chunks use the same length-then-id layout as reply 82, and a length of 0 or
                    // less has no body. The region comes from mapId rather than from the reply.
                    reccnt = dis.read();
                    Registry.prepareRegion((short)(GameClient.mapId / 1000));
                    for(int i = 0; i < reccnt; i++)
                    {
                        short j3;
                        if((j3 = dis.readShort()) > 0)
                        {
                            short k = dis.readShort();
                            byte abyte1[] = new byte[j3 - 2];
                            dis.readFully(abyte1, 0, abyte1.length);
                            Registry.storeChunk(k, abyte1);
                        }
                    }

                    // ask for the remaining regions of the pending list
                    short regions[];
                    if((regions = (short[])pendingPayload)[0] > 2)
                    {
                        // The count shrinks by two in the same array, which is posted again with
                        // request 86. The serializer then picks the next ids from the new end of
                        // the list.
                        regions[0] -= 2;
                        GameClient.postRequest(regions, 86);
                    }
                    return;
                }

                case 88: // 'X'
                {
                    // Team state is dropped. When the returned map code differs from mapId,
                    // request 88 is submitted again, and quests with negative ids are removed from
                    // Quest.all.
                    short result2 = dis.readShort();
                    Character.self.isLeader = false;
                    Character.self.inTeam = false;
                    GameClient.teamMembers.removeAllElements();
                    if(GameClient.mapId != result2)
                        GameClient.connection.submit(this, 88);
                    for(int i = 0; i < Quest.all.size(); i++)
                    {
                        Quest quest1 = (Quest)Quest.all.elementAt(i);
                        if(quest1.id < 0)
                        {
                            Quest.all.removeElementAt(i);
                            // Stepping i back keeps the element that shifted into position i from
                            // being skipped.
                            i--;
                        }
                    }

                    return;
                }

                case 89: // 'Y'
                    GameData.bulletin = GameClient.readString(dis);
                    return;

                case 90: // 'Z'
                    reccnt = dis.read();
                    // Three strings per record are read and discarded only to get past this reply.
                    for(int i = 0; i < reccnt * 3; i++)
                        GameClient.readString(dis);

                    return;

                case 91: // '['
                case 99: // 'c'
                    // Messages are appended here, whereas reply 142 clears the list first and adds
                    // a leading message.
                    reccnt = dis.read();
                    for(int i1 = 0; i1 < reccnt; i1++)
                    {
                        GameClient.messages.addElement(GameClient.readString(dis));
                    }

                    return;

                case 92: // '\\'
                {
                    short length;
                    // A length of 0 or less means no byte block. Otherwise exactly that many bytes
                    // are read and a toast is shown.
                    if((length = dis.readShort()) > 0)
                    {
                        GameData.captcha = new byte[length];
                        dis.readFully(GameData.captcha, 0, GameData.captcha.length);
                        GameClient.toast.show("Nh\u00e2\u0323p ma\u0303 \u0111i\uff01\uff01", 16711680);
                    }
                    return;
                }

                case 94: // '^'
                    if(GameData.pendingRequests.size() > 0)
                        GameClient.postRequest(null, 94);
                    return;

                case 95: // '_'
                    // Builds the shop list from scratch. Each record gets a new Lobby with id,
                    // name and quality, a count byte and an amount.
                    Lobby.shopItems.removeAllElements();
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        Record record = new Record();
                        record.item = new Lobby();
                        record.item.id = dis.readInt();
                        record.item.name = GameClient.readString(dis);
                        record.item.quality = dis.readByte();
                        record.count = dis.readByte();
                        record.item.amount = dis.readInt();
                        Lobby.shopItems.addElement(record);
                    }

                    return;

                case 97: // 'a'
                {
                    // The kind byte selects which text field is replaced. Kind 8 also saves the
                    // key through saveSettings(1), and negative kinds store system text together
                    // with their kind. Other non-negative kinds outside 1 to 9 are ignored.
                    byte kind = dis.readByte();
                    String text = GameClient.readString(dis);
                    if(kind == 1)
                        Character.title = text;
                    else
                    if(kind == 2)
                        Character.spouse = text;
                    else
                    if(kind == 3)
                        Character.faction = text;
                    else
                    if(kind == 4)
                        GameClient.player.nickname = text;
                    else
                    if(kind == 5)
                        GameClient.player.guildName = text;
                    else
                    if(kind == 6)
                        Character.master = text;
                    else
                    if(kind == 7)
                    {
                        Character.loginAccount = text;
                    } else
                    {
                        if(kind == 8)
                        {
                            Character.loginKey = text;
                            GameData.savedKey = text;
                            GameClient.saveSettings(1);
                            return;
                        }
                        if(kind == 9)
                        {
                            Character.motto = text;
                            return;
                        }
                        if(kind < 0)
                        {
                            GameData.systemText = text;
                            GameData.systemTextType = kind;
                        }
                    }
                    return;
                }

                case 98: // 'b'
                {
                    // The stat byte selects one counter to overwrite. Stat 12 resets skill
                    // cooldowns instead of storing the value, and stat 18 also shows a toast.
                    byte stat = dis.readByte();
                    int value = dis.readInt();
                    if(stat == 1)
                        Character.experience = value;
                    else
                    if(stat == 2)
                        Character.experienceCap = value;
                    else
                    if(stat == 4)
                        Character.reputation = value;
                    else
                    if(stat == 5)
                        GameClient.guildRole = (byte)value;
                    else
                    if(stat == 7)
                        Character.bonusPoints = value;
                    else
                    if(stat == 8)
                        Character.creditPoints = value;
                    else
                    if(stat == 11)
                        Character.stamina = value;
                    else
                    if(stat == 12)
                    {
                        // reset the cooldown of every skill on the bar
                        for(int j = 0; j < GameData.hotkeyMap.length; j++)
                        {
                            for(int k = 0; k < GameData.hotkeyMap[j].length; k++)
                            {
                                int cooldown[];
                                // Hotkey codes 1000 to 1099 index ItemTable.entries by code %
                                // 1000, and element 1 of that entry is the cooldown pair. Codes
                                // 214 and 215 use two pairs of their own, and all other codes are
                                // skipped. Copying element 1 into element 0 restores each pair.
                                if(GameData.hotkeyMap[j][k] >= 1000 && GameData.hotkeyMap[j][k] < 1100)
                                {
                                    cooldown = (int[])((Object[])ItemTable.entries[GameData.hotkeyMap[j][k] % 1000])[1];
                                } else
                                if(GameData.hotkeyMap[j][k] == 214)
                                {
                                    cooldown = GameClient.specialCooldown;
                                } else
                                {
                                    if(GameData.hotkeyMap[j][k] != 215)
                                        continue;
                                    cooldown = GameClient.extraCooldown;
                                }
                                cooldown[0] = cooldown[1];
                            }

                        }

                    } else
                    if(stat == 13)
                        GameClient.player.getProfile().stats[5] = (short)value;
                    else
                    if(stat == 14)
                        Character.rank = (short)value;
                    else
                    if(stat == 15)
                        Character.money = value;
                    else
                    if(stat == 16)
                        Character.coins = value;
                    else
                    if(stat == 17)
                        Character.tokens = value;
                    else
                    if(stat == 18)
                    {
                        Character.mailCount = value;
                        GameClient.toast.show("V\u01b0\u0300a nh\u00e2\u0323n mail\uff01", 16711680);
                    } else
                    if(stat == 19)
                        ListUtil.petExp = value;
                    else
                    if(stat == 20)
                        ListUtil.petExpCap = value;
                    else
                    if(stat == 21 && ListUtil.activePet != null)
                        ListUtil.activePet.item.exp = value;
                    return;
                }

                case 101: // 'e'
                {
                    byte mode;
                    // Mode 0 clears the mark. Modes 1 and 2 set it and make it visible or hidden,
                    // and any other mode sets it without changing visibility.
                    if((mode = dis.readByte()) == 0)
                    {
                        Character.self.marked = false;
                        return;
                    }
                    Character.self.marked = true;
                    if(mode == 1)
                    {
                        Character.self.markVisible = true;
                        return;
                    }
                    if(mode == 2)
                        Character.self.markVisible = false;
                    return;
                }

                case 106: // 'j'
                    // Stored zero-based, so a received 1 becomes 0.
                    GameData.selectedLine = (byte)(dis.readByte() - 1);
                    return;

                case 107: // 'k'
                {
                    // A Session parses the reply. If the player's sect is then positive, or no
                    // profile exists, which counts as sect 1, the action state resets, sound 6 +
                    // sect plays unless sound is off, and the session finishes; sect 2 plays sound
                    // 8.
                    new Session().parse(cmd, dis);
                    byte sect;
                    if((sect = GameClient.player.profile == null ? 1 : GameClient.player.getProfile().sect) > 0)
                    {
                        Character.self.actionState = 0;
                        if(!GameClient.soundOff)
                            GameClient.playSound(6 + sect);
                        actionDispatcher.reset();
                        Session.finish();
                    }
                    return;
                }

                case 109: // 'm'
                    GameClient.announcement = GameClient.readString(dis);
                    return;

                case 111: // 'o'
                    // Offers are split by their signed byte: positive values go to sellOffers, and
                    // zero or negative values go to buyOffers. On screen 126, an empty result sets
                    // state 2 with placeholder data, and any other result sets state 0.
                    GameData.sellOffers.removeAllElements();
                    GameData.buyOffers.removeAllElements();
                    reccnt = dis.read();
                    if(GameData.screen.screenId == 126)
                    {
                        if(reccnt == 0)
                        {
                            GameData.screen.state = 2;
                            GameData.screen.data = (new Object[] {
                                    new Object[] {
                                    null, null
                            }, new Vector<>()
                            });
                        } else
                        {
                            GameData.screen.state = 0;
                        }
                    }
                    for(int i = 0; i < reccnt; i++)
                    {
                        int cId = dis.readInt();
                        byte byte4 = dis.readByte();
                        int x = dis.readInt();
                        int y = dis.readInt();
                        (byte4 > 0 ? GameData.sellOffers : GameData.buyOffers).addElement(new int[] {
                                cId, byte4, x, y
                        });
                    }
                    return;

                case 113: // 'q'
                {
                    GameData.recordList.removeAllElements();
                    // The count is read with readByte. Each record is a name, a kind byte and
                    // three strings, stored as one Object[].
                    byte count = dis.readByte();
                    for(int i = 0; i < count; i++)
                    {
                        String s = GameClient.readString(dis);
                        byte kind = dis.readByte();
                        String s1 = GameClient.readString(dis);
                        String s2 = GameClient.readString(dis);
                        String s3 = GameClient.readString(dis);
                        GameData.recordList.addElement(new Object[] {
                                s, new Byte(kind), s1, s2, s3
                        });
                    }
                    return;
                }

                case 116: // 't'
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        // Rewards are appended with count 1, and each item parses from its own
                        // leading byte.
                        Record r = new Record();
                        r.count = 1;
                        r.item = new Lobby();
                        r.item.parse(dis.readByte(), dis);
                        Lobby.rewards.addElement(r);
                    }

                    return;

                case 118: // 'v'
                    // Options are stored as text first and a Byte code second, while the code
                    // comes first on the wire.
                    GameData.optionList.removeAllElements();
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        byte byte3 = dis.readByte();
                        String s3 = GameClient.readString(dis);
                        GameData.optionList.addElement(new Object[] {
                                s3, new Byte(byte3)
                        });
                    }

                    return;

                case 120: // 'x'
                {
                    int first = dis.readInt();
                    int second = dis.readInt();
                    // The second int is passed to showDialogWithValue as the extra value after the
                    // text.
                    GameClient.showDialogWithValue(cmd, first, GameClient.readString(dis), 2, second);
                    return;
                }

                case 124: // '|'
                    // The leading byte is skipped. Entries are appended to textEntries with id,
                    // title, text and option count.
                    dis.readByte();
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        int entryId = dis.readInt();
                        String title = GameClient.readString(dis);
                        TextEntry entry = new TextEntry(entryId, title);
                        entry.text = GameClient.readString(dis);
                        entry.optionCount = dis.readByte();
                        GameClient.textEntries.addElement(entry);
                    }
                    return;

                case 126: // '~'
                case 127: // '\177'
                    new Trade().parse(cmd, dis);
                    return;

                case 133: // '\205'
                    // Listing entries replace MenuItem.listing. On screen 149, an empty result
                    // sets state 2 and wraps the old screen data with placeholders, and a
                    // non-empty one sets state 0.
                    MenuItem.listing.removeAllElements();
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        int entryId = dis.readInt();
                        String title = GameClient.readString(dis);
                        TextEntry entry = new TextEntry(entryId, title);
                        entry.text = GameClient.readString(dis);
                        MenuItem.listing.addElement(entry);
                    }
                    if(GameData.screen.screenId == 149)
                    {
                        if(reccnt == 0)
                        {
                            GameData.screen.state = 2;
                            GameData.screen.data = new Object[] {
                                    new Object[] {
                                    null, null
                            }, new Object[] {
                                    new Vector<>(), GameData.screen.data
                            }
                            };
                            return;
                        }
                        GameData.screen.state = 0;
                    }
                    return;

                case 134:
                {
                    // The question entry uses the instance id as its id and stores the question id
                    // in tag.
                    short questionId = dis.readShort();
                    int instanceId = dis.readInt();
                    TextEntry question = new TextEntry(instanceId, "\u0110\u00e2\u0301u tri\u0301");
                    question.text = GameClient.readString(dis);
                    question.optionCount = dis.readByte();
                    question.tag = questionId;
                    // Each marker is searched from the offset where the previous one was found, so
                    // option markers must appear in order.
                    int answerOffset = 0;
                    String text = question.text;
                    boolean markerMissing = false;
                    // turn each "n " option marker of the text into a selectable link
                    for(int i = 1; i <= question.optionCount; i++)
                    {
                        String marker = (new StringBuffer()).append(i).append(" ").toString();
                        // With optionCount 2 and the text "Pick 1 red 2 blue", "1 " is found at
                        // offset 5. Its two characters are replaced by a link made of a fixed tag,
                        // the marker and '>'. The search for "2 " then continues from offset 5 in
                        // the rewritten text.
                        if((answerOffset = text.indexOf(marker, answerOffset)) <= -1)
                        {
                            markerMissing = true;
                            break;
                        }
                        String before = text.substring(0, answerOffset);
                        String after = text.substring(answerOffset + 2, text.length());
                        text = (new StringBuffer()).append(before).append("<\u786e\u5b9a").append(marker).append(">").append(after).toString();
                    }

                    // If any marker is missing, the rewritten text is dropped. Links for all
                    // options are appended after a fixed heading to the original text instead.
                    if(markerMissing)
                    {
                        question.text = (new StringBuffer()).append(question.text).append("\r\n\u9009\u62e9\u7b54\u6848\uff1a").toString();
                        for(int i = 1; i <= question.optionCount; i++)
                            question.text = (new StringBuffer()).append(question.text).append("<\u786e\u5b9a").append(i).append(" >  ").toString();

                    } else
                    {
                        question.text = text;
                    }
                    // Input is reset, and screens are popped until screen 157, screen 0 or a
                    // screen without a previous one is reached. Screen 157 then opens with the
                    // question, or an already open one receives it as currentQuestion.
                    InputState.reset();
                    while(GameData.screen.screenId != 157 && GameData.screen.screenId != 0 && GameData.screen.previous != null)
                        actionDispatcher.back();
                    if(GameData.screen.screenId != 157)
                    {
                        actionDispatcher.open(157, question);
                        ListUtil.reader.setText(question.text);
                        return;
                    }
                    GameData.currentQuestion = question;
                    ListUtil.reader.setText(question.text);
                    return;
                }

                case 136: // '\210'
                    // Same byte order as reply 5. This reply also clears the path and the attack
                    // target, and on an unwalkable spot it records the fallback portal as
                    // spawnPortal. Errors after the two bytes are read are printed and not
                    // rethrown.
                    serverId = dis.readByte();
                    areaId = dis.readByte();
                    try
                    {
                        Character.self.path.removeAllElements();
                        Character.moveStep = 0;
                        if(Character.self.attackTarget != null)
                        {
                            Character.self.attackTarget.targeted = false;
                            Character.self.attackTarget = null;
                        }
                        if(MapCursor.isWalkable(areaId, serverId))
                        {
                            BattleMode.placeActor(Character.self, areaId, serverId, Character.self.direction, GameClient.currentMap);
                            BattleMode.cameraX = Character.self.pixelX;
                            BattleMode.cameraY = Character.self.pixelY;
                        } else
                        {
                            BattleMode.placeAtPortal(Character.self, GameClient.currentMap.portalIndex(-1), Character.self.direction, GameClient.currentMap);
                            BattleMode.cameraX = Character.self.pixelX;
                            BattleMode.cameraY = Character.self.pixelY;
                            Registry.spawnPortal = GameClient.currentMap.portals[GameClient.currentMap.portalIndex(-1)];
                        }
                        ListUtil.centerView(Character.self.pixelX, Character.self.pixelY, GameClient.currentMap);
                        Registry.targetX = -1;
                        Registry.targetY = -1;
                        Registry.pathState[0] = 0;
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;

                case 137: // '\211'
                    // Chat history page: after the page counters, each record is a sender id, a
                    // header string and a message.
                    GameClient.pageIndex = dis.readInt();
                    GameClient.pageCount = dis.readInt();
                    reccnt = dis.read();
                    for(int i = 0; i < reccnt; i++)
                    {
                        int aai6 = dis.readInt();
                        // the header ends with a 12 character timestamp in brackets
                        String s62 = GameClient.readString(dis);
                        // The time is the 11 characters before the last one, and the name is
                        // everything before the last 12. For the header "AnnABCDEFGHIJKL" the name
                        // is Ann and the time ABCDEFGHIJK. A header shorter than 12 characters
                        // throws into the outer catch.
                        String s52 = s62.substring(s62.length() - 12, s62.length() - 1);
                        String s64 = s62.substring(0, s62.length() - 12);
                        ListUtil.addChatLine((new StringBuffer()).append("<\u89d2\u8272").append(s64).append(",").append(aai6).append(">").append(s52).append(":").append(GameClient.readString(dis)).toString(), 15142352,
                                GameData.systemChannel);
                    }

                    return;

                case 138:
                    try
                    {
                        // Text from a sender in offlineBuddies, matched through Buddy's equals, is
                        // dropped, and so is text that contains a fixed markup tag.
                        int senderId = dis.readInt();
                        String text = GameClient.readString(dis);
                        if(!Buddy.offlineBuddies.isEmpty() && Buddy.offlineBuddies.contains(new Buddy(senderId)) || text.indexOf("<\u989c\u8272") > -1)
                            return;
                        int tag = 0;
                        int prefixLength = -1;
                        // A recognised three-character prefix sets tag to its index, and the loop
                        // stops at the first match.
                        if(text.length() >= 3)
                        {
                            String prefix = text.substring(0, 3);
                            for(int i = 0; i < tagPrefixes.length; i++)
                            {
                                if(prefix.equals(tagPrefixes[i]))
                                {
                                    prefixLength = 3;
                                    tag = i;
                                }
                                if(prefixLength != -1)
                                    break;
                            }
                        }
                        int colon;
                        // Tagged text that contains a colon is rebuilt as the prefix, a name link
                        // with the sender id, and the rest from the colon on. The tag picks the
                        // channel: 5, 6 and 9 public; 0 to 4 private; 8 team; 7 guild; 10 trade.
                        // Tag 11 keeps channel 0.
                        if((colon = text.indexOf(":")) != -1 && prefixLength != -1)
                        {
                            // The name runs from the fourth character up to the first colon.
                            String name = text.substring(3, colon);
                            String prefix = text.substring(0, 3);
                            String rest = text.substring(colon, text.length());
                            String line = (new StringBuffer()).append(prefix).append("<\u89d2\u8272").append(name).append(",").append(senderId).append(">").append(rest).toString();
                            byte channel = 0;
                            if(tag > 4 && tag < 7 || tag > 8 && tag < 10)
                                channel = GameData.publicChannel;
                            else
                            if(tag >= 0 && tag < 5)
                                channel = GameData.privateChannel;
                            else
                            if(tag == 8)
                                channel = GameData.teamChannel;
                            else
                            if(tag == 7)
                                channel = GameData.guildChannel;
                            else
                            if(tag == 10)
                                channel = GameData.tradeChannel;
                            ListUtil.addChatLine(line, tagColors[tag], channel);
                            return;
                        }
                        // Untagged text goes to channel 0 in a fixed color, except that sender -2
                        // uses the system channel and -6 the alert channel. Only those two senders
                        // also raise a toast, which is split into lines when the text contains a
                        // newline.
                        byte channel = 0;
                        if(senderId == -2)
                            channel = GameData.systemChannel;
                        else
                        if(senderId == -6)
                            channel = GameData.alertChannel;
                        ListUtil.addChatLine(text, 16777215, channel);
                        if(senderId != -2 && senderId != -6)
                            return;
                        if(text.indexOf("\n") == -1)
                        {
                            GameClient.toast.show(text, 16711680);
                            return;
                        }
                        GameClient.toast.showLines(ActionEvent.split(text), 16711680);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    return;

                case 142:
                {
                    // Replaces the message list with a leading string followed by a counted list.
                    GameClient.messages.removeAllElements();
                    GameClient.messages.addElement(GameClient.readString(dis));
                    reccnt = dis.read();
                    for(int i1 = 0; i1 < reccnt; i1++)
                    {
                        GameClient.messages.addElement(GameClient.readString(dis));
                    }

                    return;
                }

                case 145: // '\221'
                    // Reply 145 reads nothing of its own and goes straight to the shared buddy
                    // parser.
                    break;

                case 147: // '\223'
                {
                    // The leading byte becomes the extra dialog value, after the int and the text
                    // that follow it.
                    byte byte0 = dis.readByte();
                    GameClient.showDialogWithValue(cmd, dis.readInt(), GameClient.readString(dis), 2, (int)byte0);
                    return;
                }

                case 148:
                    // The login name and id are stored, saved with saveSettings(14), and passed to
                    // the connection together with the current token. Reply 149 does the same with
                    // a new token.
                    loginName = GameClient.readString(dis);
                    playerId = dis.readLong();
                    GameClient.saveSettings(14);
                    if(GameClient.connection != null)
                        GameClient.connection.onLogin(loginName, loginToken);
                    return;

                case 149:
                    loginToken = GameClient.readString(dis);
                    Notice.pending = null;
                    GameClient.saveSettings(14);
                    if(GameClient.connection != null)
                        GameClient.connection.onLogin(loginName, loginToken);
                    // serverTime is read after onLogin has already been called, and request 150
                    // sends it later.
                    serverTime = dis.readLong();
                    return;

                case 150:
                {
                    // Rebuilds serverList. Each entry is sized like currentServer, but only its
                    // first five strings are read, so currentServer must hold at least five. An
                    // entry whose first string equals the current one becomes currentServer; if
                    // none matches, the current first string is blanked.
                    boolean currentListed = false;
                    reccnt = dis.read();
                    GameClient.serverList.removeAllElements();
                    for(int i = 0; i < reccnt; i++)
                    {
                        String server[] = new String[GameClient.currentServer.length];
                        for(int k = 0; k < 5; k++)
                            server[k] = GameClient.readString(dis);

                        if(Tribe.useBaseUrl)
                        {
                            // With the base URL option on, the base URL minus its first nine
                            // characters is put in front of entries 3 and 4, joined with a slash.
                            String baseHost = Tribe.getBaseUrl();
                            baseHost = baseHost.substring(9, baseHost.length());
                            server[3] = (new StringBuffer()).append(baseHost).append("/").append(server[3]).toString();
                            server[4] = (new StringBuffer()).append(baseHost).append("/").append(server[4]).toString();
                        }
                        if(GameClient.currentServer[0] != null && GameClient.currentServer[0].equals(server[0]))
                        {
                            GameClient.currentServer = server;
                            currentListed = true;
                        }
                        GameClient.serverList.addElement(server);
                    }

                    // The trailing string is a host from which urls[2] is built, with a scheme in
                    // front and a fixed path after it.
                    GameClient.urls[2] = (new StringBuffer()).append("http://").append(GameClient.readString(dis)).append("/center/GameComm").toString();
                    if(!currentListed)
                        GameClient.currentServer[0] = "";
                    GameClient.saveSettings(5);
                    if(GameData.screen != null && (GameData.screen.screenId == 188 || GameData.screen.screenId == 187))
                        GameData.screen.state = 0;
                    return;
                }

                case 151:
                {
                    // The pet is looked up by id in the pet list, then compared with the active
                    // pet; if neither matches, the new record is used. The fields read below
                    // overwrite the found record in place.
                    Record pet = new Record();
                    pet.item = new Lobby();
                    pet.item.id = dis.readInt();
                    int index;
                    if((index = Lobby.pets.indexOf(pet)) > -1)
                        pet = (Record)Lobby.pets.elementAt(index);
                    else
                    if(ListUtil.activePet != null && ListUtil.activePet.item.id == pet.item.id)
                        pet = ListUtil.activePet;
                    pet.count = 1;
                    pet.item.type = 24;
                    if(pet.item.attrs == null)
                        pet.item.attrs = new char[2];
                    pet.item.name = GameClient.readString(dis);
                    pet.item.state = dis.readByte();
                    pet.item.quality = dis.readByte();
                    pet.item.exp = dis.readInt();
                    pet.item.expCap = dis.readInt();
                    pet.item.bonusAttack = dis.readShort();
                    pet.item.bonusDefense = dis.readShort();
                    pet.item.bonusHp = dis.readShort();
                    pet.item.bonusMp = dis.readShort();
                    pet.item.bonusSpeed = dis.readShort();
                    // A pet that is not in the list is added on state 0 and made active on state 1
                    // when no pet is active. If it is the active pet and arrives with state 0, it
                    // moves back to the list. A listed pet becomes active on state 1, and any
                    // positive state removes it from the list.
                    if(index < 0)
                    {
                        if(ListUtil.activePet == null)
                        {
                            if(pet.item.state == 0)
                            {
                                Lobby.pets.addElement(pet);
                                return;
                            }
                            if(pet.item.state == 1)
                                ListUtil.activePet = pet;
                            return;
                        }
                        if(ListUtil.activePet.item.id != pet.item.id)
                        {
                            if(pet.item.state == 0)
                                Lobby.pets.addElement(pet);
                            return;
                        }
                        if(ListUtil.activePet.item.id == pet.item.id && pet.item.state == 0)
                        {
                            Lobby.pets.addElement(pet);
                            ListUtil.activePet = null;
                        }
                        return;
                    }
                    if(index > -1)
                    {
                        if(pet.item.state == 1)
                            ListUtil.activePet = (Record)Lobby.pets.elementAt(index);
                        if(pet.item.state > 0)
                            Lobby.pets.removeElementAt(index);
                    }
                    return;
                }

                case 152:
                    // A flag short of 1 means the own pet. The style sets companionStyle to 10 +
                    // style, and the bonuses are the active pet's stats scaled by petBonusRate
                    // percent, so attack 50 at rate 40 gives 20. Any other flag reads a full pet
                    // into viewedPet and scales it the same way.
                    GameData.petName = GameClient.readString(dis);
                    GameData.petGrade = dis.readByte();
                    GameData.petTitle = GameClient.readString(dis);
                    GameData.petBonusRate = dis.readByte();
                    if(dis.readShort() == 1)
                    {
                        GameData.petStyle = dis.readByte();
                        Character.self.companionStyle = (byte)(10 + GameData.petStyle);
                        if(ListUtil.activePet == null)
                        {
                            Character.petAttack = 0;
                            Character.petDefense = 0;
                            Character.petHp = 0;
                            Character.petMp = 0;
                            Character.petSpeed = 0;
                            Character.petExtra = 0;
                            return;
                        }
                        Character.petAttack = (ListUtil.activePet.item.bonusAttack * GameData.petBonusRate) / 100;
                        Character.petDefense = (ListUtil.activePet.item.bonusDefense * GameData.petBonusRate) / 100;
                        Character.petHp = (ListUtil.activePet.item.bonusHp * GameData.petBonusRate) / 100;
                        Character.petMp = (ListUtil.activePet.item.bonusMp * GameData.petBonusRate) / 100;
                        Character.petSpeed = (ListUtil.activePet.item.bonusSpeed * GameData.petBonusRate) / 100;
                        return;
                    }
                    ListUtil.viewedPet = new Record();
                    ListUtil.viewedPet.item = new Lobby();
                    ListUtil.viewedPet.item.type = 24;
                    ListUtil.viewedPet.item.attrs = new char[2];
                    GameData.petStyle = dis.readByte();
                    // One byte between the style and the id is skipped.
                    dis.readByte();
                    ListUtil.viewedPet.item.id = dis.readInt();
                    ListUtil.viewedPet.item.name = GameClient.readString(dis);
                    ListUtil.viewedPet.item.state = dis.readByte();
                    ListUtil.viewedPet.item.quality = dis.readByte();
                    ListUtil.viewedPet.item.exp = dis.readInt();
                    ListUtil.viewedPet.item.expCap = dis.readInt();
                    ListUtil.viewedPet.item.bonusAttack = dis.readShort();
                    ListUtil.viewedPet.item.bonusDefense = dis.readShort();
                    ListUtil.viewedPet.item.bonusHp = dis.readShort();
                    ListUtil.viewedPet.item.bonusMp = dis.readShort();
                    ListUtil.viewedPet.item.bonusSpeed = dis.readShort();
                    Character.petAttack = (ListUtil.viewedPet.item.bonusAttack * GameData.petBonusRate) / 100;
                    Character.petDefense = (ListUtil.viewedPet.item.bonusDefense * GameData.petBonusRate) / 100;
                    Character.petHp = (ListUtil.viewedPet.item.bonusHp * GameData.petBonusRate) / 100;
                    Character.petMp = (ListUtil.viewedPet.item.bonusMp * GameData.petBonusRate) / 100;
                    Character.petSpeed = (ListUtil.viewedPet.item.bonusSpeed * GameData.petBonusRate) / 100;
                    return;

                case 154:
                    reccnt = dis.read();
                    // Each entry is a name followed by two bytes, stored as an Object[]. Screen
                    // 256 is set to state 0 afterwards.
                    GameClient.namedPairs.removeAllElements();
                    for(int i = 0; i < reccnt; i++)
                    {
                        String s54 = GameClient.readString(dis);
                        byte byte5 = dis.readByte();
                        byte byte6 = dis.readByte();
                        Object aobj7[] = {
                                s54, new byte[] {
                                byte5, byte6
                        }
                        };
                        GameClient.namedPairs.addElement(aobj7);
                    }

                    if(GameData.screen.screenId == 256)
                        GameData.screen.state = 0;
                    return;

                case 155:
                    reccnt = dis.read();
                    // Each entry stores an Integer id, two strings and three booleans. Screen 257
                    // is set to state 0 afterwards.
                    GameClient.memberFlags.removeAllElements();
                    for(int i = 0; i < reccnt; i++)
                    {
                        int xx = dis.readInt();
                        String s49 = GameClient.readString(dis);
                        String s51 = GameClient.readString(dis);
                        boolean b1 = dis.readBoolean();
                        boolean b2 = dis.readBoolean();
                        boolean b3 = dis.readBoolean();
                        Object aobj6[] = {
                                new Integer(xx), new String[] {
                                s49, s51
                        }, new boolean[] {
                                b1, b2, b3
                        }
                        };
                        GameClient.memberFlags.addElement(aobj6);
                    }

                    if(GameData.screen.screenId == 257)
                        GameData.screen.state = 0;
                    return;

                case 160:
                    reccnt = dis.read();
                    // Entries are stored as Buddy objects with an id and a name; on the wire the
                    // name comes before the id.
                    GameClient.bagList.removeAllElements();
                    for(int i = 0; i < reccnt; i++)
                    {
                        String s47 = GameClient.readString(dis);
                        Buddy bag = new Buddy(dis.readInt());
                        bag.buddyName = s47;
                        GameClient.bagList.addElement(bag);
                    }

                    if(GameData.screen.screenId == 267)
                        GameData.screen.state = 0;
                    return;

                default:
                    return;
                }
                // shared by 32, 38 and 145
                Buddy.recentBuddies.removeAllElements();
                // Rebuilds recentBuddies from id and name pairs, and only reply 32 adds a status
                // byte to each entry. Reply 38 then goes back one screen and opens screen 156.
                reccnt = dis.read();
                for(int i = 0; i < reccnt; i++)
                {
                    Buddy bag = new Buddy(dis.readInt());
                    bag.buddyName = GameClient.readString(dis);
                    if(cmd == 32)
                        bag.status = dis.readByte();
                    Buddy.recentBuddies.addElement(bag);
                }
                if(cmd == 38)
                {
                    actionDispatcher.back();
                    actionDispatcher.open(156, null);
                }
                return;
            }
            // codes from 226 upwards are server notices, stored as cmd - 256
            GameClient.busy = false;
            // busy is cleared for every notice. Code 255 becomes -1 and is shown as a dialog, 246
            // becomes -10 and is ignored, and negative codes with no case of their own are
            // forwarded as Notice payloads.
            if((cmd -= 256) == -1)
            {
                String msg;
                if((msg = GameClient.readString(dis)) != null)
                    GameClient.showDialog(-1, 1, msg, -1);
                return;
            }
            if(cmd == -10)
                return;
            if(cmd == -11)
            {
                String s6 = GameClient.readString(dis);
                GameClient.connection.close();
                GameClient.showDialog(-11, 1, s6, -1);
                return;
            }
            if(cmd == -12)
            {
                String s;
                if((s = GameClient.readString(dis)).length() > 0)
                    GameClient.showDialog(-1, 1, s, -1);
                GameClient.busy = false;
                if(GameData.screen.screenId != 194)
                    actionDispatcher.open(194, null);
                return;
            }
            // Code -3 throws, so the outer catch shows the error dialog and rethrows.
            if(cmd == -3)
                throw new Exception("\u7f51\u7edc\u5f02\u5e38\uff01");
            // Code -9 shows its text, sets disconnected and sends request 8, whose reply closes
            // the connection.
            if(cmd == -9)
            {
                GameClient.showDialog(-9, 1, GameClient.readString(dis), -1);
                disconnected = true;
                GameClient.sendRequest(null, 8);
                return;
            }
            if(cmd == -13)
            {
                String s2;
                // Choice dialogs appear only for non-empty text. Code -13 appends a fixed question
                // to the text, and -14 shows the text as it is.
                if((s2 = GameClient.readString(dis)) != null && s2.length() > 0)
                    GameClient.showChoiceDialog(-13, 1, (new StringBuffer()).append(s2).append(" \u662f\u5426\u7ee7\u7eed\u6e38\u620f?").toString(), 1, (byte)1);
                return;
            }
            if(cmd == -14)
            {
                String s3;
                if((s3 = GameClient.readString(dis)) != null && s3.length() > 0)
                    GameClient.showChoiceDialog(-14, 1, s3, 1, (byte)2);
                return;
            }
            if(cmd == -15)
            {
                GameClient.readString(dis);
                return;
            }
            if(cmd == -16)
            {
                String s5 = GameClient.readString(dis);
                try
                {
                    // Code -16 passes the text to the MIDlet's platformRequest, and any failure is
                    // ignored.
                    GameClient.midlet.platformRequest(s5);
                    return;
                }
                catch(Exception exception)
                {
                    return;
                }
            }
            if(cmd == -17)
            {
                String s7 = GameClient.readString(dis);
                // Codes -11, -17 and -18 all close the connection before the dialog appears, and
                // -18 uses dialog code -100.
                GameClient.connection.close();
                GameClient.showDialog(-17, 1, s7, -1);
                return;
            }
            if(cmd == -18)
            {
                String s8 = GameClient.readString(dis);
                GameClient.connection.close();
                GameClient.showDialog(-100, 1, s8, -1);
                return;
            }
            if(cmd < 0)
            {
                String s9 = GameClient.readString(dis);
                Notice notice = new Notice();
                // Any other negative code sends its text as UTF-8 bytes in a Notice, submitted
                // under that code when a connection exists.
                notice.payload = s9.getBytes("utf-8");
                if(GameClient.connection != null)
                    GameClient.connection.submit(notice, cmd);
                return;
            }
            // Codes 226 to 255 all become negative, so only a code of 256 or more reaches this
            // throw.
            throw new Exception("\u672c\u5730\u5f02\u5e38\uff01");
        }
        catch(Exception e)
        {
            e.printStackTrace();

            // The dialog text is the exception text followed by "cmd: " and the code and "reccnt:"
            // and the count, such as cmd: 13reccnt:4. busy is cleared before the exception is
            // rethrown to the caller.
            GameClient.showDialog(-1, 1, (new StringBuffer()).append(e.toString()).append("cmd: ").append(cmd).append("reccnt:").append(reccnt).toString(), -1);
            GameClient.busy = false;
            throw e;
        }
        finally
        {
            // Clearing here means a reply can read its request's payload only while it is being
            // parsed, so every request needs a payload of its own.
            pendingPayload = null;
        }
    }

    /**
     * For request 0, the caller either waits up to 10 seconds on the session key or wakes one
     * waiter. Codes 7, 8, 82, 85 and 138 change nothing. Any other code sets busy to waiting and
     * resets busySince when waiting starts.
     */
    public final void wakeOrWait(int reqType, boolean waiting)
    {
        switch(reqType)
        {
        case 0: // '\0'
            // wait and notify both need the monitor of the same array that replies 1 and 2 fill,
            // so both sides lock it here.
            synchronized(BuddyListener.sessionKey)
            {
                if(!waiting)
                {
                    BuddyListener.sessionKey.notify();
                } else
                    try
                    {
                        // An interrupt or the 10 second timeout ends the wait, and the interrupt
                        // is not passed on.
                        BuddyListener.sessionKey.wait(10000L);
                    }
                    catch(InterruptedException interruptedexception) { }
            }
            return;

        case 7: // '\007'
        case 8: // '\b'
        case 82: // 'R'
        case 85: // 'U'
        case 138: // '\212'
            return;
        }
        if(waiting)
            GameClient.busySince = 0L;
        GameClient.busy = waiting;
    }

    static
    {
        // Runs once when the class loads, and registers it before the starting values are set.
        Static.regClass(20);
        cinitclone();
    }

    /**
     * playerId is set by reply 148 and serverTime by reply 149, and request 150 sends both.
     */
    public static long playerId;
    public static long serverTime;

    /**
     * loginName and loginToken are set by replies 148 and 149 and passed to onLogin. serverHost
     * and serverPath are set by replies 9 and 10.
     */
    public static String loginName;
    public static String loginToken;
    public static String serverHost;
    public static String serverPath;
    /**
     * Set by notice -9 and reset by cinitclone and clears.
     */
    public static boolean disconnected;
    /**
     * Both are set from the two position bytes of replies 5 and 136.
     */
    public static byte areaId;
    public static byte serverId;

    /**
     * Sets the login fields to their starting values; areaId and serverId are left as they are.
     */
    public static void cinitclone()
    {
        playerId = 0L;
        serverTime = 0L;
        loginName = "123123";
        loginToken = "1021";
        serverHost = "";
        serverPath = "";
        disconnected = false;
    }

    /**
     * Resets every static field. Unlike cinitclone, it sets the strings to null and also zeroes
     * areaId and serverId, so request 150 then sends "0@0".
     */
    public static void clears()
    {
        playerId = 0L;
        serverTime = 0L;
        loginName = null;
        loginToken = null;
        serverHost = null;
        serverPath = null;
        disconnected = false;
        areaId = 0;
        serverId = 0;
    }

}
