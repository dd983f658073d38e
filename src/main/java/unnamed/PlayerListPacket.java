/*
 * Carries a list of player entries. A type 76 reply fills id, values and names and appends the
 * packet to GameClient.playerListQueue; serialize sends back the id with only the positive counts.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PlayerListPacket implements Packet
{
    public short id;
    public int[] values;
    public String[] names;
    public byte flags;
    public int[] counts;
    public long receivedTime;

    public PlayerListPacket()
    {
    }

    public final void serialize( final int type, final DataOutputStream out ) throws Exception
    {
        byte count = 0;

        // counts must be set, as a type 76 read does. Entries of 0 or less are left out, so the
        // receiver gets only the positive ones, in order.
        for ( int i = 0; i < this.counts.length; ++i )
        {
            if ( this.counts[i] > 0 )
            {
                ++count;
            }
        }

        out.writeShort( this.id );
        out.writeByte( count );

        for ( int i = 0; i < this.counts.length; ++i )
        {
            if ( this.counts[i] > 0 )
            {
                out.writeInt( this.counts[i] );
            }
        }
    }

    public final void deserialize( final int type, final DataInputStream in ) throws Exception
    {
        if ( type == 76 )
        {
            this.id = in.readShort();
            final int count;

            // read gives the count as 0 to 255. With 0, nothing is allocated or queued and the
            // earlier arrays stay.
            if ( ( count = in.read() ) > 0 )
            {
                this.values = new int[count];
                this.names = new String[count];
                // counts starts all zero, so serializing straight after a read sends no entries.
                this.counts = new int[count];

                for ( int i = 0; i < count; ++i )
                {
                    this.values[i] = in.readInt();
                    this.names[i] = GameClient.readString( in );
                }

                this.receivedTime = System.currentTimeMillis();
                GameClient.playerListQueue.addElement( this );
            }
        }
    }
}
