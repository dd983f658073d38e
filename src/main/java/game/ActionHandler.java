package game;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * 动作处理类，管理技能、按键、数据重置和字符串缓冲区等
 */
public final class ActionHandler extends CommandBase {

    /**
     * 刷新技能和按键槽位，根据已获得的技能动态填充数据
     */
    public static void refreshSkillSlots() {
        if (Callback.entries.isEmpty()) {
            for (int i = 0; i < maxLevel; i++) {
                skillIds[22 + i] = -1;
                skillIcons[22 + i] = -1;
                menuTexts[22 + i] = "";
            }
            for (int i = 0; i < keyModes.length; i++) {
                for (int j = 0; j < keyModes[i].length; j++) {
                    // With no entries, every key bound to an entry (mode above 1000) is unbound;
                    // mode 1000 itself is the normal attack and stays.
                    if (keyModes[i][j] > 1000) {
                        keyModes[i][j] = -1;
                        keyOverrides[i][j] = -1;
                        keyHints[i][j] = "";
                    }
                }
            }
            // Mode 203 is restored to the normal attack here so it is not left on the key once the
            // entries are gone.
            if (keyModes[0][0] == 203) {
                keyHints[0][0] = "<图标13>普通攻击";
                keyOverrides[0][0] = 13;
                keyModes[0][0] = 1000;
            }
        } else {
            // The skill slots are cleared before refilling so slots beyond the new count do not
            // keep old data.
            for (int i = 0; i < maxLevel; i++) {
                skillIds[22 + i] = -1;
                skillIcons[22 + i] = -1;
                menuTexts[22 + i] = "";
            }
            int count = 0;
            for (int j = 0; j < Callback.entries.size(); j++) {
                Callback skill = (Callback) Callback.entries.elementAt(j);
                // Slots fill in entry order from index 22, skipping locked entries and stopping at
                // maxLevel; for example, entry id 5 gives skill id 1005 and icon 305.
                if (Data.unlocked[skill.id] != 0 && count < maxLevel) {
                    skillIds[22 + count] = 1000 + skill.id;
                    skillIcons[22 + count] = 300 + skill.id;
                    menuTexts[22 + count] = skill.label;
                    count++;
                }
            }
            for (int j = 0; j < keyModes.length; j++) {
                for (int k = 0; k < keyModes[j].length; k++) {
                    if (keyModes[j][k] > 1000) {
                        // Key modes above 1000 encode an entry id as mode minus 1000, matching the
                        // 1000 + id written when slots are filled.
                        int id = keyModes[j][k] - 1000;
                        for (int m = 0; m < Callback.entries.size(); m++) {
                            Callback skill = (Callback) Callback.entries.elementAt(m);
                            // A bound key is kept if any entry matches its id, still has a count
                            // above zero and is unlocked, or if the id is 100 or 101; otherwise it
                            // is cleared only after the scan reaches the last entry without a
                            // break.
                            if ((id != skill.id || skill.count <= 0 || Data.unlocked[skill.id] == 0)
                                    && (id < 100 || id > 101)) {
                                if (m == Callback.entries.size() - 1) {
                                    keyModes[j][k] = -1;
                                    keyOverrides[j][k] = -1;
                                    keyHints[j][k] = "";
                                }
                            } else {
                                break;
                            }
                        }
                    }
                }
            }
            // Row 1 columns 1 to 4 are filled only when there are exactly four entries, one column
            // per entry.
            if (Callback.entries.size() == 4) {
                for (int j = 0; j < Callback.entries.size(); j++) {
                    Callback skill = (Callback) Callback.entries.elementAt(j);
                    if (Data.unlocked[skill.id] != 0 && skill.count > 0) {
                        keyModes[1][1 + j] = 1000 + skill.id;
                        keyOverrides[1][1 + j] = 300 + skill.id;
                        keyHints[1][1 + j] = "<图标" + (300 + skill.id) + ">" + skill.label;
                    }
                }
                // The first key switches between 203 and 1000 only while dirtyFlag is set, and the
                // flag is cleared so this happens once per set.
                if (dirtyFlag) {
                    if (BattleFlags.active) {
                        keyHints[0][0] = "<图标55>战马";
                        keyOverrides[0][0] = 55;
                        keyModes[0][0] = 203;
                    } else {
                        keyHints[0][0] = "<图标13>普通攻击";
                        keyOverrides[0][0] = 13;
                        keyModes[0][0] = 1000;
                    }
                    dirtyFlag = false;
                }
            }
        }
    }

    public static void clearPendingStrings() {
        subtitleText = "";
        detailText = "";
        summaryText = "";
        tipText = "";
        footerText = "";
        CacheHolder.cache = null;
    }

    public static void clearStrings() {
        noticeText = "";
        heroName = "";
        guildName = "";
        chatLog = "";
        nickname = "";
        tagText = "";
        labelText = "";
        pageTitle = "";
        recordData = null;
        saveData = null;
        stateFlags = null;
    }

    private static void clearInputState() {
        extraText = "";
        valueText = "";
        typeText = "";
    }

    /**
     * 将交换数量标签重置为 0，并清空标签文本
     */
    public static void resetExchangeCounts() {
        for (int i = 0; i < menuLabels.length; i++) {
            menuLabels[i] = "<交换S\u00f4\u0301 l\u01b0\u01a1\u0323ng0>";
            optionLabels[i] = "<交换S\u00f4\u0301 l\u01b0\u01a1\u0323ng0>";
        }
        for (int i = 0; i < tabLabels.length; i++) {
            tabLabels[i] = "";
        }
    }

