package game;
import java.util.Vector;

public final class ActionHandler extends GameData {

    // Reads the item id and the quantity out of the prompt text; null when a label is missing,
    // for item types 18 and 20, and for locked items
    private static int[] parseItemEntry() {
        int idIndex = promptText.indexOf("\u7269\u54c1");
        int countIndex = promptText.indexOf("S\u00f4\u0301 l\u01b0\u01a1\u0323ng");
        if (idIndex < 0) {
            return null;
        }
        if (countIndex < 0) {
            return null;
        }
        int itemId = Integer.parseInt(promptText.substring(idIndex + 2, countIndex));
        int count = Integer.parseInt(promptText.substring(countIndex + 2, promptText.length() - 1));
        // Item lookups and type checks run only for positive ids; an id of zero or below is
        // returned with its count untouched.
        if (itemId > 0) {
            Item item = Item.byId(itemId);
            if (item.type == 20 || item.type == 18) {
                return null;
            }
            // For types 41 to 108, the third-from-last attribute is an index into Labels.names,
            // and that name is compared with a fixed label to spot locked items.
            if (item.type >= 41 && item.type <= 108
                    && Labels.names[item.attributes[item.attributes.length - 3] & 0xffff].equals("\u0110a\u0303 kho\u0301a")) {
                return null;
            }
        }
        return new int[]{itemId, count};
    }

    // Puts the item chosen on the previous screen into its slot and queues the change
    public static void applySelectedItem() {
        // The chosen record is found through the previous canvas's subState, so this must run
        // while that canvas is still linked as previous.
        SaveRecord record = (SaveRecord) Item.inventory.elementAt(GameData.activeCanvas.previous.subState);
        int i = remapCode(record.item.type);
        // Any item already in the slot goes back to the inventory first, so it is not lost when
        // the slot is overwritten.
        if (LocalPlayer.itemSlots[i] != null)
            Item.moveItem(LocalPlayer.itemSlots[i], 1, Item.inventory, 100);
        LocalPlayer.itemSlots[i] = record.item;
        Item.placeRecord(record, 1, Item.inventory);
        // Queue entry layout: item id, then 1, then operation code 0.
        slotQueue.addElement(new Object[]
                        {
                                new Integer(record.item.id), new Byte((byte) 1), new Byte((byte) 0)
                        });
        GameData.activeCanvas.dragX = 0;
    }

    public static void queueSlotAction(int slot) {
        SaveRecord record = (SaveRecord) Item.inventory.elementAt(GameData.activeCanvas.subState);
        // Queue entry layout: slot, the record's own slot, then operation code 2.
        slotQueue.addElement(new Object[]
                        {
                                new Integer(slot), new Byte(record.slot), new Byte((byte) 2)
                        });
        Item.placeRecord(record, record.slot, Item.inventory);
    }

    // Maps an item type code to its slot index; other codes are returned unchanged
    private static int remapCode(int code) {
        switch (code) {
            case 41:
            case 61:
            case 69:
            case 77:
            case 85:
            case 93:
            case 101:
                code = 3;
                break;
            case 42:
            case 62:
            case 70:
            case 78:
            case 86:
            case 94:
            case 102:
                code = 2;
                break;
            case 43:
            case 44:
            case 45:
            case 46:
            case 55:
            case 63:
            case 71:
            case 79:
            case 87:
            case 57:
            case 58:
            case 95:
            case 103:
                code = 1;
                break;
            case 47:
            case 64:
            case 72:
            case 80:
            case 88:
            case 96:
            case 104:
                code = 6;
                break;
            case 48:
            case 65:
            case 73:
            case 81:
            case 89:
            case 97:
            case 105:
                code = 5;
                break;
            case 49:
            case 66:
            case 74:
            case 82:
            case 90:
            case 98:
            case 106:
                code = 4;
                break;
            case 50:
            case 67:
            case 75:
            case 83:
            case 91:
            case 99:
            case 107:
                code = 7;
                break;
            case 51:
            case 52:
            case 53:
            case 54:
            case 56:
            case 68:
            case 76:
            case 84:
            case 92:
            case 100:
            case 108:
            case 59:
            case 60:
                code = 0;
                break;
        }
        return code;
    }

