package game;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Routes one key press to the handler of the scene on top, activeCanvas, and afterwards syncs the
 * list page with the cursor. Many branches map the digits 2, 4, 6, 8 and 5 onto the directional
 * codes -1, -3, -4, -2 and -5 so that the shared paging code at the end sees a move.
 */
public final class ActionHandler extends CommandBase {

    /**
     * Key 0 means no key and is ignored, and no state changes. At the end keyCode is always set
     * back to 0 so that a later frame does not replay the key.
     */
    public static void handleKey(int key) {
        if (key == 0) {
            return;
        }
        // The null check here only guards this store. The lines after it read activeCanvas without
        // a check, so a key that arrives while no canvas is active throws.
        if (activeCanvas != null) {
            activeCanvas.keyCode = key;
        }
        // '*' outside the main screen and '#' everywhere act as the soft keys
        if (activeCanvas.sceneId != 0 && activeCanvas.keyCode == 42) {
            activeCanvas.keyCode = -6;
        } else if (activeCanvas.keyCode == 35) {
            activeCanvas.keyCode = -7;
        }
        // The right soft key (-7) also dismisses a pending confirmation. This runs after the '#'
        // remapping, so '#' dismisses it as well.
        if (Game.confirming && activeCanvas.keyCode == -7) {
            Game.confirming = false;
        }
        // While a sub-screen is still loading (readyTicks is 0), every key is swallowed except
        // back, which closes the screen. This keeps keys from acting on half-built data.
        if (activeCanvas.sceneId != 0 && activeCanvas.readyTicks == 0) {
            if (activeCanvas.keyCode == -7) {
                resetScene();
            }
            return;
        }
        // Some cases finish by falling through a plain break into the shared post-switch code.
        // Others use break dispatch to skip the trailing resetScene in their own block. Several
        // case blocks have no break at the end, so they fall through into the next case label only
        // when a nested switch neither breaks nor returns. Every inner default shown breaks
        // dispatch, which prevents that.
        dispatch: switch (activeCanvas.sceneId) {
            case 0:
                // Main in-game screen
                if (!Config.ready) {
                    return;
                }
                switch (activeCanvas.keyCode) {
                    case -7:
                        // Pending captcha image bytes take priority over the right soft key. They
                        // are decoded once, cleared, and the input prompt is shown.
                        if (cachedBytes != null) {
                            Game.busy = true;
                            cursorImage = Image.createImage(cachedBytes, 0, cachedBytes.length);
                            cachedBytes = null;
                            Game.showMessage(92, 0,
                                    new StringBuffer()
                                    .append("\u8f93\u5165\u9a8c\u8bc1\u7801\r\n<\u9a8c\u8bc1>\r\n<\u8f93\u5165\u6587\u5b57")
                                    .append(Game.captchaText).append(">\r\n<\u786e\u5b9a\u786e\u5b9a>").toString(), 2);
                            break dispatch;
                        }
                        // A queued battle action or no pending task opens the command-31 screen.
                        // Otherwise the right soft key cancels the pending task. In every branch
                        // except the queue branch, battle mode and the pending list are cleared.
                        if (!BattleFlags.queue.isEmpty()) {
                            handleCommand(31, (Object) null);
                            break dispatch;
                        }
                        if (LocalPlayer.session.pendingTask == null) {
                            handleCommand(31, (Object) null);
                        } else {
                            LocalPlayer.session.pendingTask.stage = false;
                            LocalPlayer.session.pendingTask = null;
                        }
                        BattleFlags.active = false;
                        ActionUtil.pendingList.removeAllElements();
                        break dispatch;
                    case -5:
                        // The centre key acts on the pending task by its status. Status 0 opens
                        // the target player, 2 walks toward or acts on the target, 3 runs command
                        // 1, and 1 fires the stored action. With nothing pending it does nothing,
                        // and with pending entries but no task those entries are reset.
                        if (!BattleFlags.pending.isEmpty()) {
                            if (LocalPlayer.session.pendingTask != null) {
                                if (LocalPlayer.session.pendingTask.status == 0) {
                                    Bag target = new Bag(LocalPlayer.session.pendingTask.mapId);
                                    target.name = LocalPlayer.get(LocalPlayer.session.pendingTask.mapId).name;
                                    handleCommand(38, target);
                                    // handleCommand(38) may fail to give the new screen data. In
                                    // that case the empty screen is dropped right away.
                                    if (activeCanvas.data == null) {
                                        resetScene();
                                    }
                                } else if (LocalPlayer.session.pendingTask.status == 2) {
                                    // The target counts as in reach when its 1x1 cell lies inside
                                    // the 100x100 box centred on the player, which is an offset of
                                    // 50 each way. Outside that box the player walks to the
                                    // diagonal neighbour cell instead.
                                    if (ActionUtil.inRange(LocalPlayer.session.pendingTask.x,
                                            LocalPlayer.session.pendingTask.y, 1, 1, LocalPlayer.session.x - 50,
                                            LocalPlayer.session.y - 50, 100, 100)) {
                                        handleCommand(24, (Object) null);
                                    } else {
                                        byte tileX = LocalPlayer.session.pendingTask.tileX;
                                        byte tileY = LocalPlayer.session.pendingTask.tileY;
                                        int cell;
                                        // The cell index is built as (tileX+1)*width + tileY+1.
                                        // Note that tileX sits in the row term here, the opposite
                                        // of the map-point arithmetic used in scene 5.
                                        if (TileMap.isFree(cell = (tileX + 1) * Game.mapData.width + tileY + 1)) {
                                            pendingTarget_set = true;
                                            TileMap.cursor = (short) cell;
                                            TileMap.move(LocalPlayer.session.currentCell, cell, LocalPlayer.session.route);
                                        }
                                    }
                                } else if (LocalPlayer.session.pendingTask.status == 3) {
                                    handleCommand(1, (Object) null);
                                } else if (LocalPlayer.session.pendingTask.status == 1) {
                                    BattleFlags.active = true;
                                    // Action ids of 100 and above are slot actions that get
                                    // queued. Lower ids are consumed directly.
                                    if (LocalPlayer.session.pendingActionId >= 100) {
                                        queueSlotAction(LocalPlayer.session.pendingActionId);
                                    } else {
                                        consumeAction(LocalPlayer.session.pendingActionId);
                                    }
                                }
                            } else {
                                ActionUtil.reset(BattleFlags.pending);
                            }
                        }
                        break dispatch;
                    case 42:
                        handleCommand(163, (Object) null);
                        break dispatch;
                    case 48:
                        {
                            // Cycle the hotkey page
                            pageIndex++;
                            // Two hotkey pages are always offered. A third is added only when some
                            // override on page 2 is set (>= 0). wrap then keeps pageIndex within
                            // the page count, for example 3 → 0 with two pages.
                            int pageCount = 2;
                            for (int i = 0; i < keyOverrides[2].length; i++) {
                                if (keyOverrides[2][i] >= 0) {
                                    pageCount = 3;
                                    break;
                                }
                            }
                            pageIndex = ActionUtil.wrap(pageIndex, pageCount);
                            break dispatch;
                        }
                    case 49:
                    case 50:
                    case 51:
                    case 52:
                    case 53:
                    case 54:
                    case 55:
                    case 56:
                    case 57:
                        // Keys '1'..'9' (49..57) index slots 0..8 of the current hotkey page.
                        ActionHandler.pendingTarget = keyHints[pageIndex][activeCanvas.keyCode - 49];
                        runHotkey(keyModes[pageIndex][activeCanvas.keyCode - 49],
                                keyHints[pageIndex][activeCanvas.keyCode - 49]);
                        break dispatch;
                    default:
                        break dispatch;
                }
            case 1:
            case 3:
            case 12:
            case 31:
            case 38:
            case 44:
            case 48:
            case 49:
            case 61:
            case 64:
            case 66:
            case 87:
            case 134:
            case 164:
            case 174:
            case 206:
            case 219:
            case 222:
            case 223:
            case 227:
            case 232:
            case 234:
            case 235:
            case 242:
            case 249:
            case 250:
            case 258:
            case 263:
            case 268:
                {
                    // Option menus: a hotkey or the soft keys run the bound command
                    Object[] data = (Object[]) activeCanvas.data;
                    Object[] menu = (Object[]) data[0];
                    boolean[] disabled = (boolean[]) menu[1];
                    int[] hotkeys = (int[]) menu[2];
                    int[] commands = (int[]) menu[3];
                    // A hotkey match moves the cursor to that entry and runs it immediately,
                    // unless it is disabled. An entry whose hotkey is -1 never matches in a useful
                    // way, because a key of -1 is the up key.
                    int i = 0;
                    while (i < hotkeys.length) {
                        if (activeCanvas.keyCode != hotkeys[i]) {
                            i++;
                            continue;
                        }
                        if (hotkeys[i] != -1) {
                            activeCanvas.index = i;
                            if (!disabled[activeCanvas.index]) {
                                // Scene 48 stashes the chosen value in pendingTarget before the
                                // command runs. The command presumably reads it from there.
                                if (activeCanvas.sceneId == 48) {
                                    int[] values = (int[]) menu[4];
                                    ActionHandler.pendingTarget = new Integer(values[activeCanvas.index]);
                                }
                                if (activeCanvas.sceneId == 219) {
                                    handleCommand(commands[activeCanvas.index], new Integer(activeCanvas.index));
                                } else if (activeCanvas.sceneId == 223) {
                                    // The server expects the option number counted from 1, which
                                    // is why the 0-based command value is sent plus one.
                                    Game.post(new Byte((byte) (commands[activeCanvas.index] + 1)), 106);
                                    resetScene();
                                } else if (activeCanvas.sceneId == 66) {
                                    if (commands[activeCanvas.index] == 126) {
                                        Game.sendRequest(null, 111);
                                        handleCommand(126, (Object) null);
                                    } else if (commands[activeCanvas.index] == 148) {
                                        Mission dialog = new Mission();
                                        dialog.id = -2;
                                        dialog.title = "Th\u00f4ng ba\u0301o";
                                        dialog.type = 104;
                                        dialog.subType = -100;
                                        dialog.built = true;
                                        dialog.requestTargets();
                                        handleCommand(148, dialog);
                                    } else if (commands[activeCanvas.index] == 18
                                            || commands[activeCanvas.index] == 103) {
                                        clearStrings();
                                        clearPendingStrings();
                                        handleCommand(commands[activeCanvas.index], (Object) null);
                                    }
                                } else if (activeCanvas.sceneId == 268) {
                                    Object[] targetData = (Object[]) data[1];
                                    Bag contact = (Bag) targetData[1];
                                    if (commands[activeCanvas.index] != 269) {
                                        handleCommand(commands[activeCanvas.index], contact);
                                    } else {
                                        handleCommand(commands[activeCanvas.index], data[1]);
                                    }
                                } else {
                                    handleCommand(commands[activeCanvas.index], data[1]);
                                }
                            }
                        }
                        break;
                    }
                    // After the hotkey scan the key is handled again as usual. Back (-7, or 35)
                    // falls out of the switch to the resetScene after it and closes the menu. Left
                    // and right page by scrollStep only in scene 31.
                    switch (activeCanvas.keyCode) {
                        case -7:
                        case 35:
                            break;
                        case -6:
                        case -5:
                        case 42:
                            if (!disabled[activeCanvas.index]) {
                                if (activeCanvas.sceneId == 48) {
                                    int[] values = (int[]) menu[4];
                                    ActionHandler.pendingTarget = new Integer(values[activeCanvas.index]);
                                }
                                if (activeCanvas.sceneId == 219) {
                                    handleCommand(commands[activeCanvas.index], new Integer(activeCanvas.index));
                                } else if (activeCanvas.sceneId == 31) {
                                    if (commands[activeCanvas.index] == 191) {
                                        Game.showMessage(-101, 1, readBundledText(), 1, (byte) 5);
                                    }
                                    handleCommand(commands[activeCanvas.index], data[1]);
                                } else {
                                    if (activeCanvas.sceneId == 223) {
                                        Game.post(new Byte((byte) (commands[activeCanvas.index] + 1)), 106);
                                        // For scene 223 the soft key breaks only the inner switch,
                                        // so it falls to resetScene and closes the menu, as the
                                        // hotkey path does.
                                        break;
                                    }
                                    if (activeCanvas.sceneId == 66) {
                                        if (commands[activeCanvas.index] == 126) {
                                            Game.sendRequest(null, 111);
                                            handleCommand(126, (Object) null);
                                        } else if (commands[activeCanvas.index] == 148) {
                                            Mission dialog = new Mission();
                                            dialog.id = -2;
                                            dialog.title = "Th\u00f4ng ba\u0301o";
                                            dialog.type = 104;
                                            dialog.subType = -100;
                                            dialog.built = true;
                                            dialog.requestTargets();
                                            handleCommand(148, dialog);
                                        } else if (commands[activeCanvas.index] == 18
                                                || commands[activeCanvas.index] == 103) {
                                            clearStrings();
                                            clearPendingStrings();
                                            handleCommand(commands[activeCanvas.index], (Object) null);
                                        }
                                    } else if (activeCanvas.sceneId == 268) {
                                        Object[] targetData = (Object[]) data[1];
                                        Bag contact = (Bag) targetData[1];
                                        if (commands[activeCanvas.index] != 269) {
                                            handleCommand(commands[activeCanvas.index], contact);
                                        } else {
                                            handleCommand(commands[activeCanvas.index], data[1]);
                                        }
                                    } else {
                                        handleCommand(commands[activeCanvas.index], data[1]);
                                    }
                                }
                            }
                            break dispatch;
                        case -4:
                            if (activeCanvas.sceneId == 31) {
                                activeCanvas.index += ActionUtil.scrollStep;
                            }
                            break dispatch;
                        case -3:
                            if (activeCanvas.sceneId == 31) {
                                activeCanvas.index -= ActionUtil.scrollStep;
                            }
                            break dispatch;
                        case -2:
                            activeCanvas.index++;
                            break dispatch;
                        case -1:
                            activeCanvas.index--;
                            break dispatch;
                        default:
                            break dispatch;
                    }
                    // Only reached by back and by the scene-223 break above, and this closes the
                    // menu.
                    resetScene();
                    break;
                }
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 17:
            case 22:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 68:
            case 69:
            case 71:
            case 72:
            case 75:
            case 88:
            case 89:
            case 111:
            case 117:
            case 118:
            case 126:
            case 128:
            case 136:
            case 137:
            case 138:
            case 140:
            case 141:
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
            case 149:
            case 156:
            case 187:
            case 188:
            case 195:
            case 205:
            case 210:
            case 221:
            case 226:
            case 238:
            case 241:
            case 256:
            case 257:
            case 267:
            case 270:
            case 271:
                // List screens
                switch (activeCanvas.keyCode) {
                    case -7:
                        // Scene 195 cannot be left with back.
                        if (activeCanvas.sceneId == 195) {
                            return;
                        }
                        // For the scenes in this list, back only clears the pending names before
                        // closing.
                        if (activeCanvas.sceneId != 22 && activeCanvas.sceneId != 68 && activeCanvas.sceneId != 270
                                && activeCanvas.sceneId != 271 && activeCanvas.sceneId != 69
                                && activeCanvas.sceneId != 71 && activeCanvas.sceneId != 72
                                && activeCanvas.sceneId != 17 && activeCanvas.sceneId != 238) {
                            // Rebuilds the menu panel with startMode lines above a bottom margin
                            // of 22px. For example startMode 3 with lineHeight 16 gives a height
                            // of 48 at y = screenHeight - 70. This is followed by sending the
                            // settings as one byte.
                            if (activeCanvas.sceneId == 7) {
                                // Leaving the settings screen: apply and save them
                                ActionUtil.menuPanel.setBounds(ActionUtil.menuPanel.left,
                                        ActionUtil.screenHeight - 22 - startMode * Menu.lineHeight,
                                        ActionUtil.screenWidth, startMode * Menu.lineHeight);
                                ActionUtil.menuPanel.scrollTop = 0;
                                ActionUtil.menuPanel.layout();
                                ActionUtil.menuPanel.scrollOffset = 0;
                                ActionUtil.moving = false;
                                Game.setScene(2);
                                // Each mix call places one Game.bits flag into a bit of the byte
                                // (positions 2,3,4,5,6,0,1,7). The index order of bits and
                                // positions differs, so keep both lists in step with the server.
                                byte flags = ActionUtil.mix(Game.bits[6], 2, (byte) 0);
                                byte flags2 = ActionUtil.mix(Game.bits[7], 3, flags);
                                byte flags3 = ActionUtil.mix(Game.bits[8], 4, flags2);
                                byte flags4 = ActionUtil.mix(Game.bits[10], 5, flags3);
                                byte flags5 = ActionUtil.mix(Game.bits[9], 6, flags4);
                                byte flags6 = ActionUtil.mix(Game.bits[0], 0, flags5);
                                byte flags7 = ActionUtil.mix(Game.bits[1], 1, flags6);
                                byte allFlags = ActionUtil.mix(Game.bits[2], 7, flags7);
                                if (Game.bits[5]) {
                                    Game.renderer.apply(Config.audioOption);
                                } else {
                                    Game.renderer.clear();
                                }
                                Game.post(new Byte(allFlags), 100);
                                break;
                            }
                            // Scenes 27, 156 and 111 reset the paging offsets when they are
                            // closed, so the next open starts from page 0.
                            if (activeCanvas.sceneId != 187 && activeCanvas.sceneId != 188) {
                                if (activeCanvas.sceneId != 27 && activeCanvas.sceneId != 156
                                        && activeCanvas.sceneId != 111) {
                                    // Here back on scene 205 first pops twice, and then reads
                                    // activeCanvas.data. That data now belongs to the screen two
                                    // levels down, which is expected to hold the picker menu and
                                    // the slot key.
                                    if (activeCanvas.sceneId == 205) {
                                        Game.setScene(3);
                                        resetScene();
                                        resetScene();
                                        Object[] data = (Object[]) activeCanvas.data;
                                        Object[] menu = (Object[]) data[0];
                                        Object slotKey = data[1];
                                        String[] labels = (String[]) menu[0];
                                        int[] icons = (int[]) menu[1];
                                        int[] commands = (int[]) menu[2];
                                        // The slot key is a decimal string "PS": P = slot/10 is
                                        // the page and S = slot%10 is the 1-based key. For example
                                        // "12" → page 1, key index 1.
                                        int slot = Integer.parseInt((String) slotKey);
                                        keyOverrides[slot / 10][slot % 10 - 1] = icons[activeCanvas.index];
                                        keyModes[slot / 10][slot % 10 - 1] = commands[activeCanvas.index];
                                        keyHints[slot / 10][slot % 10 - 1] = new StringBuffer()
                                                .append("<\u56fe\u6807").append(icons[activeCanvas.index]).append(">")
                                                .append(labels[activeCanvas.index]).toString();
                                    }
                                    break;
                                }
                                Game.prevOffset = 0;
                                Game.nextOffset = 0;
                                Game.listOffset = 0;
                            }
                            break;
                        }
                        Game.pendingNames.removeAllElements();
                        break;
                    case -6:
                    case -5:
                    case 53:
                        {
                            Object[] data;
                            Object[] menu;
                            try {
                                // A missing menu or a malformed data array makes the selection a
                                // no-op. The cast failure is caught and only logged.
                                if (activeCanvas.data == null || (data = (Object[]) activeCanvas.data)[0] == null) {
                                    break dispatch;
                                }
                                menu = (Object[]) data[0];
                            } catch (Exception e) {
                                e.printStackTrace();
                                break dispatch;
                            }
                            // Settings screen: select cycles the chosen option forwards. Locked
                            // rows ignore the key.
                            if (activeCanvas.sceneId == 7) {
                                Object[] settings = (Object[]) ((Object[]) activeCanvas.data)[0];
                                String[] labels = (String[]) settings[0];
                                int[] ids = (int[]) settings[2];
                                boolean[] locked = (boolean[]) settings[1];
                                if (locked[activeCanvas.index]) {
                                    return;
                                }
                                if (ids[activeCanvas.index] == 114) {
                                    // Labels have the form "name:value". The text before the first
                                    // ':' is kept and the new value is appended. A label without
                                    // ':' would make substring throw.
                                    colCount = (byte) ((colCount + 1) % colorTable.length);
                                    labels[activeCanvas.index] = new StringBuffer()
                                            .append(labels[activeCanvas.index].substring(0,
                                                    labels[activeCanvas.index].indexOf(":")))
                                            .append(":").append(colCount).toString();
                                    break dispatch;
                                }
                                if (ids[activeCanvas.index] == 115) {
                                    rowCount = (byte) ((rowCount + 1) % areaNames.length);
                                    labels[activeCanvas.index] = areaNames[rowCount];
                                    break dispatch;
                                }
                                if (ids[activeCanvas.index] == 116) {
                                    layerIndex = (byte) ((layerIndex + 1) % 5);
                                    labels[activeCanvas.index] = new StringBuffer()
                                            .append(labels[activeCanvas.index].substring(0,
                                                    labels[activeCanvas.index].indexOf(":")))
                                            .append(":").append(layerIndex).toString();
                                    break dispatch;
                                }
                                if (ids[activeCanvas.index] == 109) {
                                    // The +5 is redundant when counting up, but it mirrors the
                                    // decrement so the result always stays in 0..4.
                                    startMode = (byte) ((startMode + 1 + 5) % 5);
                                    labels[activeCanvas.index] = new StringBuffer()
                                            .append(labels[activeCanvas.index].substring(0,
                                                    labels[activeCanvas.index].indexOf(":")))
                                            .append(":").append(startMode).toString();
                                    break dispatch;
                                }
                                // Any row without a special id toggles the flag at the same index
                                // in Game.bits. So the order of the rows must match the order of
                                // the bits array.
                                if (activeCanvas.index < Game.bits.length) {
                                    Game.bits[activeCanvas.index] = !Game.bits[activeCanvas.index];
                                    String state = Game.bits[activeCanvas.index] ? ": m\u01a1\u0309" : ": \u0111o\u0301ng";
                                    labels[activeCanvas.index] = new StringBuffer()
                                            .append(labels[activeCanvas.index].substring(0,
                                                    labels[activeCanvas.index].indexOf(":")))
                                            .append(state).toString();
                                }
                                break dispatch;
                            }
                            if (activeCanvas.sceneId != 25 && activeCanvas.sceneId != 26 && activeCanvas.sceneId != 27
                                    && activeCanvas.sceneId != 28 && activeCanvas.sceneId != 29
                                    && activeCanvas.sceneId != 30 && activeCanvas.sceneId != 4) {
                                if (activeCanvas.sceneId == 147) {
                                    int[] commands = (int[]) menu[2];
                                    int selected = activeCanvas.index;
                                    Vector list;
                                    // Out-of-range or empty lists make select do nothing, and it
                                    // also skips the post-switch paging.
                                    if ((list = (Vector) data[1]) != null && !list.isEmpty() && selected < list.size()) {
                                        Task task = (Task) list.elementAt(selected);
                                        handleCommand(commands[activeCanvas.index], task);
                                        break dispatch;
                                    }
                                    return;
                                }
                                if (activeCanvas.sceneId == 2) {
                                    int[] commands;
                                    if ((commands = (int[]) menu[2])[activeCanvas.index] == 22) {
                                        handleCommand(commands[activeCanvas.index], (Object) null);
                                        break dispatch;
                                    }
                                    // Row 0 of scene 2 is the extra entry (command 22), so task
                                    // rows are offset by one.
                                    int taskIndex = activeCanvas.index - 1;
                                    Vector list;
                                    if ((list = (Vector) data[1]) != null && !list.isEmpty() && taskIndex < list.size()) {
                                        Task task = (Task) list.elementAt(taskIndex);
                                        handleCommand(commands[activeCanvas.index], task);
                                        break dispatch;
                                    }
                                    return;
                                }
                                if (activeCanvas.sceneId == 22) {
                                    Game.sendRequest(null, 91);
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId == 136) {
                                    int[] commands = (int[]) menu[2];
                                    int[] values = (int[]) menu[3];
                                    handleCommand(commands[activeCanvas.index], new Integer(values[activeCanvas.index]));
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId == 6) {
                                    clearStrings();
                                    handleCommand(100, data[1]);
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId == 9) {
                                    int[] commands;
                                    handleCommand((commands = (int[]) menu[2])[activeCanvas.index], (Object) null);
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId == 118) {
                                    if (Offer.sellOffers.isEmpty()) {
                                        break dispatch;
                                    }
                                    handleCommand(123, (Offer) Offer.sellOffers.elementAt(activeCanvas.index));
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId == 117) {
                                    if (Offer.buyOffers.isEmpty()) {
                                        break dispatch;
                                    }
                                    handleCommand(124, (Offer) Offer.buyOffers.elementAt(activeCanvas.index));
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId != 126 && activeCanvas.sceneId != 128) {
                                    if (activeCanvas.sceneId == 138) {
                                        Vector list;
                                        Buddy buddy;
                                        // Entries with a negative buddy id are placeholders and
                                        // cannot be selected.
                                        if ((list = (Vector) data[1]).isEmpty()
                                                || (buddy = (Buddy) ((Object[]) list.elementAt(activeCanvas.index))[1]).id
                                                < 0) {
                                            break dispatch;
                                        }
                                        Buddy cached;
                                        // Uses the cached name when there is one. Otherwise it
                                        // caches an empty entry before asking the server, so a
                                        // repeated press does not send a duplicate request.
                                        if ((cached = (Buddy) Mission.cache.get(new Integer(buddy.id))) != null
                                                && cached.name != null) {
                                            ActionUtil.itemList.setText(cached.name);
                                        } else {
                                            Buddy entry = new Buddy(buddy.id, "");
                                            Mission.cache.put(new Integer(entry.id), entry);
                                            ActionUtil.itemList.clear();
                                            Game.connection.send(entry, 109);
                                        }
                                        handleCommand(135, (Object) null);
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 141) {
                                        Vector list;
                                        if ((list = (Vector) data[1]).isEmpty()) {
                                            break dispatch;
                                        }
                                        handleCommand(142, list.elementAt(activeCanvas.index));
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 256) {
                                        if (Game.pendingItems.isEmpty()) {
                                            break dispatch;
                                        }
                                        handleCommand(257, (Object) null);
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 257) {
                                        Vector list = (Vector) data[1];
                                        // In scene 257 the first two rows are fixed actions, and
                                        // list entries start at row 2.
                                        if (activeCanvas.index == 0) {
                                            handleCommand(260, (Object) null);
                                            break dispatch;
                                        }
                                        if (activeCanvas.index == 1) {
                                            Game.sendRequest(null, 155);
                                            break dispatch;
                                        }
                                        if (activeCanvas.index > 1) {
                                            handleCommand(258, list.elementAt(activeCanvas.index - 2));
                                        }
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 267) {
                                        Vector list;
                                        // An invite can only be sent from under scene 259, whose
                                        // data is the Invite.
                                        if ((list = (Vector) data[1]).isEmpty() || activeCanvas.parent.sceneId != 259) {
                                            break dispatch;
                                        }
                                        Bag contact = (Bag) list.elementAt(activeCanvas.index);
                                        Invite invite = (Invite) activeCanvas.parent.data;
                                        handleCommand(268, new Object[]{new Integer(invite.id), contact});
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 148) {
                                        Vector list;
                                        if ((list = (Vector) data[1]).isEmpty()) {
                                            break dispatch;
                                        }
                                        Buddy buddy = (Buddy) ((Object[]) list.elementAt(activeCanvas.index))[1];
                                        Mission.members.removeAllElements();
                                        Game.sendRequest(new Byte((byte) buddy.id), 133);
                                        handleCommand(149, new Integer(buddy.id));
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 149) {
                                        Object[] pair;
                                        Vector list;
                                        // data[1] is a pair of (member list, group key). With an
                                        // empty list the group is opened with no member.
                                        if ((list = (Vector) (pair = (Object[]) data[1])[0]).isEmpty()) {
                                            handleCommand(150, new Object[]{null, pair[1]});
                                            break dispatch;
                                        }
                                        Buddy buddy = (Buddy) list.elementAt(activeCanvas.index);
                                        handleCommand(150, new Object[]{buddy, pair[1]});
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 156) {
                                        Vector list;
                                        if ((list = (Vector) data[1]).isEmpty()) {
                                            break dispatch;
                                        }
                                        handleCommand(232, (Bag) list.elementAt(activeCanvas.index));
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 226) {
                                        Vector list;
                                        if ((list = (Vector) data[1]).isEmpty()) {
                                            break dispatch;
                                        }
                                        handleCommand(227, (Bag) list.elementAt(activeCanvas.index));
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 144) {
                                        if (Game.records.isEmpty()) {
                                            break dispatch;
                                        }
                                        Object[] record = (Object[]) Game.records.elementAt(activeCanvas.index);
                                        handleCommand(157, record);
                                        ActionUtil.itemList.setText((String) record[1]);
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId != 88 && activeCanvas.sceneId != 89) {
                                        if (activeCanvas.sceneId != 187 && activeCanvas.sceneId != 188) {
                                            if (activeCanvas.sceneId == 195) {
                                                Object value;
                                                if ((value = data[1]) == null) {
                                                    return;
                                                }
                                                Vector list;
                                                if (!(list = (Vector) value).isEmpty()
                                                        && activeCanvas.index <= list.size() - 1) {
                                                    Object[] role;
                                                    Game.sendRequest((role = (Object[]) list.elementAt(activeCanvas.index))[1], 4);
                                                    break dispatch;
                                                }
                                                return;
                                            }
                                            if (activeCanvas.sceneId == 205) {
                                                int[] commands;
                                                if ((commands = (int[]) menu[2])[activeCanvas.index] == 206) {
                                                    Dialog.show(0, Game.inputContext);
                                                    break dispatch;
                                                }
                                                if (commands[activeCanvas.index] == 178) {
                                                    handleCommand(commands[activeCanvas.index], (Object) null);
                                                }
                                                break dispatch;
                                            }
                                            if (activeCanvas.sceneId == 210) {
                                                Mission mission;
                                                Object[] target;
                                                short cost = ((Short) (target = (Object[]) (mission = (Mission) data[1]).targets
                                                        .elementAt(activeCanvas.index))[2]).shortValue();
                                                short slot = ((Short) target[1]).shortValue();
                                                if (cost > LocalPlayer.money) {
                                                    Game.showMessage(-1, 1, "\u94b1\u4e0d\u591f,\u65e0\u6cd5\u4f20\u9001", -1);
                                                    break dispatch;
                                                }
                                                Game.sendRequest(new Object[]{new short[]{mission.id, slot, cost}, ""}, 84);
                                                resetScene();
                                                break;
                                            }
                                            if (activeCanvas.sceneId == 75) {
                                                handleCommand(80, ((Vector) data[1]).elementAt(activeCanvas.index));
                                                break dispatch;
                                            }
                                            if (activeCanvas.sceneId == 221) {
                                                handleCommand(80, ((Vector) data[1]).elementAt(activeCanvas.index));
                                                break dispatch;
                                            }
                                            if (activeCanvas.sceneId == 111) {
                                                Vector list;
                                                if ((list = (Vector) data[1]) != null && !list.isEmpty()
                                                        && activeCanvas.index <= list.size() - 1) {
                                                    handleCommand(222, list.elementAt(activeCanvas.index));
                                                    break dispatch;
                                                }
                                                return;
                                            }
                                            if (activeCanvas.sceneId == 241) {
                                                Vector list;
                                                if ((list = (Vector) data[1]) == null || list.isEmpty()
                                                        || activeCanvas.index > list.size() - 1) {
                                                    return;
                                                }
                                                handleCommand(242, list.elementAt(activeCanvas.index));
                                            }
                                            break dispatch;
                                        }
                                        // Server selection
                                        Object value;
                                        if ((value = data[1]) == null) {
                                            return;
                                        }
                                        String[][] servers = (String[][]) value;
                                        if (activeCanvas.index < servers.length - 1) {
                                            Game.selectedServer = servers[activeCanvas.index];
                                            Connection.account = Game.selectedServer[1];
                                            Renderer.server = Game.selectedServer[2];
                                            Renderer.port = Game.selectedServer[3];
                                            Renderer.path = Game.selectedServer[4];
                                            if (activeCanvas.sceneId == 187) {
                                                handleCommand(191, (Object) null);
                                            } else if (activeCanvas.sceneId == 188) {
                                                if (Game.connection == null) {
                                                    // For server types below 3 a Starter thread is
                                                    // launched, and the code waits 5 s for it to create
                                                    // the connection. After that a connection is built
                                                    // by type only if none exists yet.
                                                    if (Game.serverType < 3) {
                                                        new Starter(Game.serverType).start();
                                                        Thread.yield();
                                                        try {
                                                            Thread.sleep(5000L);
                                                        } catch (Exception e) {}
                                                    }
                                                    if (Game.connection == null) {
                                                        // Type 1 → Connection mode 13, below 10 → mode 12,
                                                        // 12/13/15+ → that type, and 10, 11 and 14 use a
                                                        // Renderer.
                                                        Game.connection = Game.serverType == 1 ? new Connection(Game.loginInfo, 13)
                                                                : Game.serverType < 10 ? new Connection(Game.loginInfo, 12)
                                                                : Game.serverType > 11 && Game.serverType != 14
                                                                ? new Connection(Game.loginInfo, Game.serverType)
                                                                : new Renderer(Game.loginInfo, Game.serverType);
                                                    }
                                                }
                                                Game.sendRequest(new String[]{PacketHandler.loginUser, PacketHandler.loginPassword}, 1);
                                            }
                                            if (activeCanvas.sceneId == 187) {
                                                Game.cachedRoles.removeAllElements();
                                            }
                                            break dispatch;
                                        }
                                        if (Game.serverType == 1) {
                                            new Starter(Game.serverType).start();
                                            Thread.yield();
                                        }
                                        // Type 1 is switched to 13 only after the Starter has been
                                        // launched with the old value.
                                        if (Game.serverType == 1) {
                                            Game.serverType = 13;
                                        }
                                        // Any previous login connection is closed before it is
                                        // replaced.
                                        if (Game.loginConnection != null) {
                                            Game.loginConnection.close();
                                        }
                                        Game.loginConnection = new Connection(Game.loginInfo, Game.serverType, new Handler(),
                                                new Hashtable(4), Game.endpoint);
                                        Game.loginConnection.send(Game.loginInfo, 150);
                                        break dispatch;
                                    }
                                    Object value;
                                    if ((value = data[1]) == null) {
                                        return;
                                    }
                                    Vector list = (Vector) value;
                                    // Mode 3 for scene 88 and 2 for scene 89. One less is sent
                                    // along with the chosen entry id and the item from the
                                    // parent's record.
                                    int mode = 3;
                                    if (activeCanvas.sceneId == 89) {
                                        mode = 2;
                                    }
                                    Object[] parentData;
                                    SaveRecord slot = (SaveRecord) (parentData = (Object[]) activeCanvas.parent.data)[1];
                                    Game.sendRequest(new int[]{mode - 1, ((Bag) list.elementAt(activeCanvas.index)).id,
                                            slot.item.id}, 119);
                                    break dispatch;
                                }
                                Vector list;
                                if ((list = (Vector) data[1]).isEmpty()) {
                                    handleCommand(127, (Object) null);
                                    break dispatch;
                                }
                                handleCommand(127, list.elementAt(activeCanvas.index));
                                break dispatch;
                            }
                            Object value;
                            // Scene 25 lists the party members and not data[1]. An empty list
                            // ignores select.
                            if ((value = activeCanvas.sceneId == 25 ? BattleFlags.partyMembers : data[1]) == null) {
                                return;
                            }
                            Vector list;
                            if ((list = (Vector) value).isEmpty()) {
                                return;
                            }
                            if (list.size() > 0) {
                                if (activeCanvas.sceneId == 25) {
                                    int memberId = ((Member) list.elementAt(activeCanvas.index)).playerId;
                                    Bag target = new Bag(memberId);
                                    target.name = LocalPlayer.get(memberId).name;
                                    handleCommand(38, target);
                                } else if (activeCanvas.sceneId == 26) {
                                    handleCommand(44, list.elementAt(activeCanvas.index));
                                } else if (activeCanvas.sceneId == 27) {
                                    int[] commands;
                                    if ((commands = (int[]) menu[2])[activeCanvas.index] != 47
                                            && commands[activeCanvas.index] != 225) {
                                        Bag target;
                                        // In scenes 27 and 28 the first two rows are fixed
                                        // commands, and list entries start at row 2. Scene 27
                                        // refuses to act on the player's own entry.
                                        if ((target = (Bag) list.elementAt(activeCanvas.index - 2)).id == Game.player.id) {
                                            Game.notifier.show("\u4f60\u4e0d\u80fd\u5bf9\u81ea\u5df1\u64cd\u4f5c\uff01",
                                                    16711680);
                                            return;
                                        }
                                        handleCommand(49, target);
                                    } else {
                                        handleCommand(commands[activeCanvas.index], (Object) null);
                                    }
                                } else if (activeCanvas.sceneId == 28) {
                                    int[] commands;
                                    if ((commands = (int[]) menu[2])[activeCanvas.index] != 60
                                            && commands[activeCanvas.index] != 62) {
                                        LocalPlayer actor = (LocalPlayer) list.elementAt(activeCanvas.index - 2);
                                        Bag target = new Bag(actor.id);
                                        target.name = actor.name;
                                        handleCommand(61, target);
                                    } else {
                                        handleCommand(commands[activeCanvas.index], (Object) null);
                                    }
                                } else if (activeCanvas.sceneId == 29) {
                                    handleCommand(64, list.elementAt(activeCanvas.index));
                                } else if (activeCanvas.sceneId == 30) {
                                    handleCommand(234, list.elementAt(activeCanvas.index));
                                } else if (activeCanvas.sceneId == 4) {
                                    Object[] shop;
                                    byte shopId = ((Byte) (shop = (Object[]) list.elementAt(activeCanvas.index))[1]).byteValue();
                                    // Switching shops drops the old stock. The stock is fetched
                                    // again when the shop changed or it is empty.
                                    if (Game.selectedShop != shopId) {
                                        Item.shopItems.removeAllElements();
                                    }
                                    if (Game.selectedShop != shopId || Item.shopItems.isEmpty()) {
                                        Game.sendRequest(shop[1], 116);
                                        Game.selectedShop = shopId;
                                    }
                                    handleCommand(73, shop);
                                }
                            }
                            break dispatch;
                        }
                    case -4:
                    case 54:
                        activeCanvas.keyCode = -4;
                        if (activeCanvas.sceneId == 7) {
                            Object[] settings = (Object[]) ((Object[]) activeCanvas.data)[0];
                            String[] labels = (String[]) settings[0];
                            int[] ids = (int[]) settings[2];
                            boolean[] locked = (boolean[]) settings[1];
                            if (locked[activeCanvas.index]) {
                                return;
                            }
                            if (ids[activeCanvas.index] == 114) {
                                colCount = (byte) ((colCount + 1) % colorTable.length);
                                labels[activeCanvas.index] = new StringBuffer()
                                        .append(labels[activeCanvas.index].substring(0,
                                                labels[activeCanvas.index].indexOf(":"))).append(":")
                                        .append(colCount).toString();
                                break dispatch;
                            }
                            if (ids[activeCanvas.index] == 115) {
                                rowCount = (byte) ((rowCount + 1) % areaNames.length);
                                labels[activeCanvas.index] = areaNames[rowCount];
                                break dispatch;
                            }
                            if (ids[activeCanvas.index] == 116) {
                                layerIndex = (byte) ((layerIndex + 1) % 5);
                                labels[activeCanvas.index] = new StringBuffer()
                                        .append(labels[activeCanvas.index].substring(0,
                                                labels[activeCanvas.index].indexOf(":"))).append(":")
                                        .append(layerIndex).toString();
                                break dispatch;
                            }
                            if (ids[activeCanvas.index] == 109) {
                                startMode = (byte) ((startMode + 1 + 5) % 5);
                                labels[activeCanvas.index] = new StringBuffer()
                                        .append(labels[activeCanvas.index].substring(0,
                                                labels[activeCanvas.index].indexOf(":"))).append(":")
                                        .append(startMode).toString();
                                break dispatch;
                            }
                            if (activeCanvas.index < Game.bits.length) {
                                Game.bits[activeCanvas.index] = !Game.bits[activeCanvas.index];
                                String state = Game.bits[activeCanvas.index] ? ": m\u01a1\u0309" : ": \u0111o\u0301ng";
                                labels[activeCanvas.index] = new StringBuffer()
                                        .append(labels[activeCanvas.index].substring(0,
                                                labels[activeCanvas.index].indexOf(":"))).append(state)
                                        .toString();
                            }
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 27) {
                            // nextOffset comes from the server. A value of 0 or below means there
                            // is no next page.
                            if (Game.nextOffset > 0) {
                                Game.listOffset = Game.nextOffset;
                                Bag.entries.removeAllElements();
                                Game.sendRequest(null, 32);
                                activeCanvas.index = 0;
                                activeCanvas.readyTicks = 0;
                            }
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 156) {
                            // Scene 156 pages in steps of 20 and stops once the next start would
                            // reach nextOffset.
                            if (Game.listOffset + 20 < Game.nextOffset) {
                                Game.listOffset += 20;
                                Bag.entries.removeAllElements();
                                Game.sendRequest(null, 38);
                                activeCanvas.index = 0;
                                activeCanvas.readyTicks = 0;
                            }
                            break dispatch;
                        }
                        activeCanvas.index++;
                        break dispatch;
                    case -3:
                    case 52:
                        activeCanvas.keyCode = -3;
                        if (activeCanvas.sceneId == 7) {
                            Object[] settings = (Object[]) ((Object[]) activeCanvas.data)[0];
                            String[] labels = (String[]) settings[0];
                            int[] ids = (int[]) settings[2];
                            boolean[] locked = (boolean[]) settings[1];
                            if (locked[activeCanvas.index]) {
                                return;
                            }
                            if (ids[activeCanvas.index] == 114) {
                                // Adding the length before the modulo keeps the result
                                // non-negative, for example (0 - 1 + 5) % 5 = 4.
                                colCount = (byte) ((colCount - 1 + colorTable.length) % colorTable.length);
                                labels[activeCanvas.index] = new StringBuffer()
                                        .append(labels[activeCanvas.index].substring(0,
                                                labels[activeCanvas.index].indexOf(":"))).append(":")
                                        .append(colCount).toString();
                                break dispatch;
                            }
                            if (ids[activeCanvas.index] == 115) {
                                rowCount = (byte) ((rowCount - 1 + areaNames.length) % areaNames.length);
                                labels[activeCanvas.index] = areaNames[rowCount];
                                break dispatch;
                            }
                            if (ids[activeCanvas.index] == 116) {
                                layerIndex = (byte) ((layerIndex - 1 + 5) % 5);
                                labels[activeCanvas.index] = new StringBuffer()
                                        .append(labels[activeCanvas.index].substring(0,
                                                labels[activeCanvas.index].indexOf(":"))).append(":")
                                        .append(layerIndex).toString();
                                break dispatch;
                            }
                            if (ids[activeCanvas.index] == 109) {
                                startMode = (byte) ((startMode - 1 + 5) % 5);
                                labels[activeCanvas.index] = new StringBuffer()
                                        .append(labels[activeCanvas.index].substring(0,
                                                labels[activeCanvas.index].indexOf(":"))).append(":")
                                        .append(startMode).toString();
                                break dispatch;
                            }
                            if (activeCanvas.index < Game.bits.length) {
                                Game.bits[activeCanvas.index] = !Game.bits[activeCanvas.index];
                                String state = Game.bits[activeCanvas.index] ? ": m\u01a1\u0309" : ": \u0111o\u0301ng";
                                labels[activeCanvas.index] = new StringBuffer()
                                        .append(labels[activeCanvas.index].substring(0,
                                                labels[activeCanvas.index].indexOf(":"))).append(state)
                                        .toString();
                            }
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 27) {
                            if (Game.prevOffset >= 0) {
                                Game.listOffset = Game.prevOffset;
                                Bag.entries.removeAllElements();
                                Game.sendRequest(null, 32);
                                activeCanvas.index = 0;
                                activeCanvas.readyTicks = 0;
                            }
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 156) {
                            if (Game.listOffset - 20 >= 0) {
                                Game.listOffset -= 20;
                                Bag.entries.removeAllElements();
                                Game.sendRequest(null, 38);
                                activeCanvas.index = 0;
                                activeCanvas.readyTicks = 0;
                            }
                            break dispatch;
                        }
                        activeCanvas.index--;
                        break dispatch;
                    case -2:
                    case 56:
                        activeCanvas.keyCode = -2;
                        activeCanvas.index++;
                        break dispatch;
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        activeCanvas.index--;
                        break dispatch;
                    default:
                        break dispatch;
                }
                resetScene();
                break;
            case 5:
                // Choose a destination on the map
                switch (activeCanvas.keyCode) {
                    case -7:
                        break;
                    case -6:
                    case -5:
                    case 53:
                        {
                            String reason;
                            // An empty reason means moving is allowed. Any other text is shown in
                            // red (0xFF0000) and blocks the move.
                            if (!(reason = Game.getBlockReason()).equals("")) {
                                Game.notifier.show(reason, 16711680);
                                return;
                            }
                            Object[] data;
                            int[][] points;
                            // Each point is {x, y}, so the cell is y*width + x. Points past the
                            // anchors aim one cell down and right when that cell is free. Blocked
                            // anchors search for the nearest free cell.
                            int targetCell = (points = (int[][]) (data = (Object[]) activeCanvas.data)[1])[activeCanvas.index][1]
                                    * Game.mapData.width + points[activeCanvas.index][0];
                            if (activeCanvas.index >= Game.mapData.anchors.length
                                    && TileMap.isFree(points[activeCanvas.index][1] + 1, points[activeCanvas.index][0] + 1)) {
                                targetCell = (points[activeCanvas.index][1] + 1) * Game.mapData.width
                                        + points[activeCanvas.index][0] + 1;
                            } else if (activeCanvas.index < Game.mapData.anchors.length
                                    && !TileMap.isFree(points[activeCanvas.index][1], points[activeCanvas.index][0])) {
                                targetCell = TileMap.findFree(targetCell);
                            }
                            if (TileMap.isFree(targetCell)) {
                                pendingTarget_set = true;
                                TileMap.cursor = (short) targetCell;
                                TileMap.move(LocalPlayer.session.currentCell, targetCell, LocalPlayer.session.route);
                            }
                            BattleFlags.active = false;
                            resetScene();
                            break;
                        }
                    case -2:
                    case 56:
                        activeCanvas.keyCode = -2;
                        activeCanvas.index++;
                        break dispatch;
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        activeCanvas.index--;
                        break dispatch;
                    default:
                        break dispatch;
                }
                resetScene();
                break;
            case 8:
                // Teleport grid
                switch (activeCanvas.keyCode) {
                    case -7:
                        resetScene();
                        ActionUtil.scrollX = 0;
                        ActionUtil.scrollY = 0;
                        break dispatch;
                    case -6:
                    case -5:
                    case 53:
                        // Only unlocked destinations (flag > 0) can be used, and only once per
                        // opening, since teleportReady is cleared. Afterwards every screen down to
                        // the main one is closed.
                        if (teleportFlags[activeCanvas.row][activeCanvas.col] > 0 && Game.teleportReady) {
                            Game.sendRequest(new Object[]{new short[]{0, 0, 0},
                                    teleportTargets[activeCanvas.row][activeCanvas.col]}, 84);
                            Game.teleportReady = false;
                            while (activeCanvas.sceneId != 0) {
                                resetScene();
                            }
                        }
                        break dispatch;
                    case -4:
                    case 54:
                        activeCanvas.keyCode = -4;
                        activeCanvas.col++;
                        break dispatch;
                    case -3:
                    case 52:
                        activeCanvas.keyCode = -3;
                        activeCanvas.col--;
                        break dispatch;
                    case -2:
                    case 56:
                        activeCanvas.keyCode = -2;
                        activeCanvas.row++;
                        break dispatch;
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        activeCanvas.row--;
                        break dispatch;
                    case 51:
                        if (Tribe.enabled) {
                            Game.showMessage(-1, -1, Tribe.getInfo(), -1, -1);
                        }
                        break dispatch;
                    default:
                        break dispatch;
                }
            case 10:
            case 11:
            case 13:
            case 18:
            case 21:
            case 35:
            case 47:
            case 103:
            case 123:
            case 124:
            case 135:
            case 139:
            case 151:
            case 152:
            case 157:
            case 163:
            case 183:
            case 189:
            case 191:
            case 192:
            case 196:
            case 197:
            case 201:
            case 208:
            case 216:
            case 225:
            case 233:
            case 236:
            case 237:
            case 243:
            case 245:
            case 246:
            case 259:
            case 260:
            case 264:
                {
                    // Text panels and input forms
                    Menu panel = activeCanvas.sceneId == 163 ? ActionUtil.tabPanels[tabIndex]
                            : activeCanvas.sceneId != 21 && activeCanvas.sceneId != 216 && activeCanvas.sceneId != 201
                            ? activeCanvas.sceneId == 139 ? ActionUtil.inputPanel : ActionUtil.itemList
                            : ActionUtil.formPanel;
                    switch (activeCanvas.keyCode) {
                        case -8:
                            // Scene 191 is expected to have exactly three input fields, the third
                            // being the phone number. Clear removes its last digit only while that
                            // field is selected.
                            if (activeCanvas.sceneId == 191 && inputFields.size() == 3) {
                                Object[] field;
                                int link = ((Integer) (field = (Object[]) inputFields.elementAt(2))[0]).intValue();
                                if (panel.selectedLink == link && CommandBase.phoneInput.length() > 0) {
                                    CommandBase.phoneInput = CommandBase.phoneInput.substring(0,
                                            CommandBase.phoneInput.length() - 1);
                                    refreshScene(activeCanvas.sceneId);
                                }
                            }
                            break dispatch;
                        case -7:
                            if (activeCanvas.sceneId == 163) {
                                Game.prevOffset = 0;
                                Game.nextOffset = 0;
                                Game.listOffset = 0;
                                resetScene();
                                ActionUtil.menuPanel.scrollTop = 0;
                                ActionUtil.menuPanel.layout();
                                ActionUtil.menuPanel.scrollOffset = 0;
                                ActionUtil.moving = false;
                            } else if (activeCanvas.sceneId == 10) {
                                Game.setScene(6 + Game.player.getProfile().sectId);
                                resetScene();
                            } else if (activeCanvas.sceneId != 208 && activeCanvas.sceneId != 245
                                    && activeCanvas.sceneId != 246) {
                                if (activeCanvas.sceneId == 183) {
                                    resetScene();
                                    // Radio rows 0 and 1 map to server types 11 and 10, swapped,
                                    // and row n ≥ 2 maps to 10+n. The current connection is
                                    // dropped so that the next login uses the new type.
                                    for (int i = 0; i < ActionHandler.radioSelection.length; i++) {
                                        if (ActionHandler.radioSelection[i] == 1) {
                                            int choice = i;
                                            if (i == 0) {
                                                choice = 1;
                                            } else if (i == 1) {
                                                choice = 0;
                                            }
                                            Game.serverType = 10 + choice;
                                        }
                                    }
                                    if (Game.connection != null) {
                                        Game.connection.close();
                                        Game.connection = null;
                                    }
                                } else if (activeCanvas.sceneId == 243) {
                                    cancelExchange();
                                    resetScene();
                                } else if (activeCanvas.sceneId == 21) {
                                    resetScene();
                                    // After the pop, a screen of 43 underneath is rebuilt.
                                    if (activeCanvas.sceneId == 43) {
                                        refreshScene(activeCanvas.sceneId);
                                    }
                                } else if (activeCanvas.sceneId == 191) {
                                    resetScene();
                                    refreshScene(activeCanvas.sceneId);
                                } else {
                                    resetScene();
                                }
                            } else {
                                clearInputState();
                                resetScene();
                            }
                            panel.needsRedraw = true;
                            break dispatch;
                        case -6:
                            {
                                if (activeCanvas.sceneId == 163) {
                                    CommandBase.selectedContact = null;
                                    int i = 0;
                                    // Finds the link on the cursor line. A type-7 link at the
                                    // cursor column is a contact and becomes selectedContact.
                                    // Otherwise the link is activated before the input dialog
                                    // opens.
                                    while (i < panel.links.size()) {
                                        Object[] link;
                                        int[] info = (int[]) (link = (Object[]) panel.links.elementAt(i))[0];
                                        if (panel.cursorLine != info[1]) {
                                            i++;
                                            continue;
                                        }
                                        if (panel.cursorColumn == info[2] && info[0] == 7) {
                                            Object[] target;
                                            int id = ((Integer) (target = (Object[]) link[1])[0]).intValue();
                                            Bag contact = new Bag(id);
                                            contact.name = (String) target[1];
                                            CommandBase.selectedContact = contact;
                                        }
                                        panel.markedLink = i;
                                        panel.selectedLink = i;
                                        break;
                                    }
                                    if (CommandBase.selectedContact == null) {
                                        panel.activate();
                                    }
                                    Dialog.show(0, Game.inputContext);
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId != 192 && activeCanvas.sceneId != 191) {
                                    if (activeCanvas.sceneId == 139) {
                                        if (activeCanvas.parent.sceneId == 134) {
                                            if (keyInput.equals("")) {
                                                return;
                                            }
                                            String digit;
                                            // For a hotkey bind under scene 134, keyInput starts
                                            // with the digit key, for example "3…" → slot index 2
                                            // on page 1. The skill icon is 300+id and the action
                                            // 1000+id.
                                            if (ActionUtil.isDigit(digit = keyInput.substring(0, 1))) {
                                                int slot = Integer.parseInt(digit);
                                                Object[] data;
                                                Skill skill = (Skill) (data = (Object[]) activeCanvas.data)[0];
                                                keyHints[1][slot - 1] = new StringBuffer().append("<\u56fe\u6807")
                                                        .append(300 + skill.id).append(">").append(skill.name).toString();
                                                keyOverrides[1][slot - 1] = 300 + skill.id;
                                                keyModes[1][slot - 1] = 1000 + skill.id;
                                                resetScene();
                                                resetScene();
                                            }
                                            break dispatch;
                                        }
                                        if (activeCanvas.parent.sceneId == 259) {
                                            if (keyInput.equals("")) {
                                                return;
                                            }
                                            Object[] data;
                                            int[] ids = (int[]) (data = (Object[]) activeCanvas.data)[0];
                                            Game.sendRequest(new Object[]{new Integer(ids[0]), new Byte((byte) ids[1]),
                                                    keyInput}, 159);
                                            resetScene();
                                            break dispatch;
                                        }
                                        Object[] data;
                                        int[] ids = (int[]) (data = (Object[]) activeCanvas.data)[0];
                                        Game.sendRequest(new Object[]{new Integer(ids[0]), keyInput}, ids[1]);
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 197) {
                                        // Both security fields are required, and the chosen option
                                        // must map to a non-zero value.
                                        if (securityQuestion.length() != 0 && securityAnswer.length() != 0) {
                                            Object[] data = (Object[]) activeCanvas.data;
                                            int selected = -1;
                                            for (int i = 0; i < ActionHandler.radioSelection.length; i++) {
                                                if (ActionHandler.radioSelection[i] == 1) {
                                                    selected = i;
                                                    break;
                                                }
                                            }
                                            if (selected >= 0 && selected <= optionValues.length - 1) {
                                                int value;
                                                if ((value = optionValues[selected]) == 0) {
                                                    return;
                                                }
                                                Game.sendRequest(new Object[]{data[0], LocalPlayer.accountName,
                                                        securityQuestion, securityAnswer, new Integer(value)}, 114);
                                                break dispatch;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    if (activeCanvas.sceneId == 10) {
                                        Game.setScene(6 + Game.player.getProfile().sectId);
                                        resetScene();
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 152) {
                                        if (recipientName.length() != 0 && messageText.length() != 0) {
                                            // The message is cut to 50 characters before it is
                                            // sent.
                                            String text = Dialog.limit(messageText, 50);
                                            Game.sendRequest(new Object[]{activeCanvas.data, recipientName, text}, 132);
                                            resetScene();
                                            resetScene();
                                            break dispatch;
                                        }
                                        return;
                                    }
                                    if (activeCanvas.sceneId == 208) {
                                        if (!oldPassword.equals(LocalPlayer.password)) {
                                            Game.showMessage(-1, 1, "\u65e7\u5bc6\u7801\u4e0d\u6b63\u786e\uff01", -1);
                                            return;
                                        }
                                        // Both new password fields need at least 4 characters and
                                        // must match. Scene 208 also checks the old password
                                        // first.
                                        if (newPassword.length() >= 4 && confirmPassword.length() >= 4) {
                                            if (!newPassword.equals(confirmPassword)) {
                                                Game.showMessage(-1, 1,
                                                        "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u76f8\u540c\uff01",
                                                        -1);
                                                return;
                                            }
                                            Game.sendRequest(new Object[]{newPassword, new Byte((byte) 3)}, 80);
                                            resetScene();
                                            clearInputState();
                                            break dispatch;
                                        }
                                        Game.showMessage(-1, 1,
                                                "\u65b0\u5bc6\u7801\u957f\u5ea6\u81f3\u5c11\u8981\u56db\u4f4d\uff01",
                                                -1);
                                        return;
                                    }
                                    if (activeCanvas.sceneId == 245) {
                                        if (newPassword.length() >= 4 && confirmPassword.length() >= 4) {
                                            if (!newPassword.equals(confirmPassword)) {
                                                Game.showMessage(-1, 1,
                                                        "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u76f8\u540c\uff01",
                                                        -1);
                                                return;
                                            }
                                            Game.sendRequest(new Object[]{newPassword, new Byte((byte) 1)}, 80);
                                            resetScene();
                                            clearInputState();
                                            break dispatch;
                                        }
                                        Game.showMessage(-1, 1,
                                                "\u65b0\u5bc6\u7801\u957f\u5ea6\u81f3\u5c11\u8981\u56db\u4f4d\uff01",
                                                -1);
                                        return;
                                    }
                                    if (activeCanvas.sceneId == 246) {
                                        Game.sendRequest(new Object[]{oldPassword, new Byte((byte) 2)}, 80);
                                        resetScene();
                                        clearInputState();
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 183) {
                                        resetScene();
                                        for (int i = 0; i < ActionHandler.radioSelection.length; i++) {
                                            if (ActionHandler.radioSelection[i] == 1) {
                                                int choice = i;
                                                if (i == 0) {
                                                    choice = 1;
                                                } else if (i == 1) {
                                                    choice = 0;
                                                }
                                                Game.serverType = 10 + choice;
                                            }
                                        }
                                        if (Game.connection != null) {
                                            Game.connection.close();
                                            Game.connection = null;
                                        }
                                    }
                                    break dispatch;
                                }
                                // Login (192) or registration (191)
                                if (ActionHandler.usernameInput.length() >= 4 && passwordInput.length() >= 4) {
                                    if (activeCanvas.sceneId == 192) {
                                        Game.player.id = 0;
                                        PacketHandler request = new PacketHandler();
                                        request.params = new String[]{ActionHandler.usernameInput, passwordInput};
                                        if (Game.loginConnection != null) {
                                            Game.loginConnection.close();
                                        }
                                        Game.loginConnection = new Connection(request, Game.serverType, new Handler(),
                                                new Hashtable(4), Game.endpoint);
                                        Game.loginConnection.send(request, 9);
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 191) {
                                        Game.player.id = 0;
                                        String phone;
                                        // Without phone entry a fixed placeholder number is used.
                                        // A phone number must have 11 digits, start with 1, and
                                        // its first two digits must be at least 12.
                                        if ((phone = Game.requirePhone ? phoneInput : "14111111111").length() == 11
                                                && Integer.parseInt(phone.substring(0, 1), 10) == 1
                                                && Integer.parseInt(phone.substring(0, 2), 10) >= 12) {
                                            String[] params = {ActionHandler.usernameInput, passwordInput, phone};
                                            PacketHandler request = new PacketHandler();
                                            request.params = params;
                                            if (Game.loginConnection != null) {
                                                Game.loginConnection.close();
                                            }
                                            Game.loginConnection = new Connection(request, Game.serverType, new Handler(),
                                                    new Hashtable(4), Game.endpoint);
                                            Game.loginConnection.send(request, 10);
                                        } else {
                                            Game.showMessage(-1, 1,
                                                    "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801\uff01",
                                                    -1);
                                        }
                                    }
                                    break dispatch;
                                }
                                Game.showMessage(-1, 1, "Tk va\u0300 mk pha\u0309i tr\u00ean 4 ky\u0301 t\u01b0\u0323\uff01", -1);
                                break dispatch;
                            }
                        case -5:
                            if (activeCanvas.sceneId == 151) {
                                handleCommand(155, activeCanvas.data);
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 163) {
                                if (activeCanvas.sub == 0) {
                                    if (tabIndex == specialTab && panel.links.isEmpty()) {
                                        handleCommand(174, (Object) null);
                                        break dispatch;
                                    }
                                    selectMenuItem(panel);
                                    break dispatch;
                                }
                                if (activeCanvas.sub == 1) {
                                    selectTab(activeCanvas.col, false);
                                }
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 21) {
                                break dispatch;
                            }
                            selectMenuItem(panel);
                            break dispatch;
                        case -4:
                            if (activeCanvas.sceneId == 163) {
                                if (activeCanvas.sub == 1) {
                                    activeCanvas.col++;
                                    selectTab(activeCanvas.col, false);
                                    break dispatch;
                                }
                                if (activeCanvas.sub == 0) {
                                    panel.moveRight();
                                }
                                break dispatch;
                            }
                            panel.moveRight();
                            break dispatch;
                        case -3:
                            if (activeCanvas.sceneId == 163) {
                                if (activeCanvas.sub == 1) {
                                    activeCanvas.col--;
                                    selectTab(activeCanvas.col, false);
                                    break dispatch;
                                }
                                if (activeCanvas.sub == 0) {
                                    panel.moveLeft();
                                }
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 191) {
                                if (inputFields.size() == 3) {
                                    Object[] field;
                                    int link = ((Integer) (field = (Object[]) inputFields.elementAt(2))[0]).intValue();
                                    if (panel.selectedLink == link && CommandBase.phoneInput.length() > 0) {
                                        CommandBase.phoneInput = CommandBase.phoneInput.substring(0,
                                                CommandBase.phoneInput.length() - 1);
                                        refreshScene(activeCanvas.sceneId);
                                    }
                                }
                                break dispatch;
                            }
                            panel.moveLeft();
                            break dispatch;
                        case -2:
                            if (activeCanvas.sceneId == 163) {
                                if (activeCanvas.sub == 1) {
                                    activeCanvas.sub = 0;
                                    break dispatch;
                                }
                                panel.moveDown();
                                break dispatch;
                            }
                            panel.moveDown();
                            break dispatch;
                        case -1:
                            if (activeCanvas.sceneId == 163) {
                                if (activeCanvas.sub == 0) {
                                    if (!panel.lines.isEmpty() && panel.cursorLine != 0) {
                                        panel.moveUp();
                                        break dispatch;
                                    }
                                    activeCanvas.sub = 1;
                                    break dispatch;
                                }
                                if (activeCanvas.sub == 1) {
                                    activeCanvas.sub = 0;
                                    panel.moveUp();
                                }
                                break dispatch;
                            }
                            panel.moveUp();
                            break dispatch;
                        case 42:
                            if (activeCanvas.sceneId == 163) {
                                CommandBase.selectedContact = null;
                                int i = 0;
                                while (i < panel.links.size()) {
                                    Object[] link;
                                    int[] info = (int[]) (link = (Object[]) panel.links.elementAt(i))[0];
                                    if (panel.cursorLine != info[1]) {
                                        i++;
                                        continue;
                                    }
                                    if (panel.cursorColumn == info[2] && info[0] == 7) {
                                        Object[] target;
                                        int id = ((Integer) (target = (Object[]) link[1])[0]).intValue();
                                        Bag contact = new Bag(id);
                                        contact.name = (String) target[1];
                                        CommandBase.selectedContact = contact;
                                    }
                                    panel.markedLink = i;
                                    panel.selectedLink = i;
                                    break;
                                }
                                if (CommandBase.selectedContact == null) {
                                    panel.activate();
                                }
                                Dialog.show(0, Game.inputContext);
                            }
                            break dispatch;
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                            if (activeCanvas.sceneId == 163) {
                                // Digit keys '1'.. pick a tab, and keys past the last tab are
                                // ignored. '0' gives -1, which passes this check.
                                if (activeCanvas.keyCode - 49 > ActionUtil.tabTitles.length - 1) {
                                    break dispatch;
                                }
                                activeCanvas.col = activeCanvas.keyCode - 49;
                                selectTab(activeCanvas.col, false);
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 157) {
                                Buddy buddy = (Buddy) activeCanvas.data;
                                // The digit is the amount, and it must lie in 1..maxCount.
                                activeCanvas.index = (byte) (activeCanvas.keyCode - 48);
                                if (activeCanvas.index <= buddy.maxCount && activeCanvas.index > 0) {
                                    Game.sendRequest(new int[]{buddy.ownerId, buddy.id, activeCanvas.index}, 135);
                                    resetScene();
                                    panel.setText("");
                                }
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 139) {
                                // Under scene 134, a digit replaces the input with that key and a
                                // suffix. Otherwise the digit is appended to the input.
                                keyInput = (activeCanvas.parent.sceneId == 134
                                        ? new StringBuffer().append(activeCanvas.keyCode - 48).append("\u952e")
                                        : new StringBuffer().append(keyInput).append(activeCanvas.keyCode - 48)).toString();
                                refreshScene(activeCanvas.sceneId);
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 191) {
                                if (inputFields.size() == 3) {
                                    Object[] field;
                                    int link = ((Integer) (field = (Object[]) inputFields.elementAt(2))[0]).intValue();
                                    // The phone field takes at most 11 digits.
                                    if (panel.selectedLink == link && CommandBase.phoneInput.length() < 11) {
                                        CommandBase.phoneInput = new StringBuffer().append(CommandBase.phoneInput)
                                                .append(activeCanvas.keyCode - 48).toString();
                                        refreshScene(activeCanvas.sceneId);
                                    }
                                }
                                break dispatch;
                            }
                            switch (activeCanvas.keyCode) {
                                case 50:
                                    activeCanvas.keyCode = -1;
                                    panel.moveUp();
                                    break dispatch;
                                case 52:
                                    activeCanvas.keyCode = -3;
                                    panel.moveLeft();
                                    break dispatch;
                                case 53:
                                    selectMenuItem(panel);
                                    break dispatch;
                                case 54:
                                    activeCanvas.keyCode = -4;
                                    panel.moveRight();
                                    break dispatch;
                                case 56:
                                    activeCanvas.keyCode = -2;
                                    panel.moveDown();
                                    break dispatch;
                                default:
                                    break dispatch;
                            }
                        default:
                            break dispatch;
                    }
                }
            case 14:
            case 42:
            case 198:
                // Bag grid; 14 also shows the equipment row
                switch (activeCanvas.keyCode) {
                    case -7:
                        if (activeCanvas.sceneId == 198) {
                            Dialog input = (Dialog) ActionHandler.pendingTarget;
                            Game.display.setCurrent(input);
                        }
                        resetScene();
                        // Closing the bag sends the queued item changes and works out the weapon
                        // look again. The grade depends on a marker in the weapon's name and is 0
                        // when the name has no marker.
                        if (itemChanges.size() > 0) {
                            Game.sendRequest(null, 47);
                            if (LocalPlayer.equipment[0] == null) {
                                Game.player.weaponId = 0;
                                Game.player.weaponGrade = 0;
                            } else {
                                byte grade;
                                if (LocalPlayer.equipment[0].name.indexOf("\u9ad8\u624b\u7684") != -1) {
                                    grade = 4;
                                } else if (LocalPlayer.equipment[0].name.indexOf("\u5b97\u5e08\u7684") != -1) {
                                    grade = 5;
                                } else if (LocalPlayer.equipment[0].name.indexOf("\u795e\u79d8\u7684") != -1) {
                                    grade = 6;
                                } else {
                                    grade = 0;
                                }
                                Game.player.weaponGrade = grade;
                                Game.player.weaponId = LocalPlayer.equipment[0].iconId;
                            }
                            BattleFlags.updateAppearance(LocalPlayer.session, Game.player.weaponId,
                                    Game.player.weaponGrade, Game.player.bodyStyle, Game.player.headStyle);
                        }
                        break dispatch;
                    case -6:
                    case -5:
                        if (activeCanvas.sceneId == 198) {
                            if (activeCanvas.index >= Item.bag.size()) {
                                break dispatch;
                            }
                            Dialog input;
                            // Appends "[index]" to the text box only if the result fits its
                            // maximum size, then returns to the box.
                            String current = (input = (Dialog) ActionHandler.pendingTarget).textField.getString();
                            String text;
                            if ((text = new StringBuffer().append(current).append("[").append(activeCanvas.index)
                                    .append("]").toString()).length() <= input.textField.getMaxSize()) {
                                input.textField.setString(text);
                            }
                            Game.display.setCurrent(input);
                            resetScene();
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 42) {
                            if (activeCanvas.index >= Item.bag.size()) {
                                break dispatch;
                            }
                            SaveRecord slot = null;
                            if (activeCanvas.index < Item.bag.size()) {
                                slot = (SaveRecord) Item.bag.elementAt(activeCanvas.index);
                            }
                            ActionUtil.pendingTrade = new SaveRecord();
                            ActionUtil.pendingTrade.item = slot.item;
                            if (activeCanvas.parent.sceneId == 243) {
                                handleCommand(244, slot);
                                break dispatch;
                            }
                            handleCommand(43, slot);
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 14) {
                            if (activeCanvas.sub == 0) {
                                if (activeCanvas.index < Item.bag.size()) {
                                    SaveRecord slot;
                                    if ((slot = (SaveRecord) Item.bag.elementAt(activeCanvas.index)) != null) {
                                        // The item type picks the option menu shown next
                                        int menuType;
                                        // Type 1 and other types give menu 2. Types 2–4 and 13–17
                                        // give menu 3, and 41–108 give menu 4. The menu type is
                                        // handed to the pushed screen through sub.
                                        if (slot.item.type != 1) {
                                            if (slot.item.type >= 2 && slot.item.type <= 4
                                                    || slot.item.type >= 13 && slot.item.type <= 17) {
                                                menuType = 3;
                                            } else if (slot.item.type >= 41 && slot.item.type <= 108) {
                                                menuType = 4;
                                            } else {
                                                menuType = 2;
                                            }
                                        } else {
                                            menuType = 2;
                                        }
                                        activeCanvas.sub = menuType;
                                    }
                                    // The bag screen's sub is borrowed to pass the menu type to
                                    // the new child and is then set back to 0 (or 1 for
                                    // equipment).
                                    activeCanvas = pushScene(activeCanvas, activeCanvas.data, 20);
                                    refreshScene(20);
                                    activeCanvas.sub = activeCanvas.parent.sub;
                                    activeCanvas.parent.sub = 0;
                                }
                            } else if (activeCanvas.sub == 1 && LocalPlayer.equipment[activeCanvas.row] != null) {
                                activeCanvas.sub = 5;
                                activeCanvas = pushScene(activeCanvas, activeCanvas.data, 20);
                                refreshScene(20);
                                activeCanvas.sub = activeCanvas.parent.sub;
                                activeCanvas.parent.sub = 1;
                            }
                        }
                        break dispatch;
                    case -4:
                    case 54:
                        activeCanvas.keyCode = -4;
                        if (activeCanvas.sub == 0) {
                            activeCanvas.index++;
                            break dispatch;
                        }
                        if (activeCanvas.sub == 1) {
                            activeCanvas.row++;
                        }
                        break dispatch;
                    case -3:
                    case 52:
                        activeCanvas.keyCode = -3;
                        if (activeCanvas.sub == 0) {
                            activeCanvas.index--;
                            break dispatch;
                        }
                        if (activeCanvas.sub == 1) {
                            activeCanvas.row--;
                            if (activeCanvas.row < 0) {
                                activeCanvas.sub = 0;
                            }
                        }
                        break dispatch;
                    case -2:
                    case 56:
                        activeCanvas.keyCode = -2;
                        if (activeCanvas.sub == 0) {
                            activeCanvas.index += ActionUtil.pageSize;
                            break dispatch;
                        }
                        if (activeCanvas.sub == 1) {
                            activeCanvas.index = 0;
                            activeCanvas.sub = 0;
                        }
                        break dispatch;
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        if (activeCanvas.sub == 0) {
                            activeCanvas.index -= ActionUtil.pageSize;
                            // Moving up past the first row of scene 14 goes to the equipment row.
                            if (activeCanvas.sceneId == 14 && activeCanvas.index < 0) {
                                activeCanvas.sub = 1;
                            }
                        }
                        break dispatch;
                    default:
                        break dispatch;
                }
            case 15:
                // Attribute point allocation
                switch (activeCanvas.keyCode) {
                    case -7:
                        resetScene();
                        break dispatch;
                    case -6:
                    case -5:
                    case 53:
                        {
                            LocalPlayer player = Game.player;
                            if (activeCanvas.sub == 1) {
                                if (player.getProfile().sectId < 2) {
                                    Game.showMessage(-1, 1,
                                            "\u9009\u62e9\u95e8\u6d3e\u540e\u624d\u80fd\u8fdb\u884c\u6b64\u64cd\u4f5c\uff01",
                                            -1);
                                    return;
                                }
                                ActionUtil.itemList.scrollTop = 0;
                                ActionUtil.itemList.cursorLine = 0;
                                // A point can be spent only when attribute 5 is positive and not
                                // equal to -freePoints. Each bonus is capped at 127, the byte
                                // maximum.
                                if (player.getProfile().attributes[5] > 0
                                        && player.getProfile().attributes[5] != -LocalPlayer.freePoints) {
                                    if (activeCanvas.row == 0) {
                                        if (LocalPlayer.bonusStrength >= 127) {
                                            return;
                                        }
                                        LocalPlayer.bonusStrength++;
                                        LocalPlayer.freePoints--;
                                        break dispatch;
                                    }
                                    if (activeCanvas.row == 1) {
                                        if (LocalPlayer.bonusAgility >= 127) {
                                            return;
                                        }
                                        LocalPlayer.bonusAgility++;
                                        LocalPlayer.freePoints--;
                                        break dispatch;
                                    }
                                    if (activeCanvas.row == 2) {
                                        if (LocalPlayer.bonusStamina >= 127) {
                                            return;
                                        }
                                        LocalPlayer.bonusStamina++;
                                        LocalPlayer.freePoints--;
                                        break dispatch;
                                    }
                                    if (activeCanvas.row == 3) {
                                        if (LocalPlayer.bonusIntellect >= 127) {
                                            return;
                                        }
                                        LocalPlayer.bonusIntellect++;
                                        LocalPlayer.freePoints--;
                                        break dispatch;
                                    }
                                    if (activeCanvas.row == 4) {
                                        if (LocalPlayer.bonusSpirit >= 127) {
                                            return;
                                        }
                                        LocalPlayer.bonusSpirit++;
                                        LocalPlayer.freePoints--;
                                    }
                                    break dispatch;
                                }
                                return;
                            }
                            if (activeCanvas.sub == 2) {
                                // Nothing is sent while freePoints is 0.
                                if (LocalPlayer.freePoints == 0) {
                                    return;
                                }
                                Game.sendRequest(new int[]{LocalPlayer.bonusStrength, LocalPlayer.bonusAgility,
                                        LocalPlayer.bonusStamina, LocalPlayer.bonusIntellect, LocalPlayer.bonusSpirit}, 123);
                            }
                            break dispatch;
                        }
                    case -4:
                    case 54:
                        activeCanvas.keyCode = -4;
                        if (activeCanvas.sub == 1) {
                            activeCanvas.row++;
                        }
                        break dispatch;
                    case -3:
                    case 52:
                        activeCanvas.keyCode = -3;
                        if (activeCanvas.sub == 1) {
                            activeCanvas.row--;
                        }
                        break dispatch;
                    case -2:
                    case 56:
                        activeCanvas.keyCode = -2;
                        if (activeCanvas.sub == 0) {
                            if (ActionUtil.itemList.cursorLine == ActionUtil.itemList.lines.size() - 1) {
                                ActionUtil.itemList.scrollTop = 0;
                                ActionUtil.itemList.cursorLine = 0;
                                activeCanvas.sub = 1;
                                break dispatch;
                            }
                            ActionUtil.itemList.moveDown();
                            break dispatch;
                        }
                        if (activeCanvas.sub == 1) {
                            // The attribute grid has two columns (rows 0–4). Moving down past row
                            // 4 goes to the confirm button (sub 2).
                            activeCanvas.row += 2;
                            if (activeCanvas.row > 4) {
                                activeCanvas.row -= 2;
                                activeCanvas.sub = 2;
                            }
                        }
                        break dispatch;
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        if (activeCanvas.sub == 0) {
                            ActionUtil.itemList.moveUp();
                            break dispatch;
                        }
                        if (activeCanvas.sub == 2) {
                            activeCanvas.sub--;
                            break dispatch;
                        }
                        if (activeCanvas.sub == 1) {
                            if (activeCanvas.row == 0) {
                                activeCanvas.sub = 0;
                            } else {
                                activeCanvas.row -= 2;
                            }
                        }
                        break dispatch;
                    default:
                        break dispatch;
                }
            case 16:
                // Skill tree
                if (activeCanvas.keyCode == -7) {
                    Game.setScene(6 + Game.player.getProfile().sectId);
                    resetScene();
                    ActionUtil.scrollX = 0;
                    ActionUtil.scrollY = 0;
                }
                // Only select and the arrows need a valid skill at sub. Back, handled above, still
                // returns here.
                if (!Skill.skills.isEmpty() && activeCanvas.sub >= 0 && activeCanvas.sub <= Skill.skills.size() - 1) {
                    Skill skill = (Skill) Skill.skills.elementAt(activeCanvas.sub);
                    switch (activeCanvas.keyCode) {
                        case -6:
                        case -5:
                        case 53:
                            activeCanvas.softLabels[1] = "Ok";
                            handleCommand(134, (Skill) Skill.skills.elementAt(activeCanvas.sub));
                            break dispatch;
                        case -4:
                        case 54:
                            activeCanvas.keyCode = -4;
                            activeCanvas.sub++;
                            break dispatch;
                        case -3:
                        case 52:
                            activeCanvas.keyCode = -3;
                            activeCanvas.sub--;
                            break dispatch;
                        case -2:
                        case 56:
                            {
                                // Jump to the next child of this skill
                                activeCanvas.keyCode = -2;
                                int i = activeCanvas.sub + 1;
                                while (true) {
                                    if (i >= Skill.skills.size()) {
                                        break dispatch;
                                    }
                                    Skill next;
                                    if ((next = (Skill) Skill.skills.elementAt(i)).parentId == skill.id) {
                                        activeCanvas.sub = i;
                                        break dispatch;
                                    }
                                    i++;
                                }
                            }
                        case -1:
                        case 50:
                            {
                                // Jump back to the parent skill
                                activeCanvas.keyCode = -1;
                                int i = activeCanvas.sub - 1;
                                while (true) {
                                    if (i < 0) {
                                        break dispatch;
                                    }
                                    Skill previous;
                                    if ((previous = (Skill) Skill.skills.elementAt(i)).id == skill.parentId) {
                                        activeCanvas.sub = i;
                                        break dispatch;
                                    }
                                    i--;
                                }
                            }
                        default:
                            break dispatch;
                    }
                }
                return;
            case 19:
                // Another player's details and equipment
                switch (activeCanvas.keyCode) {
                    case -7:
                        resetScene();
                        break dispatch;
                    case -6:
                        {
                            Bag target;
                            LocalPlayer actor = LocalPlayer.find((target = (Bag) activeCanvas.data).id);
                            Game.connection.send(actor, 6);
                            break dispatch;
                        }
                    case -5:
                    case 53:
                        if (activeCanvas.sub == 1) {
                            Bag target;
                            LocalPlayer actor = LocalPlayer.find((target = (Bag) activeCanvas.data).id);
                            // Eight equipment slots are looked up from the other player's profile
                            // ids.
                            Item[] gear = new Item[8];
                            Profile profile = actor.getProfile();
                            for (int i = 0; i < gear.length; i++) {
                                gear[i] = Item.find(profile.equipIds[i]);
                            }
                            if (gear[activeCanvas.col] != null) {
                                handleCommand(21, gear[activeCanvas.col]);
                            }
                        }
                        break dispatch;
                    case -4:
                    case 54:
                        activeCanvas.keyCode = -4;
                        if (activeCanvas.sub == 1) {
                            activeCanvas.col++;
                        }
                        break dispatch;
                    case -3:
                    case 52:
                        activeCanvas.keyCode = -3;
                        if (activeCanvas.sub == 1) {
                            activeCanvas.col--;
                        }
                        break dispatch;
                    case -2:
                    case 56:
                        activeCanvas.keyCode = -2;
                        if (activeCanvas.sub == 0) {
                            if (ActionUtil.itemList.cursorLine == ActionUtil.itemList.lines.size() - 1) {
                                activeCanvas.sub = 1;
                            } else {
                                ActionUtil.itemList.moveDown();
                            }
                        }
                        break dispatch;
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        if (activeCanvas.sub == 0) {
                            ActionUtil.itemList.moveUp();
                            break dispatch;
                        }
                        if (activeCanvas.sub == 1) {
                            activeCanvas.sub--;
                        }
                        break dispatch;
                    default:
                        break dispatch;
                }
            case 20:
            case 40:
            case 74:
            case 92:
            case 99:
            case 127:
            case 142:
            case 150:
            case 155:
            case 159:
                {
                    // Item and contact option menus
                    Object[] data;
                    Object[] menu;
                    boolean[] disabled = (boolean[]) (menu = (Object[]) (data = (Object[]) activeCanvas.data)[0])[1];
                    int[] hotkeys = (int[]) menu[2];
                    int[] commands = (int[]) menu[3];
                    // A matching hotkey turns into select (-5) on that entry.
                    for (int i = 0; i < hotkeys.length; i++) {
                        if (activeCanvas.keyCode == hotkeys[i]) {
                            activeCanvas.keyCode = -5;
                            activeCanvas.index = i;
                            break;
                        }
                    }
                    switch (activeCanvas.keyCode) {
                        case -7:
                            break;
                        case -6:
                        case -5:
                            {
                                if (disabled[activeCanvas.index]) {
                                    return;
                                }
                                if (activeCanvas.sceneId == 40) {
                                    SaveRecord slot = (SaveRecord) data[1];
                                    if (activeCanvas.parent.sub == 1) {
                                        if (commands[activeCanvas.index] == 41) {
                                            ActionUtil.pendingTrade = new SaveRecord();
                                            ActionUtil.pendingTrade.item = slot.item;
                                            handleCommand(41, slot);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 21) {
                                            handleCommand(21, slot.item);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 175) {
                                            resetScene();
                                            refreshScene(activeCanvas.sceneId);
                                        }
                                        break dispatch;
                                    }
                                    if (activeCanvas.parent.sub == 0 && commands[activeCanvas.index] == 21) {
                                        handleCommand(21, slot.item);
                                    }
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId == 74) {
                                    SaveRecord slot = (SaveRecord) data[1];
                                    if (activeCanvas.parent.sub == 1) {
                                        if (commands[activeCanvas.index] == 41) {
                                            // Breaks into resetScene, which closes the menu after
                                            // the request.
                                            Game.sendRequest(new int[]{3, 0, slot.item.id}, 119);
                                            break;
                                        }
                                        if (commands[activeCanvas.index] == 89) {
                                            handleCommand(89, (Object) null);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 88) {
                                            handleCommand(88, (Object) null);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 6) {
                                            handleCommand(6, (Object) null);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 86) {
                                            handleCommand(21, slot.item);
                                        }
                                        break dispatch;
                                    }
                                    if (activeCanvas.parent.sub == 0) {
                                        if (commands[activeCanvas.index] == 77) {
                                            Game.sendRequest(new int[]{1, slot.item.id}, 117);
                                        } else if (commands[activeCanvas.index] == 90) {
                                            Game.sendRequest(new int[]{2, slot.item.id}, 117);
                                        } else if (commands[activeCanvas.index] == 86) {
                                            handleCommand(21, slot.item);
                                        } else if (commands[activeCanvas.index] == 6) {
                                            handleCommand(6, (Object) null);
                                        } else if (commands[activeCanvas.index] == 81) {
                                            if (Item.mallStock.isEmpty()) {
                                                Game.sendRequest(new int[]{-1}, 52);
                                            }
                                            handleCommand(91, (Object) null);
                                        } else if (commands[activeCanvas.index] == 82) {
                                            Game.connection.sendNow(new Mission(), 50);
                                            handleCommand(95, (Object) null);
                                        } else {
                                            if (commands[activeCanvas.index] == 85) {
                                                BattleFlags.autoMode = !BattleFlags.autoMode;
                                                Game.setScene(4);
                                                break;
                                            }
                                            if (commands[activeCanvas.index] == 83) {
                                                Game.teleportReady = true;
                                                handleCommand(8, (Object) null);
                                            }
                                        }
                                    }
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId != 92 && activeCanvas.sceneId != 99) {
                                    if (activeCanvas.sceneId == 127) {
                                        if (commands[activeCanvas.index] == 131) {
                                            Game.showMessage(1114, commands[activeCanvas.index],
                                                    "\u4ea4\u6613\u5e02\u573a\u8d2d\u4e70\u7684\u91d1\u5e01\u4e3a\u7ed1\u5b9a\u91d1\u5e01\uff0c\u662f\u5426\u8981\u8d2d\u4e70\uff1f",
                                                    1);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 132) {
                                            ActionUtil.pendingTrade = new SaveRecord();
                                            ActionUtil.pendingTrade.item = new Item();
                                            ActionUtil.pendingTrade.item.type = (byte) (commands[activeCanvas.index] - 131);
                                            ActionUtil.pendingTrade.item.shopPrice = 0;
                                            ActionUtil.pendingTrade.amount = 1;
                                            handleCommand(commands[activeCanvas.index], data[1]);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 128) {
                                            handleCommand(commands[activeCanvas.index], (Object) null);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 129) {
                                            Game.sendRequest(null, 111);
                                            break;
                                        }
                                        if (commands[activeCanvas.index] == 130) {
                                            if (data[1] == null) {
                                                return;
                                            }
                                            int[] values = (int[]) data[1];
                                            Game.sendRequest(new Integer(values[0]), 112);
                                            break;
                                        }
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 142) {
                                        Buddy buddy = (Buddy) data[1];
                                        if (commands[activeCanvas.index] == 135) {
                                            ActionUtil.itemList.setText(buddy.name);
                                            handleCommand(commands[activeCanvas.index], (Object) null);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 143) {
                                            Game.sendRequest(new int[]{3, buddy.id}, 117);
                                        }
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 150) {
                                        Object[] pair = (Object[]) data[1];
                                        Buddy buddy = null;
                                        if (pair[0] != null) {
                                            buddy = (Buddy) pair[0];
                                        }
                                        if (commands[activeCanvas.index] == 151) {
                                            ActionUtil.itemList.setText(buddy.name);
                                            handleCommand(151, buddy);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 152) {
                                            handleCommand(152, pair[1]);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 153) {
                                            Game.sendRequest(new Object[]{new Integer(-1), "", ""}, 132);
                                            break;
                                        }
                                        if (commands[activeCanvas.index] == 154) {
                                            Game.sendRequest(new Object[]{new Integer(-2), "", ""}, 132);
                                            break;
                                        }
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 155) {
                                        Buddy buddy = (Buddy) data[1];
                                        Bag contact = new Bag(buddy.id);
                                        int space;
                                        if ((space = buddy.name.indexOf(" ")) > -1) {
                                            contact.name = buddy.name.substring(0, space);
                                        } else {
                                            contact.name = "Cha\u0301t";
                                        }
                                        selectedContact = contact;
                                        handleCommand(commands[activeCanvas.index], contact);
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 159) {
                                        int slotType = ((Integer) activeCanvas.parent.data).intValue();
                                        int maxSlots = 5;
                                        // Types 8–11 and 3 take a single item, others up to 5.
                                        // When full, the last slot is overwritten.
                                        if (slotType >= 8 && slotType < 12 || slotType == 3) {
                                            maxSlots = 1;
                                        }
                                        SaveRecord slot = (SaveRecord) data[1];
                                        if (commands[activeCanvas.index] == 160) {
                                            if (activeCanvas.parent.row >= maxSlots) {
                                                activeCanvas.parent.row = maxSlots - 1;
                                            }
                                            selectedItems[activeCanvas.parent.row] = slot.item;
                                            activeCanvas.parent.row++;
                                            break;
                                        }
                                        if (commands[activeCanvas.index] == 161) {
                                            selectedItems = new Item[5];
                                            activeCanvas.parent.row = 0;
                                            break;
                                        }
                                        if (commands[activeCanvas.index] == 162) {
                                            if (activeCanvas.parent.row >= 1) {
                                                if (slotType != 3) {
                                                    // The request holds the type followed by five item
                                                    // ids, with 0 for empty slots.
                                                    int[] request = new int[6];
                                                    request[0] = slotType;
                                                    for (int i = 0; i < 5; i++) {
                                                        if (selectedItems[i] == null) {
                                                            request[i + 1] = 0;
                                                        } else {
                                                            request[i + 1] = selectedItems[i].id;
                                                        }
                                                    }
                                                    Game.sendRequest(request, 129);
                                                    activeCanvas.parent.row = 0;
                                                    selectedItems = new Item[5];
                                                    break;
                                                }
                                                handleCommand(219, (Object) null);
                                            }
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 21) {
                                            handleCommand(commands[activeCanvas.index], slot.item);
                                        }
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 20) {
                                        if (activeCanvas.sub != 5) {
                                            if (activeCanvas.parent.index < Item.bag.size()) {
                                                SaveRecord slot = (SaveRecord) Item.bag.elementAt(activeCanvas.parent.index);
                                                switch (activeCanvas.sub) {
                                                    case 2:
                                                        if (commands[activeCanvas.index] == 21) {
                                                            handleCommand(21, slot.item);
                                                            break dispatch;
                                                        }
                                                        if (commands[activeCanvas.index] == 76) {
                                                            Game.showMessage(1247, slot.item.id,
                                                                    new StringBuffer()
                                                                    .append("\u4f60\u771f\u7684\u4e22\u5f03")
                                                                    .append(slot.item.name).append("Sao?").toString(), 1);
                                                            break;
                                                        }
                                                        break dispatch;
                                                    case 3:
                                                        if (commands[activeCanvas.index] == 77) {
                                                            ItemText.tryUse(slot.item);
                                                            break;
                                                        }
                                                        if (commands[activeCanvas.index] == 21) {
                                                            handleCommand(21, slot.item);
                                                            break dispatch;
                                                        }
                                                        if (commands[activeCanvas.index] == 76) {
                                                            Game.showMessage(1247, slot.item.id,
                                                                    new StringBuffer()
                                                                    .append("\u4f60\u771f\u7684\u4e22\u5f03")
                                                                    .append(slot.item.name).append("Sao?").toString(), 1);
                                                            break;
                                                        }
                                                        break dispatch;
                                                    case 4:
                                                        if (commands[activeCanvas.index] == 78) {
                                                            if (!ItemText.tryUse(slot.item)) {
                                                                return;
                                                            }
                                                            if (ItemText.isBindOnEquip(slot.item)) {
                                                                Game.showMessage(1147, slot.item.id,
                                                                        "Trang bi\u0323 se\u0303 bi\u0323 kho\u0301a?",
                                                                        1);
                                                                break dispatch;
                                                            }
                                                            applySelectedItem();
                                                            break;
                                                        }
                                                        if (commands[activeCanvas.index] == 21) {
                                                            handleCommand(21, slot.item);
                                                            break dispatch;
                                                        }
                                                        if (commands[activeCanvas.index] == 216) {
                                                            Item[] equipment = LocalPlayer.equipment;
                                                            // When the target equipment slot is taken, compare
                                                            // the current and the new item. Otherwise just show
                                                            // the item.
                                                            int equipSlot = remapCode(slot.item.type);
                                                            if (LocalPlayer.equipment[equipSlot] != null) {
                                                                Item[] pair = new Item[2];
                                                                pair[1] = slot.item;
                                                                pair[0] = equipment[equipSlot];
                                                                handleCommand(216, pair);
                                                                break dispatch;
                                                            }
                                                            handleCommand(21, slot.item);
                                                            break dispatch;
                                                        }
                                                        if (commands[activeCanvas.index] == 76) {
                                                            Game.showMessage(1247, slot.item.id,
                                                                    new StringBuffer()
                                                                    .append("\u4f60\u771f\u7684\u4e22\u5f03")
                                                                    .append(slot.item.name).append("Sao?").toString(), 1);
                                                            break;
                                                        }
                                                        break dispatch;
                                                    default:
                                                        break dispatch;
                                                }
                                                resetScene();
                                            }
                                        } else {
                                            // Options for an equipped item
                                            int itemId = LocalPlayer.equipment[activeCanvas.parent.row].id;
                                            if (commands[activeCanvas.index] == 79) {
                                                if (LocalPlayer.equipment[activeCanvas.parent.row] != null) {
                                                    Item.add(LocalPlayer.equipment[activeCanvas.parent.row], 1, Item.bag, 100);
                                                    LocalPlayer.equipment[activeCanvas.parent.row] = null;
                                                }
                                                itemChanges.addElement(new Object[]{new Integer(itemId), new Byte((byte) 1),
                                                        new Byte((byte) 1)});
                                                break;
                                            }
                                            if (commands[activeCanvas.index] == 21) {
                                                handleCommand(21, Item.find(LocalPlayer.equipment[activeCanvas.parent.row].id));
                                            }
                                        }
                                    }
                                    break dispatch;
                                }
                                SaveRecord slot = (SaveRecord) data[1];
                                if (activeCanvas.parent.sub == 1) {
                                    if (commands[activeCanvas.index] == 21) {
                                        handleCommand(21, slot.item);
                                        break dispatch;
                                    }
                                    if (commands[activeCanvas.index] != 41 && commands[activeCanvas.index] != 97) {
                                        if (commands[activeCanvas.index] == 98) {
                                            ActionUtil.pendingTrade = new SaveRecord();
                                            ActionUtil.pendingTrade.item = slot.item;
                                            handleCommand(commands[activeCanvas.index], slot);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 67) {
                                            ItemText.reset();
                                            Game.connection.send(new Mission(), 50);
                                            break;
                                        }
                                        break dispatch;
                                    }
                                    ActionUtil.pendingTrade = new SaveRecord();
                                    ActionUtil.pendingTrade.item = slot.item;
                                    if (commands[activeCanvas.index] == 41) {
                                        ActionUtil.pendingTrade.count = 1;
                                    } else if (commands[activeCanvas.index] == 97) {
                                        ActionUtil.pendingTrade.count = slot.count;
                                    }
                                    handleCommand(commands[activeCanvas.index], slot);
                                    break dispatch;
                                }
                                if (activeCanvas.parent.sub == 0) {
                                    if (commands[activeCanvas.index] == 21) {
                                        handleCommand(21, slot.item);
                                    } else if (commands[activeCanvas.index] != 93 && commands[activeCanvas.index] != 96) {
                                        if (commands[activeCanvas.index] == 216) {
                                            Item[] equipment = LocalPlayer.equipment;
                                            int equipSlot = remapCode(slot.item.type);
                                            if (LocalPlayer.equipment[equipSlot] != null) {
                                                Item[] pair = new Item[2];
                                                pair[1] = slot.item;
                                                pair[0] = equipment[equipSlot];
                                                handleCommand(216, pair);
                                            } else {
                                                handleCommand(21, slot.item);
                                            }
                                        }
                                    } else if (slot.item.type == 18) {
                                        Game.showMessage(-1, 1, "\u4e0d\u53ef\u4ee5\u64cd\u4f5c\u8be5\u7269\u54c1", -1);
                                    } else {
                                        ActionUtil.pendingTrade = new SaveRecord();
                                        ActionUtil.pendingTrade.item = slot.item;
                                        ActionUtil.pendingTrade.count = slot.count;
                                        handleCommand(commands[activeCanvas.index], slot);
                                    }
                                }
                                break dispatch;
                            }
                        case -2:
                        case 56:
                            activeCanvas.keyCode = -2;
                            activeCanvas.index++;
                            break dispatch;
                        case -1:
                        case 50:
                            activeCanvas.keyCode = -1;
                            activeCanvas.index--;
                            break dispatch;
                        default:
                            break dispatch;
                    }
                    resetScene();
                    break;
                }
            case 23:
                {
                    // Quest details
                    Task task = (Task) activeCanvas.data;
                    switch (activeCanvas.keyCode) {
                        case -7:
                            resetScene();
                            break;
                        case -6:
                            {
                                if (activeCanvas.parent.sceneId == 2 && task.status % 10 != 0 && task.status != 18) {
                                    if (task.status != 0 && task.status != 18) {
                                        Game.showMessage(1001, task.id,
                                                new StringBuffer().append("\u4f60\u771f\u7684\u8981\u5220\u9664 ")
                                                .append(task.title).append(" \u4efb\u52a1\u5417?").toString(), 1);
                                        break dispatch;
                                    }
                                    resetScene();
                                    break;
                                }
                                short npcId = -1;
                                if (task.status != 9 && task.status != 1 && task.status != 2 && task.status != 4) {
                                    if (task.status == 18) {
                                        Task.abandon(task);
                                        break dispatch;
                                    }
                                    if (task.status == 10) {
                                        Task.advance(task, 0, (short) -1);
                                        if (task.status == 1) {
                                            activeCanvas.softLabels[1] = "\u5df2\u63a5\u53d7\u4efb\u52a1";
                                        }
                                        break dispatch;
                                    }
                                    Object[] parentData;
                                    Mission npc = (Mission) (parentData = (Object[]) activeCanvas.parent.data)[1];
                                    if (task.status != 10 && task.status != 18) {
                                        npcId = npc.id;
                                    }
                                    if (task.status % 10 != 0 && task.status != 7) {
                                        if (task.status == 8) {
                                            Task.advance(task, 1, npcId);
                                        } else {
                                            resetScene();
                                            activeCanvas.index = 0;
                                        }
                                    } else {
                                        Task.advance(task, 0, npcId);
                                    }
                                    if (task.status % 10 == 0) {
                                        activeCanvas.softLabels[1] = "\u63a5\u53d7\u4efb\u52a1";
                                        break dispatch;
                                    }
                                    if (task.status == 18) {
                                        activeCanvas.softLabels[1] = "Kick n.vu\u0323";
                                        break dispatch;
                                    }
                                    if (task.status != 8 && task.status != 7) {
                                        if (task.status == 9) {
                                            activeCanvas.softLabels[1] = "Sau";
                                            break dispatch;
                                        }
                                        if (task.status == 1) {
                                            activeCanvas.softLabels[1] = "\u5df2\u63a5\u53d7\u4efb\u52a1";
                                            break dispatch;
                                        }
                                        if (task.status != 2 && task.status != 4) {
                                            activeCanvas.softLabels[1] = "Tr\u01a1\u0309 v\u00ea\u0300";
                                            break dispatch;
                                        }
                                        activeCanvas.softLabels[1] = "\u5b8c\u6210";
                                        break dispatch;
                                    }
                                    activeCanvas.softLabels[1] = "Xem";
                                    break dispatch;
                                }
                                resetScene();
                                break;
                            }
                        case -5:
                        case 53:
                            selectMenuItem(task.panel);
                            break dispatch;
                        case -4:
                        case 54:
                            activeCanvas.keyCode = -4;
                            task.panel.moveRight();
                            break dispatch;
                        case -3:
                        case 52:
                            activeCanvas.keyCode = -3;
                            task.panel.moveLeft();
                            break dispatch;
                        case -2:
                        case 56:
                            activeCanvas.keyCode = -2;
                            task.panel.moveDown();
                            break dispatch;
                        case -1:
                        case 50:
                            activeCanvas.keyCode = -1;
                            task.panel.moveUp();
                            break dispatch;
                        default:
                            break dispatch;
                    }
                    activeCanvas.index = 0;
                    break;
                }
            case 24:
                {
                    // NPC dialog options
                    Object[] data;
                    Mission npc = (Mission) (data = (Object[]) activeCanvas.data)[1];
                    switch (activeCanvas.keyCode) {
                        case -7:
                            resetScene();
                            break dispatch;
                        case -6:
                        case -5:
                            if (npc != null && npc.options != null && npc.options.size() > 0) {
                                if (activeCanvas.index >= npc.options.size()) {
                                    return;
                                }
                                npc.requestTargets();
                                npc.choose(activeCanvas.index);
                            }
                            break dispatch;
                        case -2:
                        case 56:
                            activeCanvas.keyCode = -2;
                            activeCanvas.index++;
                            break dispatch;
                        case -1:
                        case 50:
                            activeCanvas.keyCode = -1;
                            activeCanvas.index--;
                            break dispatch;
                        default:
                            break dispatch;
                    }
                }
            case 32:
            case 73:
            case 91:
            case 95:
            case 125:
            case 272:
                // Two-pane item grids
                switch (activeCanvas.keyCode) {
                    case -7:
                        if (activeCanvas.sceneId == 95 || activeCanvas.sceneId == 91 || activeCanvas.sceneId == 125) {
                            ItemText.reset();
                            ActionUtil.pendingTrade = null;
                        }
                        resetScene();
                        break dispatch;
                    case -6:
                    case -5:
                        if (activeCanvas.sub == 0) {
                            if (activeCanvas.sceneId == 32) {
                                if (activeCanvas.index >= Item.bag.size()) {
                                    break dispatch;
                                }
                                SaveRecord slot = (SaveRecord) Item.bag.elementAt(activeCanvas.index);
                                ActionHandler.pendingTarget = new Integer(activeCanvas.index);
                                handleCommand(40, slot);
                                break dispatch;
                            }
                            if (activeCanvas.sceneId != 73 && activeCanvas.sceneId != 272) {
                                if (activeCanvas.sceneId != 91 && activeCanvas.sceneId != 125) {
                                    if (activeCanvas.sceneId == 95 && activeCanvas.index < Item.bag.size()) {
                                        SaveRecord slot = (SaveRecord) Item.bag.elementAt(activeCanvas.index);
                                        ActionHandler.pendingTarget = new Integer(activeCanvas.index);
                                        handleCommand(99, slot);
                                    }
                                    break dispatch;
                                }
                                if (activeCanvas.index >= Item.bag.size()) {
                                    break dispatch;
                                }
                                SaveRecord slot = (SaveRecord) Item.bag.elementAt(activeCanvas.index);
                                ActionHandler.pendingTarget = new Integer(activeCanvas.index);
                                handleCommand(92, slot);
                                break dispatch;
                            }
                            if (activeCanvas.index >= Item.sellableItems.size()) {
                                break dispatch;
                            }
                            SaveRecord slot = (SaveRecord) Item.sellableItems.elementAt(activeCanvas.index);
                            ActionHandler.pendingTarget = new Integer(activeCanvas.index);
                            handleCommand(74, slot);
                            break dispatch;
                        }
                        if (activeCanvas.sub == 1) {
                            if (activeCanvas.sceneId == 32) {
                                if (activeCanvas.row < Item.secondaryBag.size()) {
                                    SaveRecord slot = (SaveRecord) Item.secondaryBag.elementAt(activeCanvas.row);
                                    ActionHandler.pendingTarget = new Integer(activeCanvas.row);
                                    handleCommand(40, slot);
                                }
                            } else if (activeCanvas.sceneId == 73) {
                                if (activeCanvas.row < Item.shopItems.size()) {
                                    SaveRecord slot = (SaveRecord) Item.shopItems.elementAt(activeCanvas.row);
                                    ActionHandler.pendingTarget = new Integer(activeCanvas.row);
                                    handleCommand(74, slot);
                                }
                            } else if (activeCanvas.sceneId == 91) {
                                if (activeCanvas.row < Item.mallStock.size()) {
                                    SaveRecord slot = (SaveRecord) Item.mallStock.elementAt(activeCanvas.row);
                                    ActionHandler.pendingTarget = new Integer(activeCanvas.row);
                                    handleCommand(92, slot);
                                }
                            } else if (activeCanvas.sceneId == 95) {
                                if (activeCanvas.row < Item.storage.size()) {
                                    SaveRecord slot = (SaveRecord) Item.storage.elementAt(activeCanvas.row);
                                    ActionHandler.pendingTarget = new Integer(activeCanvas.row);
                                    handleCommand(99, slot);
                                }
                            } else if (activeCanvas.sceneId == 125) {
                                Vector list = (Vector) activeCanvas.data;
                                if (activeCanvas.row < list.size()) {
                                    SaveRecord slot = (SaveRecord) list.elementAt(activeCanvas.row);
                                    ActionHandler.pendingTarget = new Integer(activeCanvas.row);
                                    handleCommand(92, slot);
                                }
                            }
                        }
                        break dispatch;
                    case -4:
                    case 54:
                        activeCanvas.keyCode = -4;
                        if (activeCanvas.sub == 0) {
                            activeCanvas.index++;
                            break dispatch;
                        }
                        activeCanvas.row++;
                        break dispatch;
                    case -3:
                    case 52:
                        activeCanvas.keyCode = -3;
                        if (activeCanvas.sub == 0) {
                            activeCanvas.index--;
                            break dispatch;
                        }
                        activeCanvas.row--;
                        break dispatch;
                    case -2:
                    case 56:
                        {
                            activeCanvas.keyCode = -2;
                            if (activeCanvas.sub == 0) {
                                activeCanvas.index += ActionUtil.pageSize;
                                // The bag pane always uses bagCapacity for its page count, for
                                // example 30/8 → 4 pages. Moving past the last page goes back to
                                // the top.
                                int pageCount = ActionUtil.bagCapacity / ActionUtil.pageSize;
                                int page = activeCanvas.row / ActionUtil.pageSize;
                                if (ActionUtil.bagCapacity % ActionUtil.pageSize > 0) {
                                    pageCount++;
                                }
                                if (page >= pageCount) {
                                    activeCanvas.sub = 0;
                                    activeCanvas.index = 0;
                                }
                                break dispatch;
                            }
                            activeCanvas.row += ActionUtil.pageSize;
                            // The other pane counts pages from its list size. Passing the last
                            // page switches to sub 0.
                            int size = 0;
                            sizeFound: {
                                Vector list;
                                if (activeCanvas.sceneId == 32) {
                                    list = Item.secondaryBag;
                                } else if (activeCanvas.sceneId == 73) {
                                    list = Item.shopItems;
                                } else if (activeCanvas.sceneId == 91) {
                                    list = Item.mallStock;
                                } else if (activeCanvas.sceneId == 95) {
                                    list = Item.storage;
                                } else {
                                    if (activeCanvas.sceneId != 125) {
                                        break sizeFound;
                                    }
                                    list = (Vector) activeCanvas.data;
                                }
                                size = list.size();
                            }
                            int pageCount = size / ActionUtil.pageSize;
                            int page = activeCanvas.row / ActionUtil.pageSize;
                            if (size % ActionUtil.pageSize > 0) {
                                pageCount++;
                            }
                            if (page >= pageCount) {
                                activeCanvas.sub = 0;
                                activeCanvas.row = 0;
                            }
                            break dispatch;
                        }
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        if (activeCanvas.sub == 0) {
                            activeCanvas.index -= ActionUtil.pageSize;
                            if (activeCanvas.index < 0) {
                                // Scene 272 has no second pane, so moving up stays at row 0.
                                if (activeCanvas.sceneId != 272) {
                                    activeCanvas.sub = 1;
                                }
                                activeCanvas.index = 0;
                            }
                            break dispatch;
                        }
                        activeCanvas.row -= ActionUtil.pageSize;
                        if (activeCanvas.row < 0) {
                            activeCanvas.sub = 1;
                            activeCanvas.row = 0;
                        }
                        break dispatch;
                    default:
                        break dispatch;
                }
            case 41:
            case 43:
            case 93:
            case 96:
            case 97:
            case 98:
            case 244:
                {
                    // Quantity and price entry
                    Object[] data;
                    Object[] header = (Object[]) (data = (Object[]) activeCanvas.data)[0];
                    SaveRecord slot = (SaveRecord) data[1];
                    switch (activeCanvas.keyCode) {
                        case -8:
                        case -3:
                            {
                                if (activeCanvas.sceneId == 98) {
                                    // Clear and left drop the last digit of the price (scene 98)
                                    // or of the count.
                                    ActionUtil.pendingTrade.item.unitPrice = ActionUtil.pendingTrade.item.unitPrice / 10;
                                    int line = ActionUtil.formPanel.lines.size() - 1;
                                    String text = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                            .append(String.valueOf(ActionUtil.pendingTrade.item.unitPrice)).append(">")
                                            .toString();
                                    ActionUtil.formPanel.lines.setElementAt(text, line);
                                    break dispatch;
                                }
                                ActionUtil.pendingTrade.count = (byte) (ActionUtil.pendingTrade.count / 10);
                                int line = ActionUtil.formPanel.lines.size() - 1;
                                String text = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                        .append(String.valueOf(ActionUtil.pendingTrade.count)).append(">").toString();
                                ActionUtil.formPanel.lines.setElementAt(text, line);
                                break dispatch;
                            }
                        case -7:
                            ActionUtil.pendingTrade = null;
                            break;
                        case -6:
                            if (activeCanvas.sceneId == 43) {
                                if (ActionUtil.pendingTrade.count == 0) {
                                    break dispatch;
                                }
                                int itemId = ActionUtil.pendingTrade.item.id;
                                if (ActionUtil.pendingTrade.item.type == 24) {
                                    // Type-24 items are tagged with -24 as both id and count.
                                    ActionUtil.pendingTrade.count = -24;
                                    itemId = -24;
                                }
                                ActionHandler.itemTag = new StringBuffer().append("<\u7269\u54c1").append(itemId)
                                        .append("S\u00f4\u0301 l\u01b0\u01a1\u0323ng").append(ActionUtil.pendingTrade.count)
                                        .append(">").toString();
                                resetScene();
                                resetScene();
                                ActionUtil.pendingTrade = null;
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 244) {
                                if (ActionUtil.pendingTrade.count == 0) {
                                    break dispatch;
                                }
                                for (int i = 0; i < exchangeSlots.length; i++) {
                                    String slotItem;
                                    // Slots hold "<xxID" text followed by the amount marker.
                                    // substring(3, …) takes the id. An empty id means a free slot,
                                    // which is filled. A slot already holding the same id stops
                                    // without a change.
                                    if ((slotItem = exchangeSlots[i]
                                            .substring(3, exchangeSlots[i].indexOf("S\u00f4\u0301 l\u01b0\u01a1\u0323ng")))
                                            .equals("")) {
                                        exchangeSlots[i] = new StringBuffer().append("<\u4ea4\u6362")
                                                .append(ActionUtil.pendingTrade.item.id)
                                                .append("S\u00f4\u0301 l\u01b0\u01a1\u0323ng")
                                                .append(ActionUtil.pendingTrade.count).append(">").toString();
                                        break;
                                    }
                                    if (ActionUtil.pendingTrade.item.id == Integer.parseInt(slotItem)) {
                                        break;
                                    }
                                }
                                resetScene();
                                resetScene();
                                ActionUtil.pendingTrade = null;
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 98) {
                                slot.item.unitPrice = ActionUtil.pendingTrade.item.unitPrice;
                                pricedItems.addElement(slot.item);
                                resetScene();
                                resetScene();
                                ActionUtil.pendingTrade = null;
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 41) {
                                if (activeCanvas.parent.sceneId == 40) {
                                    if (ActionUtil.pendingTrade.count == 0) {
                                        break dispatch;
                                    }
                                    // When money runs short the count is cut to what can be
                                    // afforded, for example 50 money at 12 each → 4. The count is
                                    // a byte, so larger results wrap.
                                    if (LocalPlayer.money - ActionUtil.pendingTrade.item.unitPrice
                                            * ActionUtil.pendingTrade.count < 0) {
                                        Game.showMessage(-1, 1, "\u91d1\u94b1\u4e0d\u591f\uff01", -1);
                                        byte affordable = (byte) (LocalPlayer.money / ActionUtil.pendingTrade.item.unitPrice);
                                        ActionUtil.pendingTrade.count = affordable;
                                        resetScene();
                                        break;
                                    }
                                    int itemId = slot.item.id;
                                    int sellerId = ((Bag) header[0]).id;
                                    Game.sendRequest(new int[]{sellerId, itemId, ActionUtil.pendingTrade.item.unitPrice,
                                            ActionUtil.pendingTrade.count}, 96);
                                    ActionUtil.pendingTrade = null;
                                    resetScene();
                                    break;
                                }
                                if (activeCanvas.parent.sceneId == 92 && ActionUtil.pendingTrade.count != 0) {
                                    if (LocalPlayer.money - ActionUtil.pendingTrade.item.shopPrice
                                            * ActionUtil.pendingTrade.count < 0) {
                                        Game.showMessage(-1, 1, "\u91d1\u94b1\u4e0d\u591f\uff01", -1);
                                        byte affordable = (byte) (LocalPlayer.money / ActionUtil.pendingTrade.item.shopPrice);
                                        ActionUtil.pendingTrade.count = affordable;
                                        resetScene();
                                        break;
                                    }
                                    // The purchase only goes through when the bag can take the
                                    // items. Money is taken after that, and the change is queued
                                    // with code 6.
                                    if (Item.add(Item.find(ActionUtil.pendingTrade.item.id), ActionUtil.pendingTrade.count,
                                            Item.bag, ActionUtil.bagCapacity)) {
                                        LocalPlayer.money -= ActionUtil.pendingTrade.item.shopPrice
                                                * ActionUtil.pendingTrade.count;
                                        int itemId = slot.item.id;
                                        itemChanges.addElement(new Object[]{new Integer(itemId),
                                                new Byte(ActionUtil.pendingTrade.count), new Byte((byte) 6)});
                                        ActionUtil.pendingTrade = null;
                                        resetScene();
                                        break;
                                    }
                                    Game.showMessage(-1, 1, "\u0110\u00e2\u0300y ho\u0300m", -1);
                                }
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 97) {
                                if (ActionUtil.pendingTrade.count == 0) {
                                    break dispatch;
                                }
                                if (!Item.add(Item.find(ActionUtil.pendingTrade.item.id), ActionUtil.pendingTrade.count,
                                        Item.bag, ActionUtil.bagCapacity)) {
                                    Game.showMessage(-1, 1, "\u0110\u00e2\u0300y ho\u0300m", -1);
                                    break dispatch;
                                }
                                Item.remove(slot, ActionUtil.pendingTrade.count, Item.storage);
                                int itemId = slot.item.id;
                                itemChanges.addElement(new Object[]{new Integer(itemId),
                                        new Byte(ActionUtil.pendingTrade.count), new Byte((byte) 4)});
                                ActionUtil.pendingTrade = null;
                                resetScene();
                                break;
                            }
                            if (activeCanvas.sceneId == 93) {
                                if (ActionUtil.pendingTrade.count == 0) {
                                    break dispatch;
                                }
                                LocalPlayer.money += ActionUtil.pendingTrade.item.shopPrice * ActionUtil.pendingTrade.count;
                                Item.remove(slot, ActionUtil.pendingTrade.count, Item.bag);
                                int itemId = slot.item.id;
                                itemChanges.addElement(new Object[]{new Integer(itemId),
                                        new Byte(ActionUtil.pendingTrade.count), new Byte((byte) 5)});
                                ActionUtil.pendingTrade = null;
                                resetScene();
                                break;
                            }
                            if (activeCanvas.sceneId == 96 && ActionUtil.pendingTrade.count != 0) {
                                if (Item.add(ActionUtil.pendingTrade.item, ActionUtil.pendingTrade.count, Item.storage,
                                        ActionUtil.storageCapacity)) {
                                    Item.remove(slot, ActionUtil.pendingTrade.count, Item.bag);
                                    int itemId = slot.item.id;
                                    itemChanges.addElement(new Object[]{new Integer(itemId),
                                            new Byte(ActionUtil.pendingTrade.count), new Byte((byte) 3)});
                                    ActionUtil.pendingTrade = null;
                                    resetScene();
                                    break;
                                }
                                Game.showMessage(-1, 1, "Shop \u0111\u00e2\u0300y", -1);
                            }
                            break dispatch;
                        case -5:
                            selectMenuItem(ActionUtil.formPanel);
                            break dispatch;
                        case -2:
                            ActionUtil.formPanel.moveDown();
                            break dispatch;
                        case -1:
                            ActionUtil.formPanel.moveUp();
                            break dispatch;
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                            if (activeCanvas.sceneId == 98) {
                                if (ActionUtil.pendingTrade.item.unitPrice >= 0
                                        && ActionUtil.pendingTrade.item.unitPrice < 99999999) {
                                    ActionUtil.pendingTrade.item.unitPrice = ActionUtil.pendingTrade.item.unitPrice * 10
                                            + activeCanvas.keyCode - 48;
                                    if (ActionUtil.pendingTrade.item.unitPrice > 99999999) {
                                        ActionUtil.pendingTrade.item.unitPrice = 99999999;
                                    } else if (ActionUtil.pendingTrade.item.unitPrice < 0) {
                                        ActionUtil.pendingTrade.item.unitPrice = 0;
                                    }
                                    int line = ActionUtil.formPanel.lines.size() - 1;
                                    String text = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                            .append(String.valueOf(ActionUtil.pendingTrade.item.unitPrice)).append(">")
                                            .toString();
                                    ActionUtil.formPanel.lines.setElementAt(text, line);
                                }
                                break dispatch;
                            }
                            // Digits are appended only while the count is below the stack size,
                            // and the result is clamped to it, for example stack 12 with "1","5" →
                            // 12.
                            if (ActionUtil.pendingTrade.count >= 0 && ActionUtil.pendingTrade.count < slot.count) {
                                ActionUtil.pendingTrade.count = (byte) (ActionUtil.pendingTrade.count * 10
                                        + activeCanvas.keyCode - 48);
                                if (ActionUtil.pendingTrade.count > slot.count) {
                                    ActionUtil.pendingTrade.count = slot.count;
                                } else if (ActionUtil.pendingTrade.count < 0) {
                                    ActionUtil.pendingTrade.count = 0;
                                }
                                int line = ActionUtil.formPanel.lines.size() - 1;
                                String text = new StringBuffer().append("<\u8f93\u5165\u6570\u5b57")
                                        .append(String.valueOf(ActionUtil.pendingTrade.count)).append(">").toString();
                                ActionUtil.formPanel.lines.setElementAt(text, line);
                            }
                            break dispatch;
                        default:
                            break dispatch;
                    }
                    resetScene();
                    break;
                }
            case 80:
                switch (activeCanvas.keyCode) {
                    case -7:
                    case 35:
                        resetScene();
                        break dispatch;
                    case -6:
                    case -5:
                    case 42:
                    case 53:
                        {
                            Listing listing = (Listing) activeCanvas.data;
                            if (activeCanvas.parent.sceneId == 221) {
                                Game.connection.send(listing, 131);
                                break dispatch;
                            }
                            if (activeCanvas.parent.sceneId == 75) {
                                handleCommand(87, listing);
                            }
                            break dispatch;
                        }
                    case -2:
                    case 56:
                        activeCanvas.keyCode = -2;
                        activeCanvas.index++;
                        break dispatch;
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        activeCanvas.index--;
                        break dispatch;
                    default:
                        break dispatch;
                }
            case 131:
            case 132:
                {
                    // Amount and gold price entry for a market order
                    int value = 0;
                    int line = 0;
                    Object[] priceField = (Object[]) CommandBase.inputFields.elementAt(0);
                    Object[] amountField = (Object[]) CommandBase.inputFields.elementAt(1);
                    String prefix = "<\u8f93\u5165\u6570\u5b57";
                    switch (activeCanvas.keyCode) {
                        case -8:
                        case -3:
                            {
                                if (ActionUtil.formPanel.cursorLine == ((Integer) amountField[1]).intValue()) {
                                    ActionUtil.pendingTrade.amount = ActionUtil.pendingTrade.amount / 10;
                                    value = ActionUtil.pendingTrade.amount;
                                    line = ActionUtil.formPanel.cursorLine;
                                } else if (ActionUtil.formPanel.cursorLine == ((Integer) priceField[1]).intValue()) {
                                    ActionUtil.pendingTrade.item.shopPrice = ActionUtil.pendingTrade.item.shopPrice / 10;
                                    // The price is kept in thousands. For example 25 shows and
                                    // sends 25000. The entry is clamped to 1..150 thousand.
                                    value = ActionUtil.pendingTrade.item.shopPrice * 1000;
                                    line = ActionUtil.formPanel.cursorLine;
                                }
                                String text = new StringBuffer().append(prefix).append(String.valueOf(value)).append(">")
                                        .toString();
                                ActionUtil.formPanel.lines.setElementAt(text, line);
                                break dispatch;
                            }
                        case -7:
                            if (activeCanvas.sceneId == 131 || activeCanvas.sceneId == 132) {
                                ActionUtil.pendingTrade = null;
                            }
                            resetScene();
                            break dispatch;
                        case -6:
                            resetScene();
                            resetScene();
                            Game.sendRequest(new int[]{ActionUtil.pendingTrade.item.type + 1, ActionUtil.pendingTrade.amount,
                                    ActionUtil.pendingTrade.item.shopPrice * 1000}, 110);
                            ActionUtil.pendingTrade = null;
                            break dispatch;
                        case -2:
                            ActionUtil.formPanel.moveDown();
                            break dispatch;
                        case -1:
                            ActionUtil.formPanel.moveUp();
                            break dispatch;
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                            if (ActionUtil.formPanel.cursorLine == ((Integer) amountField[1]).intValue()) {
                                if (ActionUtil.pendingTrade.amount >= 0) {
                                    ActionUtil.pendingTrade.amount = ActionUtil.pendingTrade.amount * 10
                                            + activeCanvas.keyCode - 48;
                                    // The amount is capped at 99.
                                    if (ActionUtil.pendingTrade.amount > 99) {
                                        ActionUtil.pendingTrade.amount = 99;
                                    } else if (ActionUtil.pendingTrade.amount < 0) {
                                        ActionUtil.pendingTrade.amount = 0;
                                    }
                                    int amount = ActionUtil.pendingTrade.amount;
                                    int amountLine = ActionUtil.formPanel.cursorLine;
                                    String text = new StringBuffer().append(prefix).append(String.valueOf(amount))
                                            .append(">").toString();
                                    ActionUtil.formPanel.lines.setElementAt(text, amountLine);
                                }
                                break dispatch;
                            }
                            if (ActionUtil.formPanel.cursorLine == ((Integer) priceField[1]).intValue()) {
                                ActionUtil.pendingTrade.item.shopPrice = ActionUtil.pendingTrade.item.shopPrice * 10
                                        + activeCanvas.keyCode - 48;
                                if (ActionUtil.pendingTrade.item.shopPrice < 1) {
                                    ActionUtil.pendingTrade.item.shopPrice = 1;
                                } else if (ActionUtil.pendingTrade.item.shopPrice > 150) {
                                    ActionUtil.pendingTrade.item.shopPrice = 150;
                                }
                                int price = ActionUtil.pendingTrade.item.shopPrice * 1000;
                                int priceLine = ActionUtil.formPanel.cursorLine;
                                String text = new StringBuffer().append(prefix).append(String.valueOf(price)).append(">")
                                        .toString();
                                ActionUtil.formPanel.lines.setElementAt(text, priceLine);
                            }
                            break dispatch;
                        default:
                            break dispatch;
                    }
                }
            case 158:
                // Pick an item for upgrading, refining or dismantling
                switch (activeCanvas.keyCode) {
                    case -7:
                        selectedItems = new Item[5];
                        resetScene();
                        break dispatch;
                    case -6:
                    case -5:
                    case 53:
                        {
                            int mode;
                            if ((mode = ((Integer) activeCanvas.data).intValue()) == 12) {
                                if (activeCanvas.index >= Item.specialItems.size()) {
                                    break dispatch;
                                }
                                handleCommand(159, (SaveRecord) Item.specialItems.elementAt(activeCanvas.index));
                                break dispatch;
                            }
                            if (activeCanvas.index >= Item.bag.size()) {
                                break dispatch;
                            }
                            SaveRecord slot;
                            if ((slot = (SaveRecord) Item.bag.elementAt(activeCanvas.index)).item.type == 18) {
                                Game.showMessage(-1, 1, "\u4e0d\u53ef\u4ee5\u64cd\u4f5c\u8be5\u7269\u54c1", -1);
                                break dispatch;
                            }
                            if ((mode == 8 || mode == 7 || mode == 6) && slot.item.type >= 41 && slot.item.type <= 108) {
                                // Warn when the item still carries gems or protection
                                int protection = 0;
                                int gems = 0;
                                // Reads the gem count from the fourth-last byte and the protection
                                // value from the third-last byte of extraData. The value is
                                // shifted right by 8, as written.
                                if (slot.item.extraData[slot.item.extraData.length - 4] != '\0') {
                                    gems = slot.item.extraData[slot.item.extraData.length - 4] & 0xff;
                                }
                                if (slot.item.extraData[slot.item.extraData.length - 3] != '\0') {
                                    protection = slot.item.extraData[slot.item.extraData.length - 3] >> 8;
                                }
                                String action = "";
                                if (mode == 6) {
                                    action = "Up lever";
                                } else if (mode == 7) {
                                    action = "\u7cbe\u70bc";
                                } else if (mode == 8) {
                                    action = "Tha\u0301o";
                                }
                                String advice = "";
                                if (mode == 8) {
                                    if (gems > 0) {
                                        advice = "\u5efa\u8bae\u5148\u5728\u6253\u9020\u5de7\u5320\u5904\u5206\u79bb\u5b9d\u77f3";
                                    }
                                } else if (gems > 0 || protection > 0) {
                                    advice = new StringBuffer().append(advice).append("\u5efa\u8bae\u5148").toString();
                                    if (gems > 0) {
                                        advice = new StringBuffer().append(advice)
                                                .append("La\u0323i npc tha\u0301o \u0111a\u0301 ra").toString();
                                    }
                                    if (gems > 0 && protection > 0) {
                                        advice = new StringBuffer().append(advice).append("\u548c").toString();
                                    }
                                    if (protection > 0) {
                                        advice = new StringBuffer().append(advice)
                                                .append("\u5230\u5546\u57ce-\u5947\u73cd\u9601\u8d2d\u4e70\u4fdd\u62a4\u7b26\uff0c\u4fdd\u62a4\u5f3a\u5316\u7b49\u7ea7")
                                                .toString();
                                    }
                                }
                                String message = new StringBuffer().append(advice).append(",\u4ee5\u907f\u514d").append(action)
                                        .append("\u540e\u6d88\u5931\u3002\r\n<\u786e\u5b9a1-\u7ee7\u7eed>\r\n<\u786e\u5b9a2-\u8fd4\u56de>")
                                        .toString();
                                // The warning shows for gems, or for protection when not
                                // dismantling. Command 159 runs right after it either way.
                                if (gems > 0 || mode != 8 && protection > 0) {
                                    Game.showMessage(-102, 1, message, 2);
                                }
                            }
                            handleCommand(159, slot);
                            break dispatch;
                        }
                    case -4:
                    case 54:
                        activeCanvas.keyCode = -4;
                        activeCanvas.index++;
                        break dispatch;
                    case -3:
                    case 52:
                        activeCanvas.keyCode = -3;
                        activeCanvas.index--;
                        break dispatch;
                    case -2:
                    case 56:
                        activeCanvas.keyCode = -2;
                        activeCanvas.index += ActionUtil.pageSize;
                        break dispatch;
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        activeCanvas.index -= ActionUtil.pageSize;
                        break dispatch;
                    default:
                        break dispatch;
                }
            case 178:
                // Skill and item picker for hotkeys and combos
                switch (activeCanvas.keyCode) {
                    case -7:
                        break;
                    case -6:
                    case -5:
                        {
                            // The number of entries depends on how many skills are learned: 22
                            // with none and 26 with exactly 4. Other counts use the full table.
                            int length = skillEntries.length;
                            if (Skill.skills.isEmpty()) {
                                length = 22;
                            } else if (Skill.skills.size() == 4) {
                                length = 26;
                            }
                            if (activeCanvas.index > length - 1) {
                                return;
                            }
                            int entryIndex = activeCanvas.index - fixedEntries.length + 2;
                            if (activeCanvas.index >= fixedEntries.length - 2) {
                                if (activeCanvas.parent.sceneId == 10) {
                                    ActionHandler.pendingTarget = new Integer(entryIndex);
                                    handleCommand(206, activeCanvas.data);
                                    break dispatch;
                                }
                                if (activeCanvas.parent.sceneId == 205) {
                                    Game.showMessage(-1, 1, "\u53ea\u80fd\u9009\u62e9\u5355\u4e2a\u6280\u80fd\uff01", -1);
                                }
                                break dispatch;
                            }
                            Object[] data;
                            Object[] menu = (Object[]) (data = (Object[]) activeCanvas.data)[0];
                            Object slotKey = data[1];
                            String[] labels = (String[]) menu[0];
                            int[] icons = (int[]) menu[1];
                            int[] commands;
                            // Command values above 1000 are skill ids plus 1000. The skill must be
                            // in the tree and already learned.
                            if ((commands = (int[]) menu[2])[activeCanvas.index] > 1000) {
                                int skillId = commands[activeCanvas.index] - 1000;
                                for (int i = 0; i < Skill.skills.size(); i++) {
                                    Skill skill = (Skill) Skill.skills.elementAt(i);
                                    if (skillId == skill.id) {
                                        if (skill.level == 0) {
                                            Game.showMessage(-1, 1,
                                                    "\u4f60\u8fd8\u6ca1\u6709\u5b66\u4e60\u8fd9\u4e2a\u6280\u80fd\uff01",
                                                    -1);
                                            return;
                                        }
                                        break;
                                    }
                                    if (i == Skill.skills.size() - 1) {
                                        Game.showMessage(-1, 1,
                                                "\u6280\u80fd\u6811\u4e2d\u4e0d\u542b\u6709\u8be5\u6280\u80fd\uff01",
                                                -1);
                                        return;
                                    }
                                }
                            }
                            if (activeCanvas.parent.sceneId == 10 && icons[activeCanvas.index] > -1) {
                                int slot = Integer.parseInt((String) slotKey);
                                keyOverrides[slot / 10][slot % 10 - 1] = icons[activeCanvas.index];
                                keyModes[slot / 10][slot % 10 - 1] = commands[activeCanvas.index];
                                keyHints[slot / 10][slot % 10 - 1] = new StringBuffer().append("<\u56fe\u6807")
                                        .append(icons[activeCanvas.index]).append(">").append(labels[activeCanvas.index])
                                        .toString();
                                break;
                            }
                            if (activeCanvas.parent.sceneId == 205) {
                                if (commands[activeCanvas.index] >= 1000 && commands[activeCanvas.index] < 1100) {
                                    byte skillId = (byte) (commands[activeCanvas.index] - 1000);
                                    // Instant-cast skills cannot be added to a combo. The combo
                                    // row is the parent's index minus 1.
                                    if (SkillData.instantCast[skillId] == 0) {
                                        int comboIndex = ((Integer) ActionHandler.pendingTarget).intValue();
                                        comboNames[comboIndex][activeCanvas.parent.index - 1] = labels[activeCanvas.index];
                                        comboSkillIds[comboIndex][activeCanvas.parent.index - 1] = commands[activeCanvas.index];
                                        resetScene();
                                        refreshScene(activeCanvas.sceneId);
                                    } else {
                                        Game.showMessage(-1, 1,
                                                "\u987a\u53d1\u6280\u80fd\u4e0d\u80fd\u6dfb\u52a0\u8fdb\u8fde\u7eed\u6280\uff01",
                                                -1);
                                    }
                                } else {
                                    Game.showMessage(-1, 1, "\u53ea\u80fd\u9009\u62e9\u6280\u80fd\uff01", -1);
                                }
                            }
                            break dispatch;
                        }
                    case -4:
                    case 54:
                        activeCanvas.keyCode = -4;
                        activeCanvas.col++;
                        break dispatch;
                    case -3:
                    case 52:
                        activeCanvas.keyCode = -3;
                        activeCanvas.col--;
                        break dispatch;
                    case -2:
                    case 56:
                        activeCanvas.keyCode = -2;
                        activeCanvas.row++;
                        break dispatch;
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        activeCanvas.row--;
                        break dispatch;
                    default:
                        break dispatch;
                }
                resetScene();
                break;
            case 186:
                {
                    if (activeCanvas.data == null) {
                        return;
                    }
                    Object[] data;
                    Object[] menu;
                    boolean[] disabled = (boolean[]) (menu = (Object[]) (data = (Object[]) activeCanvas.data)[0])[1];
                    int[] commands = (int[]) menu[3];
                    switch (activeCanvas.keyCode) {
                        case -7:
                            resetScene();
                            break dispatch;
                        case -6:
                        case -5:
                        case 53:
                            if (!disabled[activeCanvas.index]) {
                                if (commands[activeCanvas.index] == 191) {
                                    Game.showMessage(-101, 1, readBundledText(), 1, (byte) 5);
                                }
                                if (Tribe.enabled && activeCanvas.index == 1) {
                                    Game.player.id = 0;
                                    handleCommand(190, data[1]);
                                } else {
                                    handleCommand(commands[activeCanvas.index], data[1]);
                                }
                            }
                            break dispatch;
                        case -4:
                        case -2:
                        case 54:
                        case 56:
                            activeCanvas.keyCode = -2;
                            activeCanvas.index++;
                            break dispatch;
                        case -3:
                        case -1:
                        case 50:
                        case 52:
                            activeCanvas.keyCode = -1;
                            activeCanvas.index--;
                            break dispatch;
                        default:
                            break dispatch;
                    }
                }
            case 193:
            case 194:
                // Role selection (193) and role creation (194)
                switch (activeCanvas.keyCode) {
                    case -7:
                        if (activeCanvas.sceneId != 193
                                && (activeCanvas.sceneId != 194 || activeCanvas.parent.sceneId != 191)) {
                            resetScene();
                            break dispatch;
                        }
                        return;
                    case -6:
                        if (activeCanvas.sceneId == 193) {
                            if (activeCanvas.col < Game.roles.size()) {
                                Object[] role;
                                int[] ids = (int[]) (role = (Object[]) Game.roles.elementAt(activeCanvas.col))[1];
                                if (activeCanvas.row == 0) {
                                    Game.sendRequest(new int[]{ids[0], 1}, 3);
                                }
                                break dispatch;
                            }
                            handleCommand(194, (Object) null);
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 194) {
                            // The look code is sub*2 + col.
                            byte look = (byte) (activeCanvas.sub * 2 + activeCanvas.col);
                            if (Game.useTextInput) {
                                if (roleNameInput.length() > 0) {
                                    Game.sendRequest(new Object[]{new int[]{activeCanvas.col, look, activeCanvas.sub},
                                            roleNameInput}, 5);
                                } else {
                                    Dialog.show(0, Game.inputContext);
                                }
                            } else {
                                Game.sendRequest(new Object[]{new int[]{activeCanvas.col, look, activeCanvas.sub},
                                        roleNameInput}, 5);
                            }
                        }
                        break dispatch;
                    case -5:
                    case 53:
                        if (activeCanvas.sceneId == 193) {
                            if (activeCanvas.col < Game.roles.size()) {
                                Object[] role;
                                int[] ids = (int[]) (role = (Object[]) Game.roles.elementAt(activeCanvas.col))[1];
                                if (activeCanvas.row == 0) {
                                    Game.sendRequest(new int[]{ids[0], 1}, 3);
                                    break dispatch;
                                }
                                if (activeCanvas.row == 1) {
                                    Game.showMessage(3, ids[0], "\u4f60\u771f\u7684\u8981\u5220\u9664\u8be5\u89d2\u8272\u5417?", 1,
                                            2);
                                }
                                break dispatch;
                            }
                            handleCommand(194, (Object) null);
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 194 && activeCanvas.row == 3 && Game.useTextInput) {
                            Dialog.show(0, Game.inputContext);
                        }
                        break dispatch;
                    case -4:
                    case 54:
                        if (activeCanvas.sceneId == 193) {
                            activeCanvas.col++;
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 194) {
                            if (activeCanvas.row == 0) {
                                activeCanvas.col++;
                            } else if (activeCanvas.row == 1) {
                                activeCanvas.sub++;
                                refreshScene(activeCanvas.sceneId);
                            }
                        }
                        break dispatch;
                    case -3:
                    case 52:
                        if (activeCanvas.sceneId == 193) {
                            activeCanvas.col--;
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 194) {
                            if (activeCanvas.row == 0) {
                                activeCanvas.col--;
                            } else if (activeCanvas.row == 1) {
                                activeCanvas.sub--;
                                refreshScene(activeCanvas.sceneId);
                            }
                        }
                        break dispatch;
                    case -2:
                    case 56:
                        activeCanvas.keyCode = -2;
                        if (activeCanvas.sceneId == 193) {
                            activeCanvas.row++;
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 194) {
                            if (activeCanvas.row != 2) {
                                activeCanvas.row++;
                            } else if (ActionUtil.formPanel.cursorLine == ActionUtil.formPanel.lines.size() - 1) {
                                activeCanvas.row++;
                            } else {
                                ActionUtil.formPanel.moveDown();
                            }
                        }
                        break dispatch;
                    case -1:
                    case 50:
                        activeCanvas.keyCode = -1;
                        if (activeCanvas.sceneId == 193) {
                            activeCanvas.row--;
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 194) {
                            if (activeCanvas.row != 2) {
                                activeCanvas.row--;
                            } else if (ActionUtil.formPanel.cursorLine == 0) {
                                activeCanvas.row--;
                            } else {
                                ActionUtil.formPanel.moveUp();
                            }
                        }
                        break dispatch;
                    default:
                        break dispatch;
                }
            case 209:
                switch (activeCanvas.keyCode) {
                    case -7:
                        Tribe.instance.visible = false;
                        Game.tribeActive = false;
                        break dispatch;
                    case -6:
                    case -5:
                        Tribe.instance.visible = false;
                        break dispatch;
                    default:
                        break dispatch;
                }
            case 247:
            case 248:
                {
                    // Trade window
                    int step = ((ActionUtil.screenWidth - 8) / 2 - 6) / 20;
                    switch (activeCanvas.keyCode) {
                        case -7:
                            ActionUtil.peerOffer = null;
                            resetScene();
                            break dispatch;
                        case -6:
                        case -5:
                        case 53:
                            if (activeCanvas.sub == 2) {
                                if (activeCanvas.sceneId == 247) {
                                    if (ActionUtil.ownOffer != null) {
                                        handleCommand(250, ActionUtil.ownOffer);
                                    }
                                    break dispatch;
                                }
                                if (ActionUtil.peerOffer != null) {
                                    handleCommand(250, ActionUtil.peerOffer);
                                }
                                break dispatch;
                            }
                            if (activeCanvas.sub == 0 && activeCanvas.sceneId == 247
                                    && activeCanvas.index < Item.specialItems.size()) {
                                handleCommand(250, (SaveRecord) Item.specialItems.elementAt(activeCanvas.index));
                            }
                            break dispatch;
                        case -4:
                        case 54:
                            activeCanvas.keyCode = -4;
                            if (activeCanvas.sub == 2 && activeCanvas.sceneId == 247) {
                                activeCanvas.sub = 0;
                                break dispatch;
                            }
                            if (activeCanvas.sub == 0) {
                                activeCanvas.index++;
                                activeCanvas.index = ActionUtil.wrap(activeCanvas.index, ActionUtil.itemCount);
                            }
                            break dispatch;
                        case -3:
                        case 52:
                            activeCanvas.keyCode = -3;
                            if (activeCanvas.sub == 0) {
                                activeCanvas.index--;
                                if (activeCanvas.index < 0) {
                                    activeCanvas.index = 0;
                                    activeCanvas.sub = 2;
                                }
                            }
                            break dispatch;
                        case -2:
                        case 56:
                            activeCanvas.keyCode = -2;
                            if (activeCanvas.sub == 1) {
                                if (ActionUtil.itemList.cursorLine == ActionUtil.itemList.lines.size() - 1) {
                                    ActionUtil.itemList.scrollTop = 0;
                                    ActionUtil.itemList.cursorLine = 0;
                                    activeCanvas.sub = 2;
                                    break dispatch;
                                }
                                ActionUtil.itemList.moveDown();
                                break dispatch;
                            }
                            if (activeCanvas.sub == 0) {
                                activeCanvas.index += step;
                                if (activeCanvas.index > ActionUtil.itemCount - 1) {
                                    activeCanvas.index = ActionUtil.itemCount - 1;
                                }
                            }
                            break dispatch;
                        case -1:
                        case 50:
                            activeCanvas.keyCode = -1;
                            if (activeCanvas.sub == 1) {
                                ActionUtil.itemList.moveUp();
                                break dispatch;
                            }
                            if (activeCanvas.sub == 2) {
                                activeCanvas.sub = 1;
                                break dispatch;
                            }
                            if (activeCanvas.sub == 0) {
                                activeCanvas.index -= step;
                                if (activeCanvas.index < 0) {
                                    activeCanvas.index = 0;
                                    activeCanvas.sub = 1;
                                }
                            }
                            break dispatch;
                        default:
                            break dispatch;
                    }
                }
            default:
                resetScene();
                break;
        }
        // A panel queued by a handler with a non-zero request code is sent once and then cleared.
        if (CommandBase.pendingPanel != null && Game.connection != null && CommandBase.pendingPanel.requestCode != 0) {
            Game.connection.send(CommandBase.pendingPanel, CommandBase.pendingPanel.requestCode);
            CommandBase.pendingPanel = null;
        }
        // Keep the visible page in step with the cursor after a move
        if (activeCanvas.keyCode == -1 || activeCanvas.keyCode == -2 || activeCanvas.keyCode == -3
                || activeCanvas.keyCode == -4) {
            // Grid scenes page by pageSize (row for the second pane and index for the first). List
            // scenes scroll so the top follows the cursor index.
            if (activeCanvas.sceneId != 32 && activeCanvas.sceneId != 73 && activeCanvas.sceneId != 272
                    && activeCanvas.sceneId != 91 && activeCanvas.sceneId != 95 && activeCanvas.sceneId != 125
                    && activeCanvas.sceneId != 158 && activeCanvas.sceneId != 14 && activeCanvas.sceneId != 42
                    && activeCanvas.sceneId != 198) {
                activeCanvas.topIndex = activeCanvas.index;
            } else if (activeCanvas.sub != 0) {
                activeCanvas.subTopIndex = activeCanvas.row / ActionUtil.pageSize;
            } else {
                activeCanvas.topIndex = activeCanvas.index / ActionUtil.pageSize;
            }
        }
        activeCanvas.keyCode = 0;
    }

    /**
     * Sorts the links of a menu by type: type 2 into inputFields,
     * type 17 into choiceFields and type 20 into messageList.
     * Each entry holds the link's position and its line.
     *
     * @param menu the menu whose links are scanned
     */
    private static void groupMenuItems(Menu menu) {
        if (menu != null && !menu.links.isEmpty()) {
            ActionHandler.inputFields.removeAllElements();
            choiceFields.removeAllElements();
            messageList.removeAllElements();
            for (int i = 0; i < menu.links.size(); i++) {
                Object[] link = (Object[]) menu.links.elementAt(i);
                int[] info = (int[]) link[0];
                Vector target;
                if (info[0] == 2) {
                    target = ActionHandler.inputFields;
                } else if (info[0] == 17) {
                    target = choiceFields;
                } else {
                    if (info[0] != 20) {
                        continue;
                    }
                    target = messageList;
                }
                Object[] entry = new Object[2];
                entry[0] = new Integer(i);
                entry[1] = new Integer(info[1]);
                target.addElement(entry);
            }
        }
    }
}
