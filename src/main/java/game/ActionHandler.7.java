package game;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class ActionHandler extends CommandBase {

	/**
	 * Dispatches one menu or action code with its payload. Codes that return early handle the
	 * action themselves; codes that break push a new screen and build its menu with menuCode.
	 * Resets the current screen's tick counter first, so every command restarts its idle timing.
	 */
	public static void handleCommand(int command, Object data) {
		currentTask.ticks = 0;
		// screen code handed to buildMenu after the switch
		int menuCode;
		switch (command) {
		case 36:
		case 37:
			{
				Buddy si=(Buddy)data;
				if(Game.localPlayer.id!=si.buddyId){
					si.flagByte=1;
					if(command==37){
						Game.send(24,si.buddyId,new StringBuffer().append("你要将 ").append(si.buddyName).append(" Thêm ds đen?").toString(), 1, 5, si.buddyName);
					}else{
						Game.queue.enqueue(si,24);
					}
					resetScene();
				}
				return;
			}
		case 58:
			{
				Buddy k=(Buddy) data;
				if(!Session.current.hasKey){
					Game.send(-1, 1, "Ba\u0323n kh\u00f4ng pha\u0309i key\uff01", -1);
					return;
				}
				if (k.buddyId != Game.localPlayer.id) {
					Game.send(new Integer(k.buddyId), 22);
					resetScene();
					resetScene();
				}
				return;
			}
		case 59:
			{
				Buddy k=(Buddy) data;
				if(!Session.current.hasKey){
					Game.send(-1, 1, "Ba\u0323n kh\u00f4ng pha\u0309i key\uff01", -1);
					return;
				}
				if (k.buddyId != Game.localPlayer.id) {
					Game.send(new Integer(k.buddyId), 21);
					resetScene();
				}
				return;
			}
		case 173:
			// Coming back from screen 163 only closes this screen; otherwise the buddy becomes
			// selected and command 70 runs for it.
			if(currentTask.previous.code==163){
				resetScene();
			}else{
				Buddy si=(Buddy)data;
				selectedBuddy=si;
				handleCommand(70, si);
			}
			Dialog.show(0,Game.screenState);
			return;
		case 57:
			Game.send(null, 89);
			Dialog.show(0,Game.screenState);
			return;
		case 39:
			{
				Buddy si=(Buddy)data;
				if(Game.localPlayer.id != si.buddyId){
					if(Game.role==1||Game.role==3||Game.role==2){
						Game.send(new Integer(si.buddyId),30);
					}else{
						Game.send(-1, 1, "您无权进行此操作", -1);
					}
					resetScene();
				}
				return;
			}
		case 62:
			Game.send(null, 20);
			resetScene();
			return;
		case 60:
			// A key holder cannot use this; only a leader with a party present, not yet started,
			// starts the session once.
			if (Session.current.hasKey) {
				Game.chat.print("Ba\u0323n la\u0300 key\uff01",16711680);
				return;
			}
			if (Session.current.isLeader && Game.party != null) {
				// started guards against starting twice; member list is cleared before the
				// dispatch.
				if (Session.current.isLeader && !Session.current.hasKey && !Session.current.started) {
					Session.current.started = true;
					Session.current.members.removeAllElements();
					Game.dispatch(null, 23);
					Game.chat.print("Theo sau！",65280);
					resetScene();
					resetScene();
					resetScene();
				}
				return;
			}
			Game.chat.print("队长不在当前场景！",16711680);
			return;
		case 45:{
			Buddy si=(Buddy)data;
			if(Game.localPlayer.id != si.buddyId){
				si.flagByte = 4;
				Game.queue.enqueue(si,24);
				Game.chat.print("\u0110a\u0303 m\u01a1\u0300i. \u0110\u01a1\u0323i ti\u0301\uff01",16711680);
				resetScene();
			}
			return;
		}
		case 65:
		case 239:
			{
				Buddy si=(Buddy)data;
				if (command == 65) {
					si.flagByte = 6;
				} else {
					si.flagByte = 7;
				}
				Game.queue.enqueue(si, 24);
				resetScene();
				resetScene();
				resetScene();
				return;
			}
		case 119:{
			Buddy si=(Buddy)data;
			Game.send(39,si.buddyId,"Khi\u00eau chi\u00ea\u0301n\uff1f",1);
			return;
		}
		case 63:
			input = "";
			handleCommand(139, new Object[]{data,"设置数字键："});
			return;
		case 100:
			{
				Vector list = (Vector) data;
				// currentTask.flags is used as the selected row index into the list.
				Object[] row = (Object[]) list.elementAt(currentTask.flags);
				byte kind = ((Byte) row[1]).byteValue();
				String first = (String) row[2];
				String second = (String) row[3];
				String message = (String) row[4];
				if (kind == 1) {
					Game.pendingName = first;
					Game.pendingValue = second;
					Game.send(105, -1, message, 1, (byte) 3);
					return;
				}
				if (kind == 2) {
					Game.pendingName = first;
					Game.pendingValue = second;
					Game.send(113, -1, message, 1, (byte) 3);
					return;
				}
				if (kind == 3) {
					Game.pendingCode = first;
					// second must be a decimal integer for kind 3, otherwise parseInt throws
					// NumberFormatException.
					Game.send(111, Integer.parseInt(second, 10), message, 1, (byte) 3);
					return;
				}
				if (kind >= 4 && kind <= 6) {
					// first holds "area|slot" or only the area
					int separator;
					// With a separator, "12|3" sets area 12 and slot 3; without one only the area
					// changes and slot keeps its old value.
					if ((separator = first.indexOf("|", 0)) > -1) {
						String areaText = first.substring(0, separator);
						String slotText = first.substring(separator + 1, first.length());
						Tribe.area = Short.parseShort(areaText);
						Tribe.slot = Integer.parseInt(slotText);
					} else {
						Tribe.area = Short.parseShort(first);
					}
					new StringBuffer().append(Integer.toString(Session.serverTag.charAt(0))).append("a")
							.append(Game.localPlayer.id).append("b").append(System.currentTimeMillis() / 1000L).toString();
					if (kind == 4) {
						Game.display.getCurrent();
						return;
					}
					if (kind == 5) {
						Game.display.getCurrent();
						return;
					}
					if (kind == 6) {
						Game.display.getCurrent();
						return;
					}
					return;
				}
				return;
			}
		case 115:
			// Steps through 0 to 3 and wraps back to 0.
			cycleIndex = (byte) ((cycleIndex + 1) % 4);
			return;
		case 46:
			{
				Buddy si=(Buddy)data;
				if(Game.localPlayer.id == si.buddyId){
					return;
				}
				// Looks up the online list so the message uses the online entry's name; a buddy
				// not online is ignored.
				int index=Buddy.onlineList.indexOf(si);
				if(index==-1){
					return;
				}
				si=(Buddy)Buddy.onlineList.elementAt(index);
				Game.send(24,si.buddyId,new StringBuffer().append("你要和").append(si.buddyName).append("C\u0103\u0301t quan h\u00ea\u0323?").toString(), 1, 2, si.buddyName);
				resetScene();
				return;
			}
		case 33:
			{
				Buddy si=(Buddy)data;
				if (Game.localPlayer.id != si.buddyId) {
					Game.send(new Integer(si.buddyId), 53);
					Game.chat.print("\u0110a\u0303 m\u01a1\u0300i. \u0110\u01a1\u0323i ti\u0301\uff01",16711680);
					resetScene();
				}
			}
			return;
		case 34:
			{
				Buddy si=(Buddy)data;
				if (Game.localPlayer.id != si.buddyId) {
					Game.send(new Integer(si.buddyId), 17);
					Game.chat.print("\u0110a\u0303 m\u01a1\u0300i. \u0110\u01a1\u0323i ti\u0301\uff01",16711680);
					resetScene();
					if (Session.current.invitee != null) {
						Session.current.invitee.selected = false;
						Session.current.invitee = null;
					}
				}
				return;
			}
		case 165:
			{
				Buddy si=(Buddy)data;
				if (Game.localPlayer.id != si.buddyId) {
					Game.send(new Integer(si.buddyId), 93);
					cursorImage = null;
					resetScene();
				}
				return;
			}
		case 233:
			{
				ActionCodes.active.clear();
				Craft craft = (Craft)data;
				Game.queue.enqueue(craft, 65);
				currentTask = pushTask(currentTask, craft, 233);
				return;
			}
		case 230:
		case 231:
		case 229:
		case 228:
			{
			Buddy entry=(Buddy)data;
			// Maps codes 228 to 231 onto flag values 0 to 3, e.g. 230 gives 2, so the order of
			// these codes must stay contiguous.
			entry.flagByte=(byte) (command-228);
			Game.queue.enqueue(entry, 146);
			return;
			}
		case 255:
			try {
				Game.platform.platformRequest("http://g.qq.com/g/s?aid=g_index&cid=kjavagame");
			} catch (Exception e) {
				e.printStackTrace();
			}
			resetScene();
			return;
		case 200:
			// Jumps to the last page for screens 49, 174 and 222; screen 232 pages forward by 20
			// only while within maxPos. Screen 174 accepts maxPos 0, the others need it above 0.
			if (currentTask.code == 49) {
				if (Game.maxPos > 0) {
					Game.scrollPos = Game.maxPos;
					Buddy.blockedList.removeAllElements();
					Game.send(null, 32);
				}
				resetScene();
			} else if (currentTask.code == 232) {
				if (Game.scrollPos + 20 < Game.maxPos) {
					Game.scrollPos += 20;
					Buddy.blockedList.removeAllElements();
					Game.send(null, 38);
				}
				resetScene();
			} else if (currentTask.code == 174) {
				if (Game.maxPos >= 0) {
					Game.scrollPos = Game.maxPos;
					ActionCodes.codes[stateRest].refresh();
					Game.send(null, 137);
				}
				resetScene();
			} else if (currentTask.code == 222) {
				if (Game.maxPos > 0) {
					Game.scrollPos = Game.maxPos;
					Craft.entries.removeAllElements();
					Game.send(pendingTarget, 64);
				}
				resetScene();
			}
			// Resets selection and wait state whatever screen was current.
			currentTask.flags = 0;
			currentTask.waitCount = 0;
			return;
		case 199:
			if (currentTask.code == 49) {
				if (Game.minPos >= 0) {
					Game.scrollPos = Game.minPos;
					Buddy.blockedList.removeAllElements();
					Game.send(null, 32);
				}
				resetScene();
			} else if (currentTask.code == 232) {
				// Pages back by 20 only when the result stays at or above 0.
				if (Game.scrollPos - 20 >= 0) {
					Game.scrollPos -= 20;
					Buddy.blockedList.removeAllElements();
					Game.send(null, 38);
				}
				resetScene();
			} else if (currentTask.code == 222) {
				if (Game.minPos >= 0) {
					Game.scrollPos = Game.minPos;
					Craft.entries.removeAllElements();
					Game.send(pendingTarget, 64);
				}
				resetScene();
			}
			currentTask.flags = 0;
			currentTask.waitCount = 0;
			return;

		case 50:
		case 51:
		case 52:
		case 56:
		case 54:
		case 55:
		case 53:
			{
				Buddy si=(Buddy)data;
				// pendingTarget must hold an Integer here; any other type throws
				// ClassCastException before the dispatch is sent.
				int master = ((Integer) pendingTarget).intValue();
				Game.dispatch(new int[] { si.buddyId, master }, 36);
				resetScene();
			}
			return;

		case 41:
		case 43:
		case 93:
		case 96:
		case 97:
		case 98:
		case 131:
		case 132:
		case 244:
			{
				currentTask = pushTask(currentTask, data, command);
				// Requires at least two screens below the one just pushed; the menu data pairs the
				// grandparent's data with this payload.
				Object rootData = currentTask.previous.previous.data;
				currentTask.data = new Object[] { new Object[] { rootData }, data };
				buildMenu(command);
				return;
			}
		case 123:
		case 236:
		case 237:
		case 35:
		case 124:
			clearPendingStrings();
			currentTask = pushTask(currentTask, data, command);
			menuCode = command;
			break;
		case 183:
			clearStrings();
			currentTask = pushTask(currentTask, data, command);
			menuCode = command;
			break;
		case 251:
			Game.send(new Object[]{new Integer(((SaveRecord)data).body.itemId),new Byte((byte)0)},153);
			resetScene();
			activeCanvas.flag=0;
			alignX=-1;
			return;
		case 252:
			Game.send(new Object[]{new Integer(((SaveRecord)data).body.itemId),new Byte((byte)1)},153);
			resetScene();
			activeCanvas.flag=0;
			alignX=-1;
			return;
		case 253:
			Game.send(153,((SaveRecord)data).body.itemId,"V\u01b0\u0301t ngo\u0323c ng\u01b0\u0323a\uff1f",1);
			resetScene();
			return;
		case 257:
			currentTask = pushTask(currentTask, data, command);
			Game.send(null, 155);
			buildMenu(command);
			return;
		case 202:
			{
				Claimable claimable = (Claimable) data;
				claimable.claim();
				resetScene();
				return;
			}
		case 187:
		case 188:
		case 190:
			// Only 190 connects; 187 and 188 just open their screens. 190 with an empty first
			// login field and no running Tribe falls back to screen 188.
			if (command != 187 && command != 188) {
				if (Game.loginFields[0].length() == 0 && !Tribe.running) {
					currentTask = pushTask(currentTask, data, 188);
					menuCode = 188;
					break;
				}
				PacketHandler handler;
				(handler= new PacketHandler()).payload = new String[]{account,password};
				// Closes any open connection before replacing it so two connections are never left
				// open.
				if(Game.connection != null){
					Game.connection.close();
				}
				Game.connection = new Connection(handler, Game.gameUrl, new Handler(), new Hashtable(4),Game.serverInfo);
				Game.connection.submit(handler, 9);
				return;
			}
			currentTask = pushTask(currentTask, data, command);
			menuCode = command;
			break;
		case 209:
			if (Tribe.running) {
				Tribe.instance.paused = false;
				Game.pendingStart = false;
				return;
			}
			// Screen 186 opens the 209 screen; screen 12 sends code 8 and opens it again only
			// while still connected.
			if (currentTask.code == 186) {
				currentTask = pushTask(currentTask, data, command);
				menuCode = command;
				break;
			}
			if (currentTask.code == 12) {
				Game.send(null, 8);
				Starter.startState = -1;
				if (!PacketHandler.disconnected) {
					currentTask = pushTask(currentTask, null, 209);
					menuCode = 209;
					break;
				}
			}
			return;
		case 186:
			// Passing null as parent makes this screen the root of a new stack.
			currentTask = pushTask(null, data, command);
			buildMenu(command);
			Game.screenMode = 1;
			return;
		case 217:
			{
				Craft craft = (Craft) data;
				if (craft.ingredients == null) {
					return;
				}
				// Shows the product of the recipe, which is always ingredient 0.
				Item product = craft.ingredients[0].body;
				currentTask = pushTask(currentTask, Item.lookup(product.itemId), 21);
				buildMenu(21);
				return;
			}
		case 218:
			{
				Craft entry=(Craft)data;
				// Ingredient 0 is the product; only entries 1 onward are required inputs, hence
				// length - 1 slots and the l - 1 offset.
				SaveRecord[] item=new SaveRecord[entry.ingredients.length-1];
				resetScene();
				for(int l=1;l<entry.ingredients.length;l++){
					int index=Item.registry.indexOf(entry.ingredients[l].body);
					if(index==-1){
						Game.chat.print(new StringBuffer().append("缺少").append(entry.ingredients[l].body.name).append("！").toString(),16711680);
						return;
					}
					item[l-1]=(SaveRecord)Item.registry.elementAt(index);
					// Stops at the first missing or short ingredient, so nothing is enqueued
					// unless every input is present in the needed amount.
					if (item[l-1].flags < entry.ingredients[l].flags) {
						Game.chat.print(new StringBuffer().append(item[l-1].body.name).append("数量不够！").toString(), 16711680);
						return;
					}
				}
				Game.queue.enqueue(entry,128);
				return;
			}
		case 220:
			{
				int gem = ((Integer) data).intValue();
				Game.send(129, gem, new StringBuffer().append("\u4f60\u786e\u5b9a\u8981\u5206\u79bb ").append(Gems.names[gem])
						.append("\u5b9d\u77f3 \u5417?").toString(), 1, selectedItems[0].itemId);
				// Resets the page two screens back and clears the five item selections after the
				// request.
				currentTask.previous.previous.page = 0;
				selectedItems = new Item[5];
				resetScene();
				resetScene();
				return;
			}
		case 224:
			{
				Buddy si = (Buddy) data;
				if (si.buddyId != Game.localPlayer.id) {
					Game.send(currentTask.code == 61 && Session.current.isLeader
							&& si.buddyId == ((Session) Game.players.elementAt(0)).id ? new Integer(-1)
							: new Integer(si.buddyId), 87);
				}
				// Unwinds every screen until the root (code 0) is current; relies on resetScene
				// eventually reaching a screen with code 0.
				while (currentTask.code != 0) {
					resetScene();
				}
				return;
			}
		case 204:
			resetScene();
			resetScene();
			return;
		case 207:
			{
				resetScene();
				Object[] args = (Object[]) data;
				Object[] lists = (Object[]) args[0];
				Object key = args[1];
				String[] names = (String[]) lists[0];
				int[] icons = (int[]) lists[1];
				int[] actions = (int[]) lists[2];
				int slot = Integer.parseInt((String) key);
				// The slot string encodes row and column: "23" gives row 2, column index 2 (3 -
				// 1). A trailing 0 would give index -1 and throw.
				hotkeyIcons[slot / 10][slot % 10 - 1] = icons[currentTask.flags];
				hotkeyActions[slot / 10][slot % 10 - 1] = actions[currentTask.flags];
				hotkeyLabels[slot / 10][slot % 10 - 1] = new StringBuffer().append("<\u56fe\u6807")
						.append(icons[currentTask.flags]).append(">").append(names[currentTask.flags]).toString();
				resetScene();
				return;
			}
		case 259:
		case 261:
			{
				Object[] _params = (Object[]) data;
				int base_i = ((Integer) _params[0]).intValue();
				resetScene();
				if (command == 259) {
					currentTask = pushTask(currentTask, data, command);
					currentTask.data = Game.loadBase(base_i);
					buildMenu(command);
					return;
				}
				if (command == 261) {
					Game.send(new Object[] { new Integer(base_i), new Byte(
							(byte) 3), "" }, 159);
					return;
				}
				return;
			}
		case 260:
			clearStrings();
			currentTask = pushTask(currentTask, data, command);
			buildMenu(command);
			return;
		case 264:
		case 265:
		case 266:
		case 267:
			{
			Object[] _params1 = (Object[]) data;
			int base_id = ((Integer) _params1[0]).intValue();
			Invite invite = (Invite) _params1[1];
			resetScene();
			if (command == 265) {
				// base_id 0 joins as type 1, asking for a pass phrase first when the invite is
				// locked; base_id 1 joins as type 2 and requires an existing password on the
				// invite.
				if (base_id == 0) {
					if (invite.locked) {
						input = "";
						handleCommand(139, new Object[] { new int[] {invite.id, 1 }, "输入口令：" });
						return;
					}
					Game.send(new Object[] { new Integer(invite.id),
							new Byte((byte) 1), "" }, 159);
					return;
				}
				if (base_id == 1) {
					if (invite.password != null
							&& invite.password.length() != 0) {
						if (invite.needsPassword) {
							input = "";
							handleCommand(139,new Object[] { new int[] {invite.id, 2 }, "输入口令：" });
							return;
						}
						Game.send(new Object[] {
								new Integer(invite.id), new Byte((byte) 2),
								"" }, 159);
						return;
					}
					Game.send( -1, 1, "目前无人发起应战无法加入队伍！", -1);
					return;
				}
				return;
			}
			if (command == 266) {
				Game.send(new Object[] { new Integer(invite.id),
						new Byte((byte) 4), "" }, 159);
				return;
			}
			if (command == 267) {
				// For base_id 1 the invite must already have a password, meaning someone has
				// responded.
				if (base_id == 1 && (invite.password == null || invite.password
						.length() == 0)) {
					Game.send( -1, 1, "目前无人发起应战，应战方无队伍！", -1);
					return;
				}
				currentTask = pushTask(currentTask, data, command);
				currentTask.data = null;
				Game.send(new Object[] { new Integer(invite.id), new Boolean(base_id == 0) }, 160);
				Game.selectedBase = invite.id;
				buildMenu(command);
				return;
			}
			if (command == 264) {
				// Only an invite without a password can be taken up here.
				if (invite.password != null && invite.password.length() > 0) {
					Game.send( -1, 1, "已经有人发起应战！", -1);
					return;
				}
				clearStrings();
				currentTask = pushTask(currentTask, data, command);
				currentTask.data = invite;
				buildMenu(command);
				return;
			}
			return;
			}

		case 269:
			{
			Object[] invites = (Object[]) data;
			int in = ((Integer) invites[0]).intValue();
			Buddy si=(Buddy)invites[1];
			if (Game.localPlayer.id != si.buddyId) {
				Game.send(new int[] {
						in, si.buddyId }, 161);
				resetScene();
			}
			return;
			}
		default:
			// Any unlisted code opens a screen of that code over the current one, so a new menu
			// code needs no case of its own unless it must act instead of open.
			currentTask = pushTask(currentTask, data, command);
			menuCode = command;
			break;
		}
		buildMenu(menuCode);

	}

	/**
	 * Reads a length-prefixed char string from the bundled resource; returns an empty string on
	 * any failure, including a missing resource.
	 */
	private static String readBundledText(){
		try {
			DataInputStream dis = new DataInputStream(Tribe.instance.getClass().getResourceAsStream("/zcxy.bin"));
			int len = dis.readShort();
			StringBuffer sb = new StringBuffer();
			for(int i = 0;i < len;i++){
				sb.append(dis.readChar());
			}
			return sb.toString();
		}catch(Exception _e){}
				return "";
	}

	/**
	 * Creates a new screen linked to parent; the caller must assign the result to currentTask for
	 * it to become current.
	 */
	public static synchronized GameScreen pushTask(GameScreen parent,
			Object data, int type) {
		GameScreen e = new GameScreen();
		e.previous = parent;
		e.data = data;
		e.code = (short) type;
		return e;
	}
}
