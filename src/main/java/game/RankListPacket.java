/*
 * Exchanges a rank list: writeTo sends the positive entries of counts, and readFrom, for command
 * 76, loads names and scores and appends itself to Game.rankLists.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class RankListPacket implements Actionable
 { 
  public short rankId;
  public String[] names;
  public int[] scores;
  public int[] counts;
  public byte flags;
  public long timestamp;
   
    public RankListPacket()
    {
    }
 
    public final void writeTo(int cmd, DataOutputStream dos) throws Exception
    { 
            // Counted first because the count byte precedes the values; counts {3,0,5} send n=2,
            // then 3 and 5.
            int n = 0;
            for (int i = 0; i < this.counts.length; ++i)
            {
                if (this.counts[i] > 0)
                {
                    ++n;
                }
            }
            dos.writeShort(this.rankId);
            dos.writeByte(n);
            for (int k = 0; k < this.counts.length; ++k)
            {
                if (this.counts[k] <= 0)
                {
                    continue;
                }
                dos.writeInt(this.counts[k]);
            }
           
    }
 
    public final void readFrom(int cmd, DataInputStream dis) throws Exception
    {
         if(cmd == 76){
        	 this.rankId = dis.readShort();
        	 // Unsigned byte, or -1 at end of stream; zero or -1 stores nothing.
        	 int n = dis.read();
        	 if (n > 0)
             {	  
                this.scores = new int[n];
                this.names = new String[n];
                // counts is only allocated here, zero-filled, for a later writeTo.
                this.counts = new int[n];
                for (int i = 0; i < n; ++i)
                {
                    this.scores[i] = dis.readInt();
                    this.names[i] = Game.readString(dis);
                }
                this.timestamp = System.currentTimeMillis();
                Game.rankLists.addElement(this);
             }
         }      
    }

   

}
