/*
 * Carries one invite record between client and server as an Actionable: writeTo serializes
 * commands 0x9c, 0x9d and 0x9e, and readFrom fills the fields from a 0x9c reply. Two invites are
 * equal when their ids match.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

 public final class Invite implements  Actionable
 {

	 public int id;
	 public byte creatorShare;
	 public String itemName="";
	 public byte hour;
	 public byte teamSize;
	 public boolean goldStake;
	 public boolean locked;
	 public boolean needsPassword;
	 public int stake;
	 public byte challengerShare;
	 public String creator="";
	 public String challenger="";
	 public String itemDesc="";
	 public String title="";
	 
     public Invite(int id){
    	  this.id=id;
      } 
      
      /**
       * Arguments map to fields by position: quality to hour, pos to teamSize, bound to goldStake,
       * price to stake, pile to creatorShare.
       */
      public Invite(String name,byte quality,byte pos,boolean bound,int price,byte pile,String desc)
      {  
    	  itemName = name;
    	  this.hour = quality;
    	  teamSize = pos;
    	  this.goldStake = bound;
    	  this.stake = price;
          creatorShare = pile;
          itemDesc = desc;
       }
      
  

	  public  final void writeTo(int cmd,DataOutputStream dos) throws Exception
	  {
	       // Any other command writes no body, leaving only the sequence and command bytes that
	       // Connection writes.
	       switch(cmd)
	       {
	         case 0x9c:
	        	dos.writeInt(id); 
	            break;
	         case 0x9d:
	           Game.writeString(dos,itemName);
               dos.writeByte(hour);
               dos.writeByte(teamSize);
               dos.writeBoolean(goldStake);
               dos.writeInt(stake);
               dos.writeByte(creatorShare);
               Game.writeString(dos,itemDesc);
	           break;
	         // Sends id, challengerShare and title; title is not filled by readFrom.
	         case 0x9e:
	        	dos.writeInt(id);      
                dos.writeByte(challengerShare);     
                Game.writeString(dos,title);
	           break;
	       }
	 }
     
	 
	  public final void readFrom(int cmd,DataInputStream dis) throws Exception
	  {
	      
	        switch(cmd)
	        {
	          // Field order must match the reply byte for byte; strings go through
	          // Game.readString.
	          case 0x9c:
	        	   hour = dis.readByte();
	        	   teamSize = dis.readByte();
	        	   goldStake = dis.readBoolean();
	        	   stake = dis.readInt();
	        	   creator = Game.readString(dis);
	        	   challenger = Game.readString(dis);
	        	   creatorShare = dis.readByte();
	        	   challengerShare = dis.readByte();
	        	   locked = dis.readBoolean();
	        	   needsPassword = dis.readBoolean();
	        	   // Rebuilds the menu only while scene 0x103 is showing, so it reflects the new
	        	   // details.
	        	   if(GameData.activeCanvas.sceneId == 0x103){
	        	     ActionHandler.buildMenu(GameData.activeCanvas.sceneId);
	        	   }
	            break;
	      }

	  }


 
	    public final boolean equals(Object obj)
	    {
	        boolean result;
	        if (this == obj)
	        {
	            result = true;
	        }
	        
	        else if (obj instanceof  Invite)
	        { 
	          result = ((Invite)obj).id == id;
	        }
	        else result =false;
	        return result;
	    } 


}
