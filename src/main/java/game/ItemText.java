/*
 * Builds the color-tagged text shown for inventory items and decides whether an item may be used.
 * Label tables are filled by cinitclone when the class loads and nulled by clears. showDetails and
 * showComparison read those tables, getNameColor and getTypeName, and write lines to
 * ActionUtil.infoPanel. Item numbers live in the char array stats at fixed slots: 0 is the level
 * requirement, 1-4 base values, 5-10 six sect or common values, 11-21 eleven attributes, 22 a
 * socket count in its high byte, and the last three slots hold an upgrade/lock word and an a/b
 * pair. useItem checks level, sect and potion cooldown before handing the item to Game.connection
 * or Game.sendCommand.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class ItemText
{

    public static void cinitclone()
    {
        // Eleven labels, one per attribute slot stats[11..21], so their order must match the slot
        // order; getGradeIndex and the socket icons group these same indexes.
        attrNames = (new String[] {
            "Ma\u0301u", "Dame", "C.xa\u0301c", "Ne\u0301", "C\u00f4ng", "Thu\u0309", "S.ma\u0323nh", "S.ta\u0323o", "T.tu\u00ea\u0323", "T.l\u01b0\u0323c", 
            "Ne\u0301"
        });
        // Five labels for food items (type 4), matching stats[1..5].
        foodStatNames = (new String[] {
            "S.ma\u0323nh", "S.ta\u0323o", "T.tu\u00ea\u0323", "T.l\u01b0\u0323c", "Ne\u0301"
        });
        // Six labels for stats[5..10] on items of type 60 or below.
        commonStatNames = (new String[] {
            "Ma\u0301u", "Dame", "C.xa\u0301c", "Ne\u0301", "C\u00f4ng", "Thu\u0309"
        });
        // Six labels for stats[5..10] on items of type above 60; the two six-entry tables share
        // slots but not meanings.
        sectStatNames = (new String[] {
            "Ma\u0301u", "S.ma\u0323nh", "S.ta\u0323o", "T.tu\u00ea\u0323", "T.l\u01b0\u0323c", "Ne\u0301"
        });
        // Four labels for stats[1..4], used for every item in the 41-108 range.
        baseStatNames = (new String[] {
            "C\u00f4ng", "Thu\u0309", "Dame", "Ne\u0301"
        });
        // Indexed by the low byte of stats[length - 3]; with four entries, only low bytes 0-3 have
        // a label.
        lockStateNames = (new String[] {
            "Ch\u01b0a kho\u0301a", "\u62fe\u53d6\u7ed1\u5b9a", "\u0110\u00f4\u0300 ch\u01b0a kho\u0301a", "\u0110a\u0303 kho\u0301a"
        });
        // Indexed by getGradeIndex, which returns 0-4, so all five entries must stay.
        gradeNames = (new String[] {
            "", "Va\u0300ng", "", "", "?"
        });
    }

    // Groups the digits in threes, separated by spaces.
    public static String formatNumber(int value)
    {
        StringBuffer buffer = new StringBuffer();
        if(value < 0)
        {
            buffer.append("-");
            // The sign is written first and the rest of the method groups the digits of the
            // absolute value.
            value = -value;
        }
        int length = Integer.toString(value).length();
        StringBuffer digits = new StringBuffer(length);
        digits.append(value);
        String s = digits.toString();
        // Size of the leading group; a result of 0 means the first group is a full three digits.
        // Example: 1234567 has length 7, firstGroup 1, spaces go before i = 1 and i = 4, giving "1
        // 234 567"; 123456 has firstGroup 0 and, because of the i > 0 guard, one space before i =
        // 3, giving "123 456".
        int firstGroup = length % 3;
        for(int i = 0; i < length; i++)
        {
            if(i > 0 && i >= firstGroup && (i - firstGroup) % 3 == 0)
                buffer.append(" ");
            buffer.append(s.substring(i, i + 1));
        }

        return buffer.toString();
    }

    public static void drawIcon(Graphics g, int x, int y, Item item)
    {
        // The 255 mask turns the index into 0-255, so a stored -1 draws icon 255.
        IconRenderer.drawIcon(g, 255 & item.iconIndex, x, y, null);
    }

    public static boolean isUnlockedEquipment(Item item)
    {
        int length = 0;
        // True only for types 41-108 whose stats array is non-null and non-empty and whose
        // third-from-last slot has low byte 2; the high byte (upgrade count) is ignored, so 0x0302
        // gives true and 0x0301 gives false.
        if(item.type >= 41 && item.type <= 108 && item.stats != null && (length = item.stats.length) > 0 && item.stats[length - 3] != 0 && (255 & item.stats[length - 3]) == 2)
            return true;
        else
            return false;
    }

    public static String getNameColor(String s)
    {
        String color = "ffffff";
        // Tiers are tested top-down and the first match wins, so a name containing substrings of
        // two tiers gets the earlier color; a name matching nothing stays "ffffff". The result is
        // a bare six-digit hex color that callers put after the color tag prefix.
        if(s.indexOf("\u597D\u6C49\u7684") != -1)
            color = "40f651";
        else
        if(s.indexOf("\u4E49\u58EB\u7684") != -1 || s.indexOf("\u7834\u788E\u7684") != -1 || s.indexOf("\u5D29\u574F\u7684") != -1 || s.indexOf("\u9648\u65E7\u7684") != -1 || s.indexOf("\u4E00\u7B49") != -1 || s.indexOf("C\342\u0301p 1") != -1)
            color = "00ffff";
        else
        if(s.indexOf("\u4FA0\u5BA2\u7684") != -1 || s.indexOf("\u4E8C\u7B49") != -1 || s.indexOf("C\342\u0301p 2") != -1)
            color = "00a0e9";
        else
        if(s.indexOf("\u9AD8\u624B\u7684") != -1 || s.indexOf("\u5B8C\u6574\u7684") != -1 || s.indexOf("\u7CBE\u81F4\u7684") != -1 || s.indexOf("\u5B8C\u7F8E\u7684") != -1 || s.indexOf("\u4E0D\u51E1\u7684") != -1 || s.indexOf("\u4E09\u7B49") != -1 || s.indexOf("C\342\u0301p 3") != -1)
            color = "eb40f6";
        else
        if(s.indexOf("\u5B97\u5E08\u7684") != -1 || s.indexOf("\u56DB\u7B49") != -1 || s.indexOf("C\342\u0301p 4") != -1)
            color = "f69140";
        else
        if(s.indexOf("\u795E\u79D8\u7684") != -1 || s.indexOf("\u4E94\u7B49") != -1 || s.indexOf("C\342\u0301p 5") != -1 || s.indexOf("C\342\u0301p 6") != -1 || s.indexOf("C\342\u0301p 7") != -1 || s.indexOf("C\342\u0301p 8") != -1)
            color = "f7ec34";
        return color;
    }

    public static byte getQualityLevel(String s)
    {
        byte level = 0;
        // Returns 0 when nothing matches and never returns 1; like getNameColor, the first
        // matching branch decides.
        if(s.indexOf("\u9AD8\u624B\u7684") != -1 || s.indexOf("\u5B8C\u6574\u7684") != -1 || s.indexOf("\u7CBE\u81F4\u7684") != -1 || s.indexOf("\u5B8C\u7F8E\u7684") != -1 || s.indexOf("\u4E0D\u51E1\u7684") != -1)
            level = 2;
        else
        if(s.indexOf("\u5B97\u5E08\u7684") != -1)
            level = 3;
        else
        if(s.indexOf("\u795E\u79D8\u7684") != -1)
            level = 4;
        return level;
    }

    /**
     * The order of tests matters: the paired codes 43-46 and 51-60 are matched before the broad
     * 41-56 range, so only 41, 42 and 47-50 get the general label. Types 61-108 fall into blocks
     * of eight, one label per block, and any unlisted type gives an empty string.
     */
    private static String getTypeName(Item item)
    {
        byte type = item.type;
        String s;
        if(type == 1)
            s = "Nguy\u00ean li\u00ea\u0323u";
        else
        if(type == 2)
            s = "Bi\u0300nh ma\u0301u";
        else
        if(type == 3)
            s = "Bi\u0300nh mana";
        else
        if(type == 4)
            s = "Th\u01b0\u0301c \u0103n";
        else
        if(type == 16)
            s = "\u914d\u65b9\u79d8\u7c4d";
        else
        if(type == 17)
            s = "\u7279\u6b8a\u7269\u54c1";
        else
        if(type == 18)
            s = "\u4efb\u52a1\u7269\u54c1";
        else
        if(type == 19)
            s = "\u4efb\u52a1\u7269\u54c1(\u53ef\u4ea4\u6613)";
        else
        if(type == 20)
            s = "\u0110a\u0303 kho\u0301a";
        else
        if(type == 21)
            s = "\u5546\u57ce\u9053\u5177";
        else
        if(type == 22)
            s = "\u8bf7\u5e16";
        else
        if(type == 24)
            s = "Ngo\u0323c ng\u01b0\u0323a";
        else
        if(type == 51 || type == 43)
            s = "\u0110\u00f4\u0300 thi\u00ea\u0301u l\u00e2m";
        else
        if(type == 52 || type == 44)
            s = "\u0110\u00f4\u0300 t\u01b0\u01a1ng d\u01b0\u01a1ng";
        else
        if(type == 53 || type == 45)
            s = "\u0110\u00f4\u0300 ngamy";
        else
        if(type == 54 || type == 46)
            s = "\u0110\u00f4\u0300 m\u00f4\u0323 dung";
        else
        if(type == 57 || type == 59)
            s = "\u0110\u00f4\u0300 ca\u0301i bang";
        else
        if(type == 58 || type == 60)
            s = "\u0110\u00f4\u0300 vo\u0303 \u0111ang";
        else
        if(type == 55 || type == 56)
            s = "\u0110\u00f4\u0300 t\u00e2n thu\u0309";
        else
        if(type >= 41 && type <= 56)
            s = "\u0110\u00f4\u0300 chung";
        else
        if(type >= 61 && type <= 68)
            s = "\u0110\u00f4\u0300 thi\u00ea\u0301u l\u00e2m";
        else
        if(type >= 69 && type <= 76)
            s = "\u0110\u00f4\u0300 T\u01b0\u01a1ng d\u01b0\u01a1ng";
        else
        if(type >= 77 && type <= 84)
            s = "\u0110\u00f4\u0300 ngamy";
        else
        if(type >= 85 && type <= 92)
            s = "\u0110\u00f4\u0300 m\u00f4\u0323 dung";
        else
        if(type >= 93 && type <= 100)
            s = "\u0110\u00f4\u0300 ca\u0301i bang";
        else
        if(type >= 101 && type <= 108)
            s = "\u0110\u00f4\u0300 vo\u0303 \u0111ang";
        else
            s = "";
        return s;
    }

    /**
     * Writes headings, names and type labels for both items first, then compares stats slot by
     * slot as "first >> second".
     */
    public static void showComparison(Item item1, Item item2)
    {
        String color1;
        color1 = getNameColor(item1.name);
        ActionUtil.infoPanel.setText("<\u989C\u8272ff00ff>\u0111\u00F4\u0300 hi\352\u0323n ta\u0323i");
        ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272").append(color1).append(">").append(item1.name).toString());
        ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>").append(getTypeName(item1)).toString());
        String color2;
        color2 = getNameColor(item2.name);
        ActionUtil.infoPanel.addLine("<\u989C\u8272ff00ff>\u0111\u00F4\u0300 so sa\u0301nh");
        ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272").append(color2).append(">").append(item2.name).toString());
        ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>").append(getTypeName(item2)).toString());
        // This check runs after the headings are written; when either type is outside 41-108, the
        // error line is set and no stats are read.
        if(item1.type < 41 || item1.type > 108 || item2.type < 41 || item2.type > 108)
        {
            ActionUtil.infoPanel.setText("<\u989C\u8272ff0000>\u4E0D\u662F\u88C5\u5907\u65E0\u6CD5\u6BD4\u8F83\uFF01");
            return;
        }
        // Either stats array being null or empty ends the panel after the headings, with no stat
        // lines.
        if(item1.stats == null || item1.stats.length == 0 || item2.stats == null || item2.stats.length == 0)
        {
            return;
        } else
        {
            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>C\342\u0301p  ").append(0xffff & item1.stats[0]).append(" >> ").append(0xffff & item2.stats[0]).toString());
            // A base-value row appears when either item has a nonzero value in that slot.
            for(int i = 0; i < 4; i++)
                if(item1.stats[i + 1] != 0 || item2.stats[i + 1] != 0)
                    ActionUtil.infoPanel.addLine((new StringBuffer()).append(baseStatNames[i]).append(" ").append(0xffff & item1.stats[i + 1]).append(" >> ").append(0xffff & item2.stats[i + 1]).toString());

            // Slots 5-10 mean different things above and below type 60. When both items are on the
            // same side, values are paired in one row using that side's label table.
            if(item1.type > 60 && item2.type > 60 || item1.type <= 60 && item2.type <= 60)
            {
                for(int i = 0; i < 6; i++)
                    if(item1.stats[i + 5] != 0 || item2.stats[i + 5] != 0)
                        if(item1.type > 60)
                            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827240f651>").append(sectStatNames[i]).append(" ").append(0xffff & item1.stats[i + 5]).append(" >> ").append(0xffff & item2.stats[i + 5]).toString());
                        else
                            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827240f651>").append(commonStatNames[i]).append(" ").append(0xffff & item1.stats[i + 5]).append(" >> ").append(0xffff & item2.stats[i + 5]).toString());

            } else
            {
                // The items are on different sides of 60, so each item's nonzero values are listed
                // under its own label with 0 standing for the other item.
                for(int i = 0; i < 6; i++)
                {
                    if(item1.stats[i + 5] != 0)
                        if(item1.type > 60)
                            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827240f651>").append(sectStatNames[i]).append(" ").append(0xffff & item1.stats[i + 5]).append(" >> 0").toString());
                        else
                            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827240f651>").append(commonStatNames[i]).append(" ").append(0xffff & item1.stats[i + 5]).append(" >> 0").toString());
                    if(item2.stats[i + 5] != 0)
                        if(item2.type > 60)
                            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827240f651>").append(sectStatNames[i]).append(" 0").append(" >> ").append(0xffff & item2.stats[i + 5]).toString());
                        else
                            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827240f651>").append(commonStatNames[i]).append(" 0").append(" >> ").append(0xffff & item2.stats[i + 5]).toString());
                }

            }
            // Reads slots 11-21, so each stats array must hold at least 22 entries before this
            // point.
            for(int i = 0; i < 11; i++)
                if(item1.stats[i + 11] != 0 || item2.stats[i + 11] != 0)
                    ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827240f651> ").append(attrNames[i]).append(" ").append(0xffff & item1.stats[i + 11]).append(" >> ").append(0xffff & item2.stats[i + 11]).toString());

            int length1 = item1.stats.length;
            int length2 = item2.stats.length;
            // The upgrade/lock rows appear if either item has a nonzero word in its
            // third-from-last slot.
            if(item1.stats[length1 - 3] != 0 || item2.stats[length2 - 3] != 0)
            {
                // Shifting the char right by 8 keeps the upgrade count in the high byte; for
                // example 0x0502 gives 5.
                ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>T\u0103ng c\u01B0\u01A1\u0300ng  ").append(item1.stats[length1 - 3] >> 8).append(" >> ").append(item2.stats[length2 - 3] >> 8).toString());
                ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>").append(lockStateNames[255 & item1.stats[length1 - 3]]).append(" >> ").append(lockStateNames[255 & item2.stats[length2 - 3]]).toString());
            }
            // Always added; the last two slots of each item are printed as a/b.
            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>\u0110.b\352\u0300n  ").append(0xffff & item1.stats[length1 - 2]).append("/").append(0xffff & item1.stats[length1 - 1]).append(" >> ").append(0xffff & item2.stats[length2 - 2]).append("/").append(0xffff & item2.stats[length2 - 1]).toString());
            return;
        }
    }

    /**
     * Mode -1 starts the panel with the name only, 0 starts it with a heading and the name, and 1
     * appends a different heading and the name to what is already there. Any other mode adds no
     * heading or name lines.
     */
    public static void showDetails(int mode, Item item)
    {
        String color = getNameColor(item.name);
        if(mode == -1)
        {
            ActionUtil.infoPanel.setText((new StringBuffer()).append("<\u989C\u8272").append(color).append(">").append(item.name).toString());
        } else
        {
            if(mode == 0)
            {
                ActionUtil.infoPanel.setText("<\u989C\u8272ff00ff>\u0111\u00F4\u0300 hi\352\u0323n ta\u0323i");
                ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272").append(color).append(">").append(item.name).toString());
            } else
            if(mode == 1)
            {
                ActionUtil.infoPanel.addLine("<\u989C\u8272ff00ff>ch\u01B0a s\u01B0\u0309 du\u0323ng");
                ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272").append(color).append(">").append(item.name).toString());
            }
        }
        byte type = item.type;
        // Type 24 skips the type label, and types 21 and 24 skip the price line.
        if(type != 24)
            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>").append(getTypeName(item)).toString());
        char stats[] = item.stats;
        if(type != 21 && type != 24)
            ActionUtil.infoPanel.addLine((new StringBuffer()).append("Gia\u0301  ").append(item.price).toString());
        String line;
        // Potions, food and the 41-108 range read stats; here a null or empty array ends the panel
        // after the price.
        if(type >= 2 && type <= 4 || type >= 41 && type <= 108)
        {
            if(stats == null || stats.length == 0)
                return;
            line = "ffffff";
            // The level line turns red when stats[0] is above the player's level; for example, a
            // requirement of 30 with player level 25 shows in red.
            if((0xffff & stats[0]) > Game.player.level)
                line = "ff0000";
            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272").append(line).append(">C\342\u0301p  ").append(0xffff & stats[0]).append("<\u989C\u8272ffffff>").toString());
            // For types 2 and 3, stats[1] is held in line and written at the end.
            if(type == 2 || type == 3)
                line = (new StringBuffer()).append("B\u01A1m  +").append(0xffff & stats[1]).toString();
            else
            if(type == 4)
            {
                // Food lists its nonzero slots 1-5, then keeps stats[6] as the final line.
                for(int i = 0; i < 5; i++)
                    if(stats[i + 1] != 0)
                        ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827255e947>").append(foodStatNames[i]).append(" ").append(0xffff & stats[i + 1]).toString());

                line = (new StringBuffer()).append("<\u989C\u8272fdf656>\u6301\u7EED\u65F6\u95F4  ").append(0xffff & stats[6]).toString();
            } else
            {
                for(int i = 0; i < 4; i++)
                    if(stats[i + 1] != 0)
                        ActionUtil.infoPanel.addLine((new StringBuffer()).append(baseStatNames[i]).append(" ").append(0xffff & stats[i + 1]).toString());

                for(int i = 0; i < 6; i++)
                    if(stats[i + 5] != 0)
                        if(type > 60)
                            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827240f651>").append(sectStatNames[i]).append(" ").append(0xffff & stats[i + 5]).toString());
                        else
                            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827240f651>").append(commonStatNames[i]).append(" ").append(0xffff & stats[i + 5]).toString());

                // Socket icons: one per filled attribute, then empty ones up to the socket count.
                int filled = 0;
                // Builds one socket line: an icon for each nonzero attribute, chosen by the same
                // index groups as getGradeIndex, then empty icons up to the count. Example:
                // stats[22] = 0x0300 gives 3 sockets; with attributes 0 and 7 set, that is icons
                // 20 and 14 plus one empty icon.
                String sockets = "<\u989C\u827245f7f3> ";
                if(stats[22] != 0)
                {
                    int socketCount = stats[22] >> 8;
                    if(socketCount > 0)
                    {
                        for(int i = 0; i < 11; i++)
                            if(stats[i + 11] != 0)
                            {
                                if(i >= 6 && i <= 10)
                                    sockets = (new StringBuffer()).append(sockets).append("<\u589E\u654814>").toString();
                                else
                                if(i == 4 || i == 5)
                                    sockets = (new StringBuffer()).append(sockets).append("<\u589E\u654816>").toString();
                                else
                                if(i == 1 || i == 3)
                                    sockets = (new StringBuffer()).append(sockets).append("<\u589E\u654818>").toString();
                                else
                                if(i == 2 || i == 0)
                                    sockets = (new StringBuffer()).append(sockets).append("<\u589E\u654820>").toString();
                                else
                                    continue;
                                filled++;
                            }

                        // Starts at the number of filled sockets, so no empty icons are added when
                        // the filled count reaches socketCount.
                        for(int i = filled; i < socketCount; i++)
                            sockets = (new StringBuffer()).append(sockets).append("<\u589E\u65480>").toString();

                        if(sockets != "")
                            ActionUtil.infoPanel.addLine(sockets);
                    }
                }
                {
                    // Each nonzero attribute gets its own row, prefixed with the grade label for
                    // its index group.
                    for(int i = 0; i < 11; i++)
                        if(stats[i + 11] != 0)
                        {
                            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u827240f651>").append(gradeNames[getGradeIndex(i)]).append(" ").append(attrNames[i]).append(" +").append(0xffff & stats[i + 11]).toString());
                        }

                }
                int length = stats.length;
                // A zero word skips both rows. Otherwise the high byte is the upgrade count, shown
                // only if above 0, and the low byte picks the lock label.
                if(stats[length - 3] != 0)
                {
                    int upgrade = stats[length - 3] >> 8;
                    int lockState = 255 & stats[length - 3];
                    if(upgrade > 0)
                        ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>T\u0103ng c\u01B0\u01A1\u0300ng  ").append(upgrade).toString());
                    if(lockState >= 0)
                        ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>").append(lockStateNames[lockState]).toString());
                }
                // The a/b pair is white when the first value is above 10 and red otherwise; for
                // example 8/100 shows in red.
                if((0xffff & stats[length - 2]) > 10)
                    line = (new StringBuffer()).append("<\u989C\u8272ffffff>\u0110.b\352\u0300n  ").append(0xffff & stats[length - 2]).append("/").append(0xffff & stats[length - 1]).toString();
                else
                    line = (new StringBuffer()).append("<\u989C\u8272ff0000>\u0110.b\352\u0300n  ").append(0xffff & stats[length - 2]).append("/").append(0xffff & stats[length - 1]).toString();
            }
        } else
        if(type == 24)
        {
            // Type 24 shows its five fields only when each is positive, then both progress values;
            // the second one becomes the final line.
            if(item.atk > 0)
                ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>S.ma\u0323nh  <\u989C\u827200ff00>").append(item.atk).toString());
            if(item.def > 0)
                ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>S.ta\u0323o  <\u989C\u827200ff00>").append(item.def).toString());
            if(item.spd > 0)
                ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>T.l\u01B0\u0323c  <\u989C\u827200ff00>").append(item.spd).toString());
            if(item.agi > 0)
                ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>T.Tu\352\u0323  <\u989C\u827200ff00>").append(item.agi).toString());
            if(item.lck > 0)
                ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>Ne\u0301  <\u989C\u827200ff00>").append(item.lck).toString());
            ActionUtil.infoPanel.addLine((new StringBuffer()).append("<\u989C\u8272ffffff>Exp  <\u989C\u8272ffff00>").append(item.progress).toString());
            line = (new StringBuffer()).append("<\u989C\u8272ffffff>Exp up  <\u989C\u8272ffff00>").append(item.progressMax).toString();
        } else
        {
            if(stats == null || stats.length == 0)
                return;
            // Every other type writes its stats chars directly as one line of text.
            line = new String(stats);
        }
        // Each path that reaches here leaves its last row in line, so this one call always writes
        // that row last.
        ActionUtil.infoPanel.addLine(line);
    }

    /**
     * Returns false after a chat message when a check fails. A true result means the item either
     * passed its checks or needs no action.
     */
    public static boolean useItem(Item item)
    {
        byte type = item.type;
        if(type >= 2 && type <= 4 || type >= 41 && type <= 108)
        {
            // Level check for potions, food and 41-108; stats[0] must not exceed the player's
            // level.
            if((0xffff & item.stats[0]) > Game.player.level)
            {
                Game.chat.show("\u7B49\u7EA7\u4E0D\u591F\uFF01", 0xff0000);
                return false;
            }
            if(type >= 61)
            {
                // Types 61-108 come in blocks of eight, and each block needs one sect id: (type -
                // 61) / 8 + 2. For example, type 69 gives 1 + 2, so sect 3.
                if(Game.player.getSect().id - 2 != (type - 61) / 8)
                {
                    Game.chat.show("\u0110\u00F4\u0300 pha\u0301i kha\u0301c\uFF01", 0xff0000);
                    return false;
                }
            } else
            if(type >= 51 && type <= 54)
            {
                // Types 51-54 map to sect ids 2-5, so 51 needs sect 2.
                if(Game.player.getSect().id != type - 49)
                {
                    Game.chat.show("\u0110\u00F4\u0300 pha\u0301i kha\u0301c\uFF01", 0xff0000);
                    return false;
                }
            } else
            if(type >= 43 && type <= 46)
            {
                // Types 43-46 also map to sect ids 2-5.
                if(Game.player.getSect().id != type - 41)
                {
                    Game.chat.show("\u0110\u00F4\u0300 pha\u0301i kha\u0301c\uFF01", 0xff0000);
                    return false;
                }
            } else
            if(type >= 57 && type <= 58)
            {
                // Types 57 and 58 map to sect ids 6 and 7.
                if(Game.player.getSect().id != type - 51)
                {
                    Game.chat.show("\u0110\u00F4\u0300 pha\u0301i kha\u0301c\uFF01", 0xff0000);
                    return false;
                }
            } else
            if(type >= 59 && type <= 60)
            {
                // Types 59 and 60 also map to sect ids 6 and 7. Types 41, 42, 47-50, 55 and 56 get
                // no sect check.
                if(Game.player.getSect().id != type - 53)
                {
                    Game.chat.show("\u0110\u00F4\u0300 pha\u0301i kha\u0301c\uFF01", 0xff0000);
                    return false;
                }
            }
        }
        // Types not listed here return true without sending anything.
        switch(type)
        {
        default:
            break;

        case 21:
            // Type 21 goes out as command 117 with the item id, not through sendItem.
            Game.sendCommand(new int[] {1, item.id}, 117);
            break;

        case 2:
        case 3:
            if(type == 2)
            {
                // A potion may be used only while both entries of its cooldown pair are equal.
                if(Game.hpPotionCooldown[0] != Game.hpPotionCooldown[1])
                {
                    Game.chat.show("\u836F\u54C1\u51B7\u5374\u4E2D\uFF01", 0xff0000);
                    return false;
                }
                // Decrementing the first entry makes the pair unequal, so the next HP potion is
                // refused until the pair is equal again; MP potions use their own pair the same
                // way.
                Game.hpPotionCooldown[0]--;
            } else
            if(type == 3)
            {
                if(Game.mpPotionCooldown[0] != Game.mpPotionCooldown[1])
                {
                    Game.chat.show("\u836F\u54C1\u51B7\u5374\u4E2D\uFF01", 0xff0000);
                    return false;
                }
                Game.mpPotionCooldown[0]--;
            }
            // fall through

        case 4:
        case 15:
        case 16:
        case 17:
            // Potions reach this send only by falling through after the cooldown step; types 4 and
            // 15-17 reach it directly.
            Game.connection.sendItem(item, 78);
            break;
        }
        return true;
    }

    /**
     * Only forwards to sendPending.
     */
    public static void reset() { sendPending(); }

    /**
     * Same result as useItem.
     */
    public static boolean tryUse(Item item) { return useItem(item); }

    /**
     * Same result as isUnlockedEquipment.
     */
    public static boolean isBindOnEquip(Item item) { return isUnlockedEquipment(item); }

    /**
     * The two checks are independent, so one call can send both the command and the request, or
     * neither.
     */
    public static void sendPending()
    {
        if(CommandBase.waitingList.size() > 0)
            Game.sendCommand(null, 47);
        if(CommandBase.pendingTasks.size() > 0)
            Game.sendRequest(null, 94);
    }

    /**
     * Groups attribute indexes 0-10: 6-10 give 0, 4-5 give 1, 1 and 3 give 2, 0 and 2 give 3. Only
     * an index outside 0-10 reaches grade 4.
     */
    private static byte getGradeIndex(int index)
    {
        if(index >= 6 && index <= 10)
            return 0;
        if(index == 4 || index == 5)
            return 1;
        if(index == 1 || index == 3)
            return 2;
        return (byte)(index != 2 && index != 0 ? 4 : 3);
    }

    /**
     * After this the tables are null, and any display method that indexes them fails until
     * cinitclone runs again.
     */
    public static void clears() {
        attrNames = null;
        foodStatNames = null;
        commonStatNames = null;
        sectStatNames = null;
        baseStatNames = null;
        lockStateNames = null;
        gradeNames = null;
    }

    /**
     * All seven tables are shared static state, filled by cinitclone and nulled by clears.
     */
    public static String attrNames[] = null;
    public static String foodStatNames[] = null;
    public static String commonStatNames[] = null;
    public static String sectStatNames[] = null;
    public static String baseStatNames[] = null;
    public static String lockStateNames[] = null;
    public static String gradeNames[] = null;

    /**
     * Fills the tables at class load, so they are ready before any display method runs.
     */
    static
    {
        Static.regClass(16);
        cinitclone();
    }
}
