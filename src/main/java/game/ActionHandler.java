package game;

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
                Callback callback = (Callback) Callback.entries.elementAt(j);
                // Slots fill in entry order from index 22, skipping locked entries and stopping at
                // maxLevel; for example, entry id 5 gives skill id 1005 and icon 305.
                if (Data.unlocked[callback.id] != 0 && count < maxLevel) {
                    skillIds[22 + count] = 1000 + callback.id;
                    skillIcons[22 + count] = 300 + callback.id;
                    menuTexts[22 + count] = callback.label;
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
                            Callback callback = (Callback) Callback.entries.elementAt(m);
                            // A bound key is kept if any entry matches its id, still has a count
                            // above zero and is unlocked, or if the id is 100 or 101; otherwise it
                            // is cleared only after the scan reaches the last entry without a
                            // break.
                            if ((id != callback.id || callback.count <= 0 || Data.unlocked[callback.id] == 0)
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
                    Callback callback = (Callback) Callback.entries.elementAt(j);
                    if (Data.unlocked[callback.id] != 0 && callback.count > 0) {
                        keyModes[1][1 + j] = 1000 + callback.id;
                        keyOverrides[1][1 + j] = 300 + callback.id;
                        keyHints[1][1 + j] = "<图标" + (300 + callback.id) + ">" + callback.label;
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

    private static void clearTempStrings() {
        extraText = "";
        valueText = "";
        typeText = "";
    }

    /**
     * 将交换数量标签重置为 0，并清空标签文本
     */
    public static void resetExchangeCounts() {
        for (int i = 0; i < menuLabels.length; i++) {
            menuLabels[i] = "<交换数量0>";
            optionLabels[i] = "<交换数量0>";
        }
        for (int i = 0; i < tabLabels.length; i++) {
            tabLabels[i] = "";
        }
    }
}