    /*
     * Builds the content of the screens: menu entries, text panels, or the request that fills them.
     */
    /**
     * Prepares the given screen if it is the active one. Menus are stored in the state's record
     * data as {labels, disabled flags, key codes, actions} followed by the previous record data.
     */
    public static void buildMenu(int actiontype) {
        GameScreen state = activeCanvas; // The screen being built.
        // Each screen is built only while it is the active canvas, so a call for any other screen
        // does nothing and leaves the state untouched.
        if (state.sceneId != actiontype) {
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
                disabled[2] = Game.contextMode == 0;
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
                int tileCount = Game.map.cells.length;
                int markerCount = Tile.groupNames.length;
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
                    positions[i][0] = Game.map.cells[i] % Game.map.width;
                    positions[i][1] = Game.map.cells[i] / Game.map.width;
                    icons[i] = 4;
                }
                for (int i = 0; i < npcCount; i++) {
                    Mission npc = (Mission) Game.map.npcs.elementAt(i);
                    labels[i + tileCount] = npc.title;
                    positions[i + tileCount][0] = npc.x;
                    positions[i + tileCount][1] = npc.y;
                    icons[i + tileCount] = npc.view.iconId;
                }
                for (int i = 0; i < markerCount; i++) {
                    labels[i + tileCount + npcCount] = Tile.groupNames[i];
                    // Marker coordinates are stored flat as x,y pairs, so marker i reads elements
                    // 2i and 2i+1.
                    positions[i + tileCount + npcCount][0] = Tile.groupAnchors[i * 2];
                    positions[i + tileCount + npcCount][1] = Tile.groupAnchors[i * 2 + 1];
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
                            state.row = i;
                            state.col = j;
                            state.index = j;
                            state.sub = i;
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
                String title = LocalPlayer.guildTitle.equals("") ? "Kh\u00f4ng" : LocalPlayer.guildTitle;
                panel.addString("Ti\u00eau \u0111\u00ea\u0300  " + title);
                String spouse = LocalPlayer.motto.equals("") ? "Kh\u00f4ng" : LocalPlayer.motto;
                panel.addString("K\u00ea\u0301t h\u00f4n  " + spouse);
                String closeFriend = LocalPlayer.closeFriend.equals("") ? "Kh\u00f4ng" : LocalPlayer.closeFriend;
                panel.addString("Th\u00e2n m\u00e2\u0323t  " + closeFriend);
                String disciple = LocalPlayer.disciple.equals("") ? "Kh\u00f4ng" : LocalPlayer.disciple;
                panel.addString("S\u01b0 \u0111\u00ea\u0323  " + disciple);
                String master = LocalPlayer.clan.equals("") ? "Kh\u00f4ng" : LocalPlayer.clan;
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
                LocalPlayer.bonusStrength = 0;
                LocalPlayer.bonusAgility = 0;
                LocalPlayer.bonusStamina = 0;
                LocalPlayer.bonusIntellect = 0;
                LocalPlayer.bonusSpirit = 0;
                LocalPlayer.freePoints = 0;
                int height;
                int margin;
                // Screen 15 leaves room for four extra rows below the region, so it is shorter
                // than screen 19 and uses a smaller margin.
                if (state.sceneId == 15) {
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
                if (recordData == null) {
                    recordData = new byte[9];
                }
                int halfWidth = (ActionCodes.screenWidth - 23) / 2;
                String[] types = {"\u5e3d\u5b50", "\u9774\u5b50", "\u8863\u670d", "\u62a4\u8155", "\u6212\u6307",
                        "\u9879\u94fe", "\u4f69\u9970", "\u6b66\u5668", "\u5176\u5b83"};
                panel.setText("\u7269\u54c1\u7c7b\u578b\uff1a");
                // The types are laid out two per line. The second column starts at half the width,
                // and an odd count leaves the last line with one type.
                for (int i = 0; i < recordData.length; i += 2) {
                    String second = "";
                    if (i + 1 < recordData.length) {
                        second = "<\u5b9a\u4f4d" + halfWidth + "><\u9009\u62e9" + recordData[i + 1] + ">" + types[i + 1];
                    }
                    panel.addString("<\u9009\u62e9" + recordData[i] + ">" + types[i] + second);
                }
                panel.addString("\u7b49\u7ea7\uff1a<\u8f93\u5165\u6587\u5b57" + heroName + ">");
                panel.addString("\u540d\u79f0\uff1a<\u8f93\u5165\u6587\u5b57" + noticeText + ">");
                panel.addString("<\u786e\u5b9aTi\u0300m>");
                panel.addString("<\u786e\u5b9aXem ha\u0300ng \u0111\u00e2\u0301u gia\u0301>");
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
                boolean[] disabled = new boolean[labels[state.parent.sub - 2].length];
                state.recordData = new Object[]{new Object[]{labels[state.parent.sub - 2], disabled,
                        keys[state.parent.sub - 2], actions[state.parent.sub - 2]}, state.recordData};
                break;
            }
            case 21: {
                // Sets the popup's box, since leaving the screen sets it again (resetScene).
                ActionCodes.dialogMenu.setBounds((ActionCodes.screenWidth - 124) / 2, ((ActionCodes.screenHeight - 14) - 112) / 2, 124, 112);
                // When coming from screen 250, the record holds a bag slot, and only its item is
                // kept.
                if (state.parent.sceneId == 250) {
                    state.recordData = ((Payment) state.recordData).item;
                    ItemText.showDetails(-1, (Item) state.recordData);
                    break;
                }
                Item item = (Item) state.recordData;
                // From these three screens on tab 1, the item is looked up again by its id, so the
                // shown data comes from that lookup rather than the listed copy, unless the player
                // holds no such item.
                if ((state.parent.sceneId == 40 || state.parent.sceneId == 99 || state.parent.sceneId == 92)
                        && state.parent.parent.sub == 1 && Item.byId(item.id) != null) {
                    item = Item.byId(item.id);
                }
                state.recordData = item;
                // Shows the item's name and details in the popup.
                ItemText.showDetails(-1, item);
                break;
            }
            case 22:
                state.stateFlags[1] = "La\u0300m m\u01a1\u0301i";
                // The lines of the last search are removed, and the answer (91) lists the new ones.
                Game.chatLines.removeAllElements();
                Game.sendRequest(null, 91);
                showList(22);
                break;
            case 23: {
                Task task = (Task) state.recordData;
                // The order of these tests decides the caption. A stage that is neither a multiple
                // of 10 nor 18 gets the delete caption whenever the parent screen is not 24,
                // before the finer stage tests are reached.
                if (state.parent.sceneId != 24 && task.stage % 10 != 0 && task.stage != 18) {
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
                Mission mission = LocalPlayer.self.target == null ? (Mission) pendingTarget
                        : Config.findMission(LocalPlayer.self.target.id);
                pendingTarget = mission;
                int found = 0;
                Task pending = null;
                if (mission != null) {
                    mission.buildActions();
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
                    if (nearbyPlayer.leader) {
                        labels[i] = labels[i] + "(\u0111\u00f4\u0323i tr\u01b0\u01a1\u0309ng)";
                    } else if (nearbyPlayer.inTeam) {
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
                showList(27);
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
                showList(30);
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
                if (LocalPlayer.accountName.length() < 3) {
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
                panel.addString("\u9644\u4ef6:" + summaryText + "<\u5b9a\u4f4d" + (panel.width - 30) + "><\u5305\u88f9>");
                panel.addString("\u4ed8\u6b3e:<\u8f93\u5165\u6587\u5b57" + tipText + ">");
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
                disabled[4] = !LocalPlayer.self.leader && LocalPlayer.self.inTeam;
                // Recruiting is offered only for chatMode 1 to 3.
                disabled[5] = Game.contextMode < 1 || Game.contextMode > 3;
                // Reporting needs level 15 and is blocked against the player's own id.
                disabled[6] = Game.session.level < 15 || ((BuddyEntry) state.recordData).buddyId == LocalPlayer.self.id;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 40: {
                String[][] labels = {{"1. Xem"}, {"1. Mua", "2. Xem", "3. La\u0300m m\u01a1\u0301i"}};
                int[][] keys = {{49}, {49, 50, 51}};
                int[][] actions = {{21}, {41, 21, 175}};
                boolean[] disabled = new boolean[labels[state.parent.sub].length];
                state.recordData = new Object[]{new Object[]{labels[state.parent.sub], disabled, keys[state.parent.sub],
                        actions[state.parent.sub]}, state.recordData};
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
                int value = ActionUtil.pendingTrade.count;
                int units = 0;
                if (state.sceneId == 98) {
                    prompt = "\u8f93\u5165\u51fa\u552e\u4ef7\u683c";
                    value = ActionUtil.pendingTrade.item.price;
                } else if (state.sceneId == 131 || state.sceneId == 132) {
                    if (state.sceneId == 131) {
                        prompt = "\u8f93\u5165\u4e70\u8fdb\u5355\u4ef7";
                    } else {
                        prompt = "\u8f93\u5165\u5356\u51fa\u5355\u4ef7";
                    }
                    hint = "S\u00f4\u0301 l\u01b0\u01a1\u0323ng (1\u0111\u01a1n vi\u0323=100xu)";
                    value = ActionUtil.pendingTrade.item.flags;
                    units = ActionUtil.pendingTrade.amount;
                } else if (state.sceneId == 41 || state.sceneId == 93) {
                    // Buying and selling weigh the count against the money, which they show.
                    prompt = prompt + "  Ti\u00ea\u0300n " + LocalPlayer.money;
                }
                ActionCodes.popup.inputMode = true;
                // Screens 131 and 132 show two number fields and a hint in a 124-wide, four-line
                // popup. All others show the item and one number in a 160-wide, three-line popup.
                if (state.sceneId != 131 && state.sceneId != 132) {
                    int itemId = ActionUtil.pendingTrade.item.id;
                    // Kind 24 items are shown under the fixed id -24, and the item itself is kept
                    // in pendingTarget.
                    if (ActionUtil.pendingTrade.item.kind == 24) {
                        itemId = -24;
                        pendingTarget = ActionUtil.pendingTrade.item;
                    }
                    // The popup is centred. For example, on a 240-wide screen, x = (240-160)/2 =
                    // 40.
                    ActionCodes.popup.region((ActionCodes.screenWidth - 160) / 2,
                            (ActionCodes.screenHeight - 14 - ActionEvent.lineHeight * 3) / 2, 160, ActionEvent.lineHeight * 3);
                    ActionCodes.popup.setText("<\u989c\u8272ffffff>" + prompt);
                    ActionCodes.popup.addString("<\u7269\u54c1" + itemId + "\u6570\u91cf0>" + ActionUtil.pendingTrade.item.name);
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
                disabled[3] = !LocalPlayer.self.leader && LocalPlayer.self.inTeam;
                disabled[7] = ((BuddyEntry) state.recordData).onlineState != 89;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 47:
                state.stateFlags[0] = "Th\u00f4ng ba\u0301o";
                ActionCodes.loadingIndicator.setText(notice);
                break;
            case 48: {
                state.stateFlags[0] = "Q.ly\u0301 guild";
                Vector options = new Vector();
                BuddyEntry member = (BuddyEntry) state.recordData;
                // the offered actions depend on the own rank and the member's rank
                if (Game.contextMode == 1) {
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
                } else if (Game.contextMode == 2) {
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
                } else if (Game.contextMode == 3) {
                    if (ActionCodes.rankOf(member.onlineState) == 6) {
                        options.addElement(new Object[]{"Kick guild", new Integer(55), new Integer(7)});
                    }
                } else if (Game.contextMode == 4) {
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
                    Game.chat.addMessage("Ba\u0323n kh\u00f4ng co\u0301 quy\u00ea\u0300n\uff01", 16711680);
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
                disabled[3] = !LocalPlayer.self.leader && LocalPlayer.self.inTeam;
                disabled[7] = Game.prevOffset < 0;
                disabled[8] = Game.nextOffset <= 0;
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
                if (state.parent.sub == 0) {
                    Payment slot = (Payment) Item.bag.elementAt(state.parent.index);
                    int flags = slot.item.param;
                    Vector options = new Vector();
                    // Bit 15 of the item's second code offers use and bit 14 offers viewing. The
                    // low byte selects which open action, if any, is added.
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
                } else if (state.parent.sub == 1) {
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
                showList(75);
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
                if (state.parent.sub != 1 && (state.parent.sub != 0 || slot.item.kind < 41 || slot.item.kind > 108)) {
                    menuLabels = new String[2];
                    menuKeys = new int[2];
                    menuActions = new int[2];
                    for (int i = 0; i < menuActions.length; i++) {
                        menuLabels[i] = labels[0][i];
                        menuKeys[i] = keys[0][i];
                        menuActions[i] = actions[0][i];
                    }
                } else {
                    menuLabels = labels[state.parent.sub];
                    menuKeys = keys[state.parent.sub];
                    menuActions = actions[state.parent.sub];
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
                boolean[] disabled = new boolean[labels[state.parent.sub].length];
                state.recordData = new Object[]{new Object[]{labels[state.parent.sub], disabled, keys[state.parent.sub],
                        actions[state.parent.sub]}, state.recordData};
                break;
            }
            case 103: {
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                if (recordData == null) {
                    recordData = new byte[3];
                    stateFlags = new int[3];
                    stateFlags[0] = 8;
                    stateFlags[1] = 12;
                    stateFlags[2] = 24;
                }
                panel.setText("\u62cd\u5356\u7269\u54c1\u5fc5\u987b\u586b\u5199\u8d77\u62cd\u4ef7\uff0c\u4e00\u53e3\u4ef7\uff0c\u9009\u62e9\u62cd\u5356\u65f6\u95f4\u3002");
                panel.addString("\u62cd\u5356\u54c1:" + summaryText + "<\u5b9a\u4f4d" + (panel.width - 30) + "><\u5305\u88f9>");
                panel.addString("\u8d77\u62cd\u4ef7(\u603b\u4ef7):<\u8f93\u5165\u6587\u5b57" + tipText + ">");
                panel.addString("\u4e00\u53e3\u4ef7(\u603b\u4ef7):<\u8f93\u5165\u6587\u5b57" + footerText + ">");
                panel.addString("\u62cd\u5356\u65f6\u95f4\uff1a");
                for (int i = 0; i < recordData.length; i++) {
                    panel.addString("<\u9009\u62e9" + recordData[i] + ">" + stateFlags[i] + "\u5c0f\u65f6");
                }
                panel.addString("<\u786e\u5b9aM\u01a1\u0309 \u0111\u00e2\u0301u gia\u0301>");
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
                Transaction.request((byte) (state.sceneId - 117 + 1));
                showList(state.sceneId);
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
                    summaryText = "<\u7269\u54c1" + mail.attachment.item.id + "S\u00f4\u0301 l\u01b0\u01a1\u0323ng"
                            + mail.attachment.count + ">";
                } else if (mail.kind == 3) {
                    detailText = mail.text;
                } else if (mail.kind == 4) {
                    payment = mail.amount;
                    pendingTarget = mail.attachment.item;
                    summaryText = "<\u7269\u54c1" + -24 + "S\u00f4\u0301 l\u01b0\u01a1\u0323ng"
                            + mail.attachment.count + ">";
                }
                if (state.sceneId == 123) {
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
                        detailText = detailText.replace('<', ' ');
                        detailText = detailText.replace('>', ' ');
                        panel.addString(detailText);
                    }
                } else {
                    panel.addString("\u9644\u4ef6:" + summaryText);
                    panel.addString("\u4ed8\u6b3e:" + payment);
                }
                if (state.sceneId == 123) {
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
                if (state.parent.sceneId == 128) {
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
                ActionCodes.dialog.addString("<\u8f93\u5165\u6587\u5b57" + errorText + ">");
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
                showList(147);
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
                ActionCodes.loadingIndicator.addString("<\u8f93\u5165\u6587\u5b57" + recipientName + ">");
                ActionCodes.loadingIndicator.addString("\u5185\u5bb9\uff1a");
                ActionCodes.loadingIndicator.addString("<\u8f93\u5165\u6587\u5b57" + messageText + ">");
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
                int option = ((Integer) state.parent.recordData).intValue();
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
                Game.prevOffset = 0;
                Game.nextOffset = 0;
                Game.listOffset = 0;
                state.row = stateRest;
                ActionCodes.tabPanels[activePanel].refresh();
                selectTab(state.row, true);
                break;
            case 164: {
                String[] labels = {"1. Xem", "2. Store", "3. T\u00f4\u0309 \u0111\u00f4\u0323i",
                        "4. Tuy\u00ea\u0309n", "5. Mail", "6. K\u00ea\u0301t ba\u0323n", "7. Ghe\u0301t",
                        "8. Cha\u0301t"};
                int[] keys = {49, 50, 51, 52, 53, 54, 55, 56};
                int[] actions = {249, 32, 34, 39, 235, 36, 37, 173};
                boolean[] disabled = new boolean[labels.length];
                disabled[2] = !LocalPlayer.self.leader && LocalPlayer.self.inTeam;
                disabled[3] = Game.contextMode < 1 || Game.contextMode > 3;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 174: {
                Vector options = new Vector();
                // The note entry appears only on the home tab while the total is not negative. The
                // buddy entry appears only when a record is present.
                if (stateRest == activePanel && Game.nextOffset >= 0) {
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
                if (recordData == null) {
                    recordData = new byte[modes.length];
                    if (Game.serverType == 10) {
                        recordData[1] = 1;
                    } else if (Game.serverType == 11) {
                        recordData[0] = 1;
                    } else if (Game.serverType >= 10) {
                        recordData[Game.serverType % 10] = 1;
                    }
                }
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("<\u9009\u62e9" + recordData[0] + ">" + modes[0]);
                int count = recordData.length;
                for (int i = 0; i < count - 1; i++) {
                    panel.addString("<\u9009\u62e9" + recordData[i + 1] + ">" + modes[i + 1]);
                }
                // The descriptive lines depend on which flags are set. Entries 2 and 3 share one
                // line.
                if (recordData[0] == 1) {
                    panel.addString("<\u989c\u8272e9ff00>" + modes[0] + "<\u989c\u8272ffffff>GPRS\u3001CMNET\u3002");
                } else if (recordData[1] == 1) {
                    panel.addString("<\u989c\u8272e9ff00>" + modes[1] + "<\u989c\u8272ffffff>CMWAP\u3002");
                }
                if (recordData[4] == 1) {
                    panel.addString("<\u989c\u8272e9ff00>" + modes[4] + "<\u989c\u8272ffffff>WAP\u3002");
                } else if (recordData[2] == 1 || recordData[3] == 1) {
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
                cachedBytes = null;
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
                Game.chat.clear();
                ActionCodes.chatVisible = false;
                String[] labels = {"\u6e38\u5ba2\u6ce8\u518c", "\u767b\u9646\u6e38\u620f",
                        "\u8054\u7f51\u8bbe\u7f6e", "portal.example", "Thoa\u0301t"};
                int[] actions = {191, 192, 183, 189, 209};
                // With a saved account, the first entry becomes quick entry.
                if (LocalPlayer.accountName.length() > 0) {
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
            case 187:
            case 188: {
                // Server list: a row per server that answer 150 brought (its name first), then a
                // last row that asks for the list again.
                String[][] servers = new String[Game.serverList.size() + 1][];
                String[] labels = new String[servers.length];
                for (int i = 0; i < servers.length - 1; i++) {
                    servers[i] = (String[]) Game.serverList.elementAt(i);
                    labels[i] = servers[i][0];
                }
                servers[servers.length - 1] = new String[0];
                labels[labels.length - 1] = "La\u0300m m\u01a1\u0301i";
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled}, servers};
                break;
            }
            case 195: {
                // Line choice: a row per line that answer 4 brought ({name, id}); the row sends its id.
                String[] labels = new String[Game.friendEntries.size()];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = (String) ((Object[]) Game.friendEntries.elementAt(i))[0];
                }
                state.recordData = new Object[]{new Object[]{labels, new boolean[labels.length]}, Game.friendEntries};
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
                if (state.sceneId == 191) {
                    state.stateFlags[0] = "\u6e38\u620f\u6ce8\u518c";
                    state.stateFlags[1] = "\u0110.ky\u0301";
                } else {
                    state.stateFlags[0] = "\u6e38\u620f\u767b\u9646";
                    state.stateFlags[1] = "\u0110.nh\u00e2\u0323p";
                }
                // The real password is never shown; any non-empty password is displayed as eight
                // asterisks.
                if (passwordInput.length() > 0) {
                    maskedPassword = "********";
                }
                if (usernameInput.length() > 0) {
                    account = usernameInput;
                }
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u6e38\u620f\u8d26\u53f7\uff1a<\u8f93\u5165\u6587\u5b57" + account + ">");
                panel.addString("\u6e38\u620f\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + maskedPassword + ">");
                // The name field appears only when registering from screen 31, and the phone field
                // only when registering.
                if (state.sceneId == 191 && state.parent.sceneId == 31) {
                    panel.addString("\u89d2\u8272\u6635\u79f0\uff1a<\u8f93\u5165\u6587\u5b57" + roleNameInput + ">");
                }
                if (state.sceneId == 191) {
                    panel.addString("\u624b\u673a\u53f7\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + phoneInput + ">");
                }
                if (state.sceneId == 192) {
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
                    roleNameInput = "\u6e38\u5ba2";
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
                state.sub = ActionCodes.wrap(state.sub, 2);
                ActionCodes.popup.setText(factionInfo[state.sub]);
                break;
            }
            case 196: {
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u8bf7\u8f93\u5165\u9a8c\u8bc1\u7801\uff1a");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + noticeText + ">");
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
                if (recordData == null) {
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
                    stateFlags = new int[amounts.size()];
                    recordData = new byte[amounts.size()];
                    for (int i = 0; i < amounts.size(); i++) {
                        // Each field must be a plain integer, or parseInt throws.
                        stateFlags[i] = Integer.parseInt((String) amounts.elementAt(i));
                    }
                }
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("\u5e8f\u5217\u53f7/\u5361\u53f7\uff1a");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + heroName + ">");
                panel.addString("\u5145\u503c\u5361\u5bc6\u7801\uff1a");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + guildName + ">");
                panel.addString("\u6ce8\u610f\uff1a\u9009\u62e9\u9762\u989d\u5fc5\u987b\u548c\u5b9e\u9645\u9762\u989d\u4e00\u81f4\uff0c\u5426\u5219\u4f1a\u5bfc\u81f4\u5145\u503c\u5361\u4f5c\u5e9f\u3002");
                // The amount choices are listed only once values exist.
                if (recordData != null) {
                    panel.addString("\u9009\u62e9\u9762\u989d\uff1a");
                    for (int i = 0; i < recordData.length; i++) {
                        panel.addString("<\u9009\u62e9" + recordData[i] + ">" + stateFlags[i] + "\u5143");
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
                Callback skill = (Callback) Callback.registry.elementAt(state.parent.parent.sub);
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
                panel.setText("\u8f93\u5165\u65e7\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + extraText + ">");
                panel.addString("\u8f93\u5165\u65b0\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + valueText + ">");
                panel.addString("\u91cd\u590d\u65b0\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + typeText + ">");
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
                showList(221);
                break;
            case 216: {
                // Compares the worn item with the bag item in the popup, in the same box as screen 21.
                ActionCodes.dialogMenu.setBounds((ActionCodes.screenWidth - 124) / 2, ((ActionCodes.screenHeight - 14) - 112) / 2, 124, 112);
                Item[] pair = (Item[]) state.recordData;
                ItemText.showComparison(pair[0], pair[1]);
                break;
            }
            case 222: {
                String[] labels = {"1. Xem", "2. Tr\u01b0\u01a1\u0301c", "3. Sau"};
                int[] keys = {49, 50, 51};
                int[] actions = {233, 199, 200};
                boolean[] disabled = new boolean[labels.length];
                disabled[1] = Game.prevOffset < 0;
                disabled[2] = Game.nextOffset <= 0;
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 223: {
                String[] labels = {"1. Pk m\u00f4 hi\u0300nh", "2. Pk \u0111\u00f4\u0323i", "3. Pk guild",
                        "4. Pk phe pha\u0301i", "5. Pk \u0111\u00f4\u0300 sa\u0301t"};
                int[] keys = {49, 50, 51, 52, 53};
                int[] actions = {0, 1, 2, 3, 4};
                // The menu opens on the current pk mode.
                state.index = selectedIndex;
                boolean[] disabled = new boolean[labels.length];
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                break;
            }
            case 225: {
                state.stateFlags[0] = "Tin guild";
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                panel.setText("T\u00ean  " + Game.session.title);
                panel.addString("Ti\u00eau \u0111\u00ea\u0300  " + LocalPlayer.guildTitle);
                // The values of answer 37 in the order it sends them, then the guild's text.
                panel.addString("\u0110i\u00ea\u0309m pk  <\u6570\u91cf" + LocalPlayer.infoValue + "><\u5b9a\u4f4d"
                        + (ActionCodes.screenWidth - 23) / 2 + ">C\u00e2\u0301p  <\u6570\u91cf" + LocalPlayer.infoKind + ">");
                panel.addString("Dinh d\u01b0\u0323  <\u6570\u91cf" + LocalPlayer.infoA + "><\u5b9a\u4f4d"
                        + (ActionCodes.screenWidth - 23) / 2 + ">S\u01b0\u0301c l\u01b0\u0323c  <\u6570\u91cf"
                        + LocalPlayer.infoB + ">");
                panel.addString("\u0110i\u00ea\u0309m Pk  <\u6570\u91cf" + LocalPlayer.infoC + "><\u5b9a\u4f4d"
                        + (ActionCodes.screenWidth - 23) / 2 + ">L\u00ea\u0323nh ba\u0300i  <\u6570\u91cf"
                        + LocalPlayer.infoD + ">");
                panel.addString(LocalPlayer.infoText);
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
                disabled[3] = Game.listOffset + 20 >= Game.nextOffset;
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
                panel.addString("<\u786e\u5b9aLa\u0300m m\u01a1\u0301i>");
                // What can be done depends on the screen two levels back. From 111 bidding is
                // offered, and from 241 cancelling.
                if (state.parent.parent.sceneId == 111) {
                    panel.addString("\u7ade\u62cd\u4ef7(\u603b\u4ef7)\uff1a<\u8f93\u5165\u6587\u5b57" + errorText + ">");
                    panel.addString("<\u786e\u5b9a\u7ade\u62cd>");
                    panel.addString("<\u786e\u5b9a\u4e00\u53e3\u4ef7>");
                } else if (state.parent.parent.sceneId == 241) {
                    panel.addString("<\u786e\u5b9aHu\u0309y>");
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
                panel.addString("\u8d60\u9001:<\u8f93\u5165\u6587\u5b57" + footerText + ">");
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
                panel.addString("\u5185\u5bb9:<\u8f93\u5165\u6587\u5b57" + detailText + ">");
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
                panel.setText(LocalPlayer.self.name);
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
                panel.setText("\u8f93\u5165\u65b0\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + valueText + ">");
                panel.addString("\u91cd\u590d\u65b0\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + typeText + ">");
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
                panel.setText("\u89e3\u9501\u5bc6\u7801\uff1a<\u8f93\u5165\u6587\u5b57" + extraText + ">");
                panel.addString("\u6b64\u64cd\u4f5c\u5c06\u4f1a\u89e3\u9501\u73a9\u5bb6\u8d26\u53f7\uff0c\u89e3\u9501\u540e\u73a9\u5bb6\u53ef\u4ee5\u6b63\u5e38\u8fdb\u884c\u4e00\u5207\u64cd\u4f5c\uff01");
                ActionCodes.loadingIndicator.clear();
                ActionCodes.loadingIndicator.lineCount = panel.lineCount;
                ActionCodes.loadingIndicator.lines = panel.lines;
                groupMenuItems(ActionCodes.loadingIndicator);
                break;
            }
            case 247:
            case 248: {
                alignX = -1;
                LocalPlayer.addedStrength = 0;
                LocalPlayer.addedAgility = 0;
                LocalPlayer.addedVitality = 0;
                LocalPlayer.addedEnergy = 0;
                LocalPlayer.addedSpirit = 0;
                LocalPlayer.addedLuck = 0;
                if (state.sceneId == 247) {
                    // A horse level of 10 or below counts as having no horse, so only a dialog is
                    // shown. Otherwise the player's own horse is requested.
                    if (LocalPlayer.self.mountTier <= 10) {
                        Game.showDialog(-1, 1,
                                "Nghe\u0300o ch\u01b0a co\u0301 ng\u01b0\u0323a, la\u0323i safu b\u00e2\u0301m nh\u00e2\u0323n ng\u01b0\u0323a \u0111i\uff01",
                                -1);
                    } else {
                        Game.sendRequest(new Integer(LocalPlayer.self.id), 152);
                    }
                } else {
                    // Viewing another player's horse switches to tab 2 and requests that buddy's
                    // horse.
                    state.sub = 2;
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
                if (state.parent.sceneId == 247) {
                    if (state.parent.sub == 2) {
                        options.addElement(new Object[]{"Thoa\u0301t", new Integer(251)});
                    } else if (state.parent.sub == 0) {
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
                state.parent.stateFlags[1] = "Ok";
                break;
            }
            case 259: {
                ActionEvent panel = new ActionEvent(10, 9 + ActionCodes.headerHeight + 7, ActionCodes.screenWidth - 23,
                        ActionCodes.screenHeight - 18 - ActionCodes.headerHeight * 2 + 2 - 14);
                Invite match = (Invite) state.recordData;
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
                panel.addString("<\u8f93\u5165\u6587\u5b57" + chatLog + ">");
                panel.addString("\u7ea6\u6218\u65f6\u95f4\uff08\u6574\u70b9\uff09");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + nickname + ">");
                // Flags are created once and kept over later visits. Sizes are laid out two per
                // line, with the seventh alone on the last line.
                if (recordData == null) {
                    recordData = new byte[7];
                }
                int halfWidth = (ActionCodes.screenWidth - 23) / 2;
                String[] sizes = {"8\u4eba", "12\u4eba", "16\u4eba", "20\u4eba", "24\u4eba", "28\u4eba",
                        "32\u4eba"};
                panel.addString("\u9009\u62e9\u521b\u5efa\u961f\u4f0d\u4eba\u6570\u4e0a\u9650");
                for (int i = 0; i < recordData.length; i += 2) {
                    String second = "";
                    if (i + 1 < recordData.length) {
                        second = "<\u5b9a\u4f4d" + halfWidth + "><\u9009\u62e9" + recordData[i + 1] + ">" + sizes[i + 1];
                    }
                    panel.addString("<\u9009\u62e9" + recordData[i] + ">" + sizes[i] + second);
                }
                if (saveData == null) {
                    saveData = new byte[2];
                }
                String[] stakeTypes = {"\u6e38\u620f\u5e01\uff08\u6700\u4f4e10000\uff09",
                        "\u91d1\u5e01\uff08\u6700\u4f4e20\uff09"};
                panel.addString("\u9009\u62e9\u7c7b\u578b\u5e76\u8f93\u5165\u4e0d\u4f4e\u4e8e\u8be5\u7c7b\u578b\u4e0b\u9650\u7684\u91d1\u989d");
                for (int i = 0; i < saveData.length; i++) {
                    // These choice tags carry an extra "1" after the tag name, unlike the plain
                    // choice tags above.
                    panel.addString("<\u90091" + saveData[i] + ">" + stakeTypes[i]);
                }
                panel.addString("<\u8f93\u5165\u6587\u5b57" + tagText + ">");
                panel.addString("\u961f\u5458\u5206\u7ea2\uff08\u8d62\u5f97\u5956\u91d1\u5e73\u5206\u7ed9\u961f\u5458\u7684\u767e\u5206\u6bd4\u4f8b%\uff09");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + labelText + ">");
                panel.addString("\u8bbe\u7f6e\u8fdb\u5165\u961f\u4f0d\u7684\u53e3\u4ee4\uff08\u53ef\u4e0d\u586b\uff09");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + pageTitle + ">");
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
                Invite match = (Invite) state.recordData;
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
                panel.addString("<\u8f93\u5165\u6587\u5b57" + labelText + ">");
                panel.addString("\u8bbe\u7f6e\u8fdb\u5165\u961f\u4f0d\u7684\u53e3\u4ee4\uff08\u53ef\u4e0d\u586b\uff09");
                panel.addString("<\u8f93\u5165\u6587\u5b57" + pageTitle + ">");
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
                Invite match = Game.findMatch(Game.selectedBase);
                // A match must exist for Game.selectedBase, because the result is used without a null
                // check.
                if (!match.challenger.equals(Game.session.name) && !match.creator.equals(Game.session.name)) {
                    disabled[4] = true;
                }
                state.recordData = new Object[]{new Object[]{labels, disabled, keys, actions}, state.recordData};
                state.parent.stateFlags[1] = "Ok";
                break;
            }
            case 111:
            case 126:
            case 128:
            case 138:
            case 141:
            case 148:
            case 149:
            case 156:
            case 210:
            case 226:
            case 238:
            case 256:
            case 257:
            case 267:
            case 241:
                showList(actiontype);
                break;
            case 151:
                // The notice's title was put in by screen 150, and its text follows.
                ActionUtil.itemList.addString(((Buddy) state.recordData).text);
                break;
            default:
                break;
        }
    }

    /**
     * The one builder of the list screens that an answer fills, used when the screen opens and
     * again by the answer that fills its list. The screen shows the rows of its list, one label
     * each (a task's title, an entry's name, a place, a line), and its data becomes
     * {{labels, disabled, commands}, key} as handleKey reads it, key being what a chosen row is
     * taken from (data[1]): 147 the tasks a person gave (a Vector, command 23 each), 138 and 148
     * a person's entries (the Mission it opened with: its messages), 149 a board's notices
     * ({Mission.prompts, the board}; the board it opened with, also under the data answer 133
     * leaves when the board is empty), 141 a person's exchanges, 210 a person's places (the
     * Mission: its rewards), 22 the lines of the task search and 238 a castle's (Game.chatLines,
     * answers 91 and 142), 221 a smith's forging recipes and 75 the recipes (Craft.entries, the
     * answer to 130), 27 the guild's members and 156 the guilds found (BuddyEntry.list, answers 32
     * and 38), 256 the arenas (answer 154), 257 the matches (answer 155) after its rows create
     * (260) and ask again (155), and 267 a match's team (Game.guildList, answer 160).
     */
    public static void showList(int scene) {
        GameScreen state = activeCanvas;
        if (state == null || state.sceneId != scene) {
            return;
        }
        Object key = state.recordData;
        if (key instanceof Object[] && ((Object[]) key)[0] instanceof Object[]) {
            key = ((Object[]) key)[1];
        }
        Vector rows;
        int command = -1;
        switch (scene) {
            case 22:
            case 238:
                rows = Game.chatLines;
                break;
            case 17: case 68: case 69: case 71: case 72: case 137: case 140: case 145: case 146: case 270: case 271:
                // A ranking comes from answer 99, with its type as the key.
                rows = Game.rankList;
                break;
            case 138:
            case 148:
                if (key instanceof Mission) {
                    key = ((Mission) key).messages;
                }
                rows = (Vector) key;
                break;
            case 149:
                while (key instanceof Object[]) {
                    key = ((Object[]) key)[1];
                }
                rows = Mission.prompts;
                key = new Object[]{rows, key};
                break;
            case 210:
                rows = ((Mission) key).rewards;
                break;
            case 75:
            case 221:
                key = rows = Craft.entries;
                break;
            case 27:
                // Two fixed rows, the notice (47) and the guild's info (225), come before the members.
                rows = new Vector();
                rows.addElement("[Th\u00f4ng ba\u0301o]");
                rows.addElement("[Tin guild]");
                for (int i = 0; i < BuddyEntry.list.size(); i++) {
                    rows.addElement(BuddyEntry.list.elementAt(i));
                }
                key = BuddyEntry.list;
                break;
            case 156:
            case 226:
                key = rows = BuddyEntry.list;
                break;
            case 30:
                key = rows = BuddyEntry.enemies;
                break;
            case 267:
                // A match's team comes from answer 160.
                key = rows = Game.guildList;
                break;
            case 256:
                key = rows = Game.notifyBytes;
                break;
            case 257:
                // The first two rows create a match (260) and ask for the matches again (155).
                rows = new Vector();
                rows.addElement("T\u1ea1o");
                rows.addElement("La\u0300m m\u01a1\u0301i");
                for (int i = 0; i < Game.questList.size(); i++) {
                    rows.addElement(((String[]) ((Object[]) Game.questList.elementAt(i))[1])[0]);
                }
                key = Game.questList;
                break;
            case 111:
            case 241:
                key = rows = scene == 111 ? Craft.list : Craft.listings;
                break;
            case 117:
            case 118:
                // The mails received (answer 72 of type 1) or sent (type 2), listed by the other's name.
                key = rows = scene == 117 ? Offer.inbox : Offer.outbox;
                break;
            case 126:
            case 128:
                // The gold orders of answer 111 list the sell orders first, then the buy orders.
                rows = new Vector();
                for (int i = 0; i < GameData.doneTasks.size() + GameData.failedTasks.size(); i++) {
                    rows.addElement(i < GameData.doneTasks.size() ? GameData.doneTasks.elementAt(i)
                            : GameData.failedTasks.elementAt(i - GameData.doneTasks.size()));
                }
                key = rows;
                break;
            default:
                command = scene == 147 ? 23 : -1;
                rows = (Vector) key;
                break;
        }
        String[] labels = new String[rows == null ? 0 : rows.size()];
        int[] commands = new int[labels.length];
        for (int i = 0; i < labels.length; i++) {
            Object row = rows.elementAt(i);
            // A person's entries are {kind, entry} and its places are {name, slot, cost}.
            if (row instanceof Object[]) {
                row = ((Object[]) row)[((Object[]) row)[0] instanceof String ? 0 : 1];
            }
            // A gold order (answer 111) is {id, kind, amount, price}, and a kind above 0 sells.
            int[] order = row instanceof int[] ? (int[]) row : null;
            labels[i] = row instanceof Task ? ((Task) row).title : row instanceof Buddy && ((Buddy) row).name != null
                    ? ((Buddy) row).name : row instanceof BuddyEntry ? ((BuddyEntry) row).buddyName
                    : row instanceof Craft ? ((Craft) row).text : row instanceof Offer ? ((Offer) row).subtitle : order != null
                    ? (order[1] > 0 ? "Ba\u0301n " : "Mua ") + order[2] + " x " + order[3] : (String) row;
            commands[i] = command;
        }
        if (scene == 27) {
            commands[0] = 47;
            commands[1] = 225;
        }
        state.recordData = new Object[]{new Object[]{labels, new boolean[labels.length], commands}, key};
    }

    /*
     * Routes one key press to the handler of the scene on top, activeCanvas, and afterwards syncs the
     * list page with the cursor. Many branches map the digits 2, 4, 6, 8 and 5 onto the directional
     * codes -1, -3, -4, -2 and -5 so that the shared paging code at the end sees a move.
     */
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
                            handleCommand(31, null);
                            break dispatch;
                        }
                        if (LocalPlayer.session.target == null) {
                            handleCommand(31, null);
                        } else {
                            LocalPlayer.session.target.selected = false;
                            LocalPlayer.session.target = null;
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
                            if (LocalPlayer.session.target != null) {
                                if (LocalPlayer.session.target.kind == 0) {
                                    BuddyEntry target = new Buddy(LocalPlayer.session.target.id, null);
                                    target.buddyName = LocalPlayer.get(LocalPlayer.session.target.id).name;
                                    handleCommand(38, target);
                                    // handleCommand(38) may fail to give the new screen data. In
                                    // that case the empty screen is dropped right away.
                                    if (activeCanvas.recordData == null) {
                                        resetScene();
                                    }
                                } else if (LocalPlayer.session.target.kind == 2) {
                                    // The target counts as in reach when its 1x1 cell lies inside
                                    // the 100x100 box centred on the player, which is an offset of
                                    // 50 each way. Outside that box the player walks to the
                                    // diagonal neighbour cell instead.
                                    if (ActionUtil.inRange(LocalPlayer.session.target.pixelX,
                                            LocalPlayer.session.target.pixelY, 1, 1, LocalPlayer.session.pixelX - 50,
                                            LocalPlayer.session.pixelY - 50, 100, 100)) {
                                        handleCommand(24, null);
                                    } else {
                                        byte tileX = LocalPlayer.session.target.posX;
                                        byte tileY = LocalPlayer.session.target.posY;
                                        int cell;
                                        // The cell index is built as (tileY+1)*width + tileX+1,
                                        // the cell below and right of the target.
                                        if (TileMap.isFree(cell = (tileY + 1) * Game.mapData.width + tileX + 1)) {
                                            loggedIn = true;
                                            TileMap.cursor = (short) cell;
                                            TileMap.move(LocalPlayer.session.currentCell, cell, LocalPlayer.session.actions);
                                        }
                                    }
                                } else if (LocalPlayer.session.target.kind == 3) {
                                    handleCommand(1, null);
                                } else if (LocalPlayer.session.target.kind == 1) {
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
                        handleCommand(163, null);
                        break dispatch;
                    case 48:
                        {
                            // Cycle the hotkey page
                            pageIndex++;
                            // Two hotkey pages are always offered. A third is added only when some
                            // override on page 2 is set (>= 0). wrap then keeps pageIndex within
                            // the page count, so with two pages 3 becomes 0.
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
                        runCommand(keyModes[pageIndex][activeCanvas.keyCode - 49],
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
                    Object[] data = (Object[]) activeCanvas.recordData;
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
                                        handleCommand(126, null);
                                    } else if (commands[activeCanvas.index] == 148) {
                                        Mission dialog = new Mission();
                                        dialog.id = -2;
                                        dialog.title = "Th\u00f4ng ba\u0301o";
                                        dialog.kind = 104;
                                        dialog.y = -100;
                                        dialog.initialized = true;
                                        dialog.requestTargets();
                                        handleCommand(148, dialog);
                                    } else if (commands[activeCanvas.index] == 18
                                            || commands[activeCanvas.index] == 103) {
                                        clearStrings();
                                        clearPendingStrings();
                                        handleCommand(commands[activeCanvas.index], null);
                                    }
                                } else if (activeCanvas.sceneId == 268) {
                                    Object[] targetData = (Object[]) data[1];
                                    BuddyEntry contact = (BuddyEntry) targetData[1];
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
                                        Game.showMessage(-101, 1, readBundledText(), 1, 5);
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
                                            handleCommand(126, null);
                                        } else if (commands[activeCanvas.index] == 148) {
                                            Mission dialog = new Mission();
                                            dialog.id = -2;
                                            dialog.title = "Th\u00f4ng ba\u0301o";
                                            dialog.kind = 104;
                                            dialog.y = -100;
                                            dialog.initialized = true;
                                            dialog.requestTargets();
                                            handleCommand(148, dialog);
                                        } else if (commands[activeCanvas.index] == 18
                                                || commands[activeCanvas.index] == 103) {
                                            clearStrings();
                                            clearPendingStrings();
                                            handleCommand(commands[activeCanvas.index], null);
                                        }
                                    } else if (activeCanvas.sceneId == 268) {
                                        Object[] targetData = (Object[]) data[1];
                                        BuddyEntry contact = (BuddyEntry) targetData[1];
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
                                    Game.sound.apply(Config.audioOption);
                                } else {
                                    Game.sound.clear();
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
                                    // activeCanvas.recordData. That data now belongs to the screen two
                                    // levels down, which is expected to hold the picker menu and
                                    // the slot key.
                                    if (activeCanvas.sceneId == 205) {
                                        Game.setScene(3);
                                        resetScene();
                                        resetScene();
                                        Object[] data = (Object[]) activeCanvas.recordData;
                                        Object[] menu = (Object[]) data[0];
                                        Object slotKey = data[1];
                                        String[] labels = (String[]) menu[0];
                                        int[] icons = (int[]) menu[1];
                                        int[] commands = (int[]) menu[2];
                                        // The slot key is a decimal string "PS": P = slot/10 is
                                        // the page and S = slot%10 is the 1-based key. For example
                                        // "12" is page 1, key index 1.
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
                                if (activeCanvas.recordData == null || (data = (Object[]) activeCanvas.recordData)[0] == null) {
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
                                Object[] settings = (Object[]) ((Object[]) activeCanvas.recordData)[0];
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
                                        handleCommand(commands[activeCanvas.index], null);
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
                                    Game.chatLines.removeAllElements();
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
                                    handleCommand((commands = (int[]) menu[2])[activeCanvas.index], null);
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId == 118) {
                                    if (Offer.outbox.isEmpty()) {
                                        break dispatch;
                                    }
                                    handleCommand(123, (Offer) Offer.outbox.elementAt(activeCanvas.index));
                                    break dispatch;
                                }
                                if (activeCanvas.sceneId == 117) {
                                    if (Offer.inbox.isEmpty()) {
                                        break dispatch;
                                    }
                                    handleCommand(124, (Offer) Offer.inbox.elementAt(activeCanvas.index));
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
                                        handleCommand(135, null);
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
                                        handleCommand(257, null);
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 257) {
                                        Vector list = (Vector) data[1];
                                        // In scene 257 the first two rows are fixed actions, and
                                        // list entries start at row 2.
                                        if (activeCanvas.index == 0) {
                                            handleCommand(260, null);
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
                                        BuddyEntry contact = (BuddyEntry) list.elementAt(activeCanvas.index);
                                        Invite invite = (Invite) activeCanvas.parent.recordData;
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
                                        handleCommand(232, (BuddyEntry) list.elementAt(activeCanvas.index));
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 226) {
                                        Vector list;
                                        if ((list = (Vector) data[1]).isEmpty()) {
                                            break dispatch;
                                        }
                                        handleCommand(227, (BuddyEntry) list.elementAt(activeCanvas.index));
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
                                                    handleCommand(commands[activeCanvas.index], null);
                                                }
                                                break dispatch;
                                            }
                                            if (activeCanvas.sceneId == 210) {
                                                Mission mission;
                                                Object[] target;
                                                short cost = ((Short) (target = (Object[]) (mission = (Mission) data[1]).rewards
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
                                            Connection.serverUrl = Game.selectedServer[1];
                                            Renderer.server = Game.selectedServer[2];
                                            Renderer.port = Game.selectedServer[3];
                                            Renderer.path = Game.selectedServer[4];
                                            if (activeCanvas.sceneId == 187) {
                                                handleCommand(191, null);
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
                                                        // Server type 1 opens a Connection in mode 13, types below
                                                        // 10 in mode 12, and 12, 13 and 15 or more in their own
                                                        // mode. Types 10, 11 and 14 use a Renderer.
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
                                    SaveRecord slot = (SaveRecord) (parentData = (Object[]) activeCanvas.parent.recordData)[1];
                                    Game.sendRequest(new int[]{mode - 1, ((BuddyEntry) list.elementAt(activeCanvas.index)).buddyId,
                                            slot.item.id}, 119);
                                    break dispatch;
                                }
                                Vector list;
                                if ((list = (Vector) data[1]).isEmpty()) {
                                    handleCommand(127, null);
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
                                    int memberId = ((Reward) list.elementAt(activeCanvas.index)).id;
                                    BuddyEntry target = new Buddy(memberId, null);
                                    target.buddyName = LocalPlayer.get(memberId).name;
                                    handleCommand(38, target);
                                } else if (activeCanvas.sceneId == 26) {
                                    handleCommand(44, list.elementAt(activeCanvas.index));
                                } else if (activeCanvas.sceneId == 27) {
                                    int[] commands;
                                    if ((commands = (int[]) menu[2])[activeCanvas.index] != 47
                                            && commands[activeCanvas.index] != 225) {
                                        BuddyEntry target;
                                        // In scenes 27 and 28 the first two rows are fixed
                                        // commands, and list entries start at row 2. Scene 27
                                        // refuses to act on the player's own entry.
                                        if ((target = (BuddyEntry) list.elementAt(activeCanvas.index - 2)).buddyId == Game.player.id) {
                                            Game.chat.show("\u4f60\u4e0d\u80fd\u5bf9\u81ea\u5df1\u64cd\u4f5c\uff01",
                                                    16711680);
                                            return;
                                        }
                                        handleCommand(49, target);
                                    } else {
                                        handleCommand(commands[activeCanvas.index], null);
                                    }
                                } else if (activeCanvas.sceneId == 28) {
                                    int[] commands;
                                    if ((commands = (int[]) menu[2])[activeCanvas.index] != 60
                                            && commands[activeCanvas.index] != 62) {
                                        LocalPlayer actor = (LocalPlayer) list.elementAt(activeCanvas.index - 2);
                                        BuddyEntry target = new Buddy(actor.id, null);
                                        target.buddyName = actor.name;
                                        handleCommand(61, target);
                                    } else {
                                        handleCommand(commands[activeCanvas.index], null);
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
                            Object[] settings = (Object[]) ((Object[]) activeCanvas.recordData)[0];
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
                                BuddyEntry.list.removeAllElements();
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
                                BuddyEntry.list.removeAllElements();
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
                            Object[] settings = (Object[]) ((Object[]) activeCanvas.recordData)[0];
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
                                BuddyEntry.list.removeAllElements();
                                Game.sendRequest(null, 32);
                                activeCanvas.index = 0;
                                activeCanvas.readyTicks = 0;
                            }
                            break dispatch;
                        }
                        if (activeCanvas.sceneId == 156) {
                            if (Game.listOffset - 20 >= 0) {
                                Game.listOffset -= 20;
                                BuddyEntry.list.removeAllElements();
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
                                Game.chat.show(reason, 16711680);
                                return;
                            }
                            Object[] data;
                            int[][] points;
                            // Each point is {x, y}, so the cell is y*width + x. Points past the
                            // anchors aim one cell down and right when that cell is free. Blocked
                            // anchors search for the nearest free cell.
                            int targetCell = (points = (int[][]) (data = (Object[]) activeCanvas.recordData)[1])[activeCanvas.index][1]
                                    * Game.mapData.width + points[activeCanvas.index][0];
                            if (activeCanvas.index >= Game.mapData.cells.length
                                    && TileMap.isFree(points[activeCanvas.index][1] + 1, points[activeCanvas.index][0] + 1)) {
                                targetCell = (points[activeCanvas.index][1] + 1) * Game.mapData.width
                                        + points[activeCanvas.index][0] + 1;
                            } else if (activeCanvas.index < Game.mapData.cells.length
                                    && !TileMap.isFree(points[activeCanvas.index][1], points[activeCanvas.index][0])) {
                                targetCell = TileMap.findFree(targetCell);
                            }
                            if (TileMap.isFree(targetCell)) {
                                loggedIn = true;
                                TileMap.cursor = (short) targetCell;
                                TileMap.move(LocalPlayer.session.currentCell, targetCell, LocalPlayer.session.actions);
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
                    Menu panel = activeCanvas.sceneId == 163 ? ActionUtil.tabPanels[activePanel]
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
                                Game.setScene(6 + Game.player.getProfile().id);
                                resetScene();
                            } else if (activeCanvas.sceneId != 208 && activeCanvas.sceneId != 245
                                    && activeCanvas.sceneId != 246) {
                                if (activeCanvas.sceneId == 183) {
                                    resetScene();
                                    // Radio rows 0 and 1 map to server types 11 and 10, swapped,
                                    // and row n ≥ 2 maps to 10+n. The current connection is
                                    // dropped so that the next login uses the new type.
                                    for (int i = 0; i < ActionHandler.recordData.length; i++) {
                                        if (ActionHandler.recordData[i] == 1) {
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
                                    resetExchangeCounts();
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
                                            BuddyEntry contact = new Buddy(id, null);
                                            contact.buddyName = (String) target[1];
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
                                            if (errorText.equals("")) {
                                                return;
                                            }
                                            String digit;
                                            // For a hotkey bind under scene 134, keyInput starts
                                            // with the digit key, so for example "3" is slot index 2
                                            // on page 1. The skill icon is 300+id and the action
                                            // 1000+id.
                                            if (ActionUtil.isDigit(digit = errorText.substring(0, 1))) {
                                                int slot = Integer.parseInt(digit);
                                                Object[] data;
                                                Skill skill = (Skill) (data = (Object[]) activeCanvas.recordData)[0];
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
                                            if (errorText.equals("")) {
                                                return;
                                            }
                                            Object[] data;
                                            int[] ids = (int[]) (data = (Object[]) activeCanvas.recordData)[0];
                                            Game.sendRequest(new Object[]{new Integer(ids[0]), new Byte((byte) ids[1]),
                                                    errorText}, 159);
                                            resetScene();
                                            break dispatch;
                                        }
                                        Object[] data;
                                        int[] ids = (int[]) (data = (Object[]) activeCanvas.recordData)[0];
                                        Game.sendRequest(new Object[]{new Integer(ids[0]), errorText}, ids[1]);
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 197) {
                                        // Both security fields are required, and the chosen option
                                        // must map to a non-zero value.
                                        if (heroName.length() != 0 && guildName.length() != 0) {
                                            Object[] data = (Object[]) activeCanvas.recordData;
                                            int selected = -1;
                                            for (int i = 0; i < ActionHandler.recordData.length; i++) {
                                                if (ActionHandler.recordData[i] == 1) {
                                                    selected = i;
                                                    break;
                                                }
                                            }
                                            if (selected >= 0 && selected <= stateFlags.length - 1) {
                                                int value;
                                                if ((value = stateFlags[selected]) == 0) {
                                                    return;
                                                }
                                                Game.sendRequest(new Object[]{data[0], LocalPlayer.accountName,
                                                        heroName, guildName, new Integer(value)}, 114);
                                                break dispatch;
                                            }
                                            return;
                                        }
                                        return;
                                    }
                                    if (activeCanvas.sceneId == 10) {
                                        Game.setScene(6 + Game.player.getProfile().id);
                                        resetScene();
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 152) {
                                        if (recipientName.length() != 0 && messageText.length() != 0) {
                                            // The message is cut to 50 characters before it is
                                            // sent.
                                            String text = Dialog.limit(messageText, 50);
                                            Game.sendRequest(new Object[]{activeCanvas.recordData, recipientName, text}, 132);
                                            resetScene();
                                            resetScene();
                                            break dispatch;
                                        }
                                        return;
                                    }
                                    if (activeCanvas.sceneId == 208) {
                                        if (!extraText.equals(LocalPlayer.accountTag)) {
                                            Game.showMessage(-1, 1, "\u65e7\u5bc6\u7801\u4e0d\u6b63\u786e\uff01", -1);
                                            return;
                                        }
                                        // Both new password fields need at least 4 characters and
                                        // must match. Scene 208 also checks the old password
                                        // first.
                                        if (valueText.length() >= 4 && typeText.length() >= 4) {
                                            if (!valueText.equals(typeText)) {
                                                Game.showMessage(-1, 1,
                                                        "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u76f8\u540c\uff01",
                                                        -1);
                                                return;
                                            }
                                            Game.sendRequest(new Object[]{valueText, new Byte((byte) 3)}, 80);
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
                                        if (valueText.length() >= 4 && typeText.length() >= 4) {
                                            if (!valueText.equals(typeText)) {
                                                Game.showMessage(-1, 1,
                                                        "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u76f8\u540c\uff01",
                                                        -1);
                                                return;
                                            }
                                            Game.sendRequest(new Object[]{valueText, new Byte((byte) 1)}, 80);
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
                                        Game.sendRequest(new Object[]{extraText, new Byte((byte) 2)}, 80);
                                        resetScene();
                                        clearInputState();
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 183) {
                                        resetScene();
                                        for (int i = 0; i < ActionHandler.recordData.length; i++) {
                                            if (ActionHandler.recordData[i] == 1) {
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
                                        Game.player.rank = 0;
                                        PacketHandler request = new PacketHandler();
                                        request.payload = new String[]{ActionHandler.usernameInput, passwordInput};
                                        if (Game.loginConnection != null) {
                                            Game.loginConnection.close();
                                        }
                                        Game.loginConnection = new Connection(request, Game.serverType, new Handler(),
                                                new Hashtable(4), Game.endpoint);
                                        Game.loginConnection.send(request, 9);
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 191) {
                                        Game.player.rank = 0;
                                        String phone;
                                        // Without phone entry a fixed placeholder number is used.
                                        // A phone number must have 11 digits, start with 1, and
                                        // its first two digits must be at least 12.
                                        if ((phone = Game.requirePhone ? phoneInput : "14111111111").length() == 11
                                                && Integer.parseInt(phone.substring(0, 1), 10) == 1
                                                && Integer.parseInt(phone.substring(0, 2), 10) >= 12) {
                                            String[] params = {ActionHandler.usernameInput, passwordInput, phone};
                                            PacketHandler request = new PacketHandler();
                                            request.payload = params;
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
                                handleCommand(155, activeCanvas.recordData);
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 163) {
                                if (activeCanvas.sub == 0) {
                                    if (activePanel == stateRest && panel.links.isEmpty()) {
                                        handleCommand(174, null);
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
                                        BuddyEntry contact = new Buddy(id, null);
                                        contact.buddyName = (String) target[1];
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
                                Buddy buddy = (Buddy) activeCanvas.recordData;
                                // The digit is the amount, and it must lie in 1..maxCount.
                                activeCanvas.index = (byte) (activeCanvas.keyCode - 48);
                                if (activeCanvas.index <= buddy.choiceCount && activeCanvas.index > 0) {
                                    Game.sendRequest(new int[]{buddy.questionId, buddy.id, activeCanvas.index}, 135);
                                    resetScene();
                                    panel.setText("");
                                }
                                break dispatch;
                            }
                            if (activeCanvas.sceneId == 139) {
                                // Under scene 134, a digit replaces the input with that key and a
                                // suffix. Otherwise the digit is appended to the input.
                                errorText = (activeCanvas.parent.sceneId == 134
                                        ? new StringBuffer().append(activeCanvas.keyCode - 48).append("\u952e")
                                        : new StringBuffer().append(errorText).append(activeCanvas.keyCode - 48)).toString();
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
                                        // The quick use command (211) sends this item.
                                        Game.selectedItemId = slot.item.id;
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
                                    activeCanvas = pushScene(activeCanvas, activeCanvas.recordData, 20);
                                    refreshScene(20);
                                    activeCanvas.sub = activeCanvas.parent.sub;
                                    activeCanvas.parent.sub = 0;
                                }
                            } else if (activeCanvas.sub == 1 && LocalPlayer.equipment[activeCanvas.row] != null) {
                                activeCanvas.sub = 5;
                                activeCanvas = pushScene(activeCanvas, activeCanvas.recordData, 20);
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
                                if (player.getProfile().id < 2) {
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
                                // The points are sent. The answer (6) brings the new stats.
                                buildMenu(15);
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
                    Game.setScene(6 + Game.player.getProfile().id);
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
                            activeCanvas.stateFlags[1] = "Ok";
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
                            BuddyEntry target;
                            LocalPlayer actor = LocalPlayer.find((target = (BuddyEntry) activeCanvas.recordData).buddyId);
                            Game.connection.send(actor, 6);
                            break dispatch;
                        }
                    case -5:
                    case 53:
                        if (activeCanvas.sub == 1) {
                            BuddyEntry target;
                            LocalPlayer actor = LocalPlayer.find((target = (BuddyEntry) activeCanvas.recordData).buddyId);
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
                    boolean[] disabled = (boolean[]) (menu = (Object[]) (data = (Object[]) activeCanvas.recordData)[0])[1];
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
                                            handleCommand(89, null);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 88) {
                                            handleCommand(88, null);
                                            break dispatch;
                                        }
                                        if (commands[activeCanvas.index] == 6) {
                                            handleCommand(6, null);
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
                                            handleCommand(6, null);
                                        } else if (commands[activeCanvas.index] == 81) {
                                            if (Item.mallStock.isEmpty()) {
                                                Game.sendRequest(new int[]{-1}, 52);
                                            }
                                            handleCommand(91, null);
                                        } else if (commands[activeCanvas.index] == 82) {
                                            Game.connection.sendNow(new Mission(), 50);
                                            handleCommand(95, null);
                                        } else {
                                            if (commands[activeCanvas.index] == 85) {
                                                BattleFlags.autoMode = !BattleFlags.autoMode;
                                                Game.setScene(4);
                                                break;
                                            }
                                            if (commands[activeCanvas.index] == 83) {
                                                Game.teleportReady = true;
                                                handleCommand(8, null);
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
                                            handleCommand(commands[activeCanvas.index], null);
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
                                            ActionUtil.itemList.setText(buddy.text);
                                            handleCommand(commands[activeCanvas.index], null);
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
                                        BuddyEntry contact = new Buddy(buddy.id, null);
                                        int space;
                                        if ((space = buddy.name.indexOf(" ")) > -1) {
                                            contact.buddyName = buddy.name.substring(0, space);
                                        } else {
                                            contact.buddyName = "Cha\u0301t";
                                        }
                                        selectedContact = contact;
                                        handleCommand(commands[activeCanvas.index], contact);
                                        break dispatch;
                                    }
                                    if (activeCanvas.sceneId == 159) {
                                        int slotType = ((Integer) activeCanvas.parent.recordData).intValue();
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
                                            buttonArray[activeCanvas.parent.row] = slot.item;
                                            activeCanvas.parent.row++;
                                            break;
                                        }
                                        if (commands[activeCanvas.index] == 161) {
                                            buttonArray = new Item[5];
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
                                                        if (buttonArray[i] == null) {
                                                            request[i + 1] = 0;
                                                        } else {
                                                            request[i + 1] = buttonArray[i].id;
                                                        }
                                                    }
                                                    Game.sendRequest(request, 129);
                                                    activeCanvas.parent.row = 0;
                                                    buttonArray = new Item[5];
                                                    break;
                                                }
                                                handleCommand(219, null);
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
                    Task task = (Task) activeCanvas.recordData;
                    switch (activeCanvas.keyCode) {
                        case -7:
                            resetScene();
                            break;
                        case -6:
                            {
                                if (activeCanvas.parent.sceneId == 2 && task.stage % 10 != 0 && task.stage != 18) {
                                    if (task.stage != 0 && task.stage != 18) {
                                        Game.showMessage(1001, task.taskId,
                                                new StringBuffer().append("\u4f60\u771f\u7684\u8981\u5220\u9664 ")
                                                .append(task.title).append(" \u4efb\u52a1\u5417?").toString(), 1);
                                        break dispatch;
                                    }
                                    resetScene();
                                    break;
                                }
                                short npcId = -1;
                                if (task.stage != 9 && task.stage != 1 && task.stage != 2 && task.stage != 4) {
                                    if (task.stage == 18) {
                                        Task.abandon(task);
                                        break dispatch;
                                    }
                                    if (task.stage == 10) {
                                        Task.advance(task, 0, (short) -1);
                                        if (task.stage == 1) {
                                            activeCanvas.stateFlags[1] = "\u5df2\u63a5\u53d7\u4efb\u52a1";
                                        }
                                        break dispatch;
                                    }
                                    Object[] parentData;
                                    Mission npc = (Mission) (parentData = (Object[]) activeCanvas.parent.recordData)[1];
                                    if (task.stage != 10 && task.stage != 18) {
                                        npcId = npc.id;
                                    }
                                    if (task.stage % 10 != 0 && task.stage != 7) {
                                        if (task.stage == 8) {
                                            Task.advance(task, 1, npcId);
                                        } else {
                                            resetScene();
                                            activeCanvas.index = 0;
                                        }
                                    } else {
                                        Task.advance(task, 0, npcId);
                                    }
                                    if (task.stage % 10 == 0) {
                                        activeCanvas.stateFlags[1] = "\u63a5\u53d7\u4efb\u52a1";
                                        break dispatch;
                                    }
                                    if (task.stage == 18) {
                                        activeCanvas.stateFlags[1] = "Kick n.vu\u0323";
                                        break dispatch;
                                    }
                                    if (task.stage != 8 && task.stage != 7) {
                                        if (task.stage == 9) {
                                            activeCanvas.stateFlags[1] = "Sau";
                                            break dispatch;
                                        }
                                        if (task.stage == 1) {
                                            activeCanvas.stateFlags[1] = "\u5df2\u63a5\u53d7\u4efb\u52a1";
                                            break dispatch;
                                        }
                                        if (task.stage != 2 && task.stage != 4) {
                                            activeCanvas.stateFlags[1] = "Tr\u01a1\u0309 v\u00ea\u0300";
                                            break dispatch;
                                        }
                                        activeCanvas.stateFlags[1] = "\u5b8c\u6210";
                                        break dispatch;
                                    }
                                    activeCanvas.stateFlags[1] = "Xem";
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
                    Mission npc = (Mission) (data = (Object[]) activeCanvas.recordData)[1];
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
                                Vector list = (Vector) activeCanvas.recordData;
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
                                // example 30 slots make 4 pages of 8. Moving past the last page goes back to
                                // the top.
                                int pageCount = ActionUtil.bagCapacity / ActionUtil.pageSize;
                                int page = activeCanvas.index / ActionUtil.pageSize;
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
                                    list = (Vector) activeCanvas.recordData;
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
                    Object[] header = (Object[]) (data = (Object[]) activeCanvas.recordData)[0];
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
                                ActionHandler.summaryText = new StringBuffer().append("<\u7269\u54c1").append(itemId)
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
                                    // afforded, for example 4 for 50 money at 12 each. The count is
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
                                    int sellerId = ((BuddyEntry) header[0]).buddyId;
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
                                    if (Item.add(ActionUtil.pendingTrade.item, ActionUtil.pendingTrade.count,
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
                                if (!Item.add(ActionUtil.pendingTrade.item, ActionUtil.pendingTrade.count,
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
                            // and the result is clamped to it, so with a stack of 12 the digits
                            // "1" and "5" give 12.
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
                            Listing listing = (Listing) activeCanvas.recordData;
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
                        buttonArray = new Item[5];
                        resetScene();
                        break dispatch;
                    case -6:
                    case -5:
                    case 53:
                        {
                            int mode;
                            if ((mode = ((Integer) activeCanvas.recordData).intValue()) == 12) {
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
                                    handleCommand(206, activeCanvas.recordData);
                                    break dispatch;
                                }
                                if (activeCanvas.parent.sceneId == 205) {
                                    Game.showMessage(-1, 1, "\u53ea\u80fd\u9009\u62e9\u5355\u4e2a\u6280\u80fd\uff01", -1);
                                }
                                break dispatch;
                            }
                            Object[] data;
                            Object[] menu = (Object[]) (data = (Object[]) activeCanvas.recordData)[0];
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
                    if (activeCanvas.recordData == null) {
                        return;
                    }
                    Object[] data;
                    Object[] menu;
                    boolean[] disabled = (boolean[]) (menu = (Object[]) (data = (Object[]) activeCanvas.recordData)[0])[1];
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
                                    Game.showMessage(-101, 1, readBundledText(), 1, 5);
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
                            handleCommand(194, null);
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
                            handleCommand(194, null);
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
                            ActionCodes.previewItem = null;
                            resetScene();
                            break dispatch;
                        case -6:
                        case -5:
                        case 53:
                            if (activeCanvas.sub == 2) {
                                if (activeCanvas.sceneId == 247) {
                                    if (ActionCodes.pendingItem != null) {
                                        handleCommand(250, ActionCodes.pendingItem);
                                    }
                                    break dispatch;
                                }
                                if (ActionCodes.previewItem != null) {
                                    handleCommand(250, ActionCodes.previewItem);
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
        // The key is cleared on every screen of the stack, so a screen that opened another with
        // this key does not take it again once it is back on top.
        for (GameScreen screen = activeCanvas; screen != null; screen = screen.parent) {
            screen.keyCode = 0;
        }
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

    /*
     * Routes a chosen menu entry to its action; each entry is an Object[] whose first element is an
     * int[] of {kind, cursorX, cursorY} and whose second element depends on the kind.
     */
	public static void handleMenuAction(Menu menu) {
		// With no entries there is nothing to select, so the default key is restored and no action
		// runs.
		if (menu.links.isEmpty()) {
			Game.keyCode = Game.defaultKey;
			return;
		}
		Object[] entry = (Object[]) menu.links.elementAt(menu.selectedLink);
		int[] info = (int[]) entry[0];
		// only act when the cursor sits on the selected entry
		if (menu.cursorLine != info[1] || menu.cursorColumn != info[2])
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
			handleCommand(42, activeCanvas.recordData);
			break;
		case 2:
			// On screen 191 with exactly three rows, the third row's index is compared with the
			// selection; choosing that row does nothing unless Game.busy is set.
			if (activeCanvas.sceneId == 191 && itemList.size() == 3) {
				Object[] row = (Object[]) itemList.elementAt(2);
				int rowIndex = ((Integer) row[0]);
				if (menu.selectedLink == rowIndex && !Game.busy) {
					return;
				}
			}
			Dialog.show(menu.selectedLink, Game.menuTarget);
			break;
		case 7:
			Object[] pair = (Object[]) entry[1];
			int id = ((Integer) pair[0]);
			BuddyEntry buddy = new Buddy(id, null);
			buddy.buddyName = (String) pair[1];
			selectedBuddy = buddy;
			if (activeCanvas.sceneId == 163) {
				// When the selection equals stateRest, the buddy also becomes the current
				// selection before command 174; otherwise command 164 runs with the buddy.
				if (selectedIndex == stateRest) {
					activeCanvas.recordData = selectedBuddy;
					handleCommand(174, selectedBuddy);
				} else
					handleCommand(164, selectedBuddy);
			}
			break;
		case 17:
			int chosen = -1;
			for (int i = 0; i < contactList.size(); i++) {
				Object[] row = (Object[]) contactList.elementAt(i);
				int uid = ((Integer) row[0]);
				if (menu.selectedLink == uid) {
					chosen = i;
					break;
				}
			}
			// The match position must be a valid index into recordData; a menu index with no
			// matching contact, or one past the array, shows an error and leaves the choice
			// unchanged.
			if (chosen == -1 || chosen > recordData.length - 1) {
				Game.showMessage(-1, 1, "\u9009\u9879\u51fa\u9519\uff01", -1);
				break;
			}
			// recordData acts as a one-hot radio group: every slot is cleared before the chosen
			// slot is set, so at most one entry holds 1.
			for (int i = 0; i < recordData.length; i++)
				recordData[i] = 0;
			recordData[chosen] = 1;
			buildMenu(activeCanvas.sceneId);
			break;
		case 20:
			int idx = -1;
			for (int i = 0; i < messageList.size(); i++) {
				Object[] objs = (Object[]) messageList.elementAt(i);
				int index = ((Integer) objs[0]);
				if (menu.selectedLink == index) {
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
			buildMenu(activeCanvas.sceneId);
			break;

		case 4:
			BattleFlags.busy = false;
			loggedIn = true;
			int[] dat = (int[]) entry[1];
			// The standard state is cleared and announced with dispatch 23 before the player is
			// moved.
			if (LocalPlayer.data.following) {
				LocalPlayer.data.following = false;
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
						TileMap.refresh(LocalPlayer.data.currentCell, code, LocalPlayer.data.actions);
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
					TileMap.refresh(LocalPlayer.data.currentCell, cursor, LocalPlayer.data.actions);
				}
			}
			// Every branch of this case finishes by running command 0 and clearing the pending
			// state, whether or not the player actually moved.
			handleCommand(0, null);
			activeCanvas.parent = null;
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
				handleCommand(screen, null);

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
			switch (activeCanvas.sceneId) {
			case 10: {
				// split the label into its text and its trailing digits
				int num = name.length();
				char ch = 0;
				// The loop walks back from the end of the label while characters are digits
				// 48..57. For a label ending in "12", prefix is the text and suffix is "12". A
				// label made only of digits reaches num 0 and drops to the return without
				// acting.
				for (;;) {
					ch = name.charAt(num - 1);
					if (ch < 48 || ch > 57) {
						String prefix = name.substring(0, num);
						String suffix = name.substring(num, name.length());
						if (prefix.equals("\u91cd\u7f6e\u6e05\u7a7a")) {
							// Clearing sets every binding to -1 (none), every override to -1 and
							// every hint to the empty string across all key tables.
							for (int i = 0; i < keyModes.length; i++) {
								for (int j = 0; j < keyModes[i].length; j++) {
									keyModes[i][j] = -1;
									keyOverrides[i][j] = -1;
									keyHints[i][j] = "";
								}
							}
							buildMenu(activeCanvas.sceneId);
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
							buildMenu(activeCanvas.sceneId);
							return;
						} else if (prefix.equals("\u8bbe\u7f6e") && !suffix.equals("")) {
							handleCommand(178, (Object) suffix);
							activeCanvas.stateFlags[0] = "\u8bbe\u7f6e";
							return;
						}
						return;
					}
					num--;
					if (num == 0)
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
				BuddyEntry user = (BuddyEntry) activeCanvas.recordData;
				offer.subtitle = subtitleText;
				offer.targetId = user.buddyId;
				offer.record = new SaveRecord();
				offer.record.item = body;
				offer.record.count = (byte) index;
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
				Offer offer = (Offer) activeCanvas.recordData;
				offer.state = 3;
				offer.respond();
				resetScene();
				return;
			}
			case 124: {
				Offer offer = (Offer) activeCanvas.recordData;
				if (name.equals("\u63a5\u53d7") || name.equals("\u5220\u9664")) {
					offer.state = 1;
					// Type-22 items and kind-2 offers that carry a charge ask for confirmation
					// first and park the offer in Game.pendingOffer; other accepted offers respond
					// at once.
					if (offer.record.item.type == 22) {
						Game.showMessage(51, -1, new String(offer.record.item.name) + "Nh\u00e2\u0323n kh\u00f4ng\uff1f", 1);
						Game.pendingOffer = offer;
					} else if (offer.kind == 2 && offer.amount > 0) {
						String option = "\u6b64\u90ae\u4ef6\u9700\u8981\u5411\u5bf9\u65b9\u652f\u4ed8:" + offer.amount + "\u91d1\u94b1,\u60a8\u786e\u8ba4\u8981\u63a5\u53d7\u5417\uff1f";
						Game.showMessage(51, -1, option, 1);
						Game.pendingOffer = offer;
					} else
						offer.respond();
				} else if (name.equals("\u62d2\u7edd")) {
					offer.state = 2;
					offer.respond();
				}
				resetScene();
				// The reply label on this screen opens screen 235 aimed at the sender, whose name
				// comes from the offer subtitle.
				if (name.equals("\u56de\u590d")) {
					BuddyEntry sender = new Buddy(offer.peerId, null);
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
				Craft craft = (Craft) activeCanvas.recordData;
				if (name.equals("La\u0300m m\u01a1\u0301i")) {
					Game.net.submit(craft, 65);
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
							Game.net.submit(craft, 67);
							return;
						}
					}
				} else if (name.equals("\u4e00\u53e3\u4ef7")) {
					craft.bids[2] = craft.bids[1];
					Game.net.submit(craft, 67);
					return;
				} else if (name.equals("Hu\u0309y")) {
					// A bid of -1 withdraws the listing; it is removed locally after submission.
					craft.bids[2] = -1;
					Game.net.submit(craft, 67);
					resetScene();
					resetScene();
					Craft.listings.removeElement(craft);
					activeCanvas.mode = 0;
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
				offer.targetId = ((BuddyEntry) activeCanvas.recordData).buddyId;
				offer.kind = 1;
				offer.record = new SaveRecord();
				offer.record.item = new Item();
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
				BuddyEntry details = (BuddyEntry) activeCanvas.recordData;
				offer.targetId = details.buddyId;
				offer.kind = 3;
				offer.record = new SaveRecord();
				offer.record.item = new Item();
				offer.text = detailText;
				offer.apply();
				resetScene();
				resetScene();
				return;
			}
			case 259:
				nextScreen = 263;
				arg = new Object[] { new Integer(menu.cursorLine), activeCanvas.recordData };
				break;
			case 260:
				if (name.equals("\u521b\u5efa")) {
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
						Game.net.submit(invite, 157);
						resetScene();
						return;
					}
				}
				return;
			case 264:
				if (name.equals("\u5e94\u6218")) {
					Invite invite = (Invite) activeCanvas.recordData;
					if (labelText.equals("") || !ActionCodes.isNumber(labelText) || Integer.parseInt(labelText) > 100)
						Game.showMessage(-1, 1, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5206\u7ea2\u6bd4\u4f8b(0~100)", -1);
					else {
						// Accepting builds a reply carrying only the source id, ratio and title,
						// then also posts the original invite under code 156.
						Invite reply = new Invite(invite.id);
						reply.challengerShare = (byte) Integer.parseInt(labelText);
						reply.title = pageTitle;
						Game.net.submit(reply, 158);
						Game.net.post(invite, 156);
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

    // Reads the item id and the quantity out of the prompt text; null when a label is missing,
    // for item types 18 and 20, and for locked items
    private static int[] parseItemEntry() {
        int idIndex = summaryText.indexOf("\u7269\u54c1");
        int countIndex = summaryText.indexOf("S\u00f4\u0301 l\u01b0\u01a1\u0323ng");
        if (idIndex < 0) {
            return null;
        }
        if (countIndex < 0) {
            return null;
        }
        int itemId = Integer.parseInt(summaryText.substring(idIndex + 2, countIndex));
        int count = Integer.parseInt(summaryText.substring(countIndex + "S\u00f4\u0301 l\u01b0\u01a1\u0323ng".length(), summaryText.length() - 1));
        // Item lookups and type checks run only for positive ids; an id of zero or below is
        // returned with its count untouched.
        if (itemId > 0) {
            Item item = Item.byId(itemId);
            if (item.type == 20 || item.type == 18) {
                return null;
            }
            // For types 41 to 108, the third-from-last attribute is an index into ItemText.lockStateNames,
            // and that name is compared with a fixed label to spot locked items.
            if (item.type >= 41 && item.type <= 108
                    && ItemText.lockStateNames[item.attributes[item.attributes.length - 3] & 0xffff].equals("\u0110a\u0303 kho\u0301a")) {
                return null;
            }
        }
        return new int[]{itemId, count};
    }

    // Puts the item chosen on the previous screen into its slot and queues the change
    public static void applySelectedItem() {
        // The chosen record is found through the previous canvas's subState, so this must run
        // while that canvas is still linked as previous.
        SaveRecord record = (SaveRecord) Item.inventory.elementAt(GameData.activeCanvas.parent.index);
        int i = remapCode(record.item.type);
        // Any item already in the slot goes back to the inventory first, so it is not lost when
        // the slot is overwritten.
        if (LocalPlayer.equipment[i] != null)
            Item.moveItem(LocalPlayer.equipment[i], 1, Item.inventory, 100);
        LocalPlayer.equipment[i] = record.item;
        Item.placeRecord(record, 1, Item.inventory);
        // Queue entry layout: item id, then 1, then operation code 0.
        slotQueue.addElement(new Object[]
                        {
                                new Integer(record.item.id), new Byte((byte) 1), new Byte((byte) 0)
                        });
        GameData.activeCanvas.dragX = 0;
    }

    public static void queueSlotAction(int slot) {
        SaveRecord record = (SaveRecord) Item.inventory.elementAt(GameData.activeCanvas.index);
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
            int index = ActionCodes.wrap(panel, ActionCodes.tabFlags.length);
            activePanel = index;
            Menu menu = ActionCodes.menus[index];
            ActionCodes.tabFlags[index] = false;
            if (menu.lines.isEmpty()) {
                menu.clear();
            } else {
                // Selection goes to the last item, and the frame pointer goes to the last frame
                // whose flags[2] is 0; if no frame matches, the frame fields keep their old
                // values.
                menu.scrollTop = menu.lines.size() - 1;
                menu.cursorLine = menu.scrollTop;
                for (int i = menu.links.size() - 1; i >= 0; i--) {
                    Object aobj[] = (Object[]) menu.links.elementAt(i);
                    int flags[] = (int[]) aobj[0];
                    if (flags[2] == 0) {
                        menu.cursorColumn = 0;
                        menu.selectedLink = i;
                        menu.markedLink = menu.selectedLink;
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
        if (GameData.activeCanvas.parent == null)
            return;
        switch (GameData.activeCanvas.sceneId) {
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
        GameData.activeCanvas = GameData.activeCanvas.parent;
        switch (GameData.activeCanvas.sceneId) {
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
                GameData.activeCanvas.stateFlags[1] = "Menu";
                return;
            case 103:
            case 2:
            case 10:
            case 18:
            case 24:
            case 35:
            case 243:
                // Of the states that rebuild their menu, only 35 also resets dragY.
                if (GameData.activeCanvas.sceneId == 35)
                    GameData.activeCanvas.dragY = 0;
                GameData.activeCanvas.scrollPos = 0;
                buildMenu(GameData.activeCanvas.sceneId);
                return;
            case 259:
                buildMenu(GameData.activeCanvas.sceneId);
                return;

            default:
                return;

            case 155:
                // For state 155, args holds a Buddy at index 1, whose id picks the status menu
                // item.
                Object aobj[] = (Object[]) GameData.activeCanvas.recordData;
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
            if (!text.equals("") && (LocalPlayer.current.stateFlags & 0x400) != 1024) {
                // 弹出红色的提示消息
                Game.chat.show(text, 16711680);
                BattleFlags.pendingAction = false;
                if ((LocalPlayer.current.stateFlags & 4) == 4 && LocalPlayer.current.target != null) {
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
            int pair[] = Data.slotLimits;
            // While slotLimits[0] differs from slotLimits[1], no kind-0 ability may be used;
            // consumeAction lowers slotLimits[0] for each kind-0 use.
            if (pair[0] != pair[1]) {
                if (Data.abilityKinds[action] == 0) {
                    return false;
                }
            }
            Object entry[] = (Object[]) Data.slotEntries[action];
            if (entry[1] == null) {
                return false;
            }
            pair = (int[]) entry[1];
            // The ability is ready only while both entries of its slot flags are equal;
            // consumeAction lowers the first to mark it used.
            if (pair[0] != pair[1]) {
                return false;
            }
            if (pair[0] == pair[1]) {
                if (action > 0) {
                    // The ability must be in Callback.all; reaching the last entry with no match
                    // clears the pending flag and refuses.
                    for (int i = 0; i < Callback.all.size(); i++) {
                        Callback skill = (Callback) Callback.all.elementAt(i);
                        if (action == skill.skillId) {
                            // Player gold is compared with the entry's requiredLevel.
                            if (Game.player.gold < skill.requiredLevel) {
                                Game.chat.show("Ki\u00EA\u0323t s\u01B0\u0301c\uff01", 16711680);
                                return false;
                            }
                            break;
                        }
                        // The ability is not in the skill list
                        if (i == Callback.all.size() - 1) {
                            BattleFlags.pendingAction = false;
                            return false;
                        }
                    }
                }
                if (Data.abilityKinds[action] == 0) {
                    LocalPlayer.current.statusEffects.removeAllElements();
                    LocalPlayer.current.pendingSlots.removeAllElements();
                }
                if (Data.abilityTypes[action] == 2 && LocalPlayer.current.target != null) {
                    if (LocalPlayer.current.target.kind != 0 && LocalPlayer.current.target.status == 0 || LocalPlayer.current.target.kind == 0 && LocalPlayer.lookup(LocalPlayer.current.target.id).moveCount == 0 || LocalPlayer.current.target.ally) {
                        LocalPlayer.current.target.selected = false;
                        LocalPlayer.current.target = null;
                        return false;
                    }
                }
                if (LocalPlayer.current.hasTarget || BattleFlags.autoAttack && LocalPlayer.current.locked) {
                    if (LocalPlayer.current.target != null) {
                        Reward origin = LocalPlayer.current;
                        // While following someone, range is measured from the followed entity
                        // instead of the player.
                        if (Game.followTarget != null && LocalPlayer.current.hasTarget && !LocalPlayer.current.moving) {
                            origin = Game.followTarget;
                        }
                        // A non-player target more than 7 tiles away on either axis is dropped.
                        if (LocalPlayer.current.target.kind != 0 && (ActionCodes.clampDistance(origin.posX - LocalPlayer.current.target.targetX) > 7 || ActionCodes.clampDistance(origin.posY - LocalPlayer.current.target.targetY) > 7)) {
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
                        for (int i = 0; i < BattleFlags.candidates.size(); i++) {
                            Reward candidate = (Reward) BattleFlags.candidates.elementAt(i);
                            LocalPlayer player;
                            // When in combat, other-team players and all non-players count.
                            // Otherwise, targetMode 2 skips players whose name shares the player's
                            // name minus its last two characters, and mode 3 skips players whose
                            // campCode divided by 2 matches the player's (e.g. 4 and 5 are one
                            // side).
                            if ((LocalPlayer.current.inCombat ? candidate.kind != 0 || candidate.inCombat && candidate.teamId != LocalPlayer.current.teamId
                                    : candidate.kind == 0
                                    ? !candidate.ally && selectedIndex != 0 && selectedIndex != 1 && (selectedIndex == 2
                                    ? (player = LocalPlayer.lookup(candidate.id)) == null || Game.player.playerName.length() <= 0 || (Game.player.playerName.length()
                                    > 2 ? !player.playerName.startsWith(Game.player.playerName.substring(0, Game.player.playerName.length() - 2))
                                    : !player.playerName.startsWith(Game.player.playerName)) : selectedIndex != 3 || candidate.campCode / 2 != LocalPlayer.current.campCode / 2)
                                    : candidate.kind != 1 || candidate.status != 0
                                    && ActionCodes.rectsOverlap(candidate.pixelX, candidate.pixelY, 1, 1, LocalPlayer.current.pixelX - 80, LocalPlayer.current.pixelY - 80, 160, 160))
                                    && candidate.kind != 3 && (candidate.kind != 2 || candidate.status != 0)) {
                                vector.addElement(candidate);
                            }
                        }

                        // populateTargets is expected to set the target; if it stays null the
                        // action is refused.
                        ActionCodes.populateTargets(vector);
                        if (LocalPlayer.current.target == null) {
                            if (!BattleFlags.autoAttack || !BattleFlags.forced)
                                BattleFlags.pendingAction = false;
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
                    if ((LocalPlayer.current.target.stateFlags & 4) == 4)
                        return false;
                    if (s.length() > 0) {
                        Game.chat.show(s, 16711680);
                        BattleFlags.pendingAction = false;
                        LocalPlayer.current.target.selected = false;
                        LocalPlayer.current.target = null;
                        return false;
                    }
                    if (BattleFlags.autoAttack && LocalPlayer.current.locked) {
                        return true;
                    }
                    // 读取技能所需攻击距离
                    byte range = ((Byte) entry[2]).byteValue();
                    if (LocalPlayer.current.target.kind == 0) {
                        LocalPlayer.current.target.targetX = LocalPlayer.current.target.posX;
                        LocalPlayer.current.target.targetY = LocalPlayer.current.target.posY;
                    }
                    // The first step is taken toward the target's targetX and targetY within 7
                    // tiles, and the second toward its position within the ability's range.
                    int step[] = ActionCodes.resolveStep(LocalPlayer.current.posX, LocalPlayer.current.posY, LocalPlayer.current.target.targetX, LocalPlayer.current.target.targetY, 7);
                    int castCell[] = ActionCodes.resolveStep(step[0], step[1], LocalPlayer.current.target.posX, LocalPlayer.current.target.posY, range);
                    // 不在施放位置时先移动过去
                    if (castCell[0] != LocalPlayer.current.posX || castCell[1] != LocalPlayer.current.posY) {
                        // pendingDirection is cleared before the path is queued, and the ability
                        // waits until the player stands on the cast tile.
                        TileMap.pendingDirection = -1;
                        TileMap.moveTo(LocalPlayer.current.posY, LocalPlayer.current.posX, castCell[1], castCell[0], LocalPlayer.current.actions);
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
        Object entry[] = (Object[]) Data.slotEntries[actionId];
        if (entry[1] == null)
            return;
        int flags[] = (int[]) entry[1];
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
                        Callback skill = (Callback) Callback.all.elementAt(l);
                        if (k != skill.skillId) {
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
                        if (skill.learnedLevel == 0) {
                            Game.showMessage(-1, 1, "\u8FDE\u7EED\u6280\u4E2D\u6709\u8FD8\u6CA1\u6709\u5B66\u4E60\u7684\u6280\u80FD\uFF01", -1);
                            ActionHandler.reviewList.removeAllElements();
                            return;
                        }
                        break;
                    } while (true);
                    Object entry[] = (Object[]) Data.slotEntries[k];
                    int flags[] = (int[]) entry[1];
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
            consumeAction(((Byte) GameData.reviewList.elementAt(0)).byteValue());
        }
    }

    // Runs a menu or skill command by its code against the game state.
    /**
     * Dispatches one command code: negative codes do nothing, 1000 and up pick a skill by code %
     * 1000, and the rest go through the switch, with codes that break out passed on to
     * handleCommand and buildMenu.
     */
    private static void runCommand(int commandId, String shortDesc)
    {
        if (commandId < 0)
        {
            return;
        }
        // codes from 1000 up select a skill
        if(commandId >= 1000){
            // While busyCount is above zero, skill codes are dropped without any state change.
            if(LocalPlayer.self.busyCount > 0)return;
            // Only the last three digits name the skill, so 1000 and 2000 both give skill 0, and
            // 1042 gives skill 42.
            int skillID = commandId % 1000;
            if(skillID < SkillData.skillTable.length){
                if(SkillData.levels[skillID] == 0)Binder.locked = true;

                if(LocalPlayer.self.mounted){
                    LocalPlayer.self.mounted = false;
                    Game.notify(null, 85);
                }
                // The recorded data and the first counter are cleared before the reward check, so
                // they stay cleared even when that check returns early.
                LocalPlayer.self.actions.removeAllElements();
                Inventory.counters[0] = 0;
                // shortDesc is cut past its first ">" again on every pass, so after the first
                // reward the text compared is shorter each time, and a string with no ">" stays
                // whole because indexOf gives -1 and substring starts at 0.
                for (int i = 0; i < Callback.entries.size(); i++)
                {
                    Callback click = (Callback)Callback.entries.elementAt(i);
                    int index = shortDesc.indexOf(">");
                    int end = shortDesc.length();
                    shortDesc = shortDesc.substring(index + 1, end);
                    if (shortDesc.equals(click.label))
                    {
                        // A matching reward with done equal to 0 stops the skill and undoes the
                        // lock taken just above for level-0 skills.
                        if(click.learnedLevel == 0){
                            Game.chat.print("你还没有学习这个技能！",0xff0000);
                            Binder.locked = false;
                            return;
                        }
                    }
                }
                if(SkillData.levels[skillID] == 0){
                    LocalPlayer.self.pendingActionId = skillID;
                    Object[] entry = (Object[])SkillData.skillTable[skillID];
                    int[] params = (int[])entry[1];
                    // Only a level-0 skill whose second parameter is 2000 is kept in frameCounter.
                    if(params[1] == 2000)
                        frameCounter = skillID;
                }
                consumeAction(skillID);
            }
            else{
                // Skill ids past the table end are still used when 100 or more; smaller unknown
                // ids are ignored.
                if(skillID >= 100){
                    Binder.locked = true;
                    LocalPlayer.self.pendingActionId = skillID;
                    refreshSkillQueue(skillID);
                }
            }
            return;
        }

        switch (commandId)
        {
            case 211:
            {
                if(Handler.pending) return;
                if(Game.selectedItemId > -1){
                    if(LocalPlayer.self.mounted){
                        LocalPlayer.self.mounted = false;
                        Game.notify(null, 85);
                    }
                    Game.lastTime = 0;

                    Slot sitem = Inventory.lookupSlot(Game.selectedItemId);
                    if (sitem != null && !sitem.sold)
                    {
                        // pending stays set until cleared elsewhere, so further 211 commands
                        // return at once until then.
                        Handler.pending = true;
                        Game.notify(new Short ((short) Game.selectedItemId), 71);
                    }
                    // The selection is cleared whether or not a request went out.
                    Game.selectedItemId = -1;
                }
            }
            return;

            case 179:
                Session.pendingCode = -1;
                return;
            case 180:
                Session.pendingCode = -2;
                return;
            case 181:
                Session.pendingCode = -3;
                return;
            case 182:
                Session.pendingCode = -4;
                return;
            case 27:
            {
                // A positive guild count falls through to the shared handling after the switch;
                // otherwise the player is told and nothing more runs.
                if (Game.contextMode > 0)
                {
                }
                else
                {
                    Game.notify(-1, 1, "你没有加入任何帮会！", -1);
                    return;
                }
            }
            break;
            case 28:
            {
                if (Game.partyList.isEmpty())
                {
                    Game.notify(-1, 1, "你没有加入任何队伍！", -1);
                    return;
                }
            }
            break;
            case 212:
            {
                Vector findDis = new Vector();
                Reward user = Handler.findView(findDis, Binder.views, true);
                if(user != null){
                    Binder.locked = false;
                    if(LocalPlayer.self.target != null){
                        LocalPlayer.self.target.selected = false;
                    }
                    LocalPlayer.self.target = user;
                    LocalPlayer.self.target.selected = true;
                }
            }
            return;
            case 213:
            {
                // cycle the target through the party members
                if(Game.partyList != null && !Game.partyList.isEmpty()){
                    for(int i = 0; i < Game.partyList.size(); i++){
                        // index is a field, so the cycle continues from the last chosen member on
                        // the next 213 command, wrapped to the party size.
                        index++;
                        index = ActionCodes.wrap(index, Game.partyList.size());
                        Session session = (Session)Game.partyList.elementAt(index);
                        Reward vm = new Reward();
                        vm.id = session.memberId;
                        int pos = Binder.views.indexOf(vm);
                        // The current target is saved and cleared before the lookup, so when no
                        // member is found the target is left null.
                        Handler.previous = LocalPlayer.self.target;
                        if(LocalPlayer.self.target != null){
                            LocalPlayer.self.target.selected = false;
                            LocalPlayer.self.target = null;
                        }

                        if(pos > -1){
                            Reward user = (Reward)Binder.views.elementAt(pos);
                            LocalPlayer.self.target = user;
                            LocalPlayer.self.target.selected = true;
                            return;
                        }else if(vm.id == LocalPlayer.self.id){
                            LocalPlayer.self.target = LocalPlayer.self;
                            LocalPlayer.self.target.selected = true;
                            return;
                        }
                    }
                }
            }
            return;
            case 214:
            {
                for (int i = 0; i < Item.entries.size(); i++)
                {
                    Payment et = (Payment)Item.entries.elementAt(i);
                    if(et == null)continue;
                    if(et.item.kind == 2){
                        // A request goes out only when both counters are equal, and the first is
                        // lowered at once, so a second press before the counters match again sends
                        // nothing.
                        if(Game.hpKeyCooldown[0] == Game.hpKeyCooldown[1]){
                            Game.hpKeyCooldown[0]--;
                            Game.net.send(et.item,78);
                        }
                        // Only the first entry of kind 2 is considered; when none exists, the
                        // fallback notify with 1369 is used under the same counter rule.
                        return;
                    }
                }
                if(Game.hpKeyCooldown[0] == Game.hpKeyCooldown[1]){
                    Game.hpKeyCooldown[0]--;
                    Game.notify(new Integer (1369),78);
                }
            }
            return;
            case 215:
            {
                for(int i=0;i<Item.entries.size(); i++){
                    Payment et = (Payment)Item.entries.elementAt(i);
                    if(et == null)continue;
                    if(et.item.kind == 3){
                        if(Game.mpKeyCooldown[0] == Game.mpKeyCooldown[1]){
                            Game.mpKeyCooldown[0]--;
                            Game.net.send(et.item,78);
                        }
                        return;
                    }
                }
                if(Game.mpKeyCooldown[0] == Game.mpKeyCooldown[1]){
                    Game.mpKeyCooldown[0]--;
                    Game.notify(new Integer (1370),78);
                }
            }
            return;
            case 203:
                if (ActionCodes.pendingItem == null)
                {
                    Game.chat.print("Nghe\u0300o ch\u01b0a mua ng\u01b0\u0323a\uff01", 0xff0000);
                    return;
                }
                if (LocalPlayer.self.inCombat)
                {
                    Game.chat.print("Ng\u01b0\u0323a \u0110ang \u0111a\u0301nh\uff01", 0xff0000);
                    return;
                }
                // Toggles mounted. Mounting clears the shared review list before the state is
                // captured, and dismounting releases the captured state.
                LocalPlayer.self.mounted = !LocalPlayer.self.mounted;
                if(LocalPlayer.self.mounted){
                    CommandBase.reviewList.removeAllElements();
                }
                Game.notify(null, 85);
                if(LocalPlayer.self.mounted){
                    Binder.capture(LocalPlayer.self, LocalPlayer.self.posX, LocalPlayer.self.posY, LocalPlayer.self.layer, Game.lastAction);
                    Binder.lastSkill = LocalPlayer.self.posX;
                    Binder.lastScroll = LocalPlayer.self.posY;
                    // Layers 3 and 4 are kept as the mount's facing, and any other layer faces 4.
                    if(LocalPlayer.self.layer == 3 || LocalPlayer.self.layer == 4)LocalPlayer.self.mountFacing = LocalPlayer.self.layer;
                    else LocalPlayer.self.mountFacing = 4;
                    LocalPlayer.self.mountFrame = 0;
                    return;
                }
                Binder.release(LocalPlayer.self);
                return;
            default:
                break;
        }
        handleCommand(commandId, null);
        buildMenu(commandId);
    }

	/**
	 * Dispatches one menu or action code with its payload. Codes that return early handle the
	 * action themselves; codes that break push a new screen and build its menu with menuCode.
	 * Resets the current screen's tick counter first, so every command restarts its idle timing.
	 */
	public static void handleCommand(int command, Object data) {
		activeCanvas.readyTicks = 0;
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
						Game.net.enqueue(si,24);
					}
					resetScene();
				}
				return;
			}
		case 58:
			{
				Buddy k=(Buddy) data;
				if(!Session.hasKey){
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
				if(!Session.hasKey){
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
			// Coming back from screen 163 only closes this screen (the buddy becomes the contact
			// the line goes to); otherwise the buddy becomes selected and command 70 runs for it.
			if(activeCanvas.parent.sceneId==163){
				CommandBase.selectedContact=(BuddyEntry)data;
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
					if(Game.contextMode==1||Game.contextMode==3||Game.contextMode==2){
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
			// The key holder (the team's leader) cannot use this; a member of a team, not yet
			// following, follows the leader once (request 23).
			if (Session.hasKey) {
				Game.chat.print("Ba\u0323n la\u0300 key\uff01",16711680);
				return;
			}
			if (LocalPlayer.self.inTeam && Game.party != null) {
				// The following flag keeps the player from starting to follow twice, and the pending
				// steps are cleared before the dispatch.
				if (LocalPlayer.self.inTeam && !Session.hasKey && !LocalPlayer.self.following) {
					LocalPlayer.self.following = true;
					LocalPlayer.self.pending.removeAllElements();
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
				Game.net.enqueue(si,24);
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
				Game.net.enqueue(si, 24);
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
			errorText = "";
			handleCommand(139, new Object[]{data,"设置数字键："});
			return;
		case 100:
			{
				Vector list = (Vector) data;
				// activeCanvas.index is used as the selected row index into the list.
				Object[] row = (Object[]) list.elementAt(activeCanvas.index);
				byte kind = ((Byte) row[1]).byteValue();
				String first = (String) row[2];
				String second = (String) row[3];
				String message = (String) row[4];
				if (kind == 1) {
					Game.pendingName = first;
					Game.pendingValue = second;
					Game.send(105, -1, message, 1, 3);
					return;
				}
				if (kind == 2) {
					Game.pendingName = first;
					Game.pendingValue = second;
					Game.send(113, -1, message, 1, 3);
					return;
				}
				if (kind == 3) {
					Game.pendingCode = first;
					// second must be a decimal integer for kind 3, otherwise parseInt throws
					// NumberFormatException.
					Game.send(111, Integer.parseInt(second, 10), message, 1, 3);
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
						Tribe.flags = Short.parseShort(areaText);
						Tribe.score = Integer.parseInt(slotText);
					} else {
						Tribe.flags = Short.parseShort(first);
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
			rowCount = (byte) ((rowCount + 1) % 4);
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
					if (LocalPlayer.self.target != null) {
						LocalPlayer.self.target.selected = false;
						LocalPlayer.self.target = null;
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
				Game.net.enqueue(craft, 65);
				activeCanvas = pushTask(activeCanvas, craft, 233);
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
			Game.net.enqueue(entry, 146);
			return;
			}
		case 255:
			try {
				Game.midlet.platformRequest("http://g.qq.com/g/s?aid=g_index&cid=kjavagame");
			} catch (Exception e) {
				e.printStackTrace();
			}
			resetScene();
			return;
		case 200:
			// Jumps to the last page for screens 49, 174 and 222; screen 232 pages forward by 20
			// only while within maxPos. Screen 174 accepts maxPos 0, the others need it above 0.
			if (activeCanvas.sceneId == 49) {
				if (Game.nextOffset > 0) {
					Game.listOffset = Game.nextOffset;
					Buddy.blockedList.removeAllElements();
					Game.send(null, 32);
				}
				resetScene();
			} else if (activeCanvas.sceneId == 232) {
				if (Game.listOffset + 20 < Game.nextOffset) {
					Game.listOffset += 20;
					Buddy.blockedList.removeAllElements();
					Game.send(null, 38);
				}
				resetScene();
			} else if (activeCanvas.sceneId == 174) {
				if (Game.nextOffset >= 0) {
					Game.listOffset = Game.nextOffset;
					ActionCodes.codes[stateRest].refresh();
					Game.send(null, 137);
				}
				resetScene();
			} else if (activeCanvas.sceneId == 222) {
				if (Game.nextOffset > 0) {
					Game.listOffset = Game.nextOffset;
					Craft.entries.removeAllElements();
					Game.send(pendingTarget, 64);
				}
				resetScene();
			}
			// Resets selection and wait state whatever screen was current.
			activeCanvas.index = 0;
			activeCanvas.readyTicks = 0;
			return;
		case 199:
			if (activeCanvas.sceneId == 49) {
				if (Game.prevOffset >= 0) {
					Game.listOffset = Game.prevOffset;
					Buddy.blockedList.removeAllElements();
					Game.send(null, 32);
				}
				resetScene();
			} else if (activeCanvas.sceneId == 232) {
				// Pages back by 20 only when the result stays at or above 0.
				if (Game.listOffset - 20 >= 0) {
					Game.listOffset -= 20;
					Buddy.blockedList.removeAllElements();
					Game.send(null, 38);
				}
				resetScene();
			} else if (activeCanvas.sceneId == 222) {
				if (Game.prevOffset >= 0) {
					Game.listOffset = Game.prevOffset;
					Craft.entries.removeAllElements();
					Game.send(pendingTarget, 64);
				}
				resetScene();
			}
			activeCanvas.index = 0;
			activeCanvas.readyTicks = 0;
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
				activeCanvas = pushTask(activeCanvas, data, command);
				// Requires at least two screens below the one just pushed; the menu data pairs the
				// grandparent's data with this payload.
				Object rootData = activeCanvas.parent.parent.recordData;
				activeCanvas.recordData = new Object[] { new Object[] { rootData }, data };
				buildMenu(command);
				return;
			}
		case 123:
		case 236:
		case 237:
		case 35:
		case 124:
			clearPendingStrings();
			activeCanvas = pushTask(activeCanvas, data, command);
			menuCode = command;
			break;
		case 183:
			clearStrings();
			activeCanvas = pushTask(activeCanvas, data, command);
			menuCode = command;
			break;
		case 251:
			Game.send(new Object[]{new Integer(((SaveRecord)data).item.itemId),new Byte((byte)0)},153);
			resetScene();
			activeCanvas.index=0;
			alignX=-1;
			return;
		case 252:
			Game.send(new Object[]{new Integer(((SaveRecord)data).item.itemId),new Byte((byte)1)},153);
			resetScene();
			activeCanvas.index=0;
			alignX=-1;
			return;
		case 253:
			Game.send(153,((SaveRecord)data).item.itemId,"V\u01b0\u0301t ngo\u0323c ng\u01b0\u0323a\uff1f",1);
			resetScene();
			return;
		case 257:
			activeCanvas = pushTask(activeCanvas, data, command);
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
				if (usernameInput.length() == 0 && !Tribe.loggedIn) {
					activeCanvas = pushTask(activeCanvas, data, 188);
					menuCode = 188;
					break;
				}
				PacketHandler handler;
				(handler= new PacketHandler()).payload = new String[]{usernameInput,passwordInput};
				// Closes any open connection before replacing it so two connections are never left
				// open.
				if(Game.connection != null){
					Game.connection.close();
				}
				Game.connection = new Connection(handler, Game.serverType, new Handler(), new Hashtable(4),Game.endpoint);
				Game.connection.submit(handler, 9);
				return;
			}
			activeCanvas = pushTask(activeCanvas, data, command);
			menuCode = command;
			break;
		case 209:
			if (Tribe.loggedIn) {
				Tribe.instance.paused = false;
				Game.pendingStart = false;
				return;
			}
			// Screen 186 opens the 209 screen; screen 12 sends code 8 and opens it again only
			// while still connected.
			if (activeCanvas.sceneId == 186) {
				activeCanvas = pushTask(activeCanvas, data, command);
				menuCode = command;
				break;
			}
			if (activeCanvas.sceneId == 12) {
				Game.send(null, 8);
				Starter.startState = -1;
				if (!PacketHandler.kicked) {
					activeCanvas = pushTask(activeCanvas, null, 209);
					menuCode = 209;
					break;
				}
			}
			return;
		case 186:
			// Passing null as parent makes this screen the root of a new stack.
			activeCanvas = pushTask(null, data, command);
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
				Item product = craft.ingredients[0].item;
				activeCanvas = pushTask(activeCanvas, Item.lookup(product.itemId), 21);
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
					int index=Item.registry.indexOf(entry.ingredients[l].item);
					if(index==-1){
						Game.chat.print(new StringBuffer().append("缺少").append(entry.ingredients[l].item.name).append("！").toString(),16711680);
						return;
					}
					item[l-1]=(SaveRecord)Item.registry.elementAt(index);
					// Stops at the first missing or short ingredient, so nothing is enqueued
					// unless every input is present in the needed amount.
					if (item[l-1].count < entry.ingredients[l].count) {
						Game.chat.print(new StringBuffer().append(item[l-1].item.name).append("数量不够！").toString(), 16711680);
						return;
					}
				}
				Game.net.enqueue(entry,128);
				return;
			}
		case 220:
			{
				int gem = ((Integer) data).intValue();
				Game.send(129, gem, new StringBuffer().append("\u4f60\u786e\u5b9a\u8981\u5206\u79bb ").append(Gems.names[gem])
						.append("\u5b9d\u77f3 \u5417?").toString(), 1, buttonArray[0].itemId);
				// Resets the page two screens back and clears the five item selections after the
				// request.
				activeCanvas.parent.parent.page = 0;
				buttonArray = new Item[5];
				resetScene();
				resetScene();
				return;
			}
		case 224:
			{
				Buddy si = (Buddy) data;
				if (si.buddyId != Game.localPlayer.id) {
					Game.send(activeCanvas.sceneId == 61 && LocalPlayer.self.leader
							&& si.buddyId == ((Session) Game.players.elementAt(0)).id ? new Integer(-1)
							: new Integer(si.buddyId), 87);
				}
				// Unwinds every screen until the root (code 0) is current; relies on resetScene
				// eventually reaching a screen with code 0.
				while (activeCanvas.sceneId != 0) {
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
				hotkeyIcons[slot / 10][slot % 10 - 1] = icons[activeCanvas.index];
				hotkeyActions[slot / 10][slot % 10 - 1] = actions[activeCanvas.index];
				hotkeyLabels[slot / 10][slot % 10 - 1] = new StringBuffer().append("<\u56fe\u6807")
						.append(icons[activeCanvas.index]).append(">").append(names[activeCanvas.index]).toString();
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
					activeCanvas = pushTask(activeCanvas, data, command);
					activeCanvas.recordData = Game.loadBase(base_i);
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
			activeCanvas = pushTask(activeCanvas, data, command);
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
						errorText = "";
						handleCommand(139, new Object[] { new int[] {invite.id, 1 }, "输入口令：" });
						return;
					}
					Game.send(new Object[] { new Integer(invite.id),
							new Byte((byte) 1), "" }, 159);
					return;
				}
				if (base_id == 1) {
					if (invite.challenger != null
							&& invite.challenger.length() != 0) {
						if (invite.needsPassword) {
							errorText = "";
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
				if (base_id == 1 && (invite.challenger == null || invite.challenger
						.length() == 0)) {
					Game.send( -1, 1, "目前无人发起应战，应战方无队伍！", -1);
					return;
				}
				activeCanvas = pushTask(activeCanvas, data, command);
				activeCanvas.recordData = null;
				Game.send(new Object[] { new Integer(invite.id), new Boolean(base_id == 0) }, 160);
				Game.selectedBase = invite.id;
				buildMenu(command);
				return;
			}
			if (command == 264) {
				// Only an invite without a password can be taken up here.
				if (invite.challenger != null && invite.challenger.length() > 0) {
					Game.send( -1, 1, "已经有人发起应战！", -1);
					return;
				}
				clearStrings();
				activeCanvas = pushTask(activeCanvas, data, command);
				activeCanvas.recordData = invite;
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
		case 6:
			// The recharge list comes with answer 113.
			Game.send(null, 113);
		default:
			// The gold market's orders come with answer 111.
			if (command == 126) {
				Game.send(null, 111);
			}
			// Any unlisted code opens a screen of that code over the current one, so a new menu
			// code needs no case of its own unless it must act instead of open.
			activeCanvas = pushTask(activeCanvas, data, command);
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
	 * Creates a new screen linked to parent; the caller must assign the result to activeCanvas for
	 * it to become current.
	 */
	public static synchronized GameScreen pushTask(GameScreen parent,
			Object data, int type) {
		GameScreen e = new GameScreen();
		e.parent = parent;
		e.recordData = data;
		e.sceneId = (short) type;
		return e;
	}

	/** The names handleKey uses for buildMenu, handleMenuAction, setActivePanel and pushTask. */
	private static void refreshScene(int screen) { buildMenu(screen); }

	private static void selectMenuItem(Menu menu) { handleMenuAction(menu); }

	private static void selectTab(int panel, boolean force) { setActivePanel(panel, force); }

	private static GameScreen pushScene(GameScreen parent, Object data, int type) { return pushTask(parent, data, type); }
}
