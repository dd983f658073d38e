package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

 public final class Invite implements  Actionable
 {

	 public int itemId;
	 public byte maxStack;
	 public String itemName="";
	 public byte quality;
	 public byte category;
	 public boolean bound;
	 public boolean tradable;
	 public boolean stackable;
	 public int price;
	 public byte slot;
	 public String nickname="";
	 public String guild="";
	 public String itemDesc="";
	 public String extraDesc="";
	 
     public Invite(int id){
    	  itemId=id;
      } 
      
      public Invite(String name,byte quality,byte pos,boolean bound,int price,byte pile,String desc)
      {  
    	  itemName = name;
    	  this.quality = quality;
    	  category = pos;
    	  this.bound = bound;
    	  this.price = price;
          maxStack = pile;
          itemDesc = desc;
       }
      
  

	  public  final void writeTo(int cmd,DataOutputStream dos) throws Exception
	  {
	       switch(cmd)
	       {
	         case 0x9c:
	        	dos.writeInt(itemId); 
	            break;
	         case 0x9d:
	           Game.writeString(dos,itemName);
               dos.writeByte(quality);
               dos.writeByte(category);
               dos.writeBoolean(bound);
               dos.writeInt(price);
               dos.writeByte(maxStack);
               Game.writeString(dos,itemDesc);
	           break;
	         case 0x9e:
	        	dos.writeInt(itemId);      
                dos.writeByte(slot);     
                Game.writeString(dos,extraDesc);
	           break;
	       }
	 }
     
	 
	  public final void readFrom(int cmd,DataInputStream dis) throws Exception
	  {
	      
	        switch(cmd)
	        {
	          case 0x9c:
	        	   quality = dis.readByte();
	        	   category = dis.readByte();
	        	   bound = dis.readBoolean();
	        	   price = dis.readInt();
	        	   nickname = Game.readString(dis);
	        	   guild = Game.readString(dis);
	        	   maxStack = dis.readByte();
	        	   slot = dis.readByte();
	        	   tradable = dis.readBoolean();
	        	   stackable = dis.readBoolean();
	        	   if(GameData.activeCanvas.stateId == 0x103){
	        	     ActionHandler.buildMenu(GameData.activeCanvas.stateId);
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
	          result = ((Invite)obj).itemId == itemId;
	        }
	        else result =false;
	        return result;
	    } 


}