    /**
     * The panel index is wrapped to the size of ActionCodes.dirty; force re-applies the panel even
     * when it is already active.
     */
    private static void setActivePanel(int panel, boolean force) {
        if (activePanel != panel || force) {
            int index = ActionCodes.wrap(panel, ActionCodes.dirty.length);
            activePanel = index;
            Menu menu = ActionCodes.menus[index];
            ActionCodes.dirty[index] = false;
            if (menu.items.isEmpty()) {
                menu.clear();
            } else {
                // Selection goes to the last item, and the frame pointer goes to the last frame
                // whose flags[2] is 0; if no frame matches, the frame fields keep their old
                // values.
                menu.lastItem = menu.items.size() - 1;
                menu.selectedItem = menu.lastItem;
                for (int i = menu.frames.size() - 1; i >= 0; i--) {
                    Object aobj[] = (Object[]) menu.frames.elementAt(i);
                    int flags[] = (int[]) aobj[0];
                    if (flags[2] == 0) {
                        menu.frameSelected = 0;
                        menu.frameIndex = i;
                        menu.frameAnchor = menu.frameIndex;
                        return;
                    }
                }
            }
        }
    }

    /**
     * Goes back to the previous canvas. The first switch acts on the state being left and reopens
     * its menu; the second acts on the state being returned to.
     */
    public static void resetScene() {
        if (GameData.activeCanvas.previous == null)
            return;
        switch (GameData.activeCanvas.stateId) {
            case 21:
            case 41:
            case 43:
            case 93:
            case 96:
            case 97:
            case 98:
            case 131:
            case 132:
            case 194:
            case 201:
            case 216:
            case 244:
                // The 124 by 112 dialog is centred, with 14 pixels taken off the screen height
                // before centring.
                ActionCodes.dialogMenu.setBounds((ActionCodes.screenWidth - 124) / 2, ((ActionCodes.screenHeight - 14) - 112) / 2, 124, 112);
                ActionCodes.dialogMenu.show();
                break;

            case 11:
            case 13:
            case 15:
            case 18:
            case 19:
            case 35:
            case 47:
            case 103:
            case 123:
            case 124:
            case 152:
            case 183:
            case 189:
            case 191:
            case 192:
            case 196:
            case 197:
            case 208:
            case 225:
            case 233:
            case 245:
            case 246:
            case 247:
            case 248:
            case 259:
            case 260:
            case 264:
            case 24:
            case 10:
                alignY = 0;
                ActionCodes.statusMenu.setBounds(10, 9 + ActionCodes.margin + 7, ActionCodes.screenWidth - 23, (ActionCodes.screenHeight - 18 - ActionCodes.margin * 2 + 2) - 14);
                ActionCodes.statusMenu.show();
                break;
            case 139:
                ActionCodes.bottomMenu.show();
                break;
        }
        // Cursor, drag and mode are reset on the canvas being left, before activeCanvas moves to
        // previous.
        GameData.activeCanvas.cursorX = 0;
        GameData.activeCanvas.cursorY = 0;
        GameData.activeCanvas.dragX = 0;
        GameData.activeCanvas.dragY = 0;
        GameData.activeCanvas.mode = 0;
        GameData.activeCanvas = GameData.activeCanvas.previous;
        switch (GameData.activeCanvas.stateId) {
            case 0:
                LocalPlayer.current.buffs.removeAllElements();
                LocalPlayer.current.statusEffects.removeAllElements();
                LocalPlayer.current.debuffs.removeAllElements();
                LocalPlayer.current.effects.removeAllElements();
                LocalPlayer.current.pendingSlots.removeAllElements();
                LocalPlayer.current.history.removeAllElements();
                LocalPlayer.current.skillQueue.removeAllElements();
                return;

            case 16:
            case 267:
                GameData.activeCanvas.labels[1] = "Menu";
                return;
            case 103:
            case 2:
            case 10:
            case 18:
            case 24:
            case 35:
            case 243:
                // Of the states that rebuild their menu, only 35 also resets dragY.
                if (GameData.activeCanvas.stateId == 35)
                    GameData.activeCanvas.dragY = 0;
                GameData.activeCanvas.scrollPos = 0;
                buildMenu(GameData.activeCanvas.stateId);
                return;
            case 259:
                buildMenu(GameData.activeCanvas.stateId);
                return;

            default:
                return;

            case 155:
                // For state 155, args holds a Buddy at index 1, whose id picks the status menu
                // item.
                Object aobj[] = (Object[]) GameData.activeCanvas.args;
                Buddy msg = (Buddy) aobj[1];
                ActionCodes.statusMenu.selectItem(msg.id);
                return;
        }
    }

