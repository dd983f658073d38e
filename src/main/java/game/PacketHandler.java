/*
 * Encodes outgoing requests and decodes server replies for a game client, with one integer code
 * selecting the byte layout in each direction. writeTo builds a request body from the per-request
 * payload field or from shared static game state. readFrom parses a reply and writes its effects
 * straight into global state: players, sprites, items, tasks, tiles, maps, chat and open screens.
 * It reads this.payload for codes 9, 10, 29 and 86, so the request's data must still be set when
 * the reply arrives; its finally block then clears payload. setBlocking raises or lowers the
 * waiting flags around a request, and the static session fields keep login and key state between
 * calls.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public final class PacketHandler implements PacketCodec {

   /**
    * Timestamp read with the session key in reply 148; request 150 sends it joined to
    * sessionCodeTime by "@".
    */
   public static long sessionKeyTime;
   /**
    * Timestamp read after the session code in reply 149; starts at 0 from cinitclone and clears.
    */
   public static long sessionCodeTime;
   /**
    * Set by reply 148 and passed, together with sessionCode, to Game.connection.update whenever
    * either one changes.
    */
   public static String sessionKey;
   /**
    * Set by reply 149; null after clears, so a connection update before the next 148/149 pair
    * receives null for it.
    */
   public static String sessionCode;
   /**
    * Read from reply 9 or 10 and dispatched with loginPassword as the String[] payload of request
    * 1.
    */
   public static String loginUser;
   public static String loginPassword;
   /**
    * Set true by status code -9 (opcode 247) and reset only by cinitclone or clears.
    */
   public static boolean kicked;
   /**
    * Spawn row from replies 5 and 136; MapCursor.isValid is called with (spawnY, spawnX), row
    * first.
    */
   public static byte spawnY;
   public static byte spawnX;
   /**
    * Per-request data whose type depends on the code: int[], Integer, Short, Byte, String,
    * String[], short[] or Object[]. A payload of the wrong type makes the cast in writeTo or
    * readFrom throw ClassCastException. readFrom's finally block and writeTo case 0 reset it to
    * null.
    */
   public Object payload;
   // The command that a queued request (CommandBase.pendingPanel) is sent with.
   public int requestCode;
   /**
    * Three-character chat prefixes; reply 138 compares the first three characters of each chat
    * text against them, and the matching index picks the colour and the target tab.
    */
   public String[] channelTags;
   /**
    * Parallel to channelTags: index i holds the colour for lines tagged with channelTags[i].
    */
   public int[] channelColors;


   /**
    * Writes the body of request code onto out; the code picks the layout, and codes with no case
    * write nothing. Values come from this.payload cast to the type that code expects, or from
    * static state such as LocalPlayer.self and Game.listOffset. Single bytes go out through
    * writeByte, which keeps only the low eight bits of an int.
    */
   public final void writeTo(int code, DataOutputStream out) throws Exception {
      switch(code) {
      case 0:
         // Own column, row and layer as three bytes. The layer is kept 1-based (reply 0 builds it
         // as (bits & 3) + 1), so a layer of 2 goes out as byte 1.
         out.writeByte(LocalPlayer.self.posX);
         out.writeByte(LocalPlayer.self.posY);
         out.writeByte(LocalPlayer.self.layer - 1);
         // This case clears payload itself; every other case leaves it for readFrom's finally
         // block, which some replies need.
         this.payload = null;
         return;
      case 1: {
         // String[] of user then password; readFrom dispatches code 1 with {loginUser,
         // loginPassword} in that order after reply 9 or 10.
         String[] login = (String[])this.payload;
         Game.writeString(out, login[0]);
         Game.writeString(out, login[1]);
         // The session rank goes out as a full int between the credentials and the "1."-prefixed
         // player name.
         out.writeInt(Game.session.rank);
         Game.writeString(out, "1." + Tribe.playerName);
         return;
      }
      case 2:
         // Same name suffix as request 1, but led by the stored account tag instead of a user and
         // password.
         Game.writeString(out, LocalPlayer.accountTag);
         Game.writeString(out, "1." + Tribe.playerName);
         return;
      case 3: {
         // int[] of at least two values: an int, then a value cut to one byte.
         int[] values = (int[])this.payload;
         out.writeInt(values[0]);
         out.writeByte(values[1]);
         return;
      }
      case 4:
      case 17:
      case 21:
      case 22:
      case 30:
      case 53:
      case 78:
      case 93:
      case 95:
      case 112:
      case 152:
         // Codes whose whole body is one int taken from an Integer payload.
         out.writeInt(((Integer)this.payload).intValue());
         return;
      case 5: {
         // fields[0] is an int[] of three values sent as bytes, and fields[1] is a string written
         // before them.
         Object[] fields = (Object[])this.payload;
         int[] values = (int[])fields[0];
         Game.writeString(out, (String)fields[1]);
         out.writeByte(values[0]);
         out.writeByte(values[1]);
         out.writeByte(values[2]);
         return;
      }
      case 6:
      case 109:
         // A fixed int of -1 with no payload.
         out.writeInt(-1);
         return;
      case 7: {
         // Sends the ids that reply 0 put into Game.unknownPlayers for players still named "?";
         // reply 0 issues this request only when that table has entries.
         Object[][] rows = Game.unknownPlayers.rows();
         byte rowCount = 0;
         if(rows != null) {
            // The count goes out as one signed byte, and the loop uses that same byte value as its
            // bound.
            rowCount = (byte)rows.length;
         }

         out.writeByte(rowCount);

         for(int i = 0; i < rowCount; ++i) {
            out.writeInt(((Integer)rows[i][0]).intValue());
         }

         // Emptied after sending so the next request 7 carries only ids seen after this one.
         Game.unknownPlayers.clear();
         return;
      }
      case 9: {
         // Two strings in payload order.
         String[] texts = (String[])this.payload;
         Game.writeString(out, texts[0]);
         Game.writeString(out, texts[1]);
         return;
      }
      case 10: {
         // Three strings in payload order.
         String[] texts = (String[])this.payload;
         Game.writeString(out, texts[0]);
         Game.writeString(out, texts[1]);
         Game.writeString(out, texts[2]);
         return;
      }
      case 11: {
         // Own position first, then an int and two bytes from the int[] payload.
         out.writeByte(LocalPlayer.self.posX);
         out.writeByte(LocalPlayer.self.posY);
         int[] values = (int[])this.payload;
         out.writeInt(values[0]);
         out.writeByte(values[1]);
         out.writeByte(values[2]);
         return;
      }
      case 16:
      case 141:
         // Only element 1 of the int[] payload is sent; element 0 is not written for these codes.
         out.writeByte((byte)((int[])this.payload)[1]);
         return;
      case 19:
      case 25:
      case 28:
      case 31:
      case 36:
      case 40:
      case 54: {
         // An int, then the second value cut to a byte. The replies to 19, 25, 28, 31, 40 and 54
         // are all shown by readFrom as one message each.
         int[] values = (int[])this.payload;
         out.writeInt(values[0]);
         out.writeByte((byte)values[1]);
         return;
      }
      case 23:
         // Reports the own follow flag; reply 23 replaces it with the server's value, and reply 0
         // sends this request after clearing the flag.
         out.writeBoolean(LocalPlayer.self.following);
         return;
      case 27: {
         int[] values = (int[])this.payload;
         // A first value of 100 makes the second value the one sent: {100, 7} sends 7, while {3,
         // 7} sends 3.
         if(values[0] == 100) {
            out.writeByte(values[1]);
            return;
         }

         out.writeByte(values[0]);
         return;
      }
      case 29: {
         // Only fields[1] goes out; reply 29 reads the same fields[1] from payload to set the
         // session title, which is why payload must survive until the reply.
         Object[] fields = (Object[])this.payload;
         Game.writeString(out, (String)fields[1]);
         return;
      }
      case 32:
         // Paging pair: start offset and a page size of 20. Reply 32 returns the previous and next
         // offsets and then the list.
         out.writeInt(Game.listOffset);
         out.writeInt(20);
         return;
      case 33:
         // First element of the int[] payload as one byte.
         out.writeByte(((int[])this.payload)[0]);
         return;
      case 38:
         // A text from GameData.errorText followed by the same paging pair as request 32; reply 38
         // shares the list handling of reply 32.
         Game.writeString(out, GameData.errorText);
         out.writeInt(Game.listOffset);
         out.writeInt(20);
         return;
      case 39:
      // Dialog 1247 (throw away) sends the id of the bag item it asks about.
      case 1247:
         // First element of the int[] payload as an int.
         out.writeInt(((int[])this.payload)[0]);
         return;
      case 41:
      case 71:
      case 140:
      case 142:
      case 143:
      case 144:
         // Codes whose body is one two-byte value from a Short payload.
         out.writeShort(((Short)this.payload).shortValue());
         return;
      case 47: {
         int size;
         // Sends at most 25 queued entries per request, each {Integer, Byte, Byte}. Reply 47 sends
         // request 47 again while entries remain, so 60 entries leave as 25, 25 and 10 over three
         // round trips.
         if((size = GameData.waitingList.size()) > 25) {
            size = 25;
         }

         out.writeByte(size);

         for(int i = 0; i < size; ++i) {
            Object[] entry = (Object[])GameData.waitingList.firstElement();
            out.writeInt(((Integer)entry[0]).intValue());
            out.writeByte(((Byte)entry[1]).byteValue());
            out.writeByte(((Byte)entry[2]).byteValue());
            // Each entry is removed once written, so firstElement yields the next unsent entry in
            // the loop and in the next request.
            GameData.waitingList.removeElementAt(0);
         }

         return;
      }
      case 52:
         // A fixed short of -1 with no payload.
         out.writeShort(-1);
         return;
      case 57:
      case 100:
      case 105:
      case 106:
      case 116:
      case 121:
      case 122:
      case 133:
         // Codes whose body is one byte from a Byte payload.
         out.writeByte(((Byte)this.payload).byteValue());
         return;
      case 58:
         // The current skill's id, converted by ActionCodes.encode to one byte; reply 58 with byte
         // 1 resets that id to 0.
         out.writeByte(ActionCodes.encode(Game.session.currentSkill().id));
         return;
      case 64: {
         Object[] fields = (Object[])this.payload;
         // fields[0] is a byte[] holding two position bytes, fields[1] a text, followed by the
         // same paging pair as request 32; reply 64 refills Notice.list.
         byte[] position = (byte[])fields[0];
         out.writeByte(position[0]);
         out.writeByte(position[1]);
         Game.writeString(out, (String)fields[1]);
         out.writeInt(Game.listOffset);
         out.writeInt(20);
         return;
      }
      case 66: {
         // Five values of the int[] payload sent as int, byte, int, int, byte.
         int[] values = (int[])this.payload;
         out.writeInt(values[0]);
         out.writeByte(values[1]);
         out.writeInt(values[2]);
         out.writeInt(values[3]);
         out.writeByte(values[4]);
         return;
      }
      case 80: {
         Object[] fields = (Object[])this.payload;
         Game.writeString(out, (String)fields[0]);
         out.writeByte(((Byte)fields[1]).byteValue());
         return;
      }
      case 82: {
         // A short and a byte, then the two long keys Game.keyA and Game.keyB; requests 84, 87, 88
         // and 139 end with the same pair.
         int[] values = (int[])this.payload;
         out.writeShort(values[0]);
         out.writeByte(values[1]);
         out.writeLong(Game.keyA);
         out.writeLong(Game.keyB);
         return;
      }
      case 84: {
         Object[] fields = (Object[])this.payload;
         // fields[0] is a short[] of two values sent as shorts, then the string in fields[1] and
         // the two keys.
         short[] position = (short[])fields[0];
         out.writeShort(position[0]);
         out.writeShort(position[1]);
         Game.writeString(out, (String)fields[1]);
         out.writeLong(Game.keyA);
         out.writeLong(Game.keyB);
         return;
      }
      case 85:
         // The mount state set by command 203 is sent as the look's hidden flag.
         Game.session.hidden = LocalPlayer.self.hidden = LocalPlayer.self.mounted;
         out.writeBoolean(LocalPlayer.self.hidden);
         return;
      case 86: {
         // chunks[0] holds how many chunk ids remain, stored at chunks[1..n]. With n <= 2 all of
         // them go out; otherwise the two at n-1 and n. Reply 86 lowers chunks[0] by 2 and queues
         // the same array again, so {5,a,b,c,d,e} sends d,e, then b,c, then a alone, after which
         // reply 86 stops because 1 is not above 2.
         short[] chunks = (short[])this.payload;
         if(chunks[0] <= 2) {
            out.writeByte(chunks[0]);

            for(int i = 0; i < chunks[0]; ++i) {
               out.writeShort(chunks[i + 1]);
            }

            return;
         }

         out.writeByte(2);

         for(int i = 0; i < 2; ++i) {
            out.writeShort(chunks[chunks[0] - 1 + i]);
         }

         return;
      }
      case 87:
         // An int from an Integer payload, then the two keys.
         out.writeInt(((Integer)this.payload).intValue());
         out.writeLong(Game.keyA);
         out.writeLong(Game.keyB);
         return;
      case 88:
         // Only the two long keys; no payload is read.
         out.writeLong(Game.keyA);
         out.writeLong(Game.keyB);
         return;
      case 90:
         Game.writeString(out, "");
         return;
      case 92:
         // Body is the String payload alone.
         Game.writeString(out, (String)this.payload);
         return;
      case 94: {
         int size;
         // Drains up to 25 items from GameData.pendingTasks, sending each id and unitPrice and
         // removing it; reply 94 sends this request again while items remain, as with request 47.
         if((size = GameData.pendingTasks.size()) > 25) {
            size = 25;
         }

         out.writeByte(size);

         for(int i = 0; i < size; ++i) {
            Item item = (Item)GameData.pendingTasks.firstElement();
            out.writeInt(item.id);
            // Sends the stall price set on screen 98.
            out.writeInt(item.unitPrice);
            GameData.pendingTasks.removeElementAt(0);
         }

         return;
      }
      case 96: {
         // Three ints and a byte from the int[] payload.
         int[] values = (int[])this.payload;
         out.writeInt(values[0]);
         out.writeInt(values[1]);
         out.writeInt(values[2]);
         out.writeByte(values[3]);
         return;
      }
      case 99:
         // The Integer is cut to its low byte, so 300 goes out as 44.
         out.writeByte((byte)((Integer)this.payload).intValue());
         return;
      case 110: {
         // A byte followed by two ints.
         int[] values = (int[])this.payload;
         out.writeByte(values[0]);
         out.writeInt(values[1]);
         out.writeInt(values[2]);
         return;
      }
      case 114: {
         // Object[] of Integer, three strings and Integer, written in that order.
         Object[] fields = (Object[])this.payload;
         out.writeInt(((Integer)fields[0]).intValue());
         Game.writeString(out, (String)fields[1]);
         Game.writeString(out, (String)fields[2]);
         Game.writeString(out, (String)fields[3]);
         out.writeInt(((Integer)fields[4]).intValue());
         return;
      }
      case 115:
         // An empty string, then the String payload.
         Game.writeString(out, "");
         Game.writeString(out, (String)this.payload);
         return;
      case 117: {
         // A byte followed by one int.
         int[] values = (int[])this.payload;
         out.writeByte(values[0]);
         out.writeInt(values[1]);
         return;
      }
      case 119: {
         // A byte followed by two ints, the same layout as request 110.
         int[] values = (int[])this.payload;
         out.writeByte(values[0]);
         out.writeInt(values[1]);
         out.writeInt(values[2]);
         return;
      }
      case 120: {
         // Two ints, then the third value cut to a byte.
         int[] values = (int[])this.payload;
         out.writeInt(values[0]);
         out.writeInt(values[1]);
         out.writeByte((byte)values[2]);
         return;
      }
      case 123: {
         // Sends the array length, then each index and value as a byte pair: {4, 9} goes out as 2,
         // 0, 4, 1, 9.
         int[] values = (int[])this.payload;
         int length = values.length;
         out.writeByte(length);

         for(int i = 0; i < length; ++i) {
            out.writeByte(i);
            out.writeByte(values[i]);
         }

         return;
      }
      case 124:
         // A single zero byte with no payload.
         out.writeByte(0);
         return;
      case 125: {
         // An int, a byte, an int.
         int[] values = (int[])this.payload;
         out.writeInt(values[0]);
         out.writeByte(values[1]);
         out.writeInt(values[2]);
         return;
      }
      case 129: {
         // One byte followed by five ints from a six-element int[].
         int[] values = (int[])this.payload;
         out.writeByte(values[0]);
         out.writeInt(values[1]);
         out.writeInt(values[2]);
         out.writeInt(values[3]);
         out.writeInt(values[4]);
         out.writeInt(values[5]);
         return;
      }
      case 132: {
         // The Integer in fields[0] cut to a byte, then two strings.
         Object[] fields = (Object[])this.payload;
         out.writeByte(((Integer)fields[0]).intValue());
         Game.writeString(out, (String)fields[1]);
         Game.writeString(out, (String)fields[2]);
         return;
      }
      case 135: {
         // A short, an int, a byte.
         int[] values = (int[])this.payload;
         out.writeShort(values[0]);
         out.writeInt(values[1]);
         out.writeByte(values[2]);
         return;
      }
      case 137:
         // Paging like request 32 but with a page size of 10; reply 137 returns the offsets and
         // chat history entries.
         out.writeInt(Game.listOffset);
         out.writeInt(10);
         return;
      case 138: {
         // An int from fields[0], then the string in fields[1].
         Object[] fields = (Object[])this.payload;
         out.writeInt(((Integer)fields[0]).intValue());
         Game.writeString(out, (String)fields[1]);
         return;
      }
      case 139:
         // The Integer cut to a byte, followed by the two keys.
         out.writeByte(((Integer)this.payload).intValue());
         out.writeLong(Game.keyA);
         out.writeLong(Game.keyB);
         return;
      case 147: {
         int[] values = (int[])this.payload;
         // A byte, an int, then the third value cut to a byte.
         out.writeByte(values[0]);
         out.writeInt(values[1]);
         out.writeByte((byte)values[2]);
         return;
      }
      case 150:
         // Both session timestamps joined by "@"; before any reply 148 or 149 this sends "0@0",
         // since cinitclone and clears zero them.
         Game.writeString(out, "" + sessionKeyTime + "@" + sessionCodeTime);
         return;
      case 153: {
         Object[] fields = (Object[])this.payload;
         // An Integer then a Byte from the Object[] payload.
         out.writeInt(((Integer)fields[0]).intValue());
         out.writeByte(((Byte)fields[1]).byteValue());
         return;
      }
      case 159: {
         Object[] fields = (Object[])this.payload;
         // Object[] of {Integer id, Byte kind, String text}, written as int, byte, string.
         int id = ((Integer)fields[0]).intValue();
         byte kind = ((Byte)fields[1]).byteValue();
         String text = (String)fields[2];
         out.writeInt(id);
         out.writeByte(kind);
         Game.writeString(out, text);
         return;
      }
      case 160: {
         Object[] fields = (Object[])this.payload;
         // Object[] of {Integer id, Boolean}, written as int and boolean.
         int id = ((Integer)fields[0]).intValue();
         boolean enabled = ((Boolean)fields[1]).booleanValue();
         out.writeInt(id);
         out.writeBoolean(enabled);
         return;
      }
      case 161: {
         // Two ints from the int[] payload.
         int[] values = (int[])this.payload;
         out.writeInt(values[0]);
         out.writeInt(values[1]);
         return;
      }
      // Codes with no case send an empty body.
      default:
         return;
      }
   }

   /**
    * Parses the reply for opcode from in and applies it at once to global state. Opcodes of 226
    * and above are status codes and never reach the main switch. The reads in each case must
    * follow the server's layout exactly, since a case that reads too little or too much leaves the
    * stream out of step for later replies. Any exception is printed, posted as a message together
    * with the opcode and count, clears Game.waiting and is rethrown; the finally block nulls
    * payload on every exit.
    */
   public final void readFrom(int opcode, DataInputStream in) throws Exception {
      // Declared outside the try so the catch block can report how many records the failing list
      // announced.
      int count = 0;

      try {
         // codes from 226 upwards are server status codes, offset by 256
         if(opcode >= 226) {
            // Any status code ends the wait for a reply.
            Game.waiting = false;
            // Shifts the code down by 256, so 255 becomes -1 and 246 becomes -10; every check
            // after this one compares the shifted value.
            if((opcode -= 256) == -1) {
               String text;
               // The message is posted only when a text was read.
               if((text = Game.readString(in)) != null) {
                  Game.postMessage(-1, 1, text, -1);
               }

               return;
            }

            // -10 carries no data and has no effect.
            if(opcode == -10) {
               return;
            }

            if(opcode == -11) {
               // -11 closes the connection before posting its text under code -11.
               String text = Game.readString(in);
               Game.connection.close();
               Game.postMessage(-11, 1, text, -1);
               return;
            }

            if(opcode == -12) {
               String text;
               // -12 shows a non-empty text, then returns to screen 194 unless that screen is
               // already active.
               if((text = Game.readString(in)).length() > 0) {
                  Game.postMessage(-1, 1, text, -1);
               }

               Game.waiting = false;
               if(GameData.activeCanvas.sceneId != 194) {
                  CommandSender.handleCommand(194, null);
               }

               return;
            }

            if(opcode == -3) {
               // -3 throws, so the catch block below reports it and rethrows.
               throw new Exception("\u7f51\u7edc\u5f02\u5e38\uff01");
            }

            if(opcode == -9) {
               // -9 posts its text, marks the client as kicked and dispatches code 8 with no
               // payload.
               Game.postMessage(-9, 1, Game.readString(in), -1);
               kicked = true;
               Game.dispatch(null, 8);
               return;
            }

            if(opcode == -13) {
               String text;
               // -13 opens a dialog of kind 1 with a fixed suffix added to the text; an empty or
               // absent text opens nothing.
               if((text = Game.readString(in)) != null && text.length() > 0) {
                  Game.postDialog(-13, 1, text + " \u662f\u5426\u7ee7\u7eed\u6e38\u620f?", 1, (byte)1);
               }

               return;
            }

            if(opcode == -14) {
               String text;
               if((text = Game.readString(in)) != null && text.length() > 0) {
                  // -14 opens a dialog of kind 2 with the text as sent.
                  Game.postDialog(-14, 1, text, 1, (byte)2);
               }

               return;
            }

            if(opcode == -15) {
               // -15 consumes its text without showing it.
               Game.readString(in);
               return;
            }

            if(opcode == -16) {
               // -16 passes the text to the MIDlet's platformRequest; a failure there is ignored.
               String url = Game.readString(in);

               try {
                  Game.midlet.platformRequest(url);
                  return;
               } catch (Exception ignored) {
                  return;
               }
            }

            if(opcode == -17) {
               // -17 closes the connection and posts under its own code.
               String text = Game.readString(in);
               Game.connection.close();
               Game.postMessage(-17, 1, text, -1);
               return;
            }

            if(opcode == -18) {
               // -18 also closes the connection, but posts its text under code -100.
               String text = Game.readString(in);
               Game.connection.close();
               Game.postMessage(-100, 1, text, -1);
               return;
            }

            if(opcode < 0) {
               // Any other negative code hands its text, as UTF-8 bytes in a Message, to the
               // connection with that code; nothing is done while no connection exists.
               String text = Game.readString(in);
               Message message;
               (message = new Message()).bytes = text.getBytes("utf-8");
               if(Game.connection != null) {
                  Game.connection.handle(message, opcode);
               }

               return;
            }

            // Reached only when the shifted code is zero or more, which needs an opcode of 256 or
            // above; 300 gives 44 and throws.
            throw new Exception("\u672c\u5730\u5f02\u5e38\uff01");
         }

         switch(opcode) {
         case 0:
            // Rebuilds the visible-player set. The target starts as the own figure when it leads,
            // and a teammate that leads replaces it below.
            Game.target = null;
            if(LocalPlayer.self.leader) {
               Game.target = LocalPlayer.self;
            }

            // A fresh list, so figures absent from this update are not in boundList afterwards.
            BattleFlags.boundList = new Vector();
            // read() yields one unsigned byte, so a list holds at most 255 entries.
            count = in.read();

            for(int i = 0; i < count; ++i) {
               byte x = in.readByte();
               byte y = in.readByte();
               byte bits = in.readByte();
               int id = in.readInt();
               int look = in.readInt();
               // Off-map coordinates are replaced by the own position; note the row-first argument
               // order.
               if(!MapCursor.isValid(y, x)) {
                  y = LocalPlayer.self.posY;
                  x = LocalPlayer.self.posX;
               }

               // All five fields of the entry are read before this try, so an exception while
               // applying one entry leaves the stream aligned for the next.
               try {
                  // The low two bits give a layer of 1 to 4: bits 0x06 give layer 3, with the 0x04
                  // team bit also set.
                  byte layer = (byte)((bits & 3) + 1);
                  LocalPlayer player;
                  // A player named "?" is not shown; its id is kept for request 7.
                  if((player = LocalPlayer.find(id)).sessionName.equals("?")) {
                     Game.unknownPlayers.put(new Integer(id), null);
                  } else {
                     Object found;
                     Reward sprite;
                     // First sighting: build a sprite, attach and place it, and register it in
                     // bindings under its id.
                     if((found = BattleFlags.bindings.get(new Integer(id))) == null) {
                        BattleFlags.init(sprite = new Reward(), 0, id, player.nameTag);
                        sprite.layer = layer;
                        BattleFlags.attach(sprite);
                        BattleFlags.place(sprite, y, x, layer, Game.world);
                        sprite.destY = y;
                        sprite.destX = x;
                        BattleFlags.bindings.put(new Integer(sprite.id), sprite);
                     } else {
                        (sprite = (Reward)found).pending.removeAllElements();
                        if(!BattleFlags.activeList.contains(sprite)) {
                           sprite.layer = layer;
                           BattleFlags.attach(sprite);
                           BattleFlags.place(sprite, y, x, layer, Game.world);
                        } else if(sprite.slots.isEmpty() && (!sprite.teammate || sprite.teammate && (sprite.leader || !sprite.following))) {
                           sprite.layer = layer;
                           BattleFlags.attach(sprite);
                        }

                        sprite.destY = y;
                        sprite.destX = x;
                     }

                     // packed appearance: tiers in the high bits, state mask in the middle, hidden flag in bit 0
                     player.hpBonusTier = (byte)(look >> 24);
                     // Example: look 0x05A80001 gives hpBonusTier 5, mpBonusTier 5 (bits 21 to 23
                     // hold 0b101), atkTier 11 (bits 19 and 20 hold 0b01) and hidden true.
                     player.mpBonusTier = (byte)((look & 0xe00000) >> 21);
                     player.atkTier = (byte)(10 + ((look & 0x180000) >> 19));
                     player.hidden = (look & 1) == 1;
                     BattleFlags.applyLook(sprite, player.hpBonusTier, player.mpBonusTier, player.atkTier, player.hidden);
                     // The mask keeps bits 2 to 20, which includes the two bits atkTier is also
                     // taken from; the example above yields 0x080000.
                     player.flagMask = look & 0x1ffffc;
                     sprite.stateFlags = player.flagMask;
                     BattleFlags.refresh(sprite);
                     BattleFlags.boundList.addElement(sprite);
                     sprite.tickSlot = (byte)(Config.tileSize / 2);
                     // Flag bits: 0x04 in a team, 0x08 teammate, 0x10 leader, 0x20 following, 0x40
                     // flagged; flagVariant is set when 0x80 is clear.
                     sprite.inTeam = (bits & 4) == 4;
                     sprite.teammate = (bits & 8) == 8;
                     sprite.leader = (bits & 0x10) == 16;
                     sprite.following = (bits & 0x20) == 32;
                     sprite.flagged = (bits & 0x40) == 64;
                     sprite.flagVariant = (bits & 0x80) != 128;
                     // A teammate that leads becomes the target, replacing the own figure set at
                     // the start.
                     if(sprite.teammate && sprite.leader) {
                        Game.target = sprite;
                     }
                  }
               } catch (Exception ignored) {
               }
            }

            // Being in a team with slot 0 in use but no leader seen means the team link is gone:
            // following stops (reported by request 23) and every slot is cleared.
            if(Game.target == null && LocalPlayer.self.inTeam && Game.slotIds[0] != -1) {
               if(LocalPlayer.self.following) {
                  LocalPlayer.self.following = false;
                  Game.enqueue(null, 23);
               }

               for(int i = 0; i < Game.slotIds.length; ++i) {
                  Game.slotIds[i] = -1;
                  Game.slotKinds[i] = -1;
               }
            }

            if(Game.unknownPlayers.count > 0) {
               // Asks for the unknown players' details through request 7, which reads
               // Game.unknownPlayers.
               Game.connection.handle(this, 7);
            }

            BattleFlags.ready = true;
            return;
         case 1:
            // The first 8 bytes overwrite the start of GameCallbacks.defaultBytes, the same array
            // setBlocking uses as its lock.
            in.readFully(GameCallbacks.defaultBytes, 0, 8);
            count = in.read();
            // Each record is stored as {name, {id, kind}}.
            Game.itemRecords.removeAllElements();

            for(int i = 0; i < count; ++i) {
               int id = in.readInt();
               String name = Game.readString(in);
               byte kind = in.readByte();
               Game.itemRecords.addElement(new Object[]{name, new int[]{id, kind}});
            }

            // With rank 0, screen 193 opens even for an empty list; otherwise only when at least
            // one record came.
            if(Game.session.rank == 0) {
               CommandSender.handleCommand(193, null);
               return;
            }

            if(count > 0) {
               CommandSender.handleCommand(193, null);
            }

            return;
         case 2:
            in.readFully(GameCallbacks.defaultBytes, 0, 8);
            LocalPlayer.accountTag = Game.readString(in);
            // An empty name in serverInfo[0] means no server is chosen, so the first list entry is
            // used.
            if(Game.serverInfo[0].length() == 0) {
               Game.serverInfo = (String[])Game.serverList.elementAt(0);
            }

            Game.refreshScreen(1);
            return;
         case 4:
            // The list is replaced; screen 195 opens, and the wait ends, only when it is not
            // empty.
            Game.friendEntries.removeAllElements();
            count = in.read();

            for(int i = 0; i < count; ++i) {
               int id = in.readInt();
               String name = Game.readString(in);
               Game.friendEntries.addElement(new Object[]{name, new Integer(id)});
            }

            if(count > 0) {
               Game.waiting = false;
               CommandSender.handleCommand(195, null);
            }

            return;
         case 5: {
            int id = in.readInt();
            // A different id replaces session, player and localPlayer with one new LocalPlayer; an
            // equal id keeps the current objects.
            if(Game.session.rank != id) {
               Game.session = Game.player = Game.localPlayer = new LocalPlayer(id, 2);
            }

            // The player's own figure takes its id, which request 152 asks with and 38 compares.
            LocalPlayer.self.id = id;

            // A short the client does not use is skipped to reach the spawn bytes.
            in.readShort();
            spawnX = in.readByte();
            spawnY = in.readByte();
            // A valid spawn is placed by cell coordinates; otherwise the figure goes to the cell
            // Game.world.cellIndex(-1) returns.
            if(MapCursor.isValid(spawnY, spawnX)) {
               BattleFlags.place(LocalPlayer.self, spawnY, spawnX, LocalPlayer.self.layer, Game.world);
            } else {
               BattleFlags.placeAtCell(LocalPlayer.self, Game.world.cellIndex(-1), LocalPlayer.self.layer, Game.world);
            }

            // Both fields receive the placed pixel coordinates, which ActionCodes.apply also takes
            // next.
            BattleFlags.regionName = LocalPlayer.self.pixelX;
            BattleFlags.guildName = LocalPlayer.self.pixelY;
            ActionCodes.apply(LocalPlayer.self.pixelX, LocalPlayer.self.pixelY, Game.world);
            // The remaining fields follow the server's order exactly; moving one read shifts every
            // later value.
            LocalPlayer.money = in.readInt();
            LocalPlayer.flagB = in.readInt();
            LocalPlayer.flagC = in.readInt();
            LocalPlayer.newMail = in.readByte();
            LocalPlayer.exp = in.readInt();
            LocalPlayer.expNext = in.readInt();
            LocalPlayer.flagG = in.readInt();
            LocalPlayer.flagH = in.readInt();
            Game.session.title = Game.readString(in);
            Game.contextMode = in.readByte();
            LocalPlayer.guildTitle = Game.readString(in);
            LocalPlayer.motto = Game.readString(in);
            LocalPlayer.clan = Game.readString(in);
            LocalPlayer.rankTitle = Game.readString(in);
            LocalPlayer.level = in.readShort();
            LocalPlayer.extraTitle = Game.readString(in);
            LocalPlayer.self.leader = false;
            LocalPlayer.self.inTeam = false;
            // Eight empty equipment slots; reply 46 searches these same eight.
            LocalPlayer.equipment = new Item[8];
            Game.sessionList.removeAllElements();
            Mission.cache.clear();
            Game.syncA = 1;
            Game.syncB = 4;
            LocalPlayer.self.stateFlags = 0;
            LocalPlayer.gold = 0;
            LocalPlayer.frozen = false;
            LocalPlayer.silenced = false;
            LocalPlayer.busy = false;
            LocalPlayer.blocked = false;
            LocalPlayer.afk = false;
            LocalPlayer.muted = false;
            LocalPlayer.inCombat = false;
            BattleFlags.refresh(LocalPlayer.self);
            // The server picked during reply 9 or 10 becomes the current one.
            Game.serverInfo = Game.clientUser;
            return;
         }
         case 6:
         case 7:
         case 12:
         case 14:
            // Handled by the session's own reader.
            Game.session.read(opcode, in);
            return;
         case 8:
            // The reference is nulled as well, so later code that tests Game.connection for null
            // skips it.
            Game.connection.close();
            Game.connection = null;
            // After logging out the title screen opens again.
            CommandSender.handleCommand(186, null);
            return;
         case 9:
         case 10: {
            // The two strings are kept and sent on as request 1; account name and tag come from
            // this request's own payload.
            loginUser = Game.readString(in);
            loginPassword = Game.readString(in);
            String[] account = (String[])this.payload;
            LocalPlayer.accountName = account[0];
            LocalPlayer.accountTag = account[1];
            // Only a positive rank goes on to connect; otherwise screen 188 opens.
            if(Game.session.rank > 0) {
               // Uses the chosen server, or the first in the list when none is chosen; entries 1
               // to 4 give the connection URL and the server, port and path.
               Game.clientUser = Game.serverInfo[0].length() > 0?Game.serverInfo:(String[])Game.serverList.elementAt(0);
               Connection.serverUrl = Game.clientUser[1];
               Renderer.server = Game.clientUser[2];
               Renderer.port = Game.clientUser[3];
               Renderer.path = Game.clientUser[4];
               // serverType picks the transport: 1 gives Connection(…, 13); other values below 10
               // give Connection(…, 12); 12, 13 and anything above 14 give Connection with
               // serverType itself; 10, 11 and 14 give a Renderer.
               Game.connection = Game.serverType == 1?new Connection(Game.loginInfo, 13):(Game.serverType < 10?new Connection(Game.loginInfo, 12):(Game.serverType > 11 && Game.serverType != 14?new Connection(Game.loginInfo, Game.serverType):new Renderer(Game.loginInfo, Game.serverType)));
               // Sends the login as request 1, whose writer reads login[0] and login[1].
               Game.dispatch(new String[]{loginUser, loginPassword}, 1);
               return;
            }

            CommandSender.handleCommand(188, null);
            return;
         }
         case 13: {
            boolean involvesSelf = false;
            // An action byte, then count hits of five values: target id, target kind (0 player, 1
            // tile, 2 mission, by the lookups below), value, a short and a param.
            byte action = in.readByte();
            int[][] hits = new int[count = in.read()][5];

            // All hits are read before any is applied, so a failure in the application loop leaves
            // no bytes unread.
            for(int i = 0; i < count; ++i) {
               hits[i][0] = in.readInt();
               hits[i][1] = in.readByte();
               hits[i][2] = in.readInt();
               hits[i][3] = in.readShort();
               hits[i][4] = in.readInt();
               // The action involves the own figure when a player hit names the own id, or names
               // the followed target while following.
               if(hits[i][1] == 0 && (hits[i][0] == Game.session.rank || Game.target != null && LocalPlayer.self.following && hits[i][0] == Game.target.id)) {
                  involvesSelf = true;
               }
            }

            try {
               for(int i = 0; i < count; ++i) {
                  int targetId = hits[i][0];
                  byte kind = (byte)hits[i][1];
                  int value = hits[i][2];
                  short extra = (short)hits[i][3];
                  int param = hits[i][4];
                  if(kind == 0) {
                     LocalPlayer player;
                     if(targetId == Game.session.rank) {
                        player = Game.session;
                        // A value below the current hp marks the figure as hurt: hp 120 and value
                        // 90 set the flag and the time.
                        if(value - player.hp < 0) {
                           LocalPlayer.self.hurt = true;
                           LocalPlayer.hitTime = System.currentTimeMillis();
                        }
                     } else {
                        player = LocalPlayer.lookup(targetId);
                     }

                     if(player != null) {
                        Reward first;
                        // With several hits, the first hit's sprite is linked as child of the last
                        // hit's sprite, tile owner or mission view, whichever the last hit's kind
                        // gives.
                        if(i == 0 && count > 1 && targetId != Game.session.rank && (first = BattleFlags.find(hits[0][0])) != null) {
                           Reward last = null;
                           if(hits[count - 1][1] == 0) {
                              last = BattleFlags.find(hits[count - 1][0]);
                           } else if(hits[count - 1][1] == 1 && Config.tileById(hits[count - 1][0]) != null) {
                              last = Config.tileById(hits[count - 1][0]).owner;
                           } else if(hits[count - 1][1] == 2 && Config.missionById(hits[count - 1][0]) != null) {
                              last = Config.missionById(hits[count - 1][0]).view;
                           }

                           if(last != null) {
                              first.parent = last;
                           }
                        }

                        BattleFlags.playAction(player, action, value, extra, param, i, hits[0][0], hits[0][1], involvesSelf);
                     }
                  } else if(kind == 1) {
                     Tile tile;
                     if((tile = Config.tileById(targetId)) != null) {
                        // A tile hit is linked only when the last hit is a player.
                        if(i == 0 && count > 1) {
                           Reward last = null;
                           if(hits[count - 1][1] == 0) {
                              last = BattleFlags.find(hits[count - 1][0]);
                           }

                           if(last != null) {
                              tile.owner.parent = last;
                           }
                        }

                        BattleFlags.playTileAction(tile, action, value, param, i, hits[0][0], hits[0][1], involvesSelf);
                     }
                  } else {
                     Mission mission;
                     if(kind == 2 && (mission = Config.missionById(targetId)) != null) {
                        BattleFlags.playMissionAction(mission, action, value, param, i, hits[0][0], hits[0][1], involvesSelf);
                     }
                  }
               }
            } catch (Exception ignored) {
            }

            // Stops the action chain when the combo buff is on, the action's cell flag is 0, and
            // the first hit is a player hit on the own figure or the followed target.
            if(action >= 0 && BattleFlags.comboBuff && Data.cellFlags[action] == 0 && count > 0 && hits[0][1] == 0 && (hits[0][0] == Game.session.rank || LocalPlayer.self.following && Game.target != null && hits[0][0] == Game.target.id)) {
               BattleFlags.haltFlag = true;
            }

            return;
         }
         case 15: {
            // Clears queued movement, sets hp to 0 and the 4 bit in stateFlags, then posts the
            // text under code 16.
            LocalPlayer.self.pending.removeAllElements();
            Config.slotCount[0] = 0;
            LocalPlayer.pendingCount = 0;
            in.readShort();
            String text = Game.readString(in);
            LocalPlayer.self.pageIndex = 0;
            Game.session.hp = 0;
            LocalPlayer.self.stateFlags |= 4;
            Game.postMessage(16, 100, text, 2);
            return;
         }
         case 16:
            // True also clears the session's flag mask; following stops in either case.
            if(in.readBoolean()) {
               Game.session.flagMask = 0;
            }

            LocalPlayer.self.following = false;
            return;
         case 18:
            // Rebuilds the team from scratch: membership, leader, key flag and all slots are reset
            // before the ids are read.
            count = in.read();
            Game.sessionList.removeAllElements();
            LocalPlayer.self.leader = false;
            LocalPlayer.self.inTeam = false;
            Session.hasKey = false;

            for(int i = 0; i < Game.slotIds.length; ++i) {
               Game.slotIds[i] = -1;
               Game.slotKinds[i] = -1;
            }

            Game.target = null;

            for(int i = 0; i < count; ++i) {
               int id;
               LocalPlayer member;
               if((id = in.readInt()) == Game.session.rank) {
                  // The first id is the leader, so the own figure leads and holds the key only
                  // when listed first.
                  LocalPlayer.self.leader = Session.hasKey = i == 0;
                  LocalPlayer.self.inTeam = true;
                  member = Game.session;
               } else {
                  member = LocalPlayer.find(id);
               }

               // An id listed twice is added once.
               if(Game.sessionList.indexOf(member) == -1) {
                  Game.sessionList.addElement(member);
               }

               if(i == 0) {
                  // The target becomes the first member's sprite, or null if it has none.
                  Game.target = BattleFlags.find(id);
               }
            }

            return;
         case 19:
         case 25:
         case 28:
         case 31:
         case 40:
         case 54:
            // The int and text go to postMessage under the reply's own code.
            Game.postMessage(opcode, in.readInt(), Game.readString(in), 2);
            return;
         case 20:
            // Leaving the team clears leader, key and member list.
            LocalPlayer.self.leader = Session.hasKey = false;
            LocalPlayer.self.inTeam = false;
            Game.sessionList.removeAllElements();
            return;
         case 23:
            LocalPlayer.self.following = in.readBoolean();
            return;
         case 26:
         case 102:
         case 105:
            (new BuddyEntry(0)).read(opcode, in);
            return;
         case 27:
         case 141:
            // The text is posted with 100 as the value.
            Game.postMessage(opcode, 100, Game.readString(in), 2);
            return;
         case 29: {
            Object[] fields = (Object[])this.payload;
            // No bytes are read: the title comes from fields[1] of this request's payload.
            Game.session.title = (String)fields[1];
            Game.contextMode = 1;
            CommandSender.resetScene();
            return;
         }
         case 32:
         case 38:
            // Offsets are read here and the list itself by the shared code after the switch.
            Game.prevOffset = in.readInt();
            Game.nextOffset = in.readInt();
            break;
         case 37:
            Game.session.title = Game.readString(in);
            LocalPlayer.infoText = Game.readString(in);
            LocalPlayer.infoValue = in.readInt();
            Game.contextMode = in.readByte();
            LocalPlayer.infoKind = in.readByte();
            LocalPlayer.infoA = in.readInt();
            LocalPlayer.infoB = in.readInt();
            LocalPlayer.infoC = in.readInt();
            LocalPlayer.infoD = in.readInt();
            // Context mode 0 zeroes infoValue, infoA and infoB after they are read; infoC and
            // infoD keep their values.
            if(Game.contextMode == 0) {
               LocalPlayer.infoB = 0;
               LocalPlayer.infoA = 0;
               LocalPlayer.infoValue = 0;
            }

            return;
         case 41:
            // Replaces the task registry; each task's code byte comes from the stream before its
            // body.
            count = in.read();
            Task.registry.removeAllElements();

            for(int i = 0; i < count; ++i) {
               Task task;
               (task = new Task()).read(in.read(), in);
               Task.registry.addElement(task);
               task.refresh();
            }

            return;
         case 43: {
            Task task;
            (task = new Task()).read(opcode, in);
            // Stage 3 is turned into stage 10 and handed to command 23 instead of being
            // registered.
            if(task.stage == 3) {
               task.stage = 10;
               task.active = true;
               CommandSender.handleCommand(23, task);
               return;
            }

            // Vector.indexOf uses Task's equals, so a task already present is not added twice.
            if(Task.registry.indexOf(task) == -1) {
               Task.registry.addElement(task);
               task.refresh();
            }

            return;
         }
         case 44: {
            // Appends to the buff, equipment and bag lists without clearing them; the low byte of
            // param tells buff types apart.
            boolean comboSeen = false;
            count = in.read();

            for(int i = 0; i < count; ++i) {
               new ItemStack();
               ItemStack stack;
               // Category 21 is a buff, 24 goes to equipment, and every other category goes to the
               // bag.
               if((stack = ItemStack.read(in)).item.category == 21) {
                  Item.buffs.addElement(stack);
                  int kind;
                  if((kind = stack.item.param & 0xff) == 4) {
                     BattleFlags.mounted = true;
                  }

                  if(kind == 5) {
                     comboSeen = true;
                  }

                  if(kind == 6) {
                     BattleFlags.specialBuff = true;
                  }
               } else if(stack.item.category == 24) {
                  // Flags 1 make the stack the pending item, other non-zero flags drop it, and
                  // only flags 0 reach pendingEquip.
                  if(stack.item.flags != 0) {
                     if(stack.item.flags == 1) {
                        ActionCodes.pendingItem = stack;
                     }

                     continue;
                  }

                  Item.pendingEquip.addElement(stack);
               } else {
                  Item.bag.addElement(stack);
               }
            }

            // The combo buff stays on only if this batch held a kind-5 buff.
            if(!comboSeen) {
               BattleFlags.comboBuff = false;
            }

            return;
         }
         case 46: {
            ItemStack stack;
            // A single stack update; its count is the new total, and 0 means the stack is gone.
            byte category = (stack = ItemStack.read(in)).item.category;
            Item item = stack.item;
            if(category == 21) {
               int index = Item.buffs.indexOf(stack);
               int kind;
               if((kind = stack.item.param & 0xff) == 4) {
                  // Mount buff: count 0 dismounts and clears both hidden flags, any other count
                  // mounts.
                  if(stack.count == 0) {
                     BattleFlags.mounted = false;
                     LocalPlayer.self.hidden = false;
                     Game.session.hidden = false;
                  } else {
                     BattleFlags.mounted = true;
                  }

                  GameData.dirtyFlag = true;
                  // Key slot [0][0] switches between two layouts: mounted gives override 55 and
                  // mode 203, unmounted gives 13 and mode 1000, which reply 98 kind 12 reads as
                  // skill 0.
                  if(BattleFlags.mounted) {
                     GameData.keyHints[0][0] = "<\u56fe\u680755>ng\u01b0\u0323a";
                     GameData.keyOverrides[0][0] = 55;
                     GameData.keyModes[0][0] = 203;
                  } else {
                     GameData.keyHints[0][0] = "<\u56fe\u680713>\u666e\u901a\u653b\u51fb";
                     GameData.keyOverrides[0][0] = 13;
                     GameData.keyModes[0][0] = 1000;
                  }
               } else if(kind == 5) {
                  if(stack.count == 0) {
                     BattleFlags.comboBuff = false;
                  }
               } else if(kind == 6) {
                  BattleFlags.specialBuff = stack.count != 0;
               }

               // A known buff is removed at count 0 or takes the new count; an unknown one is
               // appended whatever its count.
               if(index != -1) {
                  if(stack.count == 0) {
                     Item.buffs.removeElementAt(index);
                     return;
                  }

                  ((ItemStack)Item.buffs.elementAt(index)).count = stack.count;
                  return;
               }

               Item.buffs.addElement(stack);
               return;
            }

            if(category == 23) {
               Task task;
               // Task items update the reward whose id matches; param, cut to a short, names the
               // task.
               if((task = Task.find((short)item.param)) != null) {
                  for(int i = 0; i < task.rewardIds.length; ++i) {
                     if(task.rewardIds[i] == item.id) {
                        // & 0xff keeps the low eight bits as a count from 0 to 255.
                        task.rewardCounts[i] = 0xff & stack.count;
                        Game.chat.addLine(task.rewardNames[i] + task.rewardCounts[i] + "/" + task.rewardTotals[i], 16711680);
                        break;
                     }
                  }

                  task.refresh();
               }

               return;
            }

            int index;
            // A bag stack already present is removed at count 0 or takes the new count.
            if((index = Item.bag.indexOf(stack)) != -1) {
               ItemStack existing = (ItemStack)Item.bag.elementAt(index);
               if(stack.count == 0) {
                  Item.bag.removeElementAt(index);
               } else {
                  existing.count = stack.count;
               }

               // For categories 41 to 108 the received stack replaces the bag entry when its count
               // is not 0, and its item is cached by id.
               if(stack.item.category >= 41 && stack.item.category <= 108) {
                  if(stack.count != 0) {
                     Item.bag.setElementAt(stack, index);
                  }

                  Item.itemCache.put(new Integer(stack.item.id), stack.item);
               }

               return;
            }

            if(stack.count > 0) {
               // A new stack with a positive count goes to Item.add with the bag and 100.
               Item.add(stack.item, stack.count, Item.bag, 100);
               return;
            }

            // A zero count for a stack not in the bag, in categories 41 to 108, refreshes the
            // equipped item with the same id and the cache.
            if(stack.item.category >= 41 && stack.item.category <= 108) {
               for(int i = 0; i < 8; ++i) {
                  if(LocalPlayer.equipment[i] != null && LocalPlayer.equipment[i].id == item.id) {
                     LocalPlayer.equipment[i] = item;
                     break;
                  }
               }

               Item.itemCache.put(new Integer(stack.item.id), stack.item);
            }

            return;
         }
         case 47:
            // Sends the next batch of request 47 while entries remain.
            if(GameData.waitingList.size() > 0) {
               Game.dispatch(null, 47);
            }

            return;
         case 52:
            (new Mission()).read(opcode, in);
            return;
         case 55: {
            // A mission id, then a task whose code byte precedes it.
            short missionId = in.readShort();
            Task task;
            (task = new Task()).read(in.read(), in);
            Mission mission = Config.missionById(missionId);
            int index = Task.registry.indexOf(task);
            // Stage 5 on a registered task sets the known copy to stage 0 and removes it from the
            // registry.
            if(task.stage == 5 && index != -1) {
               Task known;
               (known = (Task)Task.registry.elementAt(index)).stage = 0;
               Task.registry.removeElement(known);
            }

            if(mission != null && mission.actions != null) {
               // Stage 5 removes the mission's matching entry (type 0, same taskId) and marks it
               // stage 5; without a match nothing else changes.
               if(task.stage == 5) {
                  for(int i = 0; i < mission.actions.size(); ++i) {
                     Object[] entry = (Object[])mission.actions.elementAt(i);
                     Task listed;
                     if(((Byte)entry[0]).byteValue() == 0 && (listed = (Task)entry[1]).taskId == task.taskId) {
                        mission.actions.removeElementAt(i);
                        listed.stage = 5;
                        mission.resolveState();
                        return;
                     }
                  }

                  return;
               }

               // Other stages update a matching entry's stage, or append the task as a new type-0
               // entry; resolveState then recomputes the mission.
               for(int i = 0; i < mission.actions.size(); ++i) {
                  Object[] entry = (Object[])mission.actions.elementAt(i);
                  Task listed;
                  if(((Byte)entry[0]).byteValue() == 0 && (listed = (Task)entry[1]).taskId == task.taskId) {
                     listed.stage = task.stage;
                     mission.resolveState();
                     return;
                  }
               }

               mission.actions.addElement(new Object[]{new Byte((byte)0), task});
               mission.resolveState();
            }

            return;
         }
         case 56: {
            short missionId = in.readShort();
            // A mission id, a task id and a hint text; the mission is set to state 2.
            short taskId = in.readShort();
            String hint = Game.readString(in);
            Mission mission;
            if((mission = Config.missionById(missionId)) != null) {
               mission.setState((byte)2);
            }

            Task probe;
            (probe = new Task()).taskId = taskId;
            int index = Task.registry.indexOf(probe);
            Task known = probe;
            if(index != -1) {
               known = (Task)Task.registry.elementAt(index);
            }
            known.hint = hint;
            known.stage = 2;

            Mission target;
            // The mission's matching entry gets the hint and stage 2; without one, the task is
            // appended.
            if((target = Config.missionById(missionId)) != null && target.actions != null) {
               for(int i = 0; i < target.actions.size(); ++i) {
                  Object[] entry = (Object[])target.actions.elementAt(i);
                  Task listed;
                  if(((Byte)entry[0]).byteValue() == 0 && (listed = (Task)entry[1]).taskId == probe.taskId) {
                     listed.hint = hint;
                     listed.stage = 2;
                     target.resolveState();
                     return;
                  }
               }

               target.actions.addElement(new Object[]{new Byte((byte)0), known});
               target.resolveState();
            }

            return;
         }
         case 58:
            // Byte 1 resets the current skill's id to 0.
            if(in.readByte() == 1) {
               Game.session.currentSkill().id = 0;
            }

            return;
         case 59:
            // Notices are appended, each with its code byte first, and screen 241 shows them.
            count = in.read();

            for(int i = 0; i < count; ++i) {
               Notice notice;
               (notice = new Notice()).read(in.read(), in);
               Notice.queue.addElement(notice);
            }

            CommandSender.showList(241);

            return;
         case 60:
            // Rebuilds every tile of the world: each group has a name, a signed code, a value and
            // a tile count.
            Game.world.tiles.removeAllElements();
            Tile.groupNames = new String[count = in.read()];
            Tile.groupAnchors = new byte[count * 2];

            for(byte group = 0; group < count; group = (byte)(group + 1)) {
               Tile.groupNames[group] = Game.readString(in);
               short code;
               boolean positive;
               // The sign gives the positive flag, and the absolute code splits as variant * 100 +
               // kind: -1203 gives positive false, kind 3, variant 12.
               if(!(positive = (code = in.readShort()) >= 0)) {
                  code = (short)-code;
               }

               byte kind = (byte)(code % 100);
               byte variant = (byte)(code / 100);
               int value = in.readInt();
               short tileCount = in.readShort();

               // Every tile of a group shares its flag, kind, variant and value; key and position
               // come per tile.
               for(int i = 0; i < tileCount; ++i) {
                  Tile tile;
                  (tile = new Tile()).groupIndex = group;
                  tile.positive = positive;
                  tile.kind = kind;
                  tile.variant = variant;
                  tile.value = value;
                  tile.key = in.readShort();
                  tile.x = in.readByte();
                  tile.y = in.readByte();
                  // the middle tile of a group marks where its name is shown
                  if(i == tileCount / 2) {
                     // Five tiles anchor at i = 2; four tiles anchor at i = 2 as well, the third
                     // tile.
                     Tile.groupAnchors[group * 2] = tile.x;
                     Tile.groupAnchors[group * 2 + 1] = tile.y;
                  }

                  Game.world.tiles.addElement(tile);
                  tile.attach(Game.world);
               }
            }

            return;
         case 61: {
            // Keys of the tiles that are active now.
            short[] keys = new short[count = in.read()];

            for(int i = 0; i < count; ++i) {
               keys[i] = in.readShort();
            }

            // A listed tile is marked active; an active tile not listed is deactivated and
            // detached. A tile that turns active here is not attached.
            for(int i = 0; i < Game.world.tiles.size(); ++i) {
               Tile tile = (Tile)Game.world.tiles.elementAt(i);
               boolean found = false;

               for(int j = 0; j < count; ++j) {
                  if(keys[j] == tile.key) {
                     tile.active = true;
                     found = true;
                     break;
                  }
               }

               if(!found && tile.active) {
                  tile.active = false;
                  tile.detach(Game.world);
               }
            }

            return;
         }
         case 62:
            count = in.read();

            for(int i = 0; i < count; ++i) {
               short id = in.readShort();
               Mission mission;
               // Resets both the mission's and its view's timer to 0.
               if((mission = Config.missionById(id)) != null) {
                  Reward view = mission.view;
                  mission.timer = 0;
                  view.timer = 0;
               }
            }

            return;
         case 63:
            // Deactivates and detaches every active tile.
            for(int i = 0; i < Game.world.tiles.size(); ++i) {
               Tile tile;
               if((tile = (Tile)Game.world.tiles.elementAt(i)).active) {
                  tile.active = false;
                  tile.detach(Game.world);
               }
            }

            return;
         case 64:
            // Replaces the notice list with this page, sets the screen to mode 0 and shows list
            // 111.
            Notice.list.removeAllElements();
            Game.prevOffset = in.readInt();
            Game.nextOffset = in.readInt();
            count = in.read();

            for(int i = 0; i < count; ++i) {
               Notice notice;
               (notice = new Notice()).id = in.readInt();
               notice.text = Game.readString(in);
               Notice.list.addElement(notice);
            }

            GameData.activeCanvas.mode = 0;
            CommandSender.showList(111);
            return;
         case 68:
            // Activates each listed tile found by key, without attaching it.
            count = in.read();

            for(int i = 0; i < count; ++i) {
               short key = in.readShort();
               Tile tile;
               if((tile = Config.tileByKey(key)) != null) {
                  tile.active = true;
               }
            }

            return;
         case 69: {
            new Tile();
            // Same as reply 68 for a single key.
            short key = in.readShort();
            Tile tile;
            if((tile = Config.tileByKey(key)) != null) {
               tile.active = true;
            }

            return;
         }
         case 70:
            // Marks every extra tile inactive.
            for(int i = 0; i < Game.world.extraTiles.size(); ++i) {
               ((Tile)Game.world.extraTiles.elementAt(i)).active = false;
            }

            return;
         case 76:
            (new Board()).read(opcode, in);
            return;
         case 81: {
            int value = in.readInt();
            byte kind;
            // Kind 1 repacks the own look with the same bit layout reply 0 uses for other players.
            if((kind = in.readByte()) == 1) {
               Game.session.hpBonusTier = (byte)(value >> 24);
               Game.session.mpBonusTier = (byte)((value & 0xe00000) >> 21);
               Game.session.atkTier = (byte)(10 + ((value & 0x180000) >> 19));
               Game.session.hidden = (value & 1) == 1;
               BattleFlags.applyLook(LocalPlayer.self, Game.session.hpBonusTier, Game.session.mpBonusTier, Game.session.atkTier, Game.session.hidden);
               Game.session.flagMask = value & 0x1ffffc;
               LocalPlayer.self.stateFlags = Game.session.flagMask;
               BattleFlags.refresh(LocalPlayer.self);
               return;
            }

            // Kind 2 only sets flags: value 46 silences, 49 busy, 87 blocked; other values do
            // nothing, and reply 5 is what clears them.
            if(kind == 2) {
               if(value == 46) {
                  LocalPlayer.silenced = true;
                  return;
               }

               if(value == 49) {
                  LocalPlayer.busy = true;
                  return;
               }

               if(value == 87) {
                  LocalPlayer.blocked = true;
               }

               return;
            }

            // Kind 3 stores the value as gold, and a positive value freezes the figure.
            if(kind == 3) {
               LocalPlayer.gold = value;
               if(value > 0) {
                  LocalPlayer.frozen = true;
                  return;
               }

               LocalPlayer.frozen = false;
            }

            return;
         }
         case 82: {
            short mapId = in.readShort();
            byte layer = in.readByte();
            // length counts the two-byte chunk id plus the data, so length 10 carries 8 data
            // bytes; 0 or less carries no chunk.
            short length = in.readShort();
            if(length > 0) {
               short chunk = in.readShort();
               byte[] data = new byte[length - 2];
               in.readFully(data, 0, data.length);
               // The bank is mapId / 1000, so map 12034 stores into bank 12.
               Config.loadBank((short)(mapId / 1000));
               Config.storeChunk(chunk, data);
            }

            // The map cache is cleared on every map load, with or without a chunk.
            LocalPlayer.mapCache.clear();
            Config.loadMap(mapId, (short)layer);
            return;
         }
         case 85:
            // The server's mount flag also sets both hidden flags.
            LocalPlayer.self.hidden = LocalPlayer.self.mounted = in.readBoolean();
            Game.session.hidden = LocalPlayer.self.hidden;
            return;
         case 86: {
            count = in.read();
            // Chunks go into the bank of the current map, using the same length rule as reply 82.
            Config.loadBank((short)(Game.mapId / 1000));

            for(int i = 0; i < count; ++i) {
               short length;
               if((length = in.readShort()) > 0) {
                  short chunk = in.readShort();
                  byte[] data = new byte[length - 2];
                  in.readFully(data, 0, data.length);
                  Config.storeChunk(chunk, data);
               }
            }

            // request the remaining chunks two at a time
            short[] chunks;
            // The same array is shortened and queued again, so the next request 86 sends the next
            // two ids from the end; the finally block drops only this object's reference to it.
            if((chunks = (short[])this.payload)[0] > 2) {
               chunks[0] = (short)(chunks[0] - 2);
               Game.enqueue(chunks, 86);
            }

            return;
         }
         case 88: {
            // A map change leaves the team; a different map id makes the connection handle this
            // object with code 88.
            short mapId = in.readShort();
            LocalPlayer.self.leader = false;
            LocalPlayer.self.inTeam = false;
            Game.sessionList.removeAllElements();
            if(Game.mapId != mapId) {
               Game.connection.handle(this, 88);
            }

            for(int i = 0; i < Task.registry.size(); ++i) {
               // Tasks with negative ids are removed; i is stepped back so the element shifted
               // into the freed place is checked too.
               if(((Task)Task.registry.elementAt(i)).taskId < 0) {
                  Task.registry.removeElementAt(i);
                  --i;
               }
            }

            return;
         }
         case 89:
            GameData.notice = Game.readString(in);
            // The text screen (135), when it is open, shows the newest notice.
            if(GameData.activeCanvas.sceneId == 135) {
               ActionUtil.itemList.setText(GameData.notice);
            }
            return;
         // The entries, three strings each, are read and thrown away.
         case 90:
            count = in.read();

            for(int i = 0; i < count * 3; ++i) {
               Game.readString(in);
            }

            return;
         case 91:
         case 99:
            // Lines are appended to Game.chatLines; the listed screens show their own list, and
            // any other screen gets list 22.
            count = in.read();

            for(int i = 0; i < count; ++i) {
               String line = Game.readString(in);
               Game.chatLines.addElement(line);
            }

            switch(GameData.activeCanvas.sceneId) {
            case 17: case 68: case 69: case 71: case 72: case 137: case 140: case 145: case 146: case 270: case 271:
               // Shows the ranking that the screen asked for (buildMenu), kept in Game.rankList.
               CommandSender.showList(GameData.activeCanvas.sceneId);
               return;
            }
            CommandSender.showList(22);
            return;
         case 92: {
            short length;
            // A positive length stores that many bytes and adds a chat line; 0 or less leaves the
            // stored bytes as they were.
            if((length = in.readShort()) > 0) {
               GameData.cachedBytes = new byte[length];
               in.readFully(GameData.cachedBytes, 0, GameData.cachedBytes.length);
               Game.chat.addLine("Nh\u00e2\u0323p ma\u0303 \u0111i\uff01\uff01", 16711680);
            }

            return;
         }
         case 94:
            // Sends the next batch of request 94 while items remain.
            if(GameData.pendingTasks.size() > 0) {
               Game.enqueue(null, 94);
            }

            return;
         case 95:
            // Replaces the shop list; each entry is a new item with id, name, rarity, count and
            // price.
            Item.shopItems.removeAllElements();
            count = in.read();

            for(int i = 0; i < count; ++i) {
               ItemStack stack;
               (stack = new ItemStack()).item = new Item();
               stack.item.id = in.readInt();
               stack.item.name = Game.readString(in);
               stack.item.rarity = in.readByte();
               stack.count = in.readByte();
               // The stall's price is kept for screen 41, which asks how many to buy.
               stack.item.amount = stack.item.unitPrice = in.readInt();
               Item.shopItems.addElement(stack);
            }

            return;
         case 97: {
            // The kind picks which text field the string replaces; negative kinds set the status
            // text, and other kinds are ignored.
            byte kind = in.readByte();
            String text = Game.readString(in);
            if(kind == 1) {
               LocalPlayer.guildTitle = text;
               return;
            }

            if(kind == 2) {
               LocalPlayer.motto = text;
               return;
            }

            if(kind == 3) {
               LocalPlayer.rankTitle = text;
               return;
            }

            if(kind == 4) {
               Game.session.signature = text;
               return;
            }

            if(kind == 5) {
               Game.session.title = text;
               return;
            }

            if(kind == 6) {
               LocalPlayer.clan = text;
               return;
            }

            if(kind == 7) {
               LocalPlayer.accountName = text;
               return;
            }

            // Kind 8 also updates the account label and redraws screen 1.
            if(kind == 8) {
               LocalPlayer.accountTag = text;
               GameData.accountLabel = text;
               Game.refreshScreen(1);
               return;
            }

            if(kind == 9) {
               LocalPlayer.extraTitle = text;
               return;
            }

            if(kind < 0) {
               GameData.statusText = text;
               GameData.statusKind = kind;
            }

            return;
         }
         case 98: {
            // The kind picks which int field the value replaces; kinds with no branch are ignored.
            byte kind = in.readByte();
            int value = in.readInt();
            if(kind == 1) {
               LocalPlayer.exp = value;
               return;
            }

            if(kind == 2) {
               LocalPlayer.expNext = value;
               return;
            }

            if(kind == 4) {
               LocalPlayer.flagH = value;
               return;
            }

            if(kind == 5) {
               Game.contextMode = (byte)value;
               return;
            }

            if(kind == 7) {
               LocalPlayer.flagI = value;
               return;
            }

            if(kind == 8) {
               LocalPlayer.flagJ = value;
               return;
            }

            if(kind == 11) {
               LocalPlayer.flagG = value;
               return;
            }

            // Kind 12 restores every key slot: modes 1000 to 1099 use the slot of skill mode %
            // 1000 (1007 gives skill 7), 214 the hp slot, 215 the mp slot; each copies slot[1]
            // into slot[0].
            if(kind == 12) {
               for(int row = 0; row < GameData.keyModes.length; ++row) {
                  for(int col = 0; col < GameData.keyModes[row].length; ++col) {
                     int[] slot;
                     if(GameData.keyModes[row][col] >= 1000 && GameData.keyModes[row][col] < 1100) {
                        int skill = GameData.keyModes[row][col] % 1000;
                        slot = (int[])((Object[])Data.skillTable[skill])[1];
                     } else if(GameData.keyModes[row][col] == 214) {
                        slot = Game.hpKeySlot;
                     } else {
                        if(GameData.keyModes[row][col] != 215) {
                           continue;
                        }

                        slot = Game.mpKeySlot;
                     }

                     slot[0] = slot[1];
                  }
               }

               return;
            }

            if(kind == 13) {
               Game.session.currentSkill().stats[5] = (short)value;
               return;
            }

            if(kind == 14) {
               LocalPlayer.level = (short)value;
               return;
            }

            if(kind == 15) {
               LocalPlayer.money = value;
               return;
            }

            if(kind == 16) {
               LocalPlayer.flagB = value;
               return;
            }

            if(kind == 17) {
               LocalPlayer.flagC = value;
               return;
            }

            if(kind == 18) {
               LocalPlayer.newMail = value;
               Game.chat.addLine("V\u01b0\u0300a nh\u00e2\u0323n mail\uff01", 16711680);
               return;
            }

            if(kind == 19) {
               ActionCodes.pointsA = value;
               return;
            }

            if(kind == 20) {
               ActionCodes.pointsB = value;
               return;
            }

            // Kind 21 needs a pending item; without one the value is dropped.
            if(kind == 21 && ActionCodes.pendingItem != null) {
               ActionCodes.pendingItem.item.progress = value;
            }

            return;
         }
         case 101: {
            byte mode;
            // Mode 0 clears the flag; any other mode sets it, with 1 and 2 choosing the variant
            // and other modes keeping it.
            if((mode = in.readByte()) == 0) {
               LocalPlayer.self.flagged = false;
               return;
            }

            LocalPlayer.self.flagged = true;
            if(mode == 1) {
               LocalPlayer.self.flagVariant = true;
               return;
            }

            if(mode == 2) {
               LocalPlayer.self.flagVariant = false;
            }

            return;
         }
         case 106:
            // Stored one lower: byte 1 gives index 0, byte 0 gives -1.
            GameData.selectedIndex = (byte)(in.readByte() - 1);
            return;
         case 107: {
            (new Upgrade()).read(opcode, in);
            byte skillLevel;
            if((skillLevel = Game.session.skillData == null?(byte)1:Game.session.currentSkill().id) > 0) {
               LocalPlayer.self.auraTimer = 0;
               if(!Game.silent) {
                  Game.signal(6 + skillLevel);
               }

               CommandSender.refresh();
               Upgrade.finish();
            }

            return;
         }
         case 109:
            Game.tag = Game.readString(in);
            return;
         case 111:
            // Both result lists are rebuilt: a positive result counts as done, 0 or less as
            // failed.
            GameData.doneTasks.removeAllElements();
            GameData.failedTasks.removeAllElements();
            count = in.read();
            // On screen 126 an empty result sets mode 2 with an empty record, and any entries set
            // mode 0.
            if(GameData.activeCanvas.sceneId == 126) {
               if(count == 0) {
                  GameData.activeCanvas.mode = 2;
                  GameData.activeCanvas.recordData = new Object[]{new Object[]{null, null}, new Vector()};
               } else {
                  GameData.activeCanvas.mode = 0;
               }
            }

            for(int i = 0; i < count; ++i) {
               int taskId = in.readInt();
               byte result = in.readByte();
               int first = in.readInt();
               int second = in.readInt();
               (result > 0?GameData.doneTasks:GameData.failedTasks).addElement(new int[]{taskId, result, first, second});
            }

            CommandSender.showList(126);
            CommandSender.showList(128);

            return;
         case 113: {
            // Each task row is {name, state, goal, reward, hint}; menu 6 is rebuilt from them.
            GameData.activeTasks.removeAllElements();
            byte taskCount = in.readByte();

            for(int i = 0; i < taskCount; ++i) {
               String name = Game.readString(in);
               byte state = in.readByte();
               String goal = Game.readString(in);
               String reward = Game.readString(in);
               String hint = Game.readString(in);
               GameData.activeTasks.addElement(new Object[]{name, new Byte(state), goal, reward, hint});
            }

            ActionHandler.buildMenu(6);
            return;
         }
         case 116:
            // Appends items to Item.pendingList, each with count 1 and read through its own kind
            // byte.
            count = in.read();

            for(int i = 0; i < count; ++i) {
               ItemStack stack;
               (stack = new ItemStack()).count = 1;
               stack.item = new Item();
               byte kind = in.readByte();
               stack.item.read(kind, in);
               Item.pendingList.addElement(stack);
            }

            return;
         case 118:
            // Replaces the event list with {text, kind} pairs.
            GameData.eventList.removeAllElements();
            count = in.read();

            for(int i = 0; i < count; ++i) {
               byte kind = in.readByte();
               String text = Game.readString(in);
               GameData.eventList.addElement(new Object[]{text, new Byte(kind)});
            }

            return;
         case 120: {
            int value = in.readInt();
            int extra = in.readInt();
            // The second int goes to postMessage as an extra argument.
            Game.postMessage(opcode, value, Game.readString(in), 2, extra);
            return;
         }
         case 124:
            // One byte is skipped, then buddies with a text and a choice count are appended.
            in.readByte();
            count = in.read();

            for(int i = 0; i < count; ++i) {
               int id = in.readInt();
               String name = Game.readString(in);
               Buddy buddy;
               (buddy = new Buddy(id, name)).text = Game.readString(in);
               buddy.choiceCount = in.readByte();
               Game.buddyList.addElement(buddy);
            }

            return;
         case 126:
         case 127:
            (new Notice()).read(opcode, in);
            CommandSender.showList(241);
            return;
         case 130:
            // The recipes of "5. Nghề" (75), which asked for them by request 126.
            Craft.entries.removeAllElements();
            (new Auction()).readFrom(opcode, in);
            return;
         case 133:
            // Replaces the prompts; screen 149, when open, gets mode 2 and an empty record chained
            // to the previous one if the list is empty, or mode 0 otherwise.
            Mission.prompts.removeAllElements();
            count = in.read();

            for(int i = 0; i < count; ++i) {
               int id = in.readInt();
               String name = Game.readString(in);
               Buddy buddy;
               (buddy = new Buddy(id, name)).text = Game.readString(in);
               Mission.prompts.addElement(buddy);
            }

            if(GameData.activeCanvas.sceneId == 149) {
               if(count == 0) {
                  GameData.activeCanvas.mode = 2;
                  GameData.activeCanvas.recordData = new Object[]{new Object[]{null, null}, new Object[]{new Vector(), GameData.activeCanvas.recordData}};
                  CommandSender.showList(149);
                  return;
               }

               GameData.activeCanvas.mode = 0;
               CommandSender.showList(149);
            }

            return;
         case 134: {
            // A question id, an id, the text and the number of choices.
            short questionId = in.readShort();
            int id = in.readInt();
            Buddy question;
            (question = new Buddy(id, "\u0110\u00e2\u0301u tri\u0301")).text = Game.readString(in);
            question.choiceCount = in.readByte();
            question.questionId = questionId;
            int position = 0;
            String text = question.text;
            boolean missing = false;

            // turn every "n " choice marker in the text into a selectable link
            for(int choice = 1; choice <= question.choiceCount; ++choice) {
               // For choice k, "k " is searched from where choice k-1 was found and replaced by a
               // link holding the marker; the link prefix sits at that place, so the next search
               // still moves forward.
               String marker = choice + " ";
               if((position = text.indexOf(marker, position)) <= -1) {
                  missing = true;
                  break;
               }

               String before = text.substring(0, position);
               String after = text.substring(position + 2, text.length());
               text = before + "<\u786e\u5b9a" + marker + ">" + after;
            }

            // If any marker is not in the text, the text is kept and one link per choice is added
            // after it.
            if(missing) {
               question.text = question.text + "\r\n\u9009\u62e9\u7b54\u6848\uff1a";

               for(int choice = 1; choice <= question.choiceCount; ++choice) {
                  question.text = question.text + "<\u786e\u5b9a" + choice + " >  ";
               }
            } else {
               question.text = text;
            }

            Overlay.reset();

            // Closes screens until the question screen 157, the root scene 0, or a screen with no
            // parent is on top.
            while(GameData.activeCanvas.sceneId != 157 && GameData.activeCanvas.sceneId != 0 && GameData.activeCanvas.parent != null) {
               CommandSender.resetScene();
            }

            // Opens screen 157 for the question, or hands it the new record when it is already
            // open.
            if(GameData.activeCanvas.sceneId != 157) {
               CommandSender.handleCommand(157, question);
               ActionCodes.loadingIndicator.setText(question.text);
               return;
            }

            GameData.activeCanvas.recordData = question;
            ActionCodes.loadingIndicator.setText(question.text);
            return;
         }
         case 136:
            // Moves the own figure to a new cell after clearing its queued moves and its link to a
            // parent.
            spawnX = in.readByte();
            spawnY = in.readByte();

            try {
               LocalPlayer.self.pending.removeAllElements();
               LocalPlayer.pendingCount = 0;
               if(LocalPlayer.self.parent != null) {
                  LocalPlayer.self.parent.linked = false;
                  LocalPlayer.self.parent = null;
               }

               // An invalid cell places the figure at cellIndex(-1) and also makes that cell
               // current.
               if(MapCursor.isValid(spawnY, spawnX)) {
                  BattleFlags.place(LocalPlayer.self, spawnY, spawnX, LocalPlayer.self.layer, Game.world);
                  BattleFlags.regionName = LocalPlayer.self.pixelX;
                  BattleFlags.guildName = LocalPlayer.self.pixelY;
               } else {
                  BattleFlags.placeAtCell(LocalPlayer.self, Game.world.cellIndex(-1), LocalPlayer.self.layer, Game.world);
                  BattleFlags.regionName = LocalPlayer.self.pixelX;
                  BattleFlags.guildName = LocalPlayer.self.pixelY;
                  Config.currentCell = Game.world.cells[Game.world.cellIndex(-1)];
               }

               ActionCodes.apply(LocalPlayer.self.pixelX, LocalPlayer.self.pixelY, Game.world);
               // Clears the selected cell and the slot count.
               Config.selectedX = -1;
               Config.selectedY = -1;
               Config.slotCount[0] = 0;
               return;
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
         case 137:
            Game.prevOffset = in.readInt();
            Game.nextOffset = in.readInt();
            count = in.read();

            for(int i = 0; i < count; ++i) {
               // Each entry is an id, a text ending in a 12-character stamp, and a message.
               int id = in.readInt();
               String entry = Game.readString(in);
               // For a 20-character entry, name is characters 0 to 7 and time 8 to 18; the last
               // character is dropped.
               String time = entry.substring(entry.length() - 12, entry.length() - 1);
               String name = entry.substring(0, entry.length() - 12);
               ActionCodes.addChatLine("<\u89d2\u8272" + name + "," + id + ">" + time + ":" + Game.readString(in), 15142352, (byte)GameData.idleState);
            }

            return;
         case 138:
            try {
               int id = in.readInt();
               String text = Game.readString(in);
               // Lines from a sender in offlineList (contains compares with equals) or holding a
               // markup prefix are skipped.
               if(!BuddyEntry.offlineList.isEmpty() && BuddyEntry.offlineList.contains(new BuddyEntry(id)) || text.indexOf("<\u989c\u8272") > -1) {
                  return;
               }

               int channel = 0;
               int tagLength = -1;
               // Texts shorter than three characters cannot match a tag and go to the untagged
               // path.
               if(text.length() >= 3) {
                  String prefix = text.substring(0, 3);

                  for(int i = 0; i < this.channelTags.length; ++i) {
                     if(prefix.equals(this.channelTags[i])) {
                        tagLength = 3;
                        channel = i;
                     }

                     if(tagLength != -1) {
                        break;
                     }
                  }
               }

               int colon;
               // A tagged line with a colon is rebuilt as tag, a link with name and id, then the
               // text from the colon on; a colon before index 3 throws, and the catch below prints
               // it.
               if((colon = text.indexOf(":")) != -1 && tagLength != -1) {
                  String name = text.substring(3, colon);
                  String tag = text.substring(0, 3);
                  String rest = text.substring(colon, text.length());
                  String line = tag + "<\u89d2\u8272" + name + "," + id + ">" + rest;
                  byte target = 0;
                  // Channels 5, 6 and 9 go to the talk tab, 0 to 4 to the rest tab, 8 fight, 7
                  // standard, 10 trade; 11 and others use target 0.
                  if(channel > 4 && channel < 7 || channel > 8 && channel < 10) {
                     target = (byte)GameData.stateTalk;
                  } else if(channel >= 0 && channel < 5) {
                     target = (byte)GameData.stateRest;
                  } else if(channel == 8) {
                     target = (byte)GameData.stateFight;
                  } else if(channel == 7) {
                     target = (byte)GameData.stateStandard;
                  } else if(channel == 10) {
                     target = (byte)GameData.stateTrade;
                  }

                  ActionCodes.addChatLine(line, this.channelColors[channel], target);
                  return;
               }

               // Untagged lines: id -2 goes to the idle tab, -6 to the skill tab, other ids to
               // target 0.
               byte target = 0;
               if(id == -2) {
                  target = (byte)GameData.idleState;
               } else if(id == -6) {
                  target = (byte)GameData.stateSkill;
               }

               ActionCodes.addChatLine(text, 16777215, target);
               // Only ids -2 and -6 also reach Game.chat, formatted by Menu.format when the text
               // has a line break.
               if(id != -2 && id != -6) {
                  return;
               }

               if(text.indexOf("\n") == -1) {
                  Game.chat.addLine(text, 16711680);
                  return;
               }

               Game.chat.addLine(Menu.format(text), 16711680);
               return;
            } catch (Exception e) {
               e.printStackTrace();
               return;
            }
         case 142: {
            // Replaces the lines with a first line and count more.
            Game.chatLines.removeAllElements();
            String first = Game.readString(in);
            Game.chatLines.addElement(first);
            count = in.read();

            for(int i = 0; i < count; ++i) {
               String line = Game.readString(in);
               Game.chatLines.addElement(line);
            }

            // The city war screen (238) shows the castle's lines.
            CommandSender.showList(238);
            return;
         }
         case 145:
            // Goes straight to the shared list code, with no offsets read.
            break;
         case 147: {
            byte kind = in.readByte();
            // The kind byte goes to postMessage as an extra argument.
            Game.postMessage(opcode, in.readInt(), Game.readString(in), 2, kind);
            return;
         }
         case 148:
            // Updates key and time, redraws screen 14 and hands the key pair to an open
            // connection.
            sessionKey = Game.readString(in);
            sessionKeyTime = in.readLong();
            Game.refreshScreen(14);
            if(Game.connection != null) {
               Game.connection.update(sessionKey, sessionCode);
            }

            return;
         case 149:
            // The code is handed on before its timestamp is read; the pending message is dropped.
            sessionCode = Game.readString(in);
            Message.pending = null;
            Game.refreshScreen(14);
            if(Game.connection != null) {
               Game.connection.update(sessionKey, sessionCode);
            }

            sessionCodeTime = in.readLong();
            return;
         case 150: {
            // matched records whether the current server is still listed.
            boolean matched = false;
            count = in.read();
            Game.serverList.removeAllElements();

            for(int i = 0; i < count; ++i) {
               // Each entry has room for serverInfo.length strings, of which the first five are
               // filled.
               String[] entry = new String[Game.serverInfo.length];

               for(int j = 0; j < 5; ++j) {
                  entry[j] = Game.readString(in);
               }

               // When logged in, entries 3 and 4 get the server URL, minus its first nine
               // characters, put before them.
               if(Tribe.loggedIn) {
                  String url;
                  String base = (url = Tribe.getServerUrl()).substring(9, url.length());
                  entry[3] = base + "/" + entry[3];
                  entry[4] = base + "/" + entry[4];
               }

               // A server with the same name as the current one replaces it with the fresh entry.
               if(Game.serverInfo[0] != null && Game.serverInfo[0].equals(entry[0])) {
                  Game.serverInfo = entry;
                  matched = true;
               }

               Game.serverList.addElement(entry);
            }

            // Game.urls[2] is built from one more string read after the list.
            Game.urls[2] = "http://" + Game.readString(in) + "/center/GameComm";
            // An unlisted current server has its name emptied, which replies 2, 9 and 10 treat as
            // no server chosen.
            if(!matched) {
               Game.serverInfo[0] = "";
            }

            Game.refreshScreen(5);
            // Screens 187 and 188 leave their waiting mode.
            if(GameData.activeCanvas != null && (GameData.activeCanvas.sceneId == 188 || GameData.activeCanvas.sceneId == 187)) {
               GameData.activeCanvas.mode = 0;
            }

            return;
         }
         case 151: {
            ItemStack stack;
            (stack = new ItemStack()).item = new Item();
            stack.item.id = in.readInt();
            int index;
            // The detail goes to the stack in pendingEquip (indexOf uses equals), or to the
            // pending item with the same id; otherwise a new stack gets it.
            if((index = Item.pendingEquip.indexOf(stack)) > -1) {
               stack = (ItemStack)Item.pendingEquip.elementAt(index);
            } else if(ActionCodes.pendingItem != null && ActionCodes.pendingItem.item.id == stack.item.id) {
               stack = ActionCodes.pendingItem;
            }

            stack.count = 1;
            stack.item.type = 24;
            if(stack.item.attributes == null) {
               stack.item.attributes = new char[2];
            }

            stack.item.name = Game.readString(in);
            stack.item.flags = in.readByte();
            stack.item.rarity = in.readByte();
            stack.item.progress = in.readInt();
            stack.item.progressMax = in.readInt();
            stack.item.atk = in.readShort();
            stack.item.def = in.readShort();
            stack.item.spd = in.readShort();
            stack.item.agi = in.readShort();
            stack.item.lck = in.readShort();
            // A stack not in pendingEquip is placed by flags: 0 goes into pendingEquip, 1 becomes
            // the pending item; a pending item with the same id and flags 0 moves into
            // pendingEquip.
            if(index < 0) {
               if(ActionCodes.pendingItem == null) {
                  if(stack.item.flags == 0) {
                     Item.pendingEquip.addElement(stack);
                     return;
                  }

                  if(stack.item.flags == 1) {
                     ActionCodes.pendingItem = stack;
                  }

                  return;
               }

               if(ActionCodes.pendingItem.item.id != stack.item.id) {
                  if(stack.item.flags == 0) {
                     Item.pendingEquip.addElement(stack);
                  }

                  return;
               }

               if(ActionCodes.pendingItem.item.id == stack.item.id && stack.item.flags == 0) {
                  Item.pendingEquip.addElement(stack);
                  ActionCodes.pendingItem = null;
               }

               return;
            }

            // A stack in pendingEquip leaves it when flags are positive, becoming the pending item
            // if flags are 1.
            if(index > -1) {
               if(stack.item.flags == 1) {
                  ActionCodes.pendingItem = (ItemStack)Item.pendingEquip.elementAt(index);
               }

               if(stack.item.flags > 0) {
                  Item.pendingEquip.removeElementAt(index);
               }
            }

            return;
         }
         case 152: {
            GameData.companionName = Game.readString(in);
            GameData.companionType = in.readByte();
            GameData.companionTitle = Game.readString(in);
            GameData.companionRate = in.readByte();
            short mode;
            // Mode 1 sets the companion level, mountTier = 10 + level, and bonuses from the
            // pending item, or zero without one.
            if((mode = in.readShort()) == 1) {
               GameData.companionLevel = in.readByte();
               LocalPlayer.self.mountTier = (byte)(10 + GameData.companionLevel);
               if(ActionCodes.pendingItem == null) {
                  LocalPlayer.bonusAtk = 0;
                  LocalPlayer.bonusDef = 0;
                  LocalPlayer.bonusSpd = 0;
                  LocalPlayer.bonusAgi = 0;
                  LocalPlayer.bonusLck = 0;
                  LocalPlayer.bonusExtra = 0;
                  return;
               }

               // Integer division: atk 250 at rate 30 gives a bonus of 75.
               LocalPlayer.bonusAtk = ActionCodes.pendingItem.item.atk * GameData.companionRate / 100;
               LocalPlayer.bonusDef = ActionCodes.pendingItem.item.def * GameData.companionRate / 100;
               LocalPlayer.bonusSpd = ActionCodes.pendingItem.item.spd * GameData.companionRate / 100;
               LocalPlayer.bonusAgi = ActionCodes.pendingItem.item.agi * GameData.companionRate / 100;
               LocalPlayer.bonusLck = ActionCodes.pendingItem.item.lck * GameData.companionRate / 100;
               return;
            }

            // Other modes read a preview item, skipping one byte after the level, and take the
            // bonuses from it at the same rate.
            ActionCodes.previewItem = new ItemStack();
            ActionCodes.previewItem.item = new Item();
            ActionCodes.previewItem.item.type = 24;
            ActionCodes.previewItem.item.attributes = new char[2];
            GameData.companionLevel = in.readByte();
            in.readByte();
            ActionCodes.previewItem.item.id = in.readInt();
            ActionCodes.previewItem.item.name = Game.readString(in);
            ActionCodes.previewItem.item.flags = in.readByte();
            ActionCodes.previewItem.item.rarity = in.readByte();
            ActionCodes.previewItem.item.progress = in.readInt();
            ActionCodes.previewItem.item.progressMax = in.readInt();
            ActionCodes.previewItem.item.atk = in.readShort();
            ActionCodes.previewItem.item.def = in.readShort();
            ActionCodes.previewItem.item.spd = in.readShort();
            ActionCodes.previewItem.item.agi = in.readShort();
            ActionCodes.previewItem.item.lck = in.readShort();
            LocalPlayer.bonusAtk = ActionCodes.previewItem.item.atk * GameData.companionRate / 100;
            LocalPlayer.bonusDef = ActionCodes.previewItem.item.def * GameData.companionRate / 100;
            LocalPlayer.bonusSpd = ActionCodes.previewItem.item.spd * GameData.companionRate / 100;
            LocalPlayer.bonusAgi = ActionCodes.previewItem.item.agi * GameData.companionRate / 100;
            LocalPlayer.bonusLck = ActionCodes.previewItem.item.lck * GameData.companionRate / 100;
            return;
         }
         case 154:
            // Replaces the entries with {text, {byte, byte}}, shows list 256, and sets mode 0 when
            // that screen is open.
            count = in.read();
            Game.notifyBytes.removeAllElements();

            for(int i = 0; i < count; ++i) {
               String text = Game.readString(in);
               byte first = in.readByte();
               byte second = in.readByte();
               Object[] entry = new Object[]{text, new byte[]{first, second}};
               Game.notifyBytes.addElement(entry);
            }

            CommandSender.showList(256);
            if(GameData.activeCanvas.sceneId == 256) {
               GameData.activeCanvas.mode = 0;
               return;
            }

            return;
         case 155:
            // Replaces the quest list with {id, {title, detail}, three flags}, then shows list
            // 257.
            count = in.read();
            Game.questList.removeAllElements();

            for(int i = 0; i < count; ++i) {
               int id = in.readInt();
               String title = Game.readString(in);
               String detail = Game.readString(in);
               boolean first = in.readBoolean();
               boolean second = in.readBoolean();
               boolean third = in.readBoolean();
               Object[] entry = new Object[]{new Integer(id), new String[]{title, detail}, new boolean[]{first, second, third}};
               Game.questList.addElement(entry);
            }

            CommandSender.showList(257);
            if(GameData.activeCanvas.sceneId == 257) {
               GameData.activeCanvas.mode = 0;
               return;
            }

            return;
         case 160:
            // Replaces the guild list with name and id pairs, then shows list 267.
            count = in.read();
            Game.guildList.removeAllElements();

            for(int i = 0; i < count; ++i) {
               String name = Game.readString(in);
               int id = in.readInt();
               Game.guildList.addElement(new Buddy(id, name));
            }

            CommandSender.showList(267);
            if(GameData.activeCanvas.sceneId == 267) {
               GameData.activeCanvas.mode = 0;
               return;
            }

            return;
         default:
            // Other codes below 226 are ignored and their bytes are left unread.
            return;
         }

         // shared list handling for codes 32, 38 and 145
         BuddyEntry.list.removeAllElements();
         // The list is rebuilt from Buddy entries; only reply 32 carries an online-state byte per
         // entry.
         count = in.read();

         for(int i = 0; i < count; ++i) {
            int id = in.readInt();
            BuddyEntry entry;
            (entry = new Buddy(id, null)).buddyName = Game.readString(in);
            if(opcode == 32) {
               entry.onlineState = in.readByte();
            }

            BuddyEntry.list.addElement(entry);
         }

         // Both list screens are refreshed; reply 38 also closes the top screen and opens screen
         // 156.
         CommandSender.showList(27);
         CommandSender.showList(226);
         if(opcode == 38) {
            CommandSender.resetScene();
            CommandSender.handleCommand(156, null);
         }

      } catch (Exception e) {
         e.printStackTrace();
         // The message holds the exception text, the code (the shifted value for status codes, so
         // -3 for 253) and the announced record count.
         String text = e.toString();
         Game.postMessage(-1, 1, text + "cmd: " + opcode + "reccnt:" + count, -1);
         Game.waiting = false;
         // Rethrown so the caller learns that the reply failed.
         throw e;
      } finally {
         // Runs after every return and exception, so each reply leaves payload null.
         this.payload = null;
      }

   }

   /**
    * Called with a request code and whether a reply is now awaited. Code 0 blocks or wakes a
    * thread on the GameCallbacks.defaultBytes monitor; codes 7, 8, 82, 85 and 138 leave the
    * waiting state as it is; every other code sets Game.waiting.
    */
   public final void setBlocking(int key, boolean waiting) {
      // An item use stays pending until the answer to its request 71 comes.
      if(key == 71) Handler.pending = waiting;
      switch(key) {
      case 0:
         // true waits on the monitor for up to 10 seconds and returns on timeout or interrupt;
         // false wakes one waiting thread.
         synchronized(GameCallbacks.defaultBytes) {
            if(!waiting) {
               GameCallbacks.defaultBytes.notify();
            } else {
               try {
                  GameCallbacks.defaultBytes.wait(10000L);
               } catch (InterruptedException ignored) {
               }
            }
         }

         return;
      case 7:
      case 8:
      case 82:
      case 85:
      case 138:
         return;
      default:
         // Starting a wait resets the timeout start to 0.
         if(waiting) {
            Game.timeoutStart = 0L;
         }

         Game.waiting = waiting;
      }
   }

   /**
    * Class-load defaults: fixed session key and code strings, empty credentials, zero timestamps
    * and the kicked flag cleared; spawn is left unchanged.
    */
   public static void cinitclone() {
      sessionKeyTime = 0L;
      sessionCodeTime = 0L;
      sessionKey = "123123";
      sessionCode = "1021";
      loginUser = "";
      loginPassword = "";
      kicked = false;
   }

   /**
    * Unlike cinitclone, nulls the session strings and credentials and also zeroes the spawn cell.
    */
   public static void clears() {
      sessionKeyTime = 0L;
      sessionCodeTime = 0L;
      sessionKey = null;
      sessionCode = null;
      loginUser = null;
      loginPassword = null;
      kicked = false;
      spawnY = 0;
      spawnX = 0;
   }

   static {
      // Registers the class with Static.regClass(20), then applies the cinitclone defaults, so the
      // static fields hold them from first use.
      Static.regClass(20);
      cinitclone();
   }

   /**
    * Fills twelve tags and twelve colours in matching order; reply 138 uses the tag's index into
    * channelColors, so both arrays must keep the same length and order.
    */
   public PacketHandler() {
      this.channelTags = new String[]{"【密】", "〖密〗", "〖留〗", "【留】", "〖黑〗", "【区】", "【世】", "【帮】", "【队】", "【阵】", "【贸】", "【管】"};
      this.channelColors = new int[]{15142352, 16360995, 16360995, 16360995, 16777215, 15142352, 16360995, 65280, 16048403, 65280, 14942335, 16580352};
   }
}
