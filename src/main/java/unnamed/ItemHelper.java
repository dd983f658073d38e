/*
 * Builds the text shown for game items (name colour, type label, level, stats, sockets, lock and
 * durability lines) and handles an item being used. getQualityColor picks a colour from markers in
 * the item name, and showItemInfo and showCompare put that colour into colour tags on lines
 * written to ListUtil.reader. Both read the item's attrs chars at fixed positions and label them
 * from the static name arrays. Those arrays are filled by cinitclone from the static initializer
 * and emptied by clears, so cinitclone must run again after clears before any display method is
 * called. useItem checks level, sect and potion cooldown, then sends a request through GameClient.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemHelper
{
    /**
     * Runs once when the class loads, so the label arrays are filled before any display method can
     * index them.
     */
    static
    {
        Static.regClass(16);
        cinitclone();
    }

    public ItemHelper()
    {
    }

    /**
     * Groups digits in threes with spaces. For example, -12345 appends "-", then j = 5 and k = 2,
     * so a space goes before position 2 and the result is "-12 345".
     */
    public static String formatNumber(int i)
    {
        StringBuffer stringbuffer = new StringBuffer();
        if(i < 0)
        {
            stringbuffer.append("-");
            i = -i;
        }
        // j is the digit count of the now non-negative value, and s below holds those same digits.
        int j = Integer.toString(i).length();
        StringBuffer stringbuffer1 = new StringBuffer(j);
        stringbuffer1.append(i);
        String s = stringbuffer1.toString();
        // k is the size of the leading short group; for 7 digits k = 1, so spaces go before
        // positions 1 and 4. When k = 0 no space goes before position 0, because the test also
        // needs l > 0 and the first space falls at l = 3.
        int k = j % 3;
        for(int l = 0; l < j; l++)
        {
            if(l > 0 && (l - k) % 3 == 0)
                stringbuffer.append(" ");
            stringbuffer.append(s.substring(l, l + 1));
        }

        return stringbuffer.toString();
    }

    /**
     * Only the low 8 bits of iconId select the icon, so ids 0 to 255 are distinct and 256 draws
     * the same icon as 0.
     */
    public static void drawIcon(Graphics g, int x, int y, Lobby item)
    {
        IconRenderer.draw(g, item.iconId & 0xff, x, y, null);
    }

    /**
     * Only equipment types 41 to 108 qualify. The book test reads the third-from-last attrs char,
     * whose low byte must equal 2. The non-zero check rejects an all-zero char early, but a char
     * such as 0x0102 still passes.
     */
    public static boolean isSkillBook(Lobby item)
    {
        if(item.type >= 41 && item.type <= 108 && item.attrs != null)
        {
            int i = item.attrs.length;
            if(i > 0 && item.attrs[i - 3] != 0 && (item.attrs[i - 3] & 0xff) == 2)
                return true;
        }
        return false;
    }

  /**
   * The first matching branch wins, so a name with markers from two tiers gets the earlier tier's
   * colour. A name with no marker stays white ("ffffff"). The result is a six-digit hex colour
   * without a prefix, ready to put into a colour tag.
   */
  public static String getQualityColor(String s)
  {
      String s1 = "ffffff";
      if(s.indexOf("\u597D\u6C49\u7684") != -1)
          s1 = "40f651";
      else
      if(s.indexOf("\u4E49\u58EB\u7684") != -1 || s.indexOf("\u7834\u788E\u7684") != -1 || s.indexOf("\u5D29\u574F\u7684") != -1 || s.indexOf("\u9648\u65E7\u7684") != -1 || s.indexOf("\u4E00\u7B49") != -1 || s.indexOf("C\u00e2\u0301p 1") != -1)
          s1 = "00ffff";
      else
      if(s.indexOf("\u4FA0\u5BA2\u7684") != -1 || s.indexOf("\u4E8C\u7B49") != -1 || s.indexOf("C\u00e2\u0301p 2") != -1)
          s1 = "00a0e9";
      else
      if(s.indexOf("\u9AD8\u624B\u7684") != -1 || s.indexOf("\u5B8C\u6574\u7684") != -1 || s.indexOf("\u7CBE\u81F4\u7684") != -1 || s.indexOf("\u5B8C\u7F8E\u7684") != -1 || s.indexOf("\u4E0D\u51E1\u7684") != -1 || s.indexOf("\u4E09\u7B49") != -1 || s.indexOf("C\u00e2\u0301p 3") != -1)
          s1 = "eb40f6";
      else
      if(s.indexOf("\u5B97\u5E08\u7684") != -1 || s.indexOf("\u56DB\u7B49") != -1 || s.indexOf("C\u00e2\u0301p 4") != -1)
          s1 = "f69140";
      else
      if(s.indexOf("\u795E\u79D8\u7684") != -1 || s.indexOf("\u4E94\u7B49") != -1 || s.indexOf("C\u00e2\u0301p 5") != -1 || s.indexOf("C\u00e2\u0301p 6") != -1 || s.indexOf("C\u00e2\u0301p 7") != -1 || s.indexOf("C\u00e2\u0301p 8") != -1)
          s1 = "f7ec34";
      return s1;
  }

    /**
     * Returns 0, 2, 3 or 4 and never 1. The tier-2 markers are exactly the name markers that give
     * "eb40f6" in getQualityColor, tier 3 uses the "f69140" marker and tier 4 the first "f7ec34"
     * marker. The numbered-tier markers do not count here, so they return 0.
     */
    public static byte getQualityLevel(String s)
    {
        byte tier;
        if(s.indexOf("\u9AD8\u624B\u7684") != -1 || s.indexOf("\u5B8C\u6574\u7684") != -1 || s.indexOf("\u7CBE\u81F4\u7684") != -1
           || s.indexOf("\u5B8C\u7F8E\u7684") != -1 || s.indexOf("\u4E0D\u51E1\u7684") != -1)
            tier = 2;
        else
        if(s.indexOf("\u5B97\u5E08\u7684") != -1)
            tier = 3;
        else
        if(s.indexOf("\u795E\u79D8\u7684") != -1)
            tier = 4;
        else
            tier = 0;
        return tier;
    }

  /**
   * Types not listed (for example 5 to 15, 23, 25 to 40, or above 108) give "". Order matters:
   * pairs such as 43 and 51 are tested before the 41 to 56 range, so that range only catches 41,
   * 42 and 47 to 50. Types 61 to 108 map in blocks of eight to the same labels as the paired low
   * types.
   */
  private static String getTypeName(Lobby item)
  {
      String s = "";
      byte type = item.type;
      if(type == 1)
          s = "Nguy\u00ean li\u00ea\u0323u";
      else if(type == 2)
          s = "Bi\u0300nh ma\u0301u";
      else if(type == 3)
          s = "Bi\u0300nh mana";
      else if(type == 4)
          s = "Th\u01b0\u0301c \u0103n";
      else if(type == 16)
          s = "\u914D\u65B9\u79D8\u7C4D";
      else if(type == 17)
          s = "\u7279\u6B8A\u7269\u54C1";
      else if(type == 18)
          s = "\u4EFB\u52A1\u7269\u54C1";
      else if(type == 19)
          s = "\u4EFB\u52A1\u7269\u54C1(\u53EF\u4EA4\u6613)";
      else if(type == 20)
          s = "\u0110a\u0303 kho\u0301a";
      else if(type == 21)
          s = "\u5546\u57CE\u9053\u5177";
      else if(type == 22)
          s = "\u8BF7\u5E16";
        else if(type == 24)
            s = "Ngo\u0323c ng\u01b0\u0323a";
        else if(type == 51 || type == 43)
            s = "\u0110\u00f4\u0300 thi\u00ea\u0301u l\u00e2m";
        else if(type == 52 || type == 44)
            s = "\u0110\u00f4\u0300 t\u01b0\u01a1ng d\u01b0\u01a1ng";
        else if(type == 53 || type == 45)
            s = "\u0110\u00f4\u0300 ngamy";
        else if(type == 54 || type == 46)
            s = "\u0110\u00f4\u0300 m\u00f4\u0323 dung";
        else if(type == 57 || type == 59)
            s = "\u0110\u00f4\u0300 ca\u0301i bang";
        else if(type == 58 || type == 60)
            s = "\u0110\u00f4\u0300 vo\u0303 \u0111ang";
        else if(type == 55 || type == 56)
            s = "\u0110\u00f4\u0300 t\u00e2n thu\u0309";
        else if(type >= 41 && type <=56)
            s = "\u0110\u00f4\u0300 chung";
        else if(type >= 61 && type <=68)
            s = "\u0110\u00f4\u0300 thi\u00ea\u0301u l\u00e2m";
        else if(type >= 69 && type <=76)
            s = "\u0110\u00f4\u0300 T\u01b0\u01a1ng d\u01b0\u01a1ng";
        else if(type >= 77 && type <=84)
            s = "\u0110\u00f4\u0300 ngamy";
        else if(type >= 85 && type <=92)
            s = "\u0110\u00f4\u0300 m\u00f4\u0323 dung";
        else if(type >= 93 && type <=100)
            s = "\u0110\u00f4\u0300 ca\u0301i bang";
        else if(type >= 101 && type <=108)
            s = "\u0110\u00f4\u0300 vo\u0303 \u0111ang";
      return s;
  }

    /**
     * Writes a heading and three lines per item (heading, coloured name, type label) for both
     * items. Stats are compared only when both items are equipment (types 41 to 108). Each stat
     * line reads "label current >> other", with each char shown as its unsigned value.
     */
    public static void showCompare(Lobby curItem, Lobby srcItem)
    {
        String s = getQualityColor(curItem.name);
        ActionEvent actionevent = ListUtil.reader;
        actionevent.showSystem("<\u989C\u8272ff00ff>\u0111\u00f4\u0300 hi\u00ea\u0323n ta\u0323i");
        actionevent.showLine((new StringBuffer()).append("<\u989C\u8272").append(s).append(">").append(curItem.name).toString());
        actionevent.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>").append(getTypeName(curItem)).toString());
        String s1 = getQualityColor(srcItem.name);
        actionevent.showLine("<\u989C\u8272ff00ff>\u0111\u00f4\u0300 so sa\u0301nh");
        actionevent.showLine((new StringBuffer()).append("<\u989C\u8272").append(s1).append(">").append(srcItem.name).toString());
        actionevent.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>").append(getTypeName(srcItem)).toString());
        if(curItem.type >= 41 && curItem.type <= 108 && srcItem.type >= 41 && srcItem.type <= 108)
        {
            // Returns after the names and types are printed, so a non-equipment-like attrs array
            // shows no stat lines and no error message.
            if(curItem.attrs == null || curItem.attrs.length == 0 || srcItem.attrs == null || srcItem.attrs.length == 0)
                return;
            // attrs[0] is the required level, and attrs[1..4] are the four combat stats labelled
            // by combatNames.
            actionevent.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>C\u00e2\u0301p  ").append(0xffff & (int)curItem.attrs[0]).append(" >> ").append(0xffff & (int)srcItem.attrs[0]).toString());
            for(int i = 0; i < 4; i++)
                if(curItem.attrs[i + 1] != 0 || srcItem.attrs[i + 1] != 0)
                    actionevent.showLine((new StringBuffer()).append(combatNames[i]).append(" ").append(0xffff & (int)curItem.attrs[i + 1]).append(" >> ").append(0xffff & (int)srcItem.attrs[i + 1]).toString());

            // Positions 5 to 10 are labelled by attrNamesHigh for types above 60 and by
            // attrNamesMid otherwise. When both items use the same label set, values are paired
            // per position, using curItem's labels.
            if(curItem.type > 60 && srcItem.type > 60 || curItem.type <= 60 && srcItem.type <= 60)
            {
                for(int j = 0; j < 6; j++)
                    if(curItem.attrs[j + 5] != 0 || srcItem.attrs[j + 5] != 0)
                        if(curItem.type > 60)
                            actionevent.showLine((new StringBuffer()).append("<\u989C\u827240f651>").append(attrNamesHigh[j]).append(" ").append(0xffff & (int)curItem.attrs[j + 5]).append(" >> ").append(0xffff & (int)srcItem.attrs[j + 5]).toString());
                        else
                            actionevent.showLine((new StringBuffer()).append("<\u989C\u827240f651>").append(attrNamesMid[j]).append(" ").append(0xffff & (int)curItem.attrs[j + 5]).append(" >> ").append(0xffff & (int)srcItem.attrs[j + 5]).toString());

            } else
            {
                // With different label sets, each item's non-zero values are listed on their own
                // lines with 0 on the other side. For example, cur type 45 with attrs[5] = 10
                // against src type 70 with attrs[5] = 20 gives a mid-label line "10 >> 0" and a
                // high-label line "0 >> 20".
                for(int k = 0; k < 6; k++)
                {
                    if(curItem.attrs[k + 5] != 0)
                        if(curItem.type > 60)
                            actionevent.showLine((new StringBuffer()).append("<\u989C\u827240f651>").append(attrNamesHigh[k]).append(" ").append(0xffff & (int)curItem.attrs[k + 5]).append(" >> ").append(0).toString());
                        else
                            actionevent.showLine((new StringBuffer()).append("<\u989C\u827240f651>").append(attrNamesMid[k]).append(" ").append(0xffff & (int)curItem.attrs[k + 5]).append(" >> ").append(0).toString());
                    if(srcItem.attrs[k + 5] != 0)
                        if(srcItem.type > 60)
                            actionevent.showLine((new StringBuffer()).append("<\u989C\u827240f651>").append(attrNamesHigh[k]).append(" ").append(0).append(" >> ").append(0xffff & (int)srcItem.attrs[k + 5]).toString());
                        else
                            actionevent.showLine((new StringBuffer()).append("<\u989C\u827240f651>").append(attrNamesMid[k]).append(" ").append(0).append(" >> ").append(0xffff & (int)srcItem.attrs[k + 5]).toString());
                }

            }
            // Positions 11 to 21 are the eleven low attributes, matching the eleven entries of
            // attrNamesLow.
            for(int l = 0; l < 11; l++)
                if(curItem.attrs[l + 11] != 0 || srcItem.attrs[l + 11] != 0)
                    actionevent.showLine((new StringBuffer()).append("<\u989C\u827240f651> ").append(attrNamesLow[l]).append(" ").append(0xffff & (int)curItem.attrs[l + 11]).append(" >> ").append(0xffff & (int)srcItem.attrs[l + 11]).toString());

            int i1 = curItem.attrs.length;
            int j1 = srcItem.attrs.length;
            // The third-from-last char packs a count in its high byte and a lockNames index in its
            // low byte, which must be 0 to 3. Each item uses its own array length, so arrays of
            // different sizes still line up at the end.
            if(curItem.attrs[i1 - 3] != 0 || srcItem.attrs[j1 - 3] != 0)
            {
                actionevent.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>T\u0103ng c\u01b0\u01a1\u0300ng  ").append(curItem.attrs[i1 - 3] >> 8).append(" >> ").append(srcItem.attrs[j1 - 3] >> 8).toString());
                actionevent.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>").append(lockNames[curItem.attrs[i1 - 3] & 0xff]).append(" >> ").append(lockNames[srcItem.attrs[j1 - 3] & 0xff]).toString());
            }
            // The last two chars are printed as a current/maximum pair and are shown
            // unconditionally for equipment.
            actionevent.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>\u0110.b\u00ea\u0300n  ").append(0xffff & (int)curItem.attrs[i1 - 2]).append("/").append(0xffff & (int)curItem.attrs[i1 - 1]).append(" >> ").append(0xffff & (int)srcItem.attrs[j1 - 2]).append("/").append(0xffff & (int)srcItem.attrs[j1 - 1]).toString());
        } else{
            actionevent.showSystem("<\u989C\u8272ff0000>不是装备无法比较！");
        }
    }

    /**
     * i picks the header. -1 shows the coloured name as a system line, 0 shows a heading and then
     * the name, 1 shows a different heading and then the name, and any other value shows no
     * header. Types 24 skip the type label, and types 21 and 24 skip the price.
     */
    public static void showItemInfo(int i, Lobby item)
    {
        String s = getQualityColor(item.name);
        if(i == -1)
            ListUtil.reader.showSystem((new StringBuffer()).append("<\u989C\u8272").append(s).append(">").append(item.name).toString());
        else
        if(i == 0)
        {
            ListUtil.reader.showSystem("<\u989C\u8272ff00ff>\u0111\u00f4\u0300 hi\u00ea\u0323n ta\u0323i");
            ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272").append(s).append(">").append(item.name).toString());
        } else
        if(i == 1)
        {
            ListUtil.reader.showLine("<\u989C\u8272ff00ff>ch\u01b0a s\u01b0\u0309 du\u0323ng");
            ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272").append(s).append(">").append(item.name).toString());
        }
        byte type = item.type;
        if(type != 24)
            ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>").append(getTypeName(item)).toString());
        char ac[] = item.attrs;
        if(type != 21 && type != 24)
            ListUtil.reader.showLine((new StringBuffer()).append("Gia\u0301  ").append(item.price).toString());
        String s1;
        // Types 2 to 4 and equipment share the level line. It turns red ("ff0000") when attrs[0]
        // exceeds the player's level, then ends with a white tag so later text on the line is
        // white.
        if(type >= 2 && type <= 4 || type >= 41 && type <= 108)
        {
            if(ac == null || ac.length == 0)
                return;
            s1 = "ffffff";
            if((0xffff & (int)ac[0]) > GameClient.player.level)
                s1 = "ff0000";
            ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272").append(s1).append(">C\u00e2\u0301p  ").append(0xffff & (int)ac[0]).append("<\u989C\u8272ffffff>").toString());
            // Types 2 and 3 show a single "+" value from attrs[1]. Type 4 lists up to five
            // non-zero timed stats from attrs[1..5], then a duration from attrs[6].
            if(type == 2 || type == 3)
                ListUtil.reader.showLine((new StringBuffer()).append("B\u01a1m  +").append(0xffff & (int)ac[1]).toString());
            else
            if(type == 4)
            {
                for(int j = 0; j < 5; j++)
                    if(ac[j + 1] != 0)
                        ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u827255e947>").append(durationNames[j]).append(" ").append(0xffff & (int)ac[j + 1]).toString());

                ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272fdf656>持续时间  ").append(0xffff & ac[6]).toString());
            } else
            {
                for(int k = 0; k < 4; k++)
                    if(ac[k + 1] != 0)
                        ListUtil.reader.showLine((new StringBuffer()).append(combatNames[k]).append(" ").append(0xffff & (int)ac[k + 1]).toString());

                for(int l = 0; l < 6; l++)
                    if(ac[l + 5] != 0)
                        if(type > 60)
                            ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u827240f651>").append(attrNamesHigh[l]).append(" ").append(0xffff & (int)ac[l + 5]).toString());
                        else
                            ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u827240f651>").append(attrNamesMid[l]).append(" ").append(0xffff & (int)ac[l + 5]).toString());

                // attrs[22] holds the socket count in its high byte. For example, 0x0300 gives i1
                // = 3. With slots 1 and 7 filled, the line gets the tag for group 2 (18), then
                // group 0 (14), then one empty tag (0) as padding up to three.
                if(ac[22] != 0)
                {
                    int i1 = ac[22] >> 8;
                    if(i1 > 0)
                    {
                        String sockets = "<\u989C\u827245f7f3> ";
                        int filled = 0;
                        for(int slot = 0; slot < 11; slot++)
                            if(ac[slot + 11] != 0)
                            {
                                // These slot-to-number branches follow the same grouping as
                                // getSlotGroup, so the tag number and the slotNames prefix on the
                                // lines below agree.
                                if(slot >= 6 && slot <= 10)
                                    sockets = (new StringBuffer()).append(sockets).append("<\u589E\u654814>").toString();
                                else
                                if(slot == 4 || slot == 5)
                                    sockets = (new StringBuffer()).append(sockets).append("<\u589E\u654816>").toString();
                                else
                                if(slot == 1 || slot == 3)
                                    sockets = (new StringBuffer()).append(sockets).append("<\u589E\u654818>").toString();
                                else
                                if(slot == 2 || slot == 0)
                                    sockets = (new StringBuffer()).append(sockets).append("<\u589E\u654820>").toString();
                                // filled counts every filled slot, so when more slots are filled than
                                // the count allows, no padding is added.
                                filled++;
                            }

                        for(int l2 = filled; l2 < i1; l2++)
                            sockets = (new StringBuffer()).append(sockets).append("<\u589E\u65480>").toString();

                        // This compares references, not contents. sockets always starts with a colour
                        // tag, so the line is always shown.
                        if(sockets != "")
                            ListUtil.reader.showLine(sockets);
                    }
                }
                // Each filled low attribute gets its own line. The line is prefixed by slotNames
                // for the slot's group, and indexes 0 to 10 only give groups 0 to 3.
                for(int i2 = 0; i2 < 11; i2++)
                    if(ac[i2 + 11] != 0)
                        ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u827240f651>").append(slotNames[getSlotGroup(i2)]).append(" ").append(attrNamesLow[i2]).append(" +").append(0xffff & (int)ac[i2 + 11]).toString());

                int j1 = ac.length;
                // The masked low byte is never negative, so the lock line shows whenever the
                // packed char is non-zero, and it must be 0 to 3 to index lockNames. The count
                // line needs a high byte of at least 1.
                if(ac[j1 - 3] != 0)
                {
                    int k1 = ac[j1 - 3] >> 8;
                    int l1 = ac[j1 - 3] & 0xff;
                    if(k1 > 0)
                        ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>T\u0103ng c\u01b0\u01a1\u0300ng  ").append(k1).toString());
                    if(l1 >= 0)
                        ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>").append(lockNames[l1]).toString());
                }
                // The durability pair turns red when the current value is 10 or less. For example,
                // 8/50 is red and 11/50 is white.
                if((0xffff & (int)ac[j1 - 2]) > 10)
                    ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>\u0110.b\u00ea\u0300n  ").append(0xffff & (int)ac[j1 - 2]).append("/").append(0xffff & (int)ac[j1 - 1]).toString());
                else
                    ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ff0000>\u0110.b\u00ea\u0300n  ").append(0xffff & (int)ac[j1 - 2]).append("/").append(0xffff & (int)ac[j1 - 1]).toString());
            }
        } 
        else if(type == 24)
        {
            // Type 24 uses dedicated fields rather than attrs. Each bonus shows only when
            // positive, while the two experience lines always show.
            if(item.bonusAttack > 0)
                ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>S.ma\u0323nh  <\u989C\u827200ff00>").append(item.bonusAttack).toString());
            if(item.bonusDefense > 0)
                ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>S.ta\u0323o  <\u989C\u827200ff00>").append(item.bonusDefense).toString());
            if(item.bonusHp > 0)
                ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>T.l\u01b0\u0323c  <\u989C\u827200ff00>").append(item.bonusHp).toString());
            if(item.bonusMp > 0)
                ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>T.Tu\u00ea\u0323  <\u989C\u827200ff00>").append(item.bonusMp).toString());
            if(item.bonusSpeed > 0)
                ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>Ne\u0301  <\u989C\u827200ff00>").append(item.bonusSpeed).toString());
            ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>Exp  <\u989C\u8272ffff00>").append(item.exp).toString());
            ListUtil.reader.showLine((new StringBuffer()).append("<\u989C\u8272ffffff>Exp up  <\u989C\u8272ffff00>").append(item.expCap).toString());
        } else
        {
            if(ac == null || ac.length == 0)
                return;
            // Other types store their description text as chars, so the attrs array is shown
            // directly as a string.
            ListUtil.reader.showLine(new String(ac));
        }
    }

    /**
     * Returns false after showing a red notice when a check fails. Only types 2, 3, 4, 15, 16, 17
     * and 21 send anything; every other type that passes the checks, including equipment, returns
     * true without a request.
     */
    public static boolean useItem(Lobby item)
    {
        byte type = item.type;
        if(type >= 2 && type <= 4 || type >= 41 && type <= 108)
        {
            // The required level in attrs[0] is compared before the sect checks, so a low-level
            // player sees the level notice even when the sect is also wrong.
            if((0xffff & (int)item.attrs[0]) > GameClient.player.level)
            {
                GameClient.notifier.show("等级不够！", 0xff0000);
                return false;
            }
            if(type >= 61){
               // Types 61 and up need sect 2 plus the block of eight. For example, type 70 gives
               // (70 - 61) / 8 = 1, so sect 3 is required, and types 101 to 108 need sect 7.
               if(GameClient.player.getProfile().sect - 2 != (type - 61)/8){
                    GameClient.notifier.show("\u0110\u00f4\u0300 pha\u0301i kha\u0301c\uff01", 0xff0000);
                    return false; 
               }
            }else if(type >= 51&& type <= 54)
            {
               // The paired low types map to the same sects as the blocks above. 51 to 54 and 43
               // to 46 need sects 2 to 5, and 57/58 and 59/60 need sects 6 and 7. Types 41, 42, 47
               // to 50, 55 and 56 have no sect check.
               if(GameClient.player.getProfile().sect != type - 49){
                    GameClient.notifier.show("\u0110\u00f4\u0300 pha\u0301i kha\u0301c\uff01", 0xff0000);
                    return false; 
               }
            }else if (type >= 43&& type <= 46)
            {
               if(GameClient.player.getProfile().sect != type - 41){
                    GameClient.notifier.show("\u0110\u00f4\u0300 pha\u0301i kha\u0301c\uff01", 0xff0000);
                    return false; 
               }
            }else if (type >= 57&& type <= 58)
            {
               if(GameClient.player.getProfile().sect != type - 51){
                    GameClient.notifier.show("\u0110\u00f4\u0300 pha\u0301i kha\u0301c\uff01", 0xff0000);
                    return false; 
               }
            }else if (type >= 59&& type <= 60)
            {
               if(GameClient.player.getProfile().sect != type - 53){
                    GameClient.notifier.show("\u0110\u00f4\u0300 pha\u0301i kha\u0301c\uff01", 0xff0000);
                    return false; 
               }
            }
        }
        switch(type)
        {
        default:
            return true;

        case 4:
        case 15:
        case 16:
        case 17:
            break;

        case 2:
        case 3:
            if(type == 2)
            {
                // A potion is ready only when both cooldown values match. Decrementing [0] makes
                // them differ, so another use of the same kind is refused until the two values
                // match again.
                if(GameClient.potionCooldown[0] == GameClient.potionCooldown[1])
                {
                    GameClient.potionCooldown[0]--;
                } else
                {
                    GameClient.notifier.show("药品冷却中！", 0xff0000);
                    return false;
                }
            } else
            {
                if(GameClient.elixirCooldown[0] == GameClient.elixirCooldown[1])
                {
                    GameClient.elixirCooldown[0]--;
                } else
                {
                    GameClient.notifier.show("药品冷却中！", 0xff0000);
                    return false;
                }
            }
            break;

        case 21:
            // Type 21 sends its own request with code 117 and the item id, and returns before the
            // generic send below.
            GameClient.sendIntArray(new int[] {
                1, item.id
            }, 117);
            return true;
        }
        // Types 2 to 4 and 15 to 17 reach here and send the item with code 78.
        GameClient.connection.sendItem(item, 78);
        return true;
    }

    public static void flushPending()
    {
        // Each request is sent only when its list has entries, so calling this with both lists
        // empty sends nothing.
        if(GameData.chatHistory.size() > 0)
            GameClient.sendIntArray(null, 47);
        if(GameData.pendingRequests.size() > 0)
            GameClient.refreshRequests(null, 94);
    }

    /**
     * The slot of Character.equipment that an equipment type is worn in. Types 41 to 60 are
     * placed one by one, and from 61 on in blocks of eight.
     */
    public static int slotOf(int type)
    {
        // Digits are turned into ints by subtracting '0'. Type 41 reads index 0 and gives 3, type
        // 45 reads index 4 and gives 1, and type 70 reads (70 - 61) % 8 = 1 and gives 2. The first
        // string covers exactly types 41 to 60.
        String s = type < 61 ? "32111165470000101100" : "32165470";
        return s.charAt(type < 61 ? type - 41 : (type - 61) % 8) - '0';
    }

    /**
     * Maps a low-attribute index to a slotNames index. 6 to 10 give 0, 4 and 5 give 1, 1 and 3
     * give 2, 0 and 2 give 3, and anything outside 0 to 10 gives 4.
     */
    private static byte getSlotGroup(int i)
    {
        if(i >= 6 && i <= 10)
            return 0;
        if(i == 4 || i == 5)
            return 1;
        if(i == 1 || i == 3)
            return 2;
        return i != 2 && i != 0 ? (byte)4 : 3;
    }

    /**
     * Array sizes are tied to the loops that index them: eleven low names, five timed names, six
     * each for the mid and high sets, four combat names, four lock names and five slot prefixes.
     */
    public static void cinitclone()
    {
        attrNamesLow = new String[] {
            "Ma\u0301u", "Dame", "C.xa\u0301c", "Ne\u0301", "C\u00f4ng", "Thu\u0309", "S.ma\u0323nh", "S.ta\u0323o", "T.tu\u00ea\u0323", "T.l\u01b0\u0323c", 
            "Ne\u0301"
        };
        durationNames = new String[] {
            "S.ma\u0323nh", "S.ta\u0323o", "T.tu\u00ea\u0323", "T.l\u01b0\u0323c", "Ne\u0301"
        };
        attrNamesMid = new String[] {
            "Ma\u0301u", "Dame", "C.xa\u0301c", "Ne\u0301", "C\u00f4ng", "Thu\u0309"
        };
        attrNamesHigh = new String[] {
            "Ma\u0301u", "S.ma\u0323nh", "S.ta\u0323o", "T.tu\u00ea\u0323", "T.l\u01b0\u0323c", "Ne\u0301"
        };
        combatNames = new String[] {
            "C\u00f4ng", "Thu\u0309", "Dame", "Ne\u0301"
        };
        lockNames = new String[] {
            "Ch\u01b0a kho\u0301a", "\u62FE\u53D6\u7ED1\u5B9A", "\u0110\u00f4\u0300 ch\u01b0a kho\u0301a", "\u0110a\u0303 kho\u0301a"
        };
        slotNames = new String[] {
            "", "Va\u0300ng", "", "", "?"
        };
    }

    /**
     * Frees the label arrays. Any display call made before cinitclone runs again would index a
     * null array.
     */
    public static void clears()
    {
        attrNamesLow = null;
        durationNames = null;
        attrNamesMid = null;
        attrNamesHigh = null;
        combatNames = null;
        lockNames = null;
        slotNames = null;
    }

    /**
     * Labels for attrs positions 11 to 21, also used in the comparison lines.
     */
    public static String attrNamesLow[];
    /**
     * Labels for the five timed stats of type 4 items.
     */
    public static String durationNames[];
    /**
     * Labels for attrs positions 5 to 10 on types up to 60.
     */
    public static String attrNamesMid[];
    /**
     * Labels for attrs positions 5 to 10 on types above 60.
     */
    public static String attrNamesHigh[];
    public static String combatNames[];
    /**
     * Indexed by the low byte of the third-from-last attrs char.
     */
    public static String lockNames[];
    /**
     * Indexed by getSlotGroup, giving the prefix before each low-attribute line.
     */
    public static String slotNames[];
}