    // Checks whether the ability can be used now, picking or approaching a target when it needs one
    private static boolean canPerformAction(int action) {
        // Nothing is checked while the player still has queued actions, or while a dialog is open
        // and the player is not reachable.
        if (LocalPlayer.current.actions.isEmpty() && (Game.activeDialog == null || BattleFlags.isReachable(LocalPlayer.current))) {
            String text = Game.readInput();
            // The 0x400 test is true when that flag bit is clear; only then does a non-empty input
            // message block the action.
            if (!text.equals("") && (LocalPlayer.current.flags & 0x400) != 1024) {
                // 弹出红色的提示消息
                Game.messages.show(text, 16711680);
                BattleFlags.pending = false;
                if ((LocalPlayer.current.flags & 4) == 4 && LocalPlayer.current.target != null) {
                    LocalPlayer.current.target.selected = false;
                    LocalPlayer.current.target = null;
                }
                return false;
            }
            // Each ability kind from 2 to 10 needs its own matching hasSkill flag to be set.
            if (Data.abilityKinds[action] == 2) {
                if (!LocalPlayer.hasSkill2) {
                    return false;
                }
            } else if (Data.abilityKinds[action] == 3) {
                if (!LocalPlayer.hasSkill3) {
                    return false;
                }
            } else if (Data.abilityKinds[action] == 4) {
                if (!LocalPlayer.hasSkill4) {
                    return false;
                }
            } else if (Data.abilityKinds[action] == 5) {
                if (!LocalPlayer.hasSkill5) {
                    return false;
                }
            } else if (Data.abilityKinds[action] == 6) {
                if (!LocalPlayer.hasSkill6) {
                    return false;
                }
            } else if (Data.abilityKinds[action] == 8) {
                if (!LocalPlayer.hasSkill8) {
                    return false;
                }
            } else if (Data.abilityKinds[action] == 9) {
                if (!LocalPlayer.hasSkill9) {
                    return false;
                }
            } else if (Data.abilityKinds[action] == 7) {
                if (!LocalPlayer.hasSkill7) {
                    return false;
                }
            } else if (Data.abilityKinds[action] == 10 && !LocalPlayer.hasSkill10) {
                return false;
            }
            int ai1[] = Data.slotLimits;
            // While slotLimits[0] differs from slotLimits[1], no kind-0 ability may be used;
            // consumeAction lowers slotLimits[0] for each kind-0 use.
            if (ai1[0] != ai1[1]) {
                if (Data.abilityKinds[action] == 0) {
                    return false;
                }
            }
            Object aobj[] = (Object[]) Data.slotEntries[action];
            if (aobj[1] == null) {
                return false;
            }
            ai1 = (int[]) aobj[1];
            // The ability is ready only while both entries of its slot flags are equal;
            // consumeAction lowers the first to mark it used.
            if (ai1[0] != ai1[1]) {
                return false;
            }
            if (ai1[0] == ai1[1]) {
                if (action > 0) {
                    // The ability must be in Callback.all; reaching the last entry with no match
                    // clears the pending flag and refuses.
                    for (int i = 0; i < Callback.all.size(); i++) {
                        Callback callback = (Callback) Callback.all.elementAt(i);
                        if (action == callback.skillId) {
                            // Player gold is compared with the entry's requiredLevel.
                            if (Game.player.gold < callback.requiredLevel) {
                                Game.messages.show("Ki\u00EA\u0323t s\u01B0\u0301c\uff01", 16711680);
                                return false;
                            }
                            break;
                        }
                        // The ability is not in the skill list
                        if (i == Callback.all.size() - 1) {
                            BattleFlags.pending = false;
                            return false;
                        }
                    }
                }
                if (Data.abilityKinds[action] == 0) {
                    LocalPlayer.current.statusEffects.removeAllElements();
                    LocalPlayer.current.pendingSlots.removeAllElements();
                }
                if (Data.abilityTypes[action] == 2 && LocalPlayer.current.target != null) {
                    if (LocalPlayer.current.target.kind != 0 && LocalPlayer.current.target.status == 0 || LocalPlayer.current.target.kind == 0 && LocalPlayer.findReward(LocalPlayer.current.target.id).moveCount == 0 || LocalPlayer.current.target.ally) {
                        LocalPlayer.current.target.selected = false;
                        LocalPlayer.current.target = null;
                        return false;
                    }
                }
                if (LocalPlayer.current.hasTarget || BattleFlags.autoAttack && LocalPlayer.current.locked) {
                    if (LocalPlayer.current.target != null) {
                        Reward person1 = LocalPlayer.current;
                        // While following someone, range is measured from the followed entity
                        // instead of the player.
                        if (Game.followTarget != null && LocalPlayer.current.hasTarget && !LocalPlayer.current.moving) {
                            person1 = Game.followTarget;
                        }
                        // A non-player target more than 7 tiles away on either axis is dropped.
                        if (LocalPlayer.current.target.kind != 0 && (ActionCodes.clampDistance(person1.posX - LocalPlayer.current.target.targetX) > 7 || ActionCodes.clampDistance(person1.posY - LocalPlayer.current.target.targetY) > 7)) {
                            LocalPlayer.current.target.selected = false;
                            LocalPlayer.current.target = null;
                            return false;
                        } else {
                            return true;
                        }
                    }
                    if (LocalPlayer.current.hasTarget) {
                        if (Data.abilityTypes[action] == 1)
                            return true;
                        return false;
                    }
                }
                if (Data.abilityTypes[action] == 2) {
                    if (LocalPlayer.current.target == null) {
                        Vector vector = new Vector<>();
                        for (int i1 = 0; i1 < BattleFlags.candidates.size(); i1++) {
                            Reward obj = (Reward) BattleFlags.candidates.elementAt(i1);
                            LocalPlayer player;
                            // When in combat, other-team players and all non-players count.
                            // Otherwise, targetMode 2 skips players whose name shares the player's
                            // name minus its last two characters, and mode 3 skips players whose
                            // campCode divided by 2 matches the player's (e.g. 4 and 5 are one
                            // side).
                            if ((LocalPlayer.current.inCombat ? obj.kind != 0 || obj.inCombat && obj.teamId != LocalPlayer.current.teamId
                                    : obj.kind == 0
                                    ? !obj.ally && targetMode != 0 && targetMode != 1 && (targetMode == 2
                                    ? (player = LocalPlayer.findReward(obj.id)) == null || Game.player.playerName.length() <= 0 || (Game.player.playerName.length()
                                    > 2 ? !player.playerName.startsWith(Game.player.playerName.substring(0, Game.player.playerName.length() - 2))
                                    : !player.playerName.startsWith(Game.player.playerName)) : targetMode != 3 || obj.campCode / 2 != LocalPlayer.current.campCode / 2)
                                    : obj.kind != 1 || obj.status != 0
                                    && ActionCodes.rectsOverlap(obj.pixelX, obj.pixelY, 1, 1, LocalPlayer.current.pixelX - 80, LocalPlayer.current.pixelY - 80, 160, 160))
                                    && obj.kind != 3 && (obj.kind != 2 || obj.status != 0)) {
                                vector.addElement(obj);
                            }
                        }

                        // populateTargets is expected to set the target; if it stays null the
                        // action is refused.
                        ActionCodes.populateTargets(vector);
                        if (LocalPlayer.current.target == null) {
                            if (!BattleFlags.autoAttack || !BattleFlags.forced)
                                BattleFlags.pending = false;
                            return false;
                        }
                    }
                    String s = "";
                    if (LocalPlayer.current.target.kind == 3) {
                        // 不能攻击自己！
                        s = "\u4E0D\u80FD\u653B\u51FB\u81EA\u5DF1\uFF01";
                    } else if (LocalPlayer.current.target.kind == 2 && LocalPlayer.current.target.status == 0) {
                        // 不能攻击该NPC！
                        s = "\u4E0D\u80FD\u653B\u51FB\u8BE5NPC\uFF01";
                    } else if (LocalPlayer.current.target.kind == 0 && LocalPlayer.current.target.ally)
                        // 不能攻击队友
                        s = "\u4E0D\u80FD\u653B\u51FB\u961F\u53CB";
                    // A target with flag 4 is refused without any message.
                    if ((LocalPlayer.current.target.flags & 4) == 4)
                        return false;
                    if (s.length() > 0) {
                        Game.messages.show(s, 16711680);
                        BattleFlags.pending = false;
                        LocalPlayer.current.target.selected = false;
                        LocalPlayer.current.target = null;
                        return false;
                    }
                    if (BattleFlags.autoAttack && LocalPlayer.current.locked) {
                        return true;
                    }
                    // 读取技能所需攻击距离
                    byte byte0 = ((Byte) aobj[2]).byteValue();
                    if (LocalPlayer.current.target.kind == 0) {
                        LocalPlayer.current.target.targetX = LocalPlayer.current.target.posX;
                        LocalPlayer.current.target.targetY = LocalPlayer.current.target.posY;
                    }
                    // The first step is taken toward the target's targetX and targetY within 7
                    // tiles, and the second toward its position within the ability's range.
                    int ai2[] = ActionCodes.resolveStep(LocalPlayer.current.posX, LocalPlayer.current.posY, LocalPlayer.current.target.targetX, LocalPlayer.current.target.targetY, 7);
                    int ai3[] = ActionCodes.resolveStep(ai2[0], ai2[1], LocalPlayer.current.target.posX, LocalPlayer.current.target.posY, byte0);
                    // 不在施放位置时先移动过去
                    if (ai3[0] != LocalPlayer.current.posX || ai3[1] != LocalPlayer.current.posY) {
                        // pendingDirection is cleared before the path is queued, and the ability
                        // waits until the player stands on the cast tile.
                        TileMap.pendingDirection = -1;
                        TileMap.moveTo(LocalPlayer.current.posY, LocalPlayer.current.posX, ai3[1], ai3[0], LocalPlayer.current.actions);
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    // Uses the ability when it is ready and clears its one-shot flag
    public static void consumeAction(int actionId) {
        if (!canPerformAction(actionId)) {
            return;
        }
        // slotLimits and flags are shared arrays, so the decrements below change the values that
        // canPerformAction reads.
        int slotLimits[] = Data.slotLimits;
        Object aobj[] = (Object[]) Data.slotEntries[actionId];
        if (aobj[1] == null)
            return;
        int flags[] = (int[]) aobj[1];
        if (flags[0] == flags[1]) {
            if (Data.abilityKinds[actionId] == 0)
                slotLimits[0]--;
            // flags[0] falls below flags[1], so the ability stays unusable until something
            // restores the pair.
            flags[0]--;
            if (Data.abilityKinds[actionId] == 3) {
                if (LocalPlayer.hasSkill3)
                    LocalPlayer.hasSkill3 = false;
            } else if (Data.abilityKinds[actionId] == 4) {
                if (LocalPlayer.hasSkill4)
                    LocalPlayer.hasSkill4 = false;
            } else if (Data.abilityKinds[actionId] == 5) {
                LocalPlayer.cooldown = 0;
                LocalPlayer.hasSkill5 = false;
            } else if (Data.abilityKinds[actionId] == 7) {
                if (LocalPlayer.hasSkill7)
                    LocalPlayer.hasSkill7 = false;
            } else if (Data.abilityKinds[actionId] == 8) {
                if (LocalPlayer.hasSkill8)
                    LocalPlayer.hasSkill8 = false;
            } else if (Data.abilityKinds[actionId] == 9) {
                if (LocalPlayer.hasSkill9)
                    LocalPlayer.hasSkill9 = false;
            }
            // The slot is released before it is committed.
            BattleFlags.releaseSlot(LocalPlayer.current, actionId);
            BattleFlags.commitSlot(LocalPlayer.current, actionId);
            // The head of reviewList is the action just used; removing it lets refreshSkillQueue
            // move on to the next one.
            if (!reviewList.isEmpty())
                reviewList.removeElementAt(0);
        }
    }

    // Queues the ready skills of a combo slot (codes from 100 on) and uses the first one
    public static void refreshSkillQueue(int slot) {
        int i;
        // Slot codes start at 100, e.g. slot 102 reads row 2 of slotValues; codes outside the rows
        // are ignored.
        if ((i = slot - 100) < 0 || i > ActionHandler.slotValues.length - 1)
            return;
        // The queue is rebuilt only when empty, so an unfinished combo keeps its remaining skills.
        if (ActionHandler.reviewList.isEmpty()) {
            for (int j = 0; j < ActionHandler.slotValues[i].length; j++) {
                // Entries of 1000 or more are skills, with id value % 1000, e.g. 1023 is skill 23;
                // lower entries are skipped.
                if (ActionHandler.slotValues[i][j] >= 1000) {
                    int k = ActionHandler.slotValues[i][j] % 1000;
                    int l = 0;
                    do {
                        if (l >= Callback.all.size())
                            break;
                        Callback callback = (Callback) Callback.all.elementAt(l);
                        if (k != callback.skillId) {
                            // An unknown skill id above 0 aborts the whole combo and clears the
                            // queue; id 0 passes the search with no match.
                            if (l == Callback.all.size() - 1 && k > 0) {
                                Game.showMessage(-1, 1, "\u6280\u80FD\u6811\u4E2D\u4E0D\u542B\u6709\u8BE5\u6280\u80FD\uFF01", -1);
                                ActionHandler.reviewList.removeAllElements();
                                return;
                            }
                            l++;
                            continue;
                        }
                        if (callback.learnedLevel == 0) {
                            Game.showMessage(-1, 1, "\u8FDE\u7EED\u6280\u4E2D\u6709\u8FD8\u6CA1\u6709\u5B66\u4E60\u7684\u6280\u80FD\uFF01", -1);
                            ActionHandler.reviewList.removeAllElements();
                            return;
                        }
                        break;
                    } while (true);
                    Object aobj[] = (Object[]) Data.slotEntries[k];
                    int flags[] = (int[]) aobj[1];
                    // A skill whose flags[1] is below skillPoints[1] is queued only while
                    // skillPoints are equal; otherwise it must be ready itself.
                    if (flags[1] < Game.skillPoints[1]) {
                        if (Game.skillPoints[0] == Game.skillPoints[1])
                            ActionHandler.reviewList.addElement(new Byte((byte) k));
                    } else if (flags[0] == flags[1])
                        ActionHandler.reviewList.addElement(new Byte((byte) k));
                }
            }
            // skillPoints[0] is lowered once per rebuild, so the equal-points case applies only to
            // the first build.
            if (Game.skillPoints[0] == Game.skillPoints[1])
                Game.skillPoints[0]--;
        }
        if (!ActionHandler.reviewList.isEmpty()) {
            // Only the head is used per call; it leaves the queue only when consumeAction
            // succeeds.
            int l1 = ((Byte) GameData.reviewList.elementAt(0)).byteValue();
            consumeAction(l1);
        }
    }
}
