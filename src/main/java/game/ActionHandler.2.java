package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Builds the content of the screens: menu entries, text panels, or the request that fills them.
 */
public final class ActionHandler extends CommandBase {

    /**
     * Prepares the given screen if it is the active one. Menus are stored in the state's record
     * data as {labels, disabled flags, key codes, actions} followed by the previous record data.
     */
    public static void buildMenu(int actiontype) {
        // Each screen is built only while it is the active canvas, so a call for any other screen
        // does nothing and leaves the state untouched.
        if (state.activeCanvas != actiontype) {
            return;
        }
        switch (actiontype) {
            case 1: {
                String[] labels = {"0.\u4fe1\u606f", "1. Ho\u0300m \u0111\u00f4\u0300",
                        "2. \u0110a\u0323o cu\u0323", "3. Ti\u00ea\u0300m n\u0103ng", "4. Skill",
                        "5. Ngh\u00ea\u0300", "6. Ng\u01b0\u0323a", "7. Kho\u0301a",
                        "8. M\u01a1\u0309 kho\u0301a", "9. M\u00e2\u0323t ma\u0303"};
                // The key codes are the character codes of the digits '0' to '9', so each entry
                // answers to the digit printed at the start of its label.
                int[] keys = {48, 49, 50, 51, 52, 53, 54, 55, 56, 57};
                int[] actions = {13, 14, 272, 15, 16, 75, 247, 245, 246, 208};
                boolean[] disabled = new boolean[labels.length];
                // The new menu is pushed in front of the previous record data, so the record forms
                // a chain. Going back can restore the earlier content by taking element 1.
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 2: {
                state.stateFlags[0] = "N.vu\u0323";
                state.subIndex = 0;
                Vector tasks = Task.registry;
                state.recordData = Task.registry;
                // The registry may be empty; the menu then holds only the search entry.
                String[] labels = new String[tasks.size() + 1];
                int[] stages = new int[tasks.size()];
                int[] actions = new int[labels.length];
                // Entry 0 is always the search entry. Task i sits at label i+1, but its stage goes
                // to stages[i], one place lower. For example, three tasks give four labels and
                // three stages.
                for (int i = 0; i < tasks.size() + 1; i++) {
                    if (i == 0) {
                        actions[i] = 22;
                        labels[i] = "[ti\u0300m...]";
                    } else {
                        actions[i] = 23;
                        Task task = (Task) tasks.elementAt(i - 1);
                        labels[i] = task.title;
                        stages[i - 1] = task.stage;
                    }
                }
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, actions, stages}, state.recordData};
                break;
            }
            case 3: {
                String[] labels = {"1. Xung quanh", "2. Ba\u0323n be\u0300", "3. Guild", "4. \u0110\u00f4\u0323i",
                        "5. Top", "6. Ds \u0111en", "7. Ke\u0309 thu\u0300"};
                int[] keys = {49, 50, 51, 52, 53, 54, 55};
                int[] actions = {25, 26, 27, 28, 136, 29, 30};
                boolean[] disabled = new boolean[labels.length];
                // The guild entry is blocked while chatMode is 0, and the team entry is blocked
                // while the active list is empty.
                disabled[2] = Game.chatMode == 0;
                disabled[3] = Game.activeTasks.isEmpty();
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 4: {
                state.stateFlags[0] = "Ng\u01b0\u0323 ca\u0301c";
                String[] labels = new String[pavilionEntries.size()];
                for (int i = 0; i < labels.length; i++) {
                    Object[] entry = (Object[]) pavilionEntries.elementAt(i);
                    labels[i] = (String) entry[0];
                }
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled}, pavilionEntries};
                break;
            }
            case 5: {
                int npcCount = Game.map.npcs.size();
                int tileCount = Game.map.tiles.length;
                int markerCount = TileMap.names.length;
                String[] labels = new String[npcCount + tileCount + markerCount];
                boolean[] disabled = new boolean[labels.length];
                int[] icons = new int[labels.length];
                // Tiles come first, then NPCs, then the named markers. Every later block is offset
                // by the sizes of the blocks before it, and the labels, icons and positions arrays
                // share these indices.
                int[][] positions = new int[npcCount + tileCount + markerCount][2];
                for (int i = 0; i < tileCount; i++) {
                    labels[i] = Game.map.tileNames[i];
                    // Tiles with no owner (zero or negative) are shown under one common label
                    // instead of their own name.
                    if (Game.map.tileOwners[i] <= 0) {
                        labels[i] = "Trung t\u00e2m";
                    }
                    // A tile value is a linear index into a grid tileWidth wide. For example, with
                    // tileWidth 20, tile 45 becomes x 5, y 2.
                    positions[i][0] = Game.map.tiles[i] % Game.map.tileWidth;
                    positions[i][1] = Game.map.tiles[i] / Game.map.tileWidth;
                    icons[i] = 4;
                }
                for (int i = 0; i < npcCount; i++) {
                    Mission npc = (Mission) Game.map.npcs.elementAt(i);
                    labels[i + tileCount] = npc.title;
                    positions[i + tileCount][0] = npc.x;
                    positions[i + tileCount][1] = npc.y;
                    icons[i + tileCount] = npc.sidebar.iconId;
                }
                for (int i = 0; i < markerCount; i++) {
                    labels[i + tileCount + npcCount] = TileMap.names[i];
                    // Marker coordinates are stored flat as x,y pairs, so marker i reads elements
                    // 2i and 2i+1.
                    positions[i + tileCount + npcCount][0] = TileMap.positions[i * 2];
                    positions[i + tileCount + npcCount][1] = TileMap.positions[i * 2 + 1];
                    // Markers carry no icon; -1 marks this for the drawing code.
                    icons[i + tileCount + npcCount] = -1;
                }
                state.recordData = new Object[]{new Object[]{labels, disabled, icons}, positions};
                break;
            }
            case 6: {
                state.stateFlags[0] = "\u5145\u503c";
                String[] labels = new String[rechargeOptions.size()];
                for (int i = 0; i < labels.length; i++) {
                    Object[] entry = (Object[]) rechargeOptions.elementAt(i);
                    labels[i] = (String) entry[0];
                }
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled}, rechargeOptions};
                break;
            }
            case 7: {
                state.stateFlags[0] = "Ca\u0300i \u0111\u0103\u0323t";
                state.stateFlags[1] = "S\u01b0\u0303a";
                String[] labels = {"T\u00f4\u0309 \u0111\u00f4\u0323i", "Solo", "Xung quanh", "Map mini",
                        "C\u0103\u0301n tr\u00f4\u0323m ", "L\u01b0\u0300a \u0111a\u0309o",
                        "Cha\u0301t khu v\u01b0\u0323c", "Cha\u0301t th\u00ea\u0301 gi\u01a1\u0301i",
                        "Cha\u0301t guild", "Cha\u0301t phe pha\u0301i", "K\u00eanh th\u01b0\u01a1ng ma\u0303i",
                        "Do\u0300ng cha\u0301t", "\u83dc\u5355\u989c\u8272", "",
                        "T\u00f4\u0301c \u0111\u00f4\u0323 cha\u0323y ch\u01b0\u0303"};
                int[] actions = {101, 102, 110, 104, 113, 112, 105, 106, 107, 108, 240, 109, 114, 115, 116};
                boolean[] disabled = new boolean[labels.length];
                // These two entries are always shown but can never be chosen.
                disabled[4] = true;
                disabled[5] = true;
                for (int i = 0; i < labels.length; i++) {
                    // All entries but the last four are channel switches and get an open or closed
                    // suffix. The last four show a setting value instead.
                    if (i < labels.length - 4) {
                        // channel switches show whether the channel is open
                        String suffix = ": \u0111o\u0301ng";
                        // The length check keeps a short mutedChannels array from going out of
                        // range. A channel with no flag is shown as closed.
                        if (Game.mutedChannels.length > i && Game.mutedChannels[i]) {
                            suffix = ": m\u01a1\u0309";
                        }
                        labels[i] = labels[i] + suffix;
                    } else if (i == labels.length - 4) {
                        labels[i] = labels[i] + ":" + startMode;
                    } else if (i == labels.length - 3) {
                        labels[i] = labels[i] + ":" + colCount;
                    } else if (i == labels.length - 2) {
                        // Taking rowCount modulo 4 keeps the index inside 0..3, however large
                        // rowCount grows.
                        labels[i] = labels[i] + optionLabels[rowCount % 4];
                    } else if (i == labels.length - 1) {
                        labels[i] = labels[i] + ":" + layerIndex;
                    }
                }
                state.recordData = new Object[]{new Object[]{labels, disabled, actions}, state.recordData};
                break;
            }
            case 8:
                for (int i = 0; i < mapGrid.length; i++) {
                    for (int j = 0; j < mapGrid[i].length; j++) {
                        if (Game.map.name.equals(mapGrid[i][j])) {
                            state.row = j;
                            state.col = i;
                            state.index = j;
                            state.tab = i;
                            break;
                        }
                    }
                }
                break;
            case 9: {
                state.stateFlags[0] = "Mail";
                String[] labels = {"\u6536\u5feb\u9012\u7bb1", "\u53d1\u8d27\u6e05\u5355"};
                int[] actions = {117, 118};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, actions}, state.recordData};
                break;
            }
            case 10: {
                state.stateFlags[0] = "\u5feb\u6377\u952e\u8bbe\u7f6e";
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                int resetX = panel.width - ActionCodes.font.stringWidth("\u6062\u590d\u9ed8\u8ba4") - 10;
                int clearWidth = ActionCodes.font.stringWidth("\u91cd\u7f6e\u6e05\u7a7a");
                String buttons = "<\u989c\u8272ffff00><\u786e\u5b9a\u6062\u590d\u9ed8\u8ba4><\u5b9a\u4f4d" + resetX
                        + "><\u786e\u5b9a\u91cd\u7f6e\u6e05\u7a7a>";
                // If the reset button would start left of the clear button's width, the
                // positioning tag is dropped and the two buttons simply follow each other.
                if (resetX < clearWidth) {
                    buttons = "<\u989c\u8272ffff00><\u786e\u5b9a\u6062\u590d\u9ed8\u8ba4><\u786e\u5b9a\u91cd\u7f6e\u6e05\u7a7a>";
                }
                int panelWidth = panel.width;
                panel.setText("<\u989c\u8272ffffff>Ca\u0301ch ca\u0300i phi\u0301m: tr\u01b0\u01a1\u0301c ti\u00ean b\u00e2\u0301m do\u0300ng ch\u01b0\u0303 va\u0300ng d\u01b0\u01a1\u0301i b\u00ean pha\u0309i, sau \u0111o\u0301 ca\u0300i la\u0323i se\u0303 kh\u00f4ng bi\u0323 3 ma\u0300n phi\u0301m\u3002");
                panel.addString(buttons);
                // The title is centred by halving the free width left beside its text.
                int titleX = (panelWidth - ActionCodes.font.stringWidth("\u5feb\u6377\u680f1")) / 2;
                int keyColumn = ActionCodes.font.stringWidth("1\u952e") + 4;
                int settingColumn = ActionCodes.font.stringWidth("\u8bbe\u7f6e") + 4;
                for (int i = 0; i < keyHints.length; i++) {
                    for (int j = 0; j < keyHints[i].length; j++) {
                        if (j == 0) {
                            // A header row with the bar number is added before the first key of
                            // each bar.
                            panel.addString("<\u989c\u8272597D88><\u7ebf\u6846" + panelWidth + ",0,><\u5b9a\u4f4d" + titleX
                                    + "><\u989c\u8272ffffff>\u5feb\u6377\u680f" + (i + 1));
                        }
                        // Each key row carries a setting id of j+1+10*i, so bar i+1 and key j+1
                        // combine into one number. For example, bar 2, key 3 gives 23.
                        panel.addString("<\u989c\u8272597D88><\u7ebf\u6846" + panelWidth + ",2," + keyColumn + ","
                                + (panelWidth - settingColumn) + ",><\u989c\u8272ffffff><\u5b9a\u4f4d4>" + (j + 1)
                                + "\u952e<\u5b9a\u4f4d" + (4 + keyColumn) + ">" + keyHints[i][j] + "<\u5b9a\u4f4d"
                                + (panelWidth - settingColumn + 2) + "><\u989c\u8272ffff00><\u786e\u5b9a\u8bbe\u7f6e"
                                + (j + 1 + 10 * i) + ">");
                    }
                }
                // The indicator is cleared and then takes over the panel's lines, so whatever it
                // showed before is replaced.
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                break;
            }
            case 11:
                state.stateFlags[0] = "Tr\u01a1\u0323 giu\u0301p";
                ActionCodes.loadingIndicator.setText("Phi\u00ean ba\u0309n vo\u0303 l\u00e2m 3 do Tam vi\u00ea\u0323t ho\u0301a kh\u00f4ng pha\u0309i la\u0300 t\u00e2\u0301t ca\u0309, nh\u01b0\u0303ng chi ti\u00ea\u0301t co\u0300n la\u0323i co\u0301 th\u00ea\u0309 no\u0301 kh\u00f4ng c\u00e2\u0300n thi\u00ea\u0301t. N\u00ea\u0301u c\u00e2\u0300n ca\u0301c ba\u0323n co\u0301 th\u00ea\u0309 va\u0300o game va\u0300 go\u0323i Tam t\u01a1\u0301 se\u0303 tra\u0309 l\u01a1\u0300i va\u0300 d\u00e2\u0303n gia\u0309i cho ca\u0301c ba\u0323n n\u00ea\u0301u t\u01a1\u0301 co\u0301 trong game. Ngoa\u0300i ra ca\u0301c ba\u0323n co\u0301 th\u00ea\u0309 mail cho t\u01a1\u0301 qua mail helpdesk@portal.example chu\u0301c ca\u0301c ba\u0323n may m\u0103\u0301n!");
                state.stateFlags[0] = "\u6e38\u620f\u5e2e\u52a9";
                break;
            case 12: {
                String[] labels = {"1. Ra menu", "2. Thoa\u0301t game"};
                int[] keys = {49, 50};
                int[] actions = {186, 209};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 13: {
                LocalPlayer player = Game.session;
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("Lever  <\u6570\u91cf" + player.level + "><\u5b9a\u4f4d" + (ActionCodes.screenWidth - 23) / 2
                        + ">S\u01b0 \u0111\u00ea\u0323  <\u6570\u91cf" + LocalPlayer.discipleCount + ">");
                panel.addString("T\u00f4\u0323i a\u0301c  <\u6570\u91cf" + LocalPlayer.crimePoints + "><\u5b9a\u4f4d"
                        + (ActionCodes.screenWidth - 23) / 2 + ">\u0110i\u00ea\u0309m pk  <\u6570\u91cf"
                        + LocalPlayer.pkPoints + ">");
                panel.addString("Exp  <\u5dee\u503c" + LocalPlayer.exp + "," + LocalPlayer.expNext + ">");
                String faction = player.faction == 0 ? "La\u0303ng t\u01b0\u0309" : "Du\u0303ng si\u0303";
                panel.addString("Phe pha\u0301i  " + faction);
                // Schools with id 0 or 1 show the "none" label. Higher ids index the name table
                // shifted by 2, so id 2 uses entry 0.
                String school = player.getSchool().id < 2 ? "Kh\u00f4ng" : Mission.schoolNames[player.getSchool().id - 2];
                panel.addString("M\u00f4n pha\u0301i  " + school);
                // Empty strings show the "none" label instead of a blank value.
                String title = player.title.equals("") ? "Kh\u00f4ng" : player.title;
                panel.addString("Ti\u00eau \u0111\u00ea\u0300  " + title);
                String spouse = LocalPlayer.spouse.equals("") ? "Kh\u00f4ng" : LocalPlayer.spouse;
                panel.addString("K\u00ea\u0301t h\u00f4n  " + spouse);
                String closeFriend = LocalPlayer.closeFriend.equals("") ? "Kh\u00f4ng" : LocalPlayer.closeFriend;
                panel.addString("Th\u00e2n m\u00e2\u0323t  " + closeFriend);
                String disciple = LocalPlayer.disciple.equals("") ? "Kh\u00f4ng" : LocalPlayer.disciple;
                panel.addString("S\u01b0 \u0111\u00ea\u0323  " + disciple);
                String master = LocalPlayer.master.equals("") ? "Kh\u00f4ng" : LocalPlayer.master;
                panel.addString("C\u00e2\u0301p s\u01b0  " + master);
                panel.addString(LocalPlayer.extraInfo);
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                break;
            }
            case 14:
            case 42:
            case 198:
                state.recordData = Game.session;
                break;
            case 15:
            case 19: {
                // The pending attribute additions are reset on entry, so nothing chosen on an
                // earlier visit carries over.
                LocalPlayer.addedStrength = 0;
                LocalPlayer.addedAgility = 0;
                LocalPlayer.addedVitality = 0;
                LocalPlayer.addedEnergy = 0;
                LocalPlayer.addedSpirit = 0;
                LocalPlayer.addedLuck = 0;
                int height;
                int margin;
                // Screen 15 leaves room for four extra rows below the region, so it is shorter
                // than screen 19 and uses a smaller margin.
                if (state.activeCanvas == 15) {
                    height = ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - ActionCodes.rowHeight
                            - ActionCodes.rowHeight * 3;
                    margin = 16;
                } else {
                    height = ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2;
                    margin = 25;
                }
                ActionCodes.loadingIndicator.region(10, 9 + ActionCodes.headerHeight + 4, ActionCodes.screenWidth - 23,
                        height - margin);
                break;
            }
            case 16: {
                state.stateFlags[1] = "Menu";
                // Byte maxima hold as long as the skill column and row fields are bytes
                // themselves.
                byte maxColumn = 0;
                byte maxRow = 0;
                for (int i = 0; i < Callback.registry.size(); i++) {
                    Callback skill = (Callback) Callback.registry.elementAt(i);
                    if (maxColumn < skill.column) {
                        maxColumn = skill.column;
                    }
                    if (maxRow < skill.row) {
                        maxRow = skill.row;
                    }
                }
                // The grid size is the highest column and row plus one, because both are
                // zero-based. An empty registry gives a 1×1 grid.
                state.recordData = new int[]{maxColumn + 1, maxRow + 1};
                break;
            }
            case 17:
            case 68:
            case 69:
            case 71:
            case 72:
            case 137:
            case 140:
            case 145:
            case 146:
            case 270:
            case 271:
                // The list is emptied before the request so that the reply fills a fresh list. The
                // current record data goes along as the request argument.
                Game.rankList.removeAllElements();
                Game.sendRequest(state.recordData, 99);
                break;
            case 18: {
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                // The selection flags are created only once. Later visits keep the earlier
                // choices, which assumes that whoever leaves the screen resets them when the size
                // needs to change.
                if (selectedFlags == null) {
                    selectedFlags = new byte[9];
                }
                int halfWidth = (ActionCodes.screenWidth - 23) / 2;
                String[] types = {"\u5e3d\u5b50", "\u9774\u5b50", "\u8863\u670d", "\u62a4\u8155", "\u6212\u6307",
                        "\u9879\u94fe", "\u4f69\u9970", "\u6b66\u5668", "\u5176\u5b83"};
                panel.setText("\u7269\u54c1\u7c7b\u578b\uff1a");
                // The types are laid out two per line. The second column starts at half the width,
                // and an odd count leaves the last line with one type.
                for (int i = 0; i < selectedFlags.length; i += 2) {
                    String second = "";
                    if (i + 1 < selectedFlags.length) {
                        second = "<\u5b9a\u4f4d" + halfWidth + "><\u9009\u62e9" + selectedFlags[i + 1] + ">" + types[i + 1];
                    }
                    panel.addString("<\u9009\u62e9" + selectedFlags[i] + ">" + types[i] + second);
                }
                panel.addString("\u7b49\u7ea7\uff1a<\u8f93\u5165\u6587\u5b57" + numberInput + ">");
                panel.addString("\u540d\u79f0\uff1a<\u8f93\u5165\u6587\u5b57" + textInput + ">");
                panel.addString("<\u786e\u5b9a\u641c\u7d22>");
                panel.addString("<\u786e\u5b9a\u5df2\u62cd\u5356>");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 20: {
                String[][] labels = {{"1. Xem", "2. V\u01b0\u0301t bo\u0303"},
                        {"1. S\u01b0\u0309 du\u0323ng", "2. Xem", "3. V\u01b0\u0301t bo\u0303"},
                        {"1. Trang bi\u0323", "2. Xem", "3. So sa\u0301nh", "4. V\u01b0\u0301t bo\u0303"},
                        {"1. \u0110.xu\u00f4\u0301ng", "2. Xem"}};
                int[][] keys = {{49, 50}, {49, 50, 51}, {49, 50, 51, 52}, {49, 50}};
                int[][] actions = {{21, 76}, {77, 21, 76}, {78, 21, 216, 76}, {79, 21}};
                // Tabs 2 to 5 map to rows 0 to 3 of these tables. Any other tab would fall outside
                // them.
                boolean[] disabled = new boolean[labels[state.entry.tab - 2].length];
                state.recordData = new Object[]{new Object[]{labels[state.entry.tab - 2], disabled,
                        keys[state.entry.tab - 2], actions[state.entry.tab - 2]}, state.recordData};
                break;
            }
            case 21: {
                // When coming from screen 250, the record holds a bag slot, and only its item is
                // kept.
                if (state.entry.activeCanvas == 250) {
                    state.recordData = ((Payment) state.recordData).item;
                    break;
                }
                Item item = (Item) state.recordData;
                // From these three screens on tab 1, the item is looked up again by its id, so the
                // shown data comes from that lookup rather than the listed copy.
                if ((state.entry.activeCanvas == 40 || state.entry.activeCanvas == 99 || state.entry.activeCanvas == 92)
                        && state.entry.entry.tab == 1) {
                    item = Item.byId(item.id);
                }
                state.recordData = item;
                break;
            }
            case 22:
                state.stateFlags[1] = "La\u0300m m\u01a1\u0301i";
                Game.sendRequest(null, 91);
                break;
            case 23: {
                Task task = (Task) state.recordData;
                // The order of these tests decides the caption. A stage that is neither a multiple
                // of 10 nor 18 gets the delete caption whenever the parent screen is not 24,
                // before the finer stage tests are reached.
                if (state.entry.activeCanvas != 24 && task.stage % 10 != 0 && task.stage != 18) {
                    state.stateFlags[1] = "\u5220\u9664\u8be5\u4efb\u52a1";
                } else if (task.stage % 10 == 0) {
                    state.stateFlags[1] = "\u63a5\u53d7\u4efb\u52a1";
                } else if (task.stage == 18) {
                    state.stateFlags[1] = "Kick n.vu\u0323";
                } else if (task.stage == 8 || task.stage == 7) {
                    state.stateFlags[1] = "Xem";
                } else if (task.stage == 9) {
                    state.stateFlags[1] = "Sau";
                } else if (task.stage == 1) {
                    state.stateFlags[1] = "\u5df2\u63a5\u53d7\u4efb\u52a1";
                } else if (task.stage == 2 || task.stage == 4) {
                    state.stateFlags[1] = "\u5b8c\u6210";
                } else {
                    state.stateFlags[1] = "Tr\u01a1\u0309 v\u00ea\u0300";
                }
                break;
            }
            case 24: {
                // The talk target wins. Without one, the mission remembered from the last visit is
                // reused, and the result is remembered again for next time.
                Mission mission = LocalPlayer.self.talkTarget == null ? (Mission) pendingTarget
                        : Handler.findMission(LocalPlayer.self.talkTarget.id);
                pendingTarget = mission;
                int found = 0;
                Task pending = null;
                if (mission != null) {
                    String[] labels = new String[mission.actions.size()];
                    int[] indices = new int[labels.length];
                    int[] stages = new int[labels.length];
                    for (int i = 0; i < mission.actions.size(); i++) {
                        Object[] action = (Object[]) mission.actions.elementAt(i);
                        // Type 0 actions carry a task. Every other type gets a fixed label from
                        // its type.
                        byte type = ((Byte) action[0]).byteValue();
                        indices[i] = i;
                        // Non-task entries keep stage -1, so they can be told apart from real task
                        // stages.
                        stages[i] = -1;
                        if (type == 0) {
                            Task task = (Task) action[1];
                            labels[i] = task.title;
                            stages[i] = task.stage;
                            // the first task that just changed state is opened right away
                            if (found == 0) {
                                if (task.stage == 3) {
                                    found = 1;
                                    pending = task;
                                    task.stage = 0;
                                } else if (task.stage == 6) {
                                    task.stage = 7;
                                } else if (task.stage == 10) {
                                    found = 1;
                                    pending = task;
                                    task.stage = 8;
                                }
                            }
                        } else {
                            labels[i] = Mission.actionLabel(type);
                        }
                    }
                    boolean[] disabled = new boolean[labels.length];
                    state.recordData = new Object[]{new Object[]{labels, disabled, indices, stages}, mission};
                }
                // The task is opened only after the menu record is stored, so the new screen
                // stacks on top of a complete menu.
                if (pending != null) {
                    handleCommand(23, pending);
                }
                break;
            }
            case 25: {
                state.stateFlags[0] = "Xung quanh";
                String[] labels = new String[BattleFlags.nearby.size()];
                for (int i = 0; i < BattleFlags.nearby.size(); i++) {
                    Reward nearbyPlayer = (Reward) BattleFlags.nearby.elementAt(i);
                    // Each nearby entry is resolved to a player by id to get the displayed name.
                    // Leaders are checked before members.
                    labels[i] = LocalPlayer.byId(nearbyPlayer.id).name;
                    if (nearbyPlayer.isLeader) {
                        labels[i] = labels[i] + "(\u0111\u00f4\u0323i tr\u01b0\u01a1\u0309ng)";
                    } else if (nearbyPlayer.isMember) {
                        labels[i] = labels[i] + "(tha\u0300nh vi\u00ean)";
                    }
                }
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled}, BattleFlags.nearby};
                break;
            }
            case 26:
            case 88:
            case 89: {
                String[] labels = new String[BuddyEntry.friends.size()];
                boolean[] disabled = new boolean[labels.length];
                for (int i = 0; i < BuddyEntry.friends.size(); i++) {
                    BuddyEntry buddy = (BuddyEntry) BuddyEntry.friends.elementAt(i);
                    labels[i] = buddy.buddyName;
                    // Only buddies whose state equals 89 count as online. All others are shown
                    // offline and cannot be chosen.
                    if (buddy.onlineState == 89) {
                        labels[i] = labels[i] + "(online)";
                    } else {
                        disabled[i] = true;
                        labels[i] = labels[i] + "(off)";
                    }
                }
                state.recordData = new Object[]{new Object[]{labels, disabled}, BuddyEntry.friends};
                break;
            }
            case 27:
                state.stateFlags[0] = "Guild";
                // The member list is emptied first. The three requests that follow then fill the
                // guild views anew.
                BuddyEntry.guildMembers.removeAllElements();
                Game.sendRequest(null, 32);
                Game.sendRequest(null, 37);
                Game.sendRequest(null, 89);
                break;
            case 28: {
                state.stateFlags[0] = "T\u00f4\u0309 \u0111\u00f4\u0323i";
                // The first two entries are fixed team commands, and members follow from index 2.
                // The first member is shown as leader, the rest as members.
                String[] labels = new String[Game.activeTasks.size() + 2];
                int[] actions = new int[labels.length];
                labels[0] = "[theo \u0111\u00f4\u0323i]";
                actions[0] = 60;
                labels[1] = "[thoa\u0301t \u0111\u00f4\u0323i]";
                actions[1] = 62;
                for (int i = 0; i < Game.activeTasks.size(); i++) {
                    labels[i + 2] = ((LocalPlayer) Game.activeTasks.elementAt(i)).name;
                    actions[i + 2] = 61;
                    if (i == 0) {
                        labels[i + 2] = labels[i + 2] + "(\u0111\u00f4\u0323i tr\u01b0\u01a1\u0309ng)";
                    } else {
                        labels[i + 2] = labels[i + 2] + "(tha\u0300nh vi\u00ean)";
                    }
                }
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, actions}, Game.activeTasks};
                break;
            }
            case 29: {
                state.stateFlags[0] = "Ds \u0111en";
                String[] labels = new String[BuddyEntry.blacklist.size()];
                // A separate Vector of the same entries is stored, so the menu indices line up
                // with the labels.
                Vector entries = new Vector();
                boolean[] disabled = new boolean[labels.length];
                for (int i = 0; i < BuddyEntry.blacklist.size(); i++) {
                    BuddyEntry buddy = (BuddyEntry) BuddyEntry.blacklist.elementAt(i);
                    labels[i] = buddy.buddyName;
                    entries.addElement(buddy);
                }
                state.recordData = new Object[]{new Object[]{labels, disabled}, entries};
                break;
            }
            case 30:
                state.stateFlags[0] = "Ke\u0309 thu\u0300";
                // The list is emptied before asking for it again with argument 0.
                BuddyEntry.enemies.removeAllElements();
                Game.sendRequest(new Byte((byte) 0), 105);
                break;
            case 31: {
                String[] labels = {"1. N.v\u00e2\u0323t", "2. N.vu\u0323", "3. Xa\u0303 h\u00f4\u0323i",
                        "4. Ng\u01b0\u0323 ca\u0301c", "5. Ti\u0300m \u0111\u01b0\u01a1\u0300ng",
                        "6. Na\u0323p ti\u00ea\u0300n", "7. Ca\u0300i \u0111\u0103\u0323t", "8. Map", "9. Mail",
                        "0.phi\u0301m", "Cha\u0301t", "Mua ba\u0301n", "Tr\u01a1\u0323 giu\u0301p",
                        "Thoa\u0301t"};
                int[] keys = {49, 50, 51, 52, 53, 54, 55, 56, 57, 48, -1, -1, -1, -1};
                int[] actions = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 163, 66, 11, 12};
                // without a saved account the help entry becomes registration
                if (LocalPlayer.savedAccount.length() < 3) {
                    int length = labels.length;
                    labels[length - 2] = "\u0110.ky\u0301";
                    keys[length - 2] = -1;
                    actions[length - 2] = 191;
                }
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 32: {
                BuddyEntry buddy = (BuddyEntry) state.recordData;
                Item.shopItems.removeAllElements();
                Game.sendRequest(new Integer(buddy.buddyId), 95);
                break;
            }
            case 35: {
                state.stateFlags[0] = "\u7269\u54c1\u4ea4\u6613";
                BuddyEntry buddy = (BuddyEntry) state.recordData;
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u4ea4\u6613\u7269\u54c1\u65f6\u8bf7\u586b\u5199\u4ef7\u683c\uff01");
                panel.addString("\u6536\u4fe1\u4eba:" + buddy.buddyName);
                panel.addString("\u9644\u4ef6:" + attachmentTag + "<\u5b9a\u4f4d" + (panel.width - 30) + "><\u5305\u88f9>");
                panel.addString("\u4ed8\u6b3e:<\u8f93\u5165\u6587\u5b57" + priceInput + ">");
                panel.addString("<\u989c\u8272ffff00><\u786e\u5b9a\u53d1\u9001\u90ae\u4ef6>");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 38: {
                String[] labels = {"1. Xem", "2. Cha\u0301t", "3. Store", "4. Solo",
                        "5. T\u00f4\u0309 \u0111\u00f4\u0323i", "6. Tuy\u00ea\u0309n", "7. Ba\u0301o ca\u0301o",
                        "8. K\u00ea\u0301t ba\u0323n", "9. Ghe\u0301t"};
                int[] keys = {49, 50, 51, 52, 53, 54, 55, 56, 57};
                int[] actions = {249, 173, 32, 33, 34, 39, 165, 36, 37};
                boolean[] disabled = new boolean[labels.length];
                // Solo is allowed only where the two halves of zoneId agree (for example, 2002
                // gives 2 and 2), or in zone 1109. Channel 1 must also be open.
                disabled[3] = Game.zoneId / 1000 != Game.zoneId % 1000 && Game.zoneId != 1109
                        || !Game.mutedChannels[1];
                // A team member who is not the leader cannot start a team.
                disabled[4] = !LocalPlayer.self.isLeader && LocalPlayer.self.isMember;
                // Recruiting is offered only for chatMode 1 to 3.
                disabled[5] = Game.chatMode < 1 || Game.chatMode > 3;
                // Reporting needs level 15 and is blocked against the player's own id.
                disabled[6] = Game.session.level < 15 || ((BuddyEntry) state.recordData).buddyId == LocalPlayer.self.id;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 40: {
                String[][] labels = {{"1. Xem"}, {"1. Mua", "2. Xem", "3. La\u0300m m\u01a1\u0301i"}};
                int[][] keys = {{49}, {49, 50, 51}};
                int[][] actions = {{21}, {41, 21, 175}};
                boolean[] disabled = new boolean[labels[state.entry.tab].length];
                state.recordData = new Object[]{new Object[]{labels[state.entry.tab], disabled, keys[state.entry.tab],
                        actions[state.entry.tab]}, state.recordData};
                break;
            }
            case 41:
            case 43:
            case 93:
            case 96:
            case 97:
            case 98:
            case 131:
            case 132:
            case 244: {
                String prompt = "\u8f93\u5165\u6570\u91cf";
                String hint = "";
                // By default the popup starts from the slot count. The price screens replace this
                // with a price or with the flags and units value.
                int value = ActionCodes.currentSlot.count;
                int units = 0;
                if (state.activeCanvas == 98) {
                    prompt = "\u8f93\u5165\u51fa\u552e\u4ef7\u683c";
                    value = ActionCodes.currentSlot.item.price;
                } else if (state.activeCanvas == 131 || state.activeCanvas == 132) {
                    if (state.activeCanvas == 131) {
                        prompt = "\u8f93\u5165\u4e70\u8fdb\u5355\u4ef7";
                    } else {
                        prompt = "\u8f93\u5165\u5356\u51fa\u5355\u4ef7";
                    }
                    hint = "S\u00f4\u0301 l\u01b0\u01a1\u0323ng (1\u0111\u01a1n vi\u0323=100xu)";
                    value = ActionCodes.currentSlot.item.flags;
                    units = ActionCodes.currentSlot.units;
                }
                ActionCodes.popup.inputMode = true;
                // Screens 131 and 132 show two number fields and a hint in a 124-wide, four-line
                // popup. All others show the item and one number in a 160-wide, three-line popup.
                if (state.activeCanvas != 131 && state.activeCanvas != 132) {
                    int itemId = ActionCodes.currentSlot.item.id;
                    // Kind 24 items are shown under the fixed id -24, and the item itself is kept
                    // in pendingTarget.
                    if (ActionCodes.currentSlot.item.kind == 24) {
                        itemId = -24;
                        pendingTarget = ActionCodes.currentSlot.item;
                    }
                    // The popup is centred. For example, on a 240-wide screen, x = (240-160)/2 =
                    // 40.
                    ActionCodes.popup.region((ActionCodes.screenWidth - 160) / 2,
                            (ActionCodes.screenHeight - 14 - ActionEvent.lineHeight * 3) / 2, 160, ActionEvent.lineHeight * 3);
                    ActionCodes.popup.setText("<\u989c\u8272ffffff>" + prompt);
                    ActionCodes.popup.addString("<\u7269\u54c1" + itemId + "\u6570\u91cf0>" + ActionCodes.currentSlot.item.name);
                    ActionCodes.popup.addString("<\u8f93\u5165\u6570\u5b57" + value + ">");
                } else {
                    ActionCodes.popup.region((ActionCodes.screenWidth - 124) / 2,
                            (ActionCodes.screenHeight - 14 - ActionEvent.lineHeight * 4) / 2, 124, ActionEvent.lineHeight * 4);
                    ActionCodes.popup.setText("<\u989c\u8272ffffff>" + prompt);
                    ActionCodes.popup.addString("<\u8f93\u5165\u6570\u5b57" + value + ">");
                    ActionCodes.popup.addString(hint);
                    ActionCodes.popup.addString("<\u8f93\u5165\u6570\u5b57" + units + ">");
                }
                groupMenuItems(ActionCodes.popup);
                break;
            }
            case 44: {
                String[] labels = {"1. Xem", "2. Store", "3. Cha\u0301t", "4. T\u00f4\u0309 \u0111\u00f4\u0323i",
                        "5. Mail", "6. K\u00ea\u0301t ba\u0301i", "7. C\u0103\u0301t Q.h\u00ea\u0323",
                        "8. Chuy\u00ea\u0309n"};
                int[] keys = {49, 50, 51, 52, 53, 54, 55, 56};
                int[] actions = {249, 32, 173, 34, 235, 45, 46, 224};
                boolean[] disabled = new boolean[labels.length];
                disabled[3] = !LocalPlayer.self.isLeader && LocalPlayer.self.isMember;
                disabled[7] = ((BuddyEntry) state.recordData).onlineState != 89;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 47:
                state.stateFlags[0] = "Th\u00f4ng ba\u0301o";
                ActionCodes.loadingIndicator.setText(noticeTextCache);
                break;
            case 48: {
                state.stateFlags[0] = "Q.ly\u0301 guild";
                Vector options = new Vector();
                BuddyEntry member = (BuddyEntry) state.recordData;
                // the offered actions depend on the own rank and the member's rank
                if (Game.chatMode == 1) {
                    if (ActionCodes.rankOf(member.onlineState) != 2) {
                        options.addElement(new Object[]{"Pho\u0301", new Integer(50), new Integer(2)});
                    }
                    if (ActionCodes.rankOf(member.onlineState) != 3) {
                        options.addElement(new Object[]{"Qua\u0309n ly\u0301", new Integer(51), new Integer(3)});
                    }
                    if (ActionCodes.rankOf(member.onlineState) != 4) {
                        options.addElement(new Object[]{"Ti\u00ean phong", new Integer(52), new Integer(4)});
                    }
                    if (ActionCodes.rankOf(member.onlineState) == 6) {
                        options.addElement(new Object[]{"Tinh anh", new Integer(53), new Integer(5)});
                    }
                    if (ActionCodes.rankOf(member.onlineState) != 6) {
                        options.addElement(new Object[]{"Ph\u00ea\u0301 ch\u01b0\u0301c", new Integer(54),
                                new Integer(6)});
                    }
                    options.addElement(new Object[]{"Kick guild", new Integer(55), new Integer(7)});
                    options.addElement(new Object[]{"Nh\u01b0\u01a1\u0300ng chu\u0309", new Integer(56),
                            new Integer(1)});
                    options.addElement(new Object[]{"\u53d1\u5e03\u4fe1\u606f", new Integer(57), new Integer(0)});
                } else if (Game.chatMode == 2) {
                    if (ActionCodes.rankOf(member.onlineState) == 6) {
                        options.addElement(new Object[]{"Qua\u0309n ly\u0301", new Integer(53), new Integer(3)});
                    }
                    if (ActionCodes.rankOf(member.onlineState) == 3) {
                        options.addElement(new Object[]{"Ph\u00ea\u0301 ch\u01b0\u0301c", new Integer(54),
                                new Integer(6)});
                    }
                    if (ActionCodes.rankOf(member.onlineState) == 6) {
                        options.addElement(new Object[]{"Kick guild", new Integer(55), new Integer(7)});
                    }
                    options.addElement(new Object[]{"\u53d1\u5e03\u4fe1\u606f", new Integer(57), new Integer(0)});
                } else if (Game.chatMode == 3) {
                    if (ActionCodes.rankOf(member.onlineState) == 6) {
                        options.addElement(new Object[]{"Kick guild", new Integer(55), new Integer(7)});
                    }
                } else if (Game.chatMode == 4) {
                    if (ActionCodes.rankOf(member.onlineState) == 6) {
                        options.addElement(new Object[]{"Tinh anh", new Integer(53), new Integer(5)});
                    }
                    if (ActionCodes.rankOf(member.onlineState) == 5) {
                        options.addElement(new Object[]{"Ph\u00ea\u0301 ch\u01b0\u0301c", new Integer(54),
                                new Integer(6)});
                    }
                    options.addElement(new Object[]{"\u53d1\u5e03\u4fe1\u606f", new Integer(57), new Integer(0)});
                }
                // With no permitted action, a red message is shown and the scene is reset, and no
                // menu is built.
                if (options.size() == 0) {
                    Game.messageLog.addMessage("Ba\u0323n kh\u00f4ng co\u0301 quy\u00ea\u0300n\uff01", 16711680);
                    resetScene();
                    break;
                }
                String[] labels = new String[options.size()];
                int[] keys = new int[labels.length];
                int[] actions = new int[labels.length];
                int[] ranks = new int[labels.length];
                for (int i = 0; i < options.size(); i++) {
                    Object[] option = (Object[]) options.elementAt(i);
                    // Labels, digit keys (49 is '1') and actions are numbered from the position in
                    // the option list, so skipped options leave no gaps.
                    labels[i] = (i + 1) + "." + (String) option[0];
                    keys[i] = i + 49;
                    actions[i] = ((Integer) option[1]).intValue();
                    ranks[i] = ((Integer) option[2]).intValue();
                }
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions, ranks}, state.recordData};
                break;
            }
            case 49: {
                String[] labels = {"1. Xem", "2. Cha\u0301t", "3. Store", "4. T\u00f4\u0309 \u0111\u00f4\u0323i",
                        "5. Mail", "6. K\u00ea\u0301t ba\u0323n", "7. Qua\u0309n ly\u0301",
                        "8. Tr\u01b0\u01a1\u0301c", "9. Sau"};
                int[] keys = {49, 50, 51, 52, 53, 54, 55, 56, 57};
                int[] actions = {249, 173, 32, 34, 235, 36, 48, 199, 200};
                boolean[] disabled = new boolean[labels.length];
                disabled[3] = !LocalPlayer.self.isLeader && LocalPlayer.self.isMember;
                disabled[7] = Game.prevPage < 0;
                disabled[8] = Game.totalCount <= 0;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 61: {
                String[] labels = {"1. Xem", "2. Cha\u0301t", "3. Nh\u01b0\u01a1\u0300ng", "4. Kick",
                        "5. Chuy\u00ea\u0309n"};
                int[] keys = {49, 50, 51, 52, 53};
                int[] actions = {249, 173, 58, 59, 224};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 64: {
                String[] labels = {"1. Xo\u0301a"};
                int[] keys = {49};
                int[] actions = {65};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 66: {
                String[] labels = {"1. T.tr\u01b0\u01a1\u0300ng", "2. Th\u00f4ng ba\u0301o",
                        "3. \u0110\u00e2\u0301u gia\u0301", "4. Ba\u0301n"};
                int[] keys = {49, 50, 51, 52};
                int[] actions = {126, 148, 18, 103};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 74:
                if (state.entry.tab == 0) {
                    Payment slot = (Payment) Item.bag.elementAt(state.entry.index);
                    int flags = slot.item.flags;
                    Vector options = new Vector();
                    // Bit 15 of the flags offers use and bit 14 offers viewing. The low byte
                    // selects which open action, if any, is added.
                    if ((flags & 0x8000) == 32768) {
                        options.addElement(new String[]{"S\u01b0\u0309 du\u0323ng", String.valueOf(77)});
                    }
                    if ((flags & 0x4000) == 16384) {
                        options.addElement(new String[]{"Xem", String.valueOf(90)});
                    }
                    int openType = flags & 0xff;
                    if (openType == 1) {
                        options.addElement(new String[]{"M\u01a1\u0309", String.valueOf(81)});
                    }
                    if (openType == 2) {
                        options.addElement(new String[]{"M\u01a1\u0309", String.valueOf(82)});
                    }
                    if (openType == 3) {
                        options.addElement(new String[]{"M\u01a1\u0309", String.valueOf(83)});
                    }
                    if (openType == 5) {
                        // For open type 5, the label switches between open and close with the
                        // auto-use state, but the action code stays the same.
                        if (!BattleFlags.autoUseOn) {
                            options.addElement(new String[]{"M\u01a1\u0309", String.valueOf(85)});
                        } else {
                            options.addElement(new String[]{"\u0110o\u0301ng", String.valueOf(85)});
                        }
                    }
                    // Details and recharge are always offered, so the list is never empty.
                    options.addElement(new String[]{"Chi ti\u00ea\u0301t", String.valueOf(86)});
                    options.addElement(new String[]{"\u5145\u503c", String.valueOf(6)});
                    int size = options.size();
                    String[] labels = new String[size];
                    int[] actions = new int[size];
                    int[] keys = new int[size];
                    boolean[] disabled = new boolean[size];
                    for (int i = 0; i < size; i++) {
                        String[] option = (String[]) options.elementAt(i);
                        labels[i] = (i + 1) + "." + option[0];
                        actions[i] = Integer.parseInt(option[1]);
                        keys[i] = 49 + i;
                    }
                    state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                } else if (state.entry.tab == 1) {
                    String[] labels = {"1. Mua", "2. Chi ti\u00ea\u0301t", "3. T\u0103\u0323ng", "4. Vay",
                            "5. Na\u0323p ti\u00ea\u0300n"};
                    int[] keys = {49, 50, 51, 52, 53};
                    int[] actions = {41, 86, 89, 88, 6};
                    boolean[] disabled = new boolean[labels.length];
                    state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                }
                break;
            case 75:
                state.stateFlags[0] = "\u914d\u65b9";
                Game.sendRequest(null, 126);
                break;
            case 87: {
                String[] labels = {"1. Xem", "2. Ch\u00ea\u0301 ta\u0323o"};
                int[] keys = {49, 50};
                int[] actions = {217, 218};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 92: {
                String[][] labels = {{"1. Ba\u0301n", "2. Xem", "3. So sa\u0301nh"}, {"1. Mua", "2. Xem"}};
                int[][] keys = {{49, 50, 51}, {49, 50}};
                int[][] actions = {{93, 21, 216}, {41, 21}};
                Payment slot = (Payment) state.recordData;
                String[] menuLabels;
                int[] menuKeys;
                int[] menuActions;
                // comparing is only offered for equipment kinds
                if (state.entry.tab != 1 && (state.entry.tab != 0 || slot.item.kind < 41 || slot.item.kind > 108)) {
                    menuLabels = new String[2];
                    menuKeys = new int[2];
                    menuActions = new int[2];
                    for (int i = 0; i < menuActions.length; i++) {
                        menuLabels[i] = labels[0][i];
                        menuKeys[i] = keys[0][i];
                        menuActions[i] = actions[0][i];
                    }
                } else {
                    menuLabels = labels[state.entry.tab];
                    menuKeys = keys[state.entry.tab];
                    menuActions = actions[state.entry.tab];
                }
                boolean[] disabled = new boolean[menuLabels.length];
                state.recordData = new Object[]{new Object[]{menuLabels, disabled, menuKeys, menuActions}, state.recordData};
                break;
            }
            case 99: {
                String[][] labels = {{"1. L\u01b0u tr\u01b0\u0303", "2. Xem"},
                        {"1. L\u00e2\u0301y ra", "2. Xem", "3. \u0110\u0103\u0323t gia\u0301",
                                "4. La\u0300m m\u01a1\u0301i"}};
                int[][] keys = {{49, 50}, {49, 50, 51, 52}};
                int[][] actions = {{96, 21}, {97, 21, 98, 67}};
                boolean[] disabled = new boolean[labels[state.entry.tab].length];
                state.recordData = new Object[]{new Object[]{labels[state.entry.tab], disabled, keys[state.entry.tab],
                        actions[state.entry.tab]}, state.recordData};
                break;
            }
            case 103: {
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                if (selectedFlags == null) {
                    selectedFlags = new byte[3];
                    selectedValues = new int[3];
                    selectedValues[0] = 8;
                    selectedValues[1] = 12;
                    selectedValues[2] = 24;
                }
                panel.setText("\u62cd\u5356\u7269\u54c1\u5fc5\u987b\u586b\u5199\u8d77\u62cd\u4ef7\uff0c\u4e00\u53e3\u4ef7\uff0c\u9009\u62e9\u62cd\u5356\u65f6\u95f4\u3002");
                panel.addString("\u62cd\u5356\u54c1:" + attachmentTag + "<\u5b9a\u4f4d" + (panel.width - 30) + "><\u5305\u88f9>");
                panel.addString("\u8d77\u62cd\u4ef7(\u603b\u4ef7):<\u8f93\u5165\u6587\u5b57" + priceInput + ">");
                panel.addString("\u4e00\u53e3\u4ef7(\u603b\u4ef7):<\u8f93\u5165\u6587\u5b57" + amountInput + ">");
                panel.addString("\u62cd\u5356\u65f6\u95f4\uff1a");
                for (int i = 0; i < selectedFlags.length; i++) {
                    panel.addString("<\u9009\u62e9" + selectedFlags[i] + ">" + selectedValues[i] + "\u5c0f\u65f6");
                }
                panel.addString("<\u786e\u5b9a\u5f00\u59cb\u62cd\u5356>");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 117:
            case 118:
                state.subIndex = 0;
                Transaction.inbox.removeAllElements();
                Transaction.outbox.removeAllElements();
                // Screen 117 requests type 1 and 118 type 2. Both boxes are cleared first, so
                // neither shows stale entries.
                Transaction.request((byte) (state.activeCanvas - 117 + 1));
                break;
            case 123:
            case 124: {
                Transaction mail = (Transaction) state.recordData;
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                int gold = 0;
                int payment = 0;
                // kind 1: gold, 2: item, 3: text, 4: special item
                if (mail.kind == 1) {
                    gold = mail.amount;
                } else if (mail.kind == 2) {
                    payment = mail.amount;
                    attachmentTag = "<\u7269\u54c1" + mail.attachment.item.id + "S\u00f4\u0301 l\u01b0\u01a1\u0323ng"
                            + mail.attachment.count + ">";
                } else if (mail.kind == 3) {
                    mailText = mail.text;
                } else if (mail.kind == 4) {
                    payment = mail.amount;
                    pendingTarget = mail.attachment.item;
                    attachmentTag = "<\u7269\u54c1" + -24 + "S\u00f4\u0301 l\u01b0\u01a1\u0323ng"
                            + mail.attachment.count + ">";
                }
                if (state.activeCanvas == 123) {
                    state.stateFlags[0] = "\u5df2\u53d1\u90ae\u4ef6";
                    panel.setText("\u5df2\u53d1\u90ae\u4ef6");
                    panel.addString("\u53d1\u4ef6\u4eba:" + Game.session.name);
                } else {
                    // Mail with a sender id of 0 or below gets the plain title and no reply
                    // button.
                    if (mail.senderId <= 0) {
                        state.stateFlags[0] = "Mail";
                        panel.setText("Mail");
                    } else {
                        state.stateFlags[0] = "\u666e\u901a\u90ae\u4ef6";
                        panel.setText("<\u989c\u8272ffff00>Vo\u0303 l\u00e2m \u0111\u00e2\u0301t ch\u00e2\u0323t ng\u01b0\u01a1\u0300i \u0111\u00f4ng <\u989c\u8272ff0000>Tha\u0323ch sanh thi\u0300 i\u0301t ly\u0301 th\u00f4ng thi\u0300 nhi\u00ea\u0300u <\u989c\u8272ffff00>\uff0cl\u01b0\u0300a \u0111a\u0309o mo\u0323c nh\u01b0 n\u00e2\u0301m ca\u0301c ba\u0323n a\u0300\uff01<\u989c\u8272ffffff>");
                    }
                    panel.addString("\u6536\u4fe1\u4eba:" + Game.session.name);
                }
                // The mail id is kept so the actions on this panel can refer to the right mail.
                pendingMailId = mail.mailId;
                if (mail.kind == 1) {
                    panel.addString("\u8d60\u9001:<\u91d1\u94b1" + gold + ">");
                } else if (mail.kind != 2 && mail.kind != 4) {
                    if (mail.kind == 3) {
                        panel.addString("\u5185\u5bb9:");
                        // Angle brackets are blanked because the panel reads them as markup tags.
                        // Text from the mail would otherwise be able to inject tags.
                        mailText = mailText.replace('<', ' ');
                        mailText = mailText.replace('>', ' ');
                        panel.addString(mailText);
                    }
                } else {
                    panel.addString("\u9644\u4ef6:" + attachmentTag);
                    panel.addString("\u4ed8\u6b3e:" + payment);
                }
                if (state.activeCanvas == 123) {
                    panel.addString("<\u989c\u8272ffff00><\u786e\u5b9a\u53d6\u6d88\u53d1\u9001><\u989c\u8272ffffff>");
                } else {
                    // Text mail can only be deleted. Other kinds are accepted or refused.
                    if (mail.kind == 3) {
                        panel.addString("<\u989c\u8272ffff00><\u786e\u5b9a\u5220\u9664><\u989c\u8272ffffff>");
                    } else {
                        panel.addString("<\u989c\u8272ffff00><\u786e\u5b9a\u63a5\u53d7><\u989c\u8272ffffff>");
                        panel.addString("<\u989c\u8272ffff00><\u786e\u5b9a\u62d2\u7edd><\u989c\u8272ffffff>");
                    }
                    if (mail.senderId > 0) {
                        panel.addString("<\u989c\u8272ffff00><\u786e\u5b9a\u56de\u590d><\u989c\u8272ffffff>");
                    }
                }
                panel.addString("<\u989c\u8272ffff00><\u786e\u5b9a\u8fd4\u56de><\u989c\u8272ffffff>");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 127: {
                String[][] labels = {{"1. Mua xu", "2. Ba\u0301n xu", "3. Ru\u0301t", "4. La\u0300m m\u01a1\u0301i"},
                        {"1.\u4e2d\u6b62"}};
                int[][] keys = {{49, 50, 51, 52}, {49}};
                int[][] actions = {{131, 132, 128, 129}, {130}};
                int mode = 0;
                // Coming from screen 128, only the single stop entry is offered.
                if (state.entry.activeCanvas == 128) {
                    mode = 1;
                }
                boolean[] disabled = new boolean[labels[mode].length];
                state.recordData = new Object[]{new Object[]{labels[mode], disabled, keys[mode], actions[mode]},
                        state.recordData};
                break;
            }
            case 134: {
                String[] labels = {"1. M.ta\u0309", "2. Skill", "3. Ca\u0300i \u0111\u0103\u0323t"};
                int[] keys = {49, 50, 51};
                int[] actions = {201, 202, 63};
                boolean[] disabled = new boolean[labels.length];
                Callback skill = (Callback) state.recordData;
                // Setting a shortcut needs a learned skill with a nonzero shortcut entry.
                disabled[2] = skill.level <= 0 || SkillTable.shortcuts[skill.id] == 0;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 136: {
                String[] labels = {"Top nha\u0300 gia\u0300u", "Top pk", "Top guild",
                        "Top ke\u0301o \u0111\u00ea\u0323", "Top cao thu\u0309", "Top lever",
                        "Top m\u00f4n pha\u0301i"};
                int[] actions = {68, 69, 71, 72, 137, 270, 271};
                // These keys are not digit codes, unlike the other menus, and the arrays come in
                // the order actions, keys.
                int[] keys = {1, 2, 3, 4, 5, 9, 10};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, actions, keys}, state.recordData};
                break;
            }
            case 139: {
                Object[] message = (Object[]) state.recordData;
                String text = (String) message[1];
                ActionCodes.dialog.setText(text);
                ActionCodes.dialog.addString("<\u8f93\u5165\u6587\u5b57" + dialogInput + ">");
                break;
            }
            case 142: {
                String[] labels = {"1. Xem", "2. Trao \u0111\u00f4\u0309i"};
                int[] keys = {49, 50};
                int[] actions = {135, 143};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 147:
                state.stateFlags[0] = "N.vu\u0323";
                state.subIndex = 0;
                break;
            case 150: {
                String[] labels = {"1. Xem", "2. G\u01b0\u0309i tin", "3. La\u0300m m\u01a1\u0301i", "4. Hu\u0309y"};
                int[] keys = {49, 50, 51, 52};
                int[] actions = {151, 152, 153, 154};
                Object[] post = (Object[]) state.recordData;
                boolean[] disabled = new boolean[labels.length];
                // Viewing is blocked when the post holds nothing at index 0.
                disabled[0] = post[0] == null;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 152:
                state.stateFlags[0] = "\u53d1\u5e03\u4fe1\u606f";
                state.stateFlags[1] = "G\u01b0\u0309i tin";
                ActionCodes.loadingIndicator.setText("Ti\u00eau \u0111\u00ea\u0300\uff1a");
                ActionCodes.loadingIndicator.addString("<\u8f93\u5165\u6587\u5b57" + postTitle + ">");
                ActionCodes.loadingIndicator.addString("\u5185\u5bb9\uff1a");
                ActionCodes.loadingIndicator.addString("<\u8f93\u5165\u6587\u5b57" + postContent + ">");
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            case 155: {
                String[] labels = {"1. Cha\u0301t", "2. Store", "3. Mail", "4. Xem"};
                int[] keys = {49, 50, 51, 52};
                int[] actions = {173, 32, 235, 249};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 159: {
                int option = ((Integer) state.entry.recordData).intValue();
                String[] labels = {"1. \u0110\u0103\u0323t va\u0300o", "2. Tr\u00f4\u0301ng",
                        "3." + Mission.optionNames[option].substring(2, Mission.optionNames[option].length()), "4. Xem"};
                int[] keys = {49, 50, 51, 52};
                int[] actions = {160, 161, 162, 21};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 163:
                // Paging is reset, and the view returns to the home tab before it is refreshed and
                // selected.
                Game.prevPage = 0;
                Game.totalCount = 0;
                Game.listOffset = 0;
                state.row = homeTab;
                ActionCodes.tabPanels[currentTab].refresh();
                selectTab(state.row, true);
                break;
            case 164: {
                String[] labels = {"1. Xem", "2. Store", "3. T\u00f4\u0309 \u0111\u00f4\u0323i",
                        "4. Tuy\u00ea\u0309n", "5. Mail", "6. K\u00ea\u0301t ba\u0323n", "7. Ghe\u0301t",
                        "8. Cha\u0301t"};
                int[] keys = {49, 50, 51, 52, 53, 54, 55, 56};
                int[] actions = {249, 32, 34, 39, 235, 36, 37, 173};
                boolean[] disabled = new boolean[labels.length];
                disabled[2] = !LocalPlayer.self.isLeader && LocalPlayer.self.isMember;
                disabled[3] = Game.chatMode < 1 || Game.chatMode > 3;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 174: {
                Vector options = new Vector();
                // The note entry appears only on the home tab while the total is not negative. The
                // buddy entry appears only when a record is present.
                if (homeTab == currentTab && Game.totalCount >= 0) {
                    options.addElement(new Object[]{"Ghi nh\u01a1\u0301", new Integer(200)});
                }
                if (state.recordData != null) {
                    selectedBuddy = (BuddyEntry) state.recordData;
                    options.addElement(new Object[]{selectedBuddy.buddyName, new Integer(164)});
                }
                String[] labels = new String[options.size()];
                int[] keys = new int[labels.length];
                int[] actions = new int[labels.length];
                for (int i = 0; i < labels.length; i++) {
                    Object[] option = (Object[]) options.elementAt(i);
                    labels[i] = (i + 1) + "." + option[0];
                    keys[i] = 49 + i;
                    actions[i] = ((Integer) option[1]).intValue();
                }
                options.removeAllElements();
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 178:
                state.stateFlags[0] = "\u5feb\u6377\u529f\u80fd\u9009\u62e9";
                // the skill set names fill the last entries of the function list
                for (int i = 0; i < skillSetNames.length; i++) {
                    int slot = functionLabels.length - 2 + i;
                    functionLabels[slot] = skillSetNames[i];
                }
                state.recordData = new Object[]{new Object[]{functionLabels, functionFlags, functionActions},
                        state.recordData};
                break;
            case 183: {
                state.stateFlags[0] = "\u8054\u7f51\u8bbe\u7f6e";
                String[] modes = {"NET", "WAP", "WAP A", "WAP B", "3gWAP"};
                // The selection starts from the current network mode only the first time. Mode 10
                // maps to entry 1, 11 to entry 0, and modes from 12 upward to mode % 10.
                if (selectedFlags == null) {
                    selectedFlags = new byte[modes.length];
                    if (Game.networkMode == 10) {
                        selectedFlags[1] = 1;
                    } else if (Game.networkMode == 11) {
                        selectedFlags[0] = 1;
                    } else if (Game.networkMode >= 10) {
                        selectedFlags[Game.networkMode % 10] = 1;
                    }
                }
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("<\u9009\u62e9" + selectedFlags[0] + ">" + modes[0]);
                int count = selectedFlags.length;
                for (int i = 0; i < count - 1; i++) {
                    panel.addString("<\u9009\u62e9" + selectedFlags[i + 1] + ">" + modes[i + 1]);
                }
                // The descriptive lines depend on which flags are set. Entries 2 and 3 share one
                // line.
                if (selectedFlags[0] == 1) {
                    panel.addString("<\u989c\u8272e9ff00>" + modes[0] + "<\u989c\u8272ffffff>GPRS\u3001CMNET\u3002");
                } else if (selectedFlags[1] == 1) {
                    panel.addString("<\u989c\u8272e9ff00>" + modes[1] + "<\u989c\u8272ffffff>CMWAP\u3002");
                }
                if (selectedFlags[4] == 1) {
                    panel.addString("<\u989c\u8272e9ff00>" + modes[4] + "<\u989c\u8272ffffff>WAP\u3002");
                } else if (selectedFlags[2] == 1 || selectedFlags[3] == 1) {
                    panel.addString("<\u989c\u8272e9ff00>WAP<\u989c\u8272ffffff>\u3001CMWAP\u3002");
                }
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 186: {
                // back to the title screen: drop all session state
                Item.bag.removeAllElements();
                Item.equipment.removeAllElements();
                Item.storage.removeAllElements();
                BattleFlags.pathActive = false;
                BattleFlags.pathNodes.removeAllElements();
                BattleFlags.moving = false;
                Targeting.targetId = -1;
                Game.autoPathing = false;
                // The toolbar is reset to slot 0 set to 1 and the other seven slots empty.
                Toolbar.slots[0] = 1;
                for (int i = 0; i < 7; i++) {
                    Toolbar.slots[i + 1] = 0;
                }
                // Any outstanding request is cancelled and dropped so that its reply cannot act on
                // the cleared state.
                if (Game.pendingRequest != null) {
                    Game.pendingRequest.cancel();
                    Game.pendingRequest = null;
                }
                // The map is cleared only when a zone was loaded.
                if (Game.zoneId != 0) {
                    Game.zoneId = 0;
                    Game.map.clear();
                }
                LocalPlayer.effects.clear();
                LocalPlayer.self.buffs.removeAllElements();
                LocalPlayer.self.debuffs.removeAllElements();
                LocalPlayer.self.pets.removeAllElements();
                LocalPlayer.self.titles.removeAllElements();
                LocalPlayer.self.skills.removeAllElements();
                LocalPlayer.self.marks.removeAllElements();
                LocalPlayer.self.logs.removeAllElements();
                ActionCodes.sceneCache = null;
                ActionCodes.mapCache = null;
                loginData = null;
                loginStep = 0;
                Game.sceneReady = false;
                Handler.pathCache.clear();
                Game.pingTime = 0L;
                Game.serverTime = 0L;
                Timers.main.reset();
                Timers.idle.reset();
                Scene.current = null;
                BattleFlags.players.removeAllElements();
                BattleFlags.monsters.removeAllElements();
                BattleFlags.nearby.removeAllElements();
                BattleFlags.drops.removeAllElements();
                BattleFlags.needsRefresh = true;
                ActionCodes.tabFlags = new boolean[7];
                for (int i = 0; i < ActionCodes.tabPanels.length; i++) {
                    ActionCodes.tabPanels[i].clear();
                }
                ActionCodes.chatPanel.clear();
                Game.messageLog.clear();
                ActionCodes.chatVisible = false;
                String[] labels = {"\u6e38\u5ba2\u6ce8\u518c", "\u767b\u9646\u6e38\u620f",
                        "\u8054\u7f51\u8bbe\u7f6e", "portal.example", "Thoa\u0301t"};
                int[] actions = {191, 192, 183, 189, 209};
                // With a saved account, the first entry becomes quick entry.
                if (LocalPlayer.savedAccount.length() > 0) {
                    labels[0] = "\u5feb\u901f\u8fdb\u5165";
                    actions[0] = 190;
                }
                // In this mode, the fourth entry and the login action are replaced.
                if (Tribe.qqCenter) {
                    labels[3] = "QQ\u6e38\u620f\u4e2d\u5fc3";
                    actions[3] = 255;
                    actions[1] = 188;
                }
                int[] keys = {49, 50, 51, 52, 53};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                try {
                    // Title images are loaded once and kept. Screens up to 240 high use a
                    // different first image, and images 1 to 5 load from title2 to title6.
                    if (titleImages == null) {
                        titleImages = new Image[6];
                        if (ActionCodes.screenHeight <= 240) {
                            titleImages[0] = ActionCodes.loadImage("/title1.h");
                        } else {
                            titleImages[0] = ActionCodes.loadImage("/title0.h");
                        }
                        for (int i = 1; i < titleImages.length; i++) {
                            titleImages[i] = ActionCodes.loadImage("/title" + (i + 1) + ".h");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 189:
                state.stateFlags[0] = "portal.example";
                ActionCodes.loadingIndicator.setText("portal.example n\u01a1i ca\u0301c ba\u0323n ti\u0300m hi\u00ea\u0309u chi\u0301nh xa\u0301c ch\u01b0\u0301c n\u0103ng cu\u0309a game na\u0300y!");
                ActionCodes.loadingIndicator.addString("Sdt admin:0100000000 ch\u01b0a co\u0301 ma\u0303 n\u01b0\u01a1\u0301c");
                ActionCodes.loadingIndicator.addString("B\u00e2\u0301t c\u01b0\u0301 lu\u0301c na\u0300o Tam cu\u0303ng se\u0303 tra\u0309 l\u01a1\u0300i nh\u01b0\u0303ng y\u00eau c\u00e2\u0300u ca\u0301c ba\u0323n qua sdt 0100000001 tuy nhi\u00ean ca\u0301c ba\u0323n chi\u0309 n\u00ean ho\u0309i nh\u01b0\u0303ng gi\u0300 c\u00e2\u0300n thi\u00ea\u0301t!");
                break;
            case 191:
            case 192: {
                String maskedPassword = "";
                String account = "";
                if (state.activeCanvas == 191) {
                    state.stateFlags[0] = "\u6e38\u620f\u6ce8\u518c";
                    state.stateFlags[1] = "\u0110.ky\u0301";
                } else {
                    state.stateFlags[0] = "\u6e38\u620f\u767b\u9646";
                    state.stateFlags[1] = "\u0110.nh\u00e2\u0323p";
                }
                // The real password is never shown; any non-empty password is displayed as eight
                // asterisks.
                if (password.length() > 0) {
                    maskedPassword = "********";
                }
                if (accountName.length() > 0) {
                    account = accountName;
                }
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u6e38\u620f\u8d26\u53f7\uff1a<\u8f93\u5165\u6587\u5b57" + account + ">");
                panel.addString("\u6e38\u620f\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + maskedPassword + ">");
                // The name field appears only when registering from screen 31, and the phone field
                // only when registering.
                if (state.activeCanvas == 191 && state.entry.activeCanvas == 31) {
                    panel.addString("\u89d2\u8272\u6635\u79f0\uff1a<\u8f93\u5165\u6587\u5b57" + playerName + ">");
                }
                if (state.activeCanvas == 191) {
                    panel.addString("\u624b\u673a\u53f7\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + phoneNumber + ">");
                }
                if (state.activeCanvas == 192) {
                    panel.addString("<\u786e\u5b9a\u6e38\u620f\u767b\u9646>  <\u786e\u5b9a\u8d26\u53f7\u6ce8\u518c>");
                }
                panel.addString("<\u989c\u8272ffffff>Tk mk pha\u0309i tr\u00ean 4 ky\u0301 t\u01b0\u0323\u3002\nportal.example n\u01a1i c\u00e2\u0323p nh\u00e2\u0323t cho ca\u0301c ba\u0323n even va\u0300 nh\u01b0\u0303ng thay \u0111\u00f4\u0309i m\u01a1\u0301i trong vo\u0303 l\u00e2m 3 b\u0103\u0300ng ti\u00ea\u0301ng vi\u00ea\u0323t, do Tam di\u0323ch\u3002");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 194: {
                state.stateFlags[0] = "Ta\u0323o nh\u00e2n v\u00e2\u0323t";
                // Unregistered players get a fixed default name.
                if (!Game.registered) {
                    playerName = "\u6e38\u5ba2";
                }
                int height = ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2;
                int top = 0 + ActionCodes.headerHeight + 9 - 1;
                int width = ActionCodes.screenWidth - 8;
                // The area is split in half. The popup fills the lower half, inset by 12 pixels at
                // the sides and 7 at the top and bottom.
                int upperHeight = (height - ActionCodes.headerHeight * 2 + 2) / 2;
                int lowerTop = top + upperHeight - 1 + ActionCodes.headerHeight - 1;
                int lowerWidth = width;
                int lowerHeight = height - ActionCodes.headerHeight * 2 + 2 - upperHeight + 1;
                ActionCodes.popup.region(12, lowerTop + 7, lowerWidth - 20, lowerHeight - 14);
                String[] factionInfo = {"Hi\u00ea\u0323n ta\u0323i la\u0303ng t\u01b0\u0309 co\u0301 m\u00f4\u0323 dung, t\u01b0\u01a1ng d\u01b0\u01a1ng va\u0300 vo\u0303 \u0111ang (lu\u0323c phi\u00ea\u0301n m\u00f4n)",
                        "Hi\u00ea\u0323n ta\u0323i du\u0303ng si\u0303 co\u0301 ngamy, thi\u00ea\u0301u l\u00e2m va\u0300 ca\u0301i bang!"};
                // The tab is wrapped into 0..1 so it always indexes one of the two faction texts.
                state.tab = ActionCodes.wrap(state.tab, 2);
                ActionCodes.popup.setText(factionInfo[state.tab]);
                break;
            }
            case 196: {
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff1a");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + textInput + ">");
                panel.addString("<\u786e\u5b9a\u8d26\u53f7\u5145\u503c>");
                panel.addString("<\u786e\u5b9a\u8d2d\u4e70\u9a8c\u8bc1\u7801>");
                panel.addString("<\u786e\u5b9a\u5145\u503c\u5e2e\u52a9>");
                panel.addString("\u8bf7\u8f93\u5165\u56de\u590d\u77ed\u4fe1\u4e2d\u7684\u5e78\u8fd0\u7f16\u53f7\u5373\u9a8c\u8bc1\u7801\uff0c\u518d\u9009\u62e9\u83dc\u5355\u4e2d\u7684\u8d26\u53f7\u5145\u503c\uff0c\u8be6\u60c5\u8bf7\u5bdf\u770b\u5145\u503c\u5e2e\u52a9\u3002");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 197: {
                // The values are parsed only on the first visit. After the first '|' each field
                // ends at the next '|', or at '?' or the end for the last one. For example,
                // "10|20|50?x" gives 10, 20 and 50. Data without any '|' yields no values.
                if (selectedFlags == null) {
                    // card values come as "a|b|c?..."; the part after '?' is ignored
                    Object[] message = (Object[]) state.recordData;
                    String data = (String) message[1];
                    Vector amounts = new Vector();
                    int end = 0;
                    int separator;
                    while ((separator = data.indexOf("|", end)) != -1) {
                        int next = data.indexOf("|", separator + 1);
                        if (end == 0) {
                            amounts.addElement(data.substring(0, separator));
                        }
                        if (-1 == next) {
                            int query = data.indexOf("?", separator + 1);
                            next = data.length();
                            if (query != -1 && query < next) {
                                next = query;
                            }
                        }
                        // Empty fields between two separators are skipped.
                        if (-1 != next && next > separator + 1) {
                            amounts.addElement(data.substring(separator + 1, next));
                        }
                        end = next;
                    }
                    selectedValues = new int[amounts.size()];
                    selectedFlags = new byte[amounts.size()];
                    for (int i = 0; i < amounts.size(); i++) {
                        // Each field must be a plain integer, or parseInt throws.
                        selectedValues[i] = Integer.parseInt((String) amounts.elementAt(i));
                    }
                }
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u5e8f\u5217\u53f7/\u5361\u53f7\uff1a");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + numberInput + ">");
                panel.addString("\u5145\u503c\u5361\u5bc6\u7801\uff1a");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + cardPassword + ">");
                panel.addString("\u6ce8\u610f\uff1a\u9009\u62e9\u9762\u989d\u5fc5\u987b\u548c\u5b9e\u9645\u9762\u989d\u4e00\u81f4\uff0c\u5426\u5219\u4f1a\u5bfc\u81f4\u5145\u503c\u5361\u4f5c\u5e9f\u3002");
                // The amount choices are listed only once values exist.
                if (selectedFlags != null) {
                    panel.addString("\u9009\u62e9\u9762\u989d\uff1a");
                    for (int i = 0; i < selectedFlags.length; i++) {
                        panel.addString("<\u9009\u62e9" + selectedFlags[i] + ">" + selectedValues[i] + "\u5143");
                    }
                }
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 201: {
                // The skill is taken from the registry at the tab of the screen two levels back.
                Callback skill = (Callback) Callback.registry.elementAt(state.entry.entry.tab);
                ActionCodes.popup.setText(skill.description);
                break;
            }
            case 205: {
                state.stateFlags[1] = "S\u01b0\u0303a";
                state.stateFlags[2] = "L\u01b0u tr\u01b0\u0303";
                // pendingTarget must hold the Integer index of the skill set here.
                int setIndex = ((Integer) pendingTarget).intValue();
                // Entry 0 edits the set's name. Entries 1 onward show each skill slot, using the
                // width of the first set.
                String[] labels = new String[skillSets[0].length + 1];
                int[] actions = new int[labels.length];
                for (int i = 0; i < labels.length; i++) {
                    if (i == 0) {
                        labels[i] = "T\u00ean skill\uff1a" + skillSetNames[setIndex];
                        actions[i] = 206;
                    } else {
                        labels[i] = "\u6b66\u529f" + i + "\uff1a" + skillSetEntries[setIndex][i - 1];
                        actions[i] = 178;
                    }
                }
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, actions}, state.recordData};
                break;
            }
            case 206: {
                String[] labels = {"1. Cho\u0323n", "2. Truy na\u0303"};
                int[] keys = {49, 50};
                int[] actions = {207, 205};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 208: {
                state.stateFlags[0] = "S\u01b0\u0303a ma\u0303 \u0111\u0103ng nh\u00e2\u0323p";
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u8f93\u5165\u65e7\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + oldPassword + ">");
                panel.addString("\u8f93\u5165\u65b0\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + newPassword + ">");
                panel.addString("\u91cd\u590d\u65b0\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + repeatPassword + ">");
                panel.addString("\u6b64\u64cd\u4f5c\u5c06\u4f1a\u4fee\u6539\u73a9\u5bb6\u767b\u9646\u6e38\u620f\u65f6\u7684\u5bc6\u7801\uff01");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 219: {
                String[] labels = {"1. \u0110o\u0309", "2. Va\u0300ng", "3. Lam", "4. Lu\u0323c"};
                int[] keys = {49, 50, 51, 52};
                int[] actions = {220, 220, 220, 220};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 221:
                state.stateFlags[0] = "Ch\u00ea\u0301 ta\u0323o";
                break;
            case 222: {
                String[] labels = {"1. Xem", "2. Tr\u01b0\u01a1\u0301c", "3. Sau"};
                int[] keys = {49, 50, 51};
                int[] actions = {233, 199, 200};
                boolean[] disabled = new boolean[labels.length];
                disabled[1] = Game.prevPage < 0;
                disabled[2] = Game.totalCount <= 0;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 223: {
                String[] labels = {"1. Pk m\u00f4 hi\u0300nh", "2. Pk \u0111\u00f4\u0323i", "3. Pk guild",
                        "4. Pk phe pha\u0301i", "5. Pk \u0111\u00f4\u0300 sa\u0301t"};
                int[] keys = {49, 50, 51, 52, 53};
                int[] actions = {0, 1, 2, 3, 4};
                // The menu opens on the current pk mode.
                state.index = pkMode;
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 225: {
                state.stateFlags[0] = "Tin guild";
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("T\u00ean  " + Game.session.guildName);
                panel.addString("Ti\u00eau \u0111\u00ea\u0300  " + LocalPlayer.guildTitle);
                panel.addString("\u0110i\u00ea\u0309m pk  <\u6570\u91cf" + LocalPlayer.guildPkPoints + "><\u5b9a\u4f4d"
                        + (ActionCodes.screenWidth - 23) / 2 + ">C\u00e2\u0301p  <\u6570\u91cf" + LocalPlayer.guildLevel + ">");
                panel.addString("Dinh d\u01b0\u0323  <\u6570\u91cf" + LocalPlayer.guildFood + "><\u5b9a\u4f4d"
                        + (ActionCodes.screenWidth - 23) / 2 + ">S\u01b0\u0301c l\u01b0\u0323c  <\u6570\u91cf"
                        + LocalPlayer.guildPower + ">");
                panel.addString("\u0110i\u00ea\u0309m Pk  <\u6570\u91cf" + LocalPlayer.guildWarPoints + "><\u5b9a\u4f4d"
                        + (ActionCodes.screenWidth - 23) / 2 + ">L\u00ea\u0323nh ba\u0300i  <\u6570\u91cf"
                        + LocalPlayer.guildTokens + ">");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                break;
            }
            case 227: {
                String[] labels = {"1. C\u00e2\u0300u c\u01b0\u0301u", "2. Xo\u0301a \u0111\u00f4\u0300ng minh",
                        "3. Hu\u0309y tr\u01a1\u0323 chi\u00ea\u0301n"};
                int[] keys = {49, 50, 51};
                int[] actions = {229, 230, 231};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 232: {
                String[] labels = {"1. C\u00e2\u0300u \u0111\u00f4\u0300ng minh", "2. Khi\u00eau chi\u00ea\u0301n",
                        "3. Tr\u01b0\u01a1\u0301c", "4. Sau"};
                int[] keys = {49, 50, 51, 52};
                int[] actions = {228, 119, 199, 200};
                boolean[] disabled = new boolean[labels.length];
                // Paging moves in steps of 20. Previous needs at least 20 entries before the
                // offset, and next needs one past offset + 20.
                disabled[2] = Game.listOffset - 20 < 0;
                disabled[3] = Game.listOffset + 20 >= Game.totalCount;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 233: {
                Auction auction = (Auction) state.recordData;
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("<\u7269\u54c1" + auction.slots[0].item.id + "S\u00f4\u0301 l\u01b0\u01a1\u0323ng"
                        + auction.slots[0].count + ">" + auction.slots[0].item.name);
                panel.addString("\u65f6\u95f4\uff1a" + auction.timeLeft);
                panel.addString("\u5f53\u524d\u4ef7(\u603b\u4ef7)\uff1a" + auction.prices[0]);
                panel.addString("\u4e00\u53e3\u4ef7(\u603b\u4ef7)\uff1a" + auction.prices[1]);
                panel.addString("<\u786e\u5b9a\u5237\u65b0>");
                // What can be done depends on the screen two levels back. From 111 bidding is
                // offered, and from 241 cancelling.
                if (state.entry.entry.activeCanvas == 111) {
                    panel.addString("\u7ade\u62cd\u4ef7(\u603b\u4ef7)\uff1a<\u8f93\u5165\u6587\u5b57" + dialogInput + ">");
                    panel.addString("<\u786e\u5b9a\u7ade\u62cd>");
                    panel.addString("<\u786e\u5b9a\u4e00\u53e3\u4ef7>");
                } else if (state.entry.entry.activeCanvas == 241) {
                    panel.addString("<\u786e\u5b9a\u53d6\u6d88>");
                }
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                break;
            }
            case 234: {
                String[] labels = {"1. Xem", "2. Xo\u0301a", "3. Chuy\u00ea\u0309n"};
                int[] keys = {49, 50, 51};
                int[] actions = {249, 239, 224};
                boolean[] disabled = new boolean[labels.length];
                disabled[2] = ((BuddyEntry) state.recordData).onlineState != 89;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 235: {
                String[] labels = {"1. T\u0103\u0323ng ti\u00ea\u0300n", "2. V.ph\u00e2\u0309m", "3. Mail th\u01b0"};
                int[] keys = {49, 50, 51};
                int[] actions = {236, 35, 237};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 236: {
                state.stateFlags[0] = "\u8d60\u9001\u91d1\u94b1";
                BuddyEntry buddy = (BuddyEntry) state.recordData;
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u91d1\u94b1\u4e00\u65e6\u8d60\u9001\u4f1a\u76f4\u63a5\u4ece\u4f60\u8eab\u4e0a\u6263\u9664\uff01");
                panel.addString("\u6536\u4fe1\u4eba:" + buddy.buddyName);
                panel.addString("\u8d60\u9001:<\u8f93\u5165\u6587\u5b57" + amountInput + ">");
                panel.addString("<\u989c\u8272ffff00><\u786e\u5b9a\u53d1\u9001\u90ae\u4ef6>");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 237: {
                state.stateFlags[0] = "\u6587\u5b57\u90ae\u4ef6";
                BuddyEntry buddy = (BuddyEntry) state.recordData;
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u6587\u5b57\u90ae\u4ef6\uff0c\u5185\u5bb9\u4e0d\u5f97\u8d85\u8fc750\u5b57\uff01");
                panel.addString("\u6536\u4fe1\u4eba:" + buddy.buddyName);
                panel.addString("\u5185\u5bb9:<\u8f93\u5165\u6587\u5b57" + mailText + ">");
                panel.addString("<\u989c\u8272ffff00><\u786e\u5b9a\u53d1\u9001\u90ae\u4ef6>");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 242: {
                String[] labels = {"1. Xem"};
                int[] keys = {49};
                int[] actions = {233};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 243: {
                BuddyEntry buddy = (BuddyEntry) state.recordData;
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText(LocalPlayer.self.tradeCaption);
                // The five offer parts are joined into one line for each side.
                panel.addString("" + myOffer[0] + myOffer[1] + myOffer[2] + myOffer[3] + myOffer[4] + "<\u5305\u88f9>");
                panel.addString("\u4ed8\u6b3e:<\u8f93\u5165\u6587\u5b57" + offerPrices[0] + ">\r\n");
                panel.addString("<\u7ebf\u6761" + panel.width + ",0>" + buddy.buddyName);
                panel.addString("" + theirOffer[0] + theirOffer[1] + theirOffer[2] + theirOffer[3] + theirOffer[4]);
                panel.addString("\u4ed8\u6b3e:" + offerPrices[1]);
                panel.addString("<\u7ebf\u6761" + panel.width + ",0><\u989c\u8272ffff00><\u786e\u5b9a\u63d0\u4ea4\u67e5\u770b>");
                panel.addString("<\u786e\u5b9a\u4ea4\u6362>");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 245: {
                state.stateFlags[0] = "Kho\u0301a nick";
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u8f93\u5165\u65b0\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + newPassword + ">");
                panel.addString("\u91cd\u590d\u65b0\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + repeatPassword + ">");
                panel.addString("\u6b64\u64cd\u4f5c\u5c06\u4f1a\u9501\u5b9a\u73a9\u5bb6\u8d26\u53f7\uff0c\u91cd\u65b0\u767b\u9646\u540e\u751f\u6548\uff0c\u5bf9\u6e38\u620f\u5e01\u3001\u91d1\u5e01\u3001\u7269\u54c1\u3001\u4ea4\u6613\u3001\u90ae\u4ef6\u3001\u5546\u57ce\u3001\u5e2e\u4f1a\u3001\u79bb\u5a5a\u3001\u5220\u597d\u53cb\u7b49\u5bf9\u5e10\u53f7\u6709\u5371\u5bb3\u6027\u7684\u64cd\u4f5c\u8fdb\u884c\u4fdd\u62a4\u3002\u6bcf\u6b21\u767b\u9646\uff0c\u53ea\u6709\u89e3\u9501\u540e\u624d\u80fd\u53d6\u6d88\u4ee5\u4e0a\u4fdd\u62a4\uff01");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 246: {
                state.stateFlags[0] = "M\u01a1\u0309 kho\u0301a nick";
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u89e3\u9501\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + oldPassword + ">");
                panel.addString("\u6b64\u64cd\u4f5c\u5c06\u4f1a\u89e3\u9501\u73a9\u5bb6\u8d26\u53f7\uff0c\u89e3\u9501\u540e\u73a9\u5bb6\u53ef\u4ee5\u6b63\u5e38\u8fdb\u884c\u4e00\u5207\u64cd\u4f5c\uff01");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 247:
            case 248: {
                horseSlot = -1;
                LocalPlayer.addedStrength = 0;
                LocalPlayer.addedAgility = 0;
                LocalPlayer.addedVitality = 0;
                LocalPlayer.addedEnergy = 0;
                LocalPlayer.addedSpirit = 0;
                LocalPlayer.addedLuck = 0;
                if (state.activeCanvas == 247) {
                    // A horse level of 10 or below counts as having no horse, so only a dialog is
                    // shown. Otherwise the player's own horse is requested.
                    if (LocalPlayer.self.horseLevel <= 10) {
                        Game.showDialog(-1, 1,
                                "Nghe\u0300o ch\u01b0a co\u0301 ng\u01b0\u0323a, la\u0323i safu b\u00e2\u0301m nh\u00e2\u0323n ng\u01b0\u0323a \u0111i\uff01",
                                -1);
                    } else {
                        Game.sendRequest(new Integer(LocalPlayer.self.id), 152);
                    }
                } else {
                    // Viewing another player's horse switches to tab 2 and requests that buddy's
                    // horse.
                    state.tab = 2;
                    BuddyEntry buddy = (BuddyEntry) state.recordData;
                    Game.sendRequest(new Integer(buddy.buddyId), 152);
                }
                // The region is 64 pixels shorter than the full content area.
                int height = ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 64;
                ActionCodes.loadingIndicator.region(10, 9 + ActionCodes.headerHeight + 4, ActionCodes.screenWidth - 23, height);
                break;
            }
            case 249: {
                String[] labels = {"1. N.v\u00e2\u0323t", "2. Ng\u01b0\u0323a"};
                int[] keys = {49, 50};
                int[] actions = {19, 248};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 250: {
                Vector options = new Vector();
                options.addElement(new Object[]{"Xem", new Integer(21)});
                // Extra actions are offered only under screen 247. Tab 2 allows dismounting, and
                // tab 0 allows mounting or dropping.
                if (state.entry.activeCanvas == 247) {
                    if (state.entry.tab == 2) {
                        options.addElement(new Object[]{"Thoa\u0301t", new Integer(251)});
                    } else if (state.entry.tab == 0) {
                        options.addElement(new Object[]{"\u0110\u0103\u0323t l\u00ean", new Integer(252)});
                        options.addElement(new Object[]{"V\u01b0\u0301t bo\u0303", new Integer(253)});
                    }
                }
                // The view entry is always added, so this check never stops the menu from being
                // built.
                if (options.isEmpty()) {
                    break;
                }
                String[] labels = new String[options.size()];
                int[] keys = new int[labels.length];
                int[] actions = new int[labels.length];
                for (int i = 0; i < options.size(); i++) {
                    Object[] option = (Object[]) options.elementAt(i);
                    keys[i] = i + 49;
                    labels[i] = (i + 1) + "." + (String) option[0];
                    actions[i] = ((Integer) option[1]).intValue();
                }
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 258: {
                String[] labels = {"1. Xem", "2. Va\u0300o \u0111\u00e2\u0301u tr\u01b0\u01a1\u0300ng"};
                int[] keys = {49, 50};
                int[] actions = {259, 261};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                // The parent screen's second caption is changed as well.
                state.entry.stateFlags[1] = "Ok";
                break;
            }
            case 259: {
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                Match match = (Match) state.recordData;
                panel.setText("<\u786e\u5b9a\u53d1\u8d77\u4eba\uff1a" + match.creator + ".>");
                panel.addString("<\u786e\u5b9a\u5e94\u6218\u4eba\uff1a" + match.challenger + ".>");
                panel.addString("\u53d1\u8d77\u65b9\u961f\u5458\u5206\u7ea2\uff1a" + match.creatorShare + "%");
                panel.addString("\u5e94\u6218\u65b9\u961f\u5458\u5206\u7ea2\uff1a" + match.challengerShare + "%");
                panel.addString("Time\uff1a" + match.hour + ":00");
                panel.addString("\u961f\u4f0d\u4eba\u6570\uff1a" + match.teamSize);
                if (match.goldStake) {
                    panel.addString("\u91d1\u5e01\uff1a" + match.stake);
                } else {
                    panel.addString("\u6e38\u620f\u5e01\uff1a" + match.stake);
                }
                state.stateFlags[0] = "\u7ea6\u6218\u4fe1\u606f";
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                break;
            }
            case 260: {
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u7ea6\u6218\u6807\u9898");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + matchTitle + ">");
                panel.addString("\u7ea6\u6218\u65f6\u95f4\uff08\u6574\u70b9\uff09");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + matchHour + ">");
                // Flags are created once and kept over later visits. Sizes are laid out two per
                // line, with the seventh alone on the last line.
                if (selectedFlags == null) {
                    selectedFlags = new byte[7];
                }
                int halfWidth = (ActionCodes.screenWidth - 23) / 2;
                String[] sizes = {"8\u4eba", "12\u4eba", "16\u4eba", "20\u4eba", "24\u4eba", "28\u4eba",
                        "32\u4eba"};
                panel.addString("\u9009\u62e9\u521b\u5efa\u961f\u4f0d\u4eba\u6570\u4e0a\u9650");
                for (int i = 0; i < selectedFlags.length; i += 2) {
                    String second = "";
                    if (i + 1 < selectedFlags.length) {
                        second = "<\u5b9a\u4f4d" + halfWidth + "><\u9009\u62e9" + selectedFlags[i + 1] + ">" + sizes[i + 1];
                    }
                    panel.addString("<\u9009\u62e9" + selectedFlags[i] + ">" + sizes[i] + second);
                }
                if (stakeFlags == null) {
                    stakeFlags = new byte[2];
                }
                String[] stakeTypes = {"\u6e38\u620f\u5e01\uff08\u6700\u4f4e10000\uff09",
                        "\u91d1\u5e01\uff08\u6700\u4f4e20\uff09"};
                panel.addString("\u9009\u62e9\u7c7b\u578b\u5e76\u8f93\u5165\u4e0d\u4f4e\u4e8e\u8be5\u7c7b\u578b\u4e0b\u9650\u7684\u91d1\u989d");
                for (int i = 0; i < stakeFlags.length; i++) {
                    // These choice tags carry an extra "1" after the tag name, unlike the plain
                    // choice tags above.
                    panel.addString("<\u90091" + stakeFlags[i] + ">" + stakeTypes[i]);
                }
                panel.addString("<\u8f93\u5165\u6587\u5b57" + matchStake + ">");
                panel.addString("\u961f\u5458\u5206\u7ea2\uff08\u8d62\u5f97\u5956\u91d1\u5e73\u5206\u7ed9\u961f\u5458\u7684\u767e\u5206\u6bd4\u4f8b%\uff09");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + matchShare + ">");
                panel.addString("\u8bbe\u7f6e\u8fdb\u5165\u961f\u4f0d\u7684\u53e3\u4ee4\uff08\u53ef\u4e0d\u586b\uff09");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + matchPassword + ">");
                panel.addString("<\u786e\u5b9a\u521b\u5efa>");
                state.stateFlags[0] = "\u521b\u5efa\u7ea6\u6218";
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 263: {
                String[] labels = {"1. \u0110\u00f4\u0323i vi\u00ean", "2. \u01af\u0301ng chi\u00ea\u0301n",
                        "3. T\u00f4\u0309 \u0111\u00f4\u0323i", "4. Out \u0111\u00f4\u0323i"};
                int[] keys = {49, 50, 51, 52};
                int[] actions = {267, 264, 265, 266};
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 264: {
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                Match match = (Match) state.recordData;
                panel.setText("\u53d1\u8d77\u4eba\uff1a" + match.creator);
                panel.addString("Time\uff1a" + match.hour);
                panel.addString("\u961f\u4f0d\u4eba\u6570\uff1a" + match.teamSize);
                if (match.goldStake) {
                    panel.addString("\u91d1\u5e01\uff1a" + match.stake);
                } else {
                    panel.addString("\u6e38\u620f\u5e01\uff1a" + match.stake);
                }
                panel.addString("\u961f\u5458\u5206\u7ea2\uff1a" + match.creatorShare);
                panel.addString("\u5e94\u6218\u4eba\uff1a" + Game.session.name);
                panel.addString("\u961f\u5458\u5206\u7ea2\uff08\u8d62\u5f97\u5956\u91d1\u5e73\u5206\u7ed9\u961f\u5458\u7684\u767e\u5206\u6bd4\u4f8b%\uff09");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + matchShare + ">");
                panel.addString("\u8bbe\u7f6e\u8fdb\u5165\u961f\u4f0d\u7684\u53e3\u4ee4\uff08\u53ef\u4e0d\u586b\uff09");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + matchPassword + ">");
                panel.addString("<\u786e\u5b9a\u5e94\u6218>");
                state.stateFlags[0] = "\u53d1\u8d77\u5e94\u6218";
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 268: {
                String[] labels = {"1. Xem", "2. Cha\u0301t", "3. T\u00f4\u0309 \u0111\u00f4\u0323i",
                        "4. K\u00ea\u0301t ba\u0323n", "5. Bo\u0303 ra"};
                int[] keys = {49, 50, 51, 52, 53};
                int[] actions = {249, 173, 34, 36, 269};
                boolean[] disabled = new boolean[labels.length];
                // only the two match leaders may remove a member
                Match match = Game.findMatch(Game.matchId);
                // A match must exist for Game.matchId, because the result is used without a null
                // check.
                if (!match.challenger.equals(Game.session.name) && !match.creator.equals(Game.session.name)) {
                    disabled[4] = true;
                }
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                state.entry.stateFlags[1] = "Ok";
                break;
            }
            default:
                break;
        }
    }
}
