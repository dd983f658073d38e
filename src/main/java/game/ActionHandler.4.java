package game;

/**
 * Routes a chosen menu entry to its action; each entry is an Object[] whose first element is an
 * int[] of {kind, cursorX, cursorY} and whose second element depends on the kind.
 */
public final class ActionHandler extends GameData {

	public static void handleMenuAction(Menu menu) {
		// With no entries there is nothing to select, so the default key is restored and no action
		// runs.
		if (menu.entries.isEmpty()) {
			Game.keyCode = Game.defaultKey;
			return;
		}
		Object[] entry = (Object[]) menu.entries.elementAt(menu.index);
		int[] info = (int[]) entry[0];
		// only act when the cursor sits on the selected entry
		if (menu.cursorX != info[1] || menu.cursorY != info[2])
			return;

		switch (info[0]) {
		case 0:
		case 18:
			int itemId = ((Integer) entry[1]);
			// An item id of -24 marks the item held in pendingTarget rather than one found through
			// Item.lookup.
			handleCommand(21, itemId == -24 ? (Item) pendingTarget : Item.lookup(itemId));
			break;
		case 1:
			try {
				String url = (String) entry[1];
				// Any failure of the platform request is swallowed, so a bad or unsupported URL
				// leaves the menu unchanged.
				Game.midlet.platformRequest(url + "/?username=" + LocalPlayer.username + "&version=" + Tribe.playerName);
			} catch (Exception e) {
			}
			break;
		case 5:
			handleCommand(42, GameState.selected);
			break;
		case 2:
			// On screen 191 with exactly three rows, the third row's index is compared with the
			// selection; choosing that row does nothing unless Game.busy is set.
			if (GameState.screen == 191 && itemList.size() == 3) {
				Object[] row = (Object[]) itemList.elementAt(2);
				int rowIndex = ((Integer) row[0]);
				if (menu.index == rowIndex && !Game.busy) {
					return;
				}
			}
			Dialog.show(menu.index, Game.menuTarget);
			break;
		case 7:
			Object[] pair = (Object[]) entry[1];
			int id = ((Integer) pair[0]);
			BuddyEntry buddy = new BuddyEntry(id);
			buddy.buddyName = (String) pair[1];
			selectedBuddy = buddy;
			if (GameState.screen == 163) {
				// When the selection equals stateRest, the buddy also becomes the current
				// selection before command 174; otherwise command 164 runs with the buddy.
				if (selectedIndex == stateRest) {
					GameState.selected = selectedBuddy;
					handleCommand(174, selectedBuddy);
				} else
					handleCommand(164, selectedBuddy);
			}
			break;
		case 17:
			int idx1 = -1;
			for (int i = 0; i < contactList.size(); i++) {
				Object[] row = (Object[]) contactList.elementAt(i);
				int uid = ((Integer) row[0]);
				if (menu.index == uid) {
					idx1 = i;
					break;
				}
			}
			// The match position must be a valid index into recordData; a menu index with no
			// matching contact, or one past the array, shows an error and leaves the choice
			// unchanged.
			if (idx1 == -1 || idx1 > recordData.length - 1) {
				Game.showMessage(-1, 1, "\u9009\u9879\u51fa\u9519\uff01", -1);
				break;
			}
			// recordData acts as a one-hot radio group: every slot is cleared before the chosen
			// slot is set, so at most one entry holds 1.
			for (int i = 0; i < recordData.length; i++)
				recordData[i] = 0;
			recordData[idx1] = 1;
			buildMenu(GameState.screen);
			break;
		case 20:
			int idx = -1;
			for (int i = 0; i < messageList.size(); i++) {
				Object[] objs = (Object[]) messageList.elementAt(i);
				int index = ((Integer) objs[0]);
				if (menu.index == index) {
					idx = i;
					break;
				}
			}
			// The same radio-group rule applies to saveData, keyed by position in messageList.
			if (idx == -1 || idx > saveData.length - 1) {
				Game.showMessage(-1, 1, "\u9009\u9879\u51fa\u9519\uff01", -1);
				break;
			}
			for (int i = 0; i < saveData.length; i++)
				saveData[i] = 0;
			saveData[idx] = 1;
			buildMenu(GameState.screen);
			break;

		case 4:
			BattleFlags.busy = false;
			loggedIn = true;
			int[] dat = (int[]) entry[1];
			// The standard state is cleared and announced with dispatch 23 before the player is
			// moved.
			if (LocalPlayer.data.stateStandard) {
				LocalPlayer.data.stateStandard = false;
				Game.dispatch(null, 23);
			}
			// A target on another map is found through the map's id/code tables; a code that is
			// not known is first converted with TileMap.toIndex.
			if (Game.map.mapId != dat[0]) {
				int len = Game.map.codes.length;
				for (int i = 0; i < len; i++) {
					if (Game.map.ids[i] == dat[0]) {
						int code = Game.map.codes[i];
						if (!TileMap.isKnown(code))
							code = TileMap.toIndex(code);
						TileMap.cursor = (short) code;
						TileMap.refresh(LocalPlayer.data.saveData, code, LocalPlayer.data.recordData);
						for (int k = 0; k < 3; k++) {
							Config.target[k] = dat[k];
						}
						break;
					} else if (i == len - 1) {
						Game.showMessage(-1, 1, "Xa qua\u0301. Vui lo\u0300ng \u0111i b\u00f4\u0323\uff01", -1);
						break;
					}
				}
			} else {
				Config.target[0] = 0;
				int x = dat[1];
				int y = dat[2];
				if (TileMap.isOpen(y, x)) {
					// The cursor is a flat tile index, row-major: for width 20, x=3, y=2 gives
					// 2*20+3 = 43. If the diagonal tile is also open, a further width+1 moves it
					// one row down and one column right, giving 64.
					int cursor = y * Game.map.width + x;
					if (TileMap.isOpen(y + 1, x + 1))
						cursor += Game.map.width + 1;
					TileMap.cursor = (short) cursor;
					TileMap.refresh(LocalPlayer.data.saveData, cursor, LocalPlayer.data.recordData);
				}
			}
			// Every branch of this case finishes by running command 0 and clearing the pending
			// state, whether or not the player actually moved.
			handleCommand(0, (Object) null);
			GameState.pending = null;
			break;
		case 3:
			int screen = 0;
			String name = (String) entry[1];
			if (name.equals("N.v\u00e2\u0323t"))
				screen = 1;
			else if (name.equals("N.vu\u0323"))
				screen = 2;
			else if (name.equals("Xa\u0303 h\u00f4\u0323i"))
				screen = 3;
			else if (name.equals("Ng\u01b0\u0323 ca\u0301c"))
				screen = 4;
			else if (name.equals("Ti\u0300m \u0111\u01b0\u01a1\u0300ng"))
				screen = 5;
			else if (name.equals("\u5145\u503c"))
				screen = 6;
			else if (name.equals("\u8bbe\u7f6e"))
				screen = 7;
			else if (name.equals("Map"))
				screen = 8;
			else if (name.equals("Mail"))
				screen = 9;
			else if (name.equals("\u6309\u952e"))
				screen = 10;
			else if (name.equals("Cha\u0301t"))
				screen = 163;
			else if (name.equals("Tr\u01a1\u0323 giu\u0301p"))
				screen = 11;
			else if (name.equals("Thoa\u0301t"))
				screen = 12;

			// A label with no match leaves screen at 0 and runs no screen command.
			if (screen > 0)
				handleCommand(screen, (Object) null);

			// In text mode, a leading digit 1..6 maps to its key code 49..54, and the confirm or
			// back labels map to the soft keys -6 and -7; nothing else here runs.
			if (Game.textMode) {
				Game.keyCode = name.substring(0, 1).equals("1") ? 49 : name.substring(0, 1).equals("2") ? 50 : name.substring(0, 1).equals("3") ? 51
						: name.substring(0, 1).equals("4") ? 52 : name.substring(0, 1).equals("5") ? 53 : name.substring(0, 1).equals("6") ? 54 : name
										.equals("\u01af\u0300") || name.equals("Ok") ? -6 : name.equals("Th\u00f4i") || name.equals("Tr\u01a1\u0309 v\u00ea\u0300") ? -7 : 0;
				break;
			}

			int key = 0;
			if (name.substring(0, 1).equals("1"))
				key = 49;
			else if (name.substring(0, 1).equals("2"))
				key = 50;
			else if (name.substring(0, 1).equals("3"))
				key = 51;
			else if (name.substring(0, 1).equals("4"))
				key = 52;
			else if (name.substring(0, 1).equals("5"))
				key = 53;
			else if (name.substring(0, 1).equals("6"))
				key = 54;

			// Only digit keys reach handleKey; the range test leaves out the 0 that stands for no
			// digit.
			if (key >= 48 && key <= 54)
				handleKey(key);

			// The back label also pops one scene before the per-screen handling below.
			if (name.equals("Tr\u01a1\u0309 v\u00ea\u0300"))
				resetScene();
			int nextScreen;
			Object arg = null;
			switch (GameState.screen) {
			case 10: {
				// split the label into its text and its trailing digits
				int num = name.length();
				char ch = 0;
				// The loop walks back from the end of the label while characters are digits
				// 48..57. For a label ending in "12", prefix is the text and suffix is "12". A
				// label made only of digits reaches num < 0 and drops to the return without
				// acting.
				for (;;) {
					ch = name.charAt(num - 1);
					if (ch < 48 || ch > 57) {
						String prefix = name.substring(0, num);
						String suffix = name.substring(num, name.length());
						if (prefix.equals("\u91cd\u7f6e\u6e05\u7a7a")) {
							// Clearing sets every binding to 0, every override to -1 and every
							// hint to the empty string across all key tables.
							for (int i = 0; i < keyModes.length; i++) {
								for (int j = 0; j < keyModes[i].length; j++) {
									keyModes[i][j] = 0;
									keyOverrides[i][j] = -1;
									keyHints[i][j] = "";
								}
							}
							buildMenu(GameState.screen);
							return;
						} else if (prefix.equals("\u6062\u590d\u9ed8\u8ba4")) {
							// Restoring defaults copies the three default tables into the live
							// tables slot by slot; they must keep the same shape.
							for (int i = 0; i < keyModes.length; i++) {
								for (int j = 0; j < keyModes[i].length; j++) {
									keyModes[i][j] = keyBindings[i][j];
									keyOverrides[i][j] = keyDefaults[i][j];
									keyHints[i][j] = keyLabels[i][j];
								}
							}
							buildMenu(GameState.screen);
							return;
						} else if (prefix.equals("\u8bbe\u7f6e") && !suffix.equals("")) {
							handleCommand(178, (Object) suffix);
							GameState.labels[0] = "\u8bbe\u7f6e";
							return;
						}
						return;
					}
					num--;
					if (num < 0)
						break;
				}
				return;
			}
			case 18:
				if (name.equals("Ti\u0300m")) {
					byte index = -1;
					byte b = 0;
					for (int i = 0; i < recordData.length; i++) {
						if (recordData[i] == 1)
							index = (byte) i;
					}
					// At least one of a selected category or a search text is required; with only
					// the text, category 0 is used.
					if (index == -1 && (noticeText == null || noticeText.equals(""))) {
						Game.showMessage(-1, 1, "\u7c7b\u578b\u548c\u7269\u54c1\u540d\u5b57\u5fc5\u987b\u6709\u4e00\u9879\u4e0d\u4e3a\u7a7a\uff01", -1);
						return;
					}
					if (index == -1)
						index = 0;

					// heroName must parse as a byte, or parseByte throws.
					if (heroName != null && !heroName.equals(""))
						b = Byte.parseByte(heroName);
					pendingTarget = new Object[] { new byte[] { index, b }, noticeText };
					Craft.pending.removeAllElements();
					Game.send(pendingTarget, 64);
					nextScreen = 111;
					arg = null;
					break;
				}
				if (name.equals("Xem ha\u0300ng \u0111\u00e2\u0301u gia\u0301")) {
					Craft.listings.removeAllElements();
					Game.send(null, 59);
					nextScreen = 241;
					arg = null;
					break;
				}
				return;
			case 35: {
				if (summaryText.equals("")) {
					Game.showMessage(-1, 1, "\u8bf7\u5148\u9009\u62e9\u4ea4\u6613\u7269\u54c1\uff01", -1);
					return;
				}
				int[] tradeItem = parseItemEntry();
				if (tradeItem == null) {
					Game.showMessage(-1, 1, "\u4e0d\u53ef\u4ee5\u64cd\u4f5c\u8be5\u7269\u54c1", -1);
					return;
				}
				int itemCode = tradeItem[0];
				int index = tradeItem[1];

				Offer offer = new Offer();
				Item body;
				byte kind;
				// A -24 item code sends the held item as kind 4 with its flags forced to 1; any
				// other code sends a looked-up item as kind 2.
				if (itemCode == -24) {
					index = 1;
					body = (Item) pendingTarget;
					kind = 4;
				} else {
					body = Item.lookup(itemCode);
					kind = 2;
				}
				offer.kind = kind;
				BuddyEntry user = (BuddyEntry) GameState.selected;
				offer.subtitle = subtitleText;
				offer.targetId = user.buddyId;
				offer.record = new SaveRecord();
				offer.record.body = body;
				offer.record.flags = (byte) index;
				if (tipText != null && !tipText.equals(""))
					offer.amount = Integer.parseInt(tipText);

				// amount stays 0 when tipText is empty, so an empty or zero payment is rejected.
				if (offer.amount == 0) {
					Game.showMessage(-1, 1, "\u4ed8\u6b3e\u91d1\u989d\u4e0d\u80fd\u4e3a0\uff01", -1);
					return;
				}
				offer.apply();
				// Two scenes are popped so the user returns past both the form and the screen that
				// opened it.
				resetScene();
				resetScene();
				return;
			}
			case 103:
				if (name.equals("M\u01a1\u0309 \u0111\u00e2\u0301u gia\u0301")) {
					if (summaryText.equals("")) {
						Game.showMessage(-1, 1, "\u4f60\u8fd8\u6ca1\u6709\u63d0\u4ea4\u62cd\u5356\u7269\u54c1\uff01", -1);
						return;
					}
					int[] auctionItem = parseItemEntry();
					if (auctionItem == null) {
						Game.showMessage(-1, 1, "\u4e0d\u53ef\u4ee5\u62cd\u5356\u8be5\u7269\u54c1", -1);
						return;
					}
					int itemCode = auctionItem[0];
					int index = auctionItem[1];
					if (tipText == null || tipText.equals("")) {
						Game.showMessage(-1, 1, "\u4f60\u8fd8\u6ca1\u6709\u586b\u5199\u8d77\u62cd\u4ef7\uff01", -1);
						return;
					} else if (footerText == null || footerText.equals("")) {
						Game.showMessage(-1, 1, "\u4f60\u8fd8\u6ca1\u6709\u586b\u5199\u4e00\u53e3\u4ef7\uff01", -1);
						return;
					} else {
						int stateId = 0;
						byte timeIndex = -1;
						// The duration is the last slot set to 1 in recordData, and stateFlags
						// turns that slot into the id that is sent.
						for (int i = 0; i < recordData.length; i++) {
							if (recordData[i] == 1)
								timeIndex = (byte) i;
						}
						if (timeIndex == -1) {
							Game.showMessage(-1, 1, "\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u62cd\u5356\u65f6\u95f4\uff01", -1);
							return;
						} else
							stateId = stateFlags[timeIndex];
						int startPrice = Integer.parseInt(tipText);
						int buyerPrice = Integer.parseInt(footerText);

						Game.send(new int[] { itemCode, index, startPrice, buyerPrice, stateId }, 66);
						clearStrings();
						clearPendingStrings();
						buildMenu(103);
						return;
					}
				}
				return;
			case 123: {
				Offer offer = (Offer) GameState.selected;
				offer.state = 3;
				offer.respond();
				resetScene();
				return;
			}
			case 124: {
				Offer offer = (Offer) GameState.selected;
				if (name.equals("Nh\u00e2\u0323n") || name.equals("Xo\u0301a")) {
					offer.state = 1;
					// Type-22 items and kind-2 offers that carry a charge ask for confirmation
					// first and park the offer in Game.pendingOffer; other accepted offers respond
					// at once.
					if (offer.record.body.type == 22) {
						Game.showMessage(51, -1, new String(offer.record.body.name) + "Nh\u00e2\u0323n kh\u00f4ng\uff1f", 1);
						Game.pendingOffer = offer;
					} else if (offer.kind == 2 && offer.amount > 0) {
						String option = "\u6b64\u90ae\u4ef6\u9700\u8981\u5411\u5bf9\u65b9\u652f\u4ed8:" + offer.amount + "\u91d1\u94b1,\u60a8\u786e\u8ba4\u8981\u63a5\u53d7\u5417\uff1f";
						Game.showMessage(51, -1, option, 1);
						Game.pendingOffer = offer;
					} else
						offer.respond();
				} else if (name.equals("Kh\u00f4ng")) {
					offer.state = 2;
					offer.respond();
				}
				resetScene();
				// The back label on this screen opens screen 235 aimed at the sender, whose name
				// comes from the offer subtitle.
				if (name.equals("Tr\u01a1\u0309 v\u00ea\u0300")) {
					BuddyEntry sender = new BuddyEntry(offer.peerId);
					sender.buddyName = offer.subtitle;
					nextScreen = 235;
					arg = sender;
					break;
				}
				return;
			}
			case 192:
				if (name.equals("\u6e38\u620f\u767b\u9646")) {
					handleKey(-6);
					return;
				}
				if (name.equals("\u8d26\u53f7\u6ce8\u518c")) {
					menu.clear();
					Game.showPrompt(-101, 1, readBundledText(), 1, (byte) 5);
					nextScreen = 191;
					arg = null;
					break;
				}
				return;
			case 196:
				if (name.equals("\u5145\u503c\u5e2e\u52a9"))
					Game.showPrompt(-15, -1, Game.userId, 1, (byte) 3);
				else if (name.equals("\u8d26\u53f7\u5145\u503c"))
					Game.send(noticeText, 115);
				else if (name.equals("\u8d2d\u4e70\u9a8c\u8bc1\u7801"))
					PurchaseHelper.purchase(Game.productId, Game.channel);
				return;
			case 233: {
				Craft craft = (Craft) GameState.selected;
				if (name.equals("La\u0300m m\u01a1\u0301i")) {
					Game.server.submit(craft, 65);
					return;
				} else if (name.equals("\u7ade\u62cd")) {
					if (errorText.equals("")) {
						Game.showMessage(-1, 1, "\u4f60\u8fd8\u6ca1\u6709\u8f93\u5165\u7ade\u62cd\u4ef7\uff01", -1);
						return;
					} else {
						int bidPrice = Integer.parseInt(errorText);
						// A bid below the current price is refused and the field is pre-filled
						// with the current price plus one.
						if (bidPrice < craft.bids[0]) {
							Game.showMessage(-1, 1, "\u4f60\u7ade\u6807\u7684\u4ef7\u683c\u4f4e\u4e8e\u5f53\u524d\u4ef7\uff01", -1);
							errorText = String.valueOf(craft.bids[0] + 1);
							return;
						} else {
							craft.bids[2] = bidPrice;
							Game.server.submit(craft, 67);
							return;
						}
					}
				} else if (name.equals("\u4e00\u53e3\u4ef7")) {
					craft.bids[2] = craft.bids[1];
					Game.server.submit(craft, 67);
					return;
				} else if (name.equals("Hu\u0309y")) {
					// A bid of -1 withdraws the listing; it is removed locally after submission.
					craft.bids[2] = -1;
					Game.server.submit(craft, 67);
					resetScene();
					resetScene();
					Craft.listings.removeElement(craft);
					GameState.mode = 0;
					return;
				}
				return;
			}
			case 236: {
				if (footerText.equals("")) {
					Game.showMessage(-1, 1, "\u8bf7\u586b\u5199\u8d60\u9001\u91d1\u989d\uff01", -1);
					return;
				}
				Offer offer = new Offer();
				offer.targetId = ((BuddyEntry) GameState.selected).buddyId;
				offer.kind = 1;
				offer.record = new SaveRecord();
				offer.record.body = new Item();
				// parseInt throws on text that is not a number, since only emptiness is checked
				// here.
				offer.amount = Integer.parseInt(footerText);
				if (offer.amount == 0) {
					Game.showMessage(-1, 1, "\u8d60\u9001\u91d1\u989d\u4e0d\u80fd\u4e3a0\uff01", -1);
					return;
				}
				offer.apply();
				resetScene();
				resetScene();
				return;
			}
			case 237: {
				if (detailText.equals("")) {
					Game.showMessage(-1, 1, "\u8bf7\u4e66\u5199\u4fe1\u4ef6\uff01", -1);
					return;
				}
				Offer offer = new Offer();
				BuddyEntry details = (BuddyEntry) GameState.selected;
				offer.targetId = details.buddyId;
				offer.kind = 3;
				offer.record = new SaveRecord();
				offer.record.body = new Item();
				offer.text = detailText;
				offer.apply();
				resetScene();
				resetScene();
				return;
			}
			case 259:
				nextScreen = 263;
				arg = new Object[] { new Integer(menu.cursorX), GameState.selected };
				break;
			case 260:
				if (name.equals("Ta\u0323o")) {
					byte index = -1;
					byte stakeType = -1;
					// The team-size slot chosen in recordData picks an entry from times, so
					// recordData must have at most seven slots. The stake slot in saveData picks
					// isgb, where slot 1 means gold with a minimum of 20, and slot 0 has a minimum
					// of 10000.
					final byte[] times = { 8, 12, 16, 20, 24, 28, 32 };
					final boolean[] isgb = { false, true };
					for (int i = 0; i < recordData.length; i++) {
						if (recordData[i] == 1) {
							index = (byte) i;
						}
					}
					for (int i = 0; i < saveData.length; i++) {
						if (saveData[i] == 1) {
							stakeType = (byte) i;
						}
					}
					if (index == -1) {
						Game.showMessage(-1, 1, "\u8bf7\u9009\u62e9\u521b\u5efa\u961f\u4f0d\u4eba\u6570\u4e0a\u9650", -1);
						return;
					} else if (stakeType == -1) {
						Game.showMessage(-1, 1, "\u8bf7\u9009\u62e9\u62bc\u6ce8\u91d1\u989d\u7684\u7c7b\u578b\uff08\u91d1\u5e01\u6216\u8005\u6e38\u620f\u5e01\uff09", -1);
						return;
					} else if (isgb[stakeType] && (tagText.equals("") || !ActionCodes.isNumber(tagText) || Integer.parseInt(tagText) < 20)) {
						Game.showMessage(-1, 1, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u91d1\u5e01\u6570\u91cf\u5e76\u4e0d\u5c0f\u4e8e\u62bc\u6ce8\u7684\u6700\u4f4e\u4e0b\u9650", -1);
						return;
					} else if (!isgb[stakeType] && (tagText.equals("") || !ActionCodes.isNumber(tagText) || Integer.parseInt(tagText) < 10000)) {
						Game.showMessage(-1, 1, "\u8bf7\u586b\u5199\u6b63\u786e\u7684\u6e38\u620f\u5e01\u6570\u91cf\u5e76\u4e0d\u5c0f\u4e8e\u62bc\u6ce8\u7684\u6700\u4f4e\u4e0b\u9650", -1);
						return;
					} else if (nickname.equals("") || !ActionCodes.isNumber(nickname) || Integer.parseInt(nickname) > 24) {
						Game.showMessage(-1, 1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5f00\u6218\u65f6\u95f4(0~24)", -1);
						return;
					} else if (labelText.equals("") || !ActionCodes.isNumber(labelText) || Integer.parseInt(labelText) > 100) {
						Game.showMessage(-1, 1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5206\u7ea2\u6bd4\u4f8b(0~100)", -1);
						return;
					} else {
						Invite invite = new Invite(chatLog, (byte) Integer.parseInt(nickname), times[index], isgb[stakeType], Integer.parseInt(tagText),
										(byte) Integer.parseInt(labelText), pageTitle);
						Game.server.submit(invite, 157);
						resetScene();
						return;
					}
				}
				return;
			case 264:
				if (name.equals("\u5e94\u6218")) {
					Invite invite = (Invite) GameState.selected;
					if (labelText.equals("") || !ActionCodes.isNumber(labelText) || Integer.parseInt(labelText) > 100)
						Game.showMessage(-1, 1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5206\u7ea2\u6bd4\u4f8b(0~100)", -1);
					else {
						// Accepting builds a reply carrying only the source id, ratio and title,
						// then also posts the original invite under code 156.
						Invite invite1 = new Invite(invite.sourceId);
						invite1.ratio = (byte) Integer.parseInt(labelText);
						invite1.title = pageTitle;
						Game.server.submit(invite1, 158);
						Game.server.post(invite, 156);
						resetScene();
					}
				}
				return;
			default:
				return;
			}
			// Only branches that set nextScreen reach this point; every other path has already
			// returned.
			handleCommand(nextScreen, arg);
			break;
		}
	}
}
