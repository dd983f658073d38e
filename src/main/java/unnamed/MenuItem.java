/*
 * Holds one map figure and the option menu it offers: a type code, position, sprite, a cached data
 * list and a list of option entries. buildOptions fills the options once from the absolute type. A
 * negative type also asks the server for quest entries. refresh asks for the figure's data when
 * the pooled copy is missing or empty. select acts on one chosen option, and readResponse parses
 * each reply by packet code into data, options, subOptions or shared static lists. The static name
 * tables and pools come from cinitclone and are dropped by clears. Labels for option codes come
 * from getLabel.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Serves as a network packet for its own requests: writeRequest sends the figure's id, and
 * readResponse parses replies addressed to this figure.
 */
public final class MenuItem implements Packet {
    /**
     * Its sign matters: a negative value makes buildOptions request packet 41 (quest entries). The
     * absolute value is the kind that picks the option set; kind 10 gets only the common tail
     * entries.
     */
    public byte type;
    /**
     * List kept in dataPool under id as a Short; it holds the parsed contents of packets 26, 34,
     * 52, 83 or 121.
     */
    public Vector data;
    /**
     * Tile coordinates used by initView to place the actor; they are also copied to its target
     * position.
     */
    public byte x;
    public byte y;
    /**
     * Passed to BattleMode.initActor together with id when the view is built.
     */
    public byte variant;
    /**
     * Starts at -1 (nothing to show). updateStatus sets it to -1, 0, 1, 2 or 3 from quest states,
     * and each change is copied into view.status.
     */
    public byte status = -1;
    public int spriteId;
    /**
     * Filled only by packet 104 with numbered entries tagged 104. select posts 104 again only
     * while this is empty, so a filled list acts as a cache.
     */
    public Vector subOptions = new Vector();
    /**
     * Key for this figure's entry in dataPool. It is written as a short in every request except
     * packet 50.
     */
    public short id;
    public String name;

    // Each entry is an Object[] whose first element is the option code as a Byte;
    // quest entries (code 0) carry the Quest as second element.
    public Vector options, actions, entries;
    /**
     * Guards buildOptions so it runs once. reset(true) clears it, so the next refresh builds
     * again.
     */
    public boolean built;
    public static Image[] icons;
    public static Image[] smallIcons;
    /**
     * Labels for option codes 67 and 68, indexed by code minus 67.
     */
    public static String[] rankNames;
    /**
     * Labels for option codes 21 to 25, indexed by code minus 21; select also uses them in its
     * confirm text.
     */
    public static String[] guildActionNames;
    /**
     * Labels for codes 40 to 46, indexed by code minus 40 (seven entries), used by getLabel and
     * the team confirm in select.
     */
    public static String[] relationNames;
    /**
     * Labels for codes from 84 up, indexed by code minus 84 (thirteen entries).
     */
    public static String[] forgeNames;
    public static Vector listing;
    /**
     * dataPool and cache are the same Pool after cinitclone. The pooled data lists are keyed by
     * figure id.
     */
    public static Pool iconPool;
    public static Pool dataPool, cache;
    public static Pool textPool;
    /**
     * Indexed by sect or option code minus 2, so codes 2 to 9 map to its eight entries.
     */
    public static String[] sectNames;
    /**
     * Actor created by initView. setStatus and updateStatus write into it, so initView must run
     * before either one.
     */
    public Actor view;
    // Set to 0 by packet 62 together with its figure's hit points.
    public int timer;

    static {
        Static.regClass(23);
        // Fills the static name tables and pools when the class loads; clears can empty them
        // later.
        cinitclone();
    }

    /**
     * Builds a new Actor of category 2 from id and variant and puts it at (x, y) in the registry,
     * keeping the direction that initActor gave it. The target is set to the same cell it is
     * placed on, and both sprite fields get this figure's sprite.
     */
    public final void initView(Registry registry) {
        view = new Actor();
        BattleMode.initActor(view, 2, id, variant);
        view.label = name;
        BattleMode.placeActor(view, x, y, view.direction, registry);
        view.spriteId = spriteId;
        view.baseSpriteId = spriteId;
        view.targetX = x;
        view.targetY = y;
    }

    /**
     * Fills options once from kind = |type|. For most kinds it adds the kind itself, then extra
     * codes for that kind, then the common tail: code 104, code 57 for short account names, and a
     * quest request when type is negative. Kind 104 gets only the single 104 entry and skips the
     * tail.
     */
    public final void buildOptions() {
        if (!built) {
            built = true;
            if (options == null) {
                // options, actions and entries all point to one Vector, so a change through any of
                // the three names is seen by the others.
                entries = actions = options = new Vector(16);
            } else {
                // After reset(true) the old Vector stays and is reused here, emptied, rather than
                // replaced.
                options.removeAllElements();
            }
            byte kind;
            // Kind 10 skips every kind-specific entry and the data lookup, and goes straight to
            // the common tail.
            if ((kind = (byte) ListUtil.absValue(type)) != 10) {
                // Takes whatever list is already pooled for this id; it may be null until refresh
                // requests it.
                data = (Vector) dataPool.get(new Short(id));
                switch (kind) {
                    case 104:
                        options.addElement(new Object[]{new Byte((byte) 104)});
                        // Returns before the common tail, so a kind-104 figure never gets a second
                        // 104, code 57 or a quest request.
                        return;
                    default:
                        options.addElement(new Object[]{new Byte(kind)});
                        if (kind == 20) {
                            options.addElement(new Object[]{new Byte((byte) 66)});
                            options.addElement(new Object[]{new Byte((byte) 23)});
                            options.addElement(new Object[]{new Byte((byte) 33)});
                            options.addElement(new Object[]{new Byte((byte) 24)});
                            options.addElement(new Object[]{new Byte((byte) 25)});
                            options.addElement(new Object[]{new Byte((byte) 38)});
                            options.addElement(new Object[]{new Byte((byte) 81)});
                            options.addElement(new Object[]{new Byte((byte) 21)});
                            options.addElement(new Object[]{new Byte((byte) 22)});
                        }
                        // For kinds 26 to 32, the loop adds up to two lower levels, going down
                        // from kind-1 but never below 26. Kind 28: i=25, so 27 and 26 are added.
                        // Kind 32 adds 31 and 30. Kind 26 adds none.
                        if (kind >= 26 && kind <= 32) {
                            int i = kind - 3;
                            for (int i2 = kind - 1; i2 > i && i2 >= 26; i2--) {
                                options.addElement(new Object[]{new Byte((byte) i2)});
                            }
                            options.addElement(new Object[]{new Byte((byte) 87)});
                            options.addElement(new Object[]{new Byte((byte) 92)});
                        } else if (kind == 81) {
                            options.addElement(new Object[]{new Byte((byte) 95)});
                            options.addElement(new Object[]{new Byte((byte) 97)});
                            options.addElement(new Object[]{new Byte((byte) 98)});
                            options.addElement(new Object[]{new Byte((byte) 82)});
                            options.addElement(new Object[]{new Byte((byte) 74)});
                            options.addElement(new Object[]{new Byte((byte) 76)});
                        } else if (kind == 82) {
                            options.addElement(new Object[]{new Byte((byte) 73)});
                            options.addElement(new Object[]{new Byte((byte) 74)});
                            options.addElement(new Object[]{new Byte((byte) 75)});
                        } else if (kind == 83) {
                            // Players above level 10 get codes 110 and 111; others get only 109.
                            if (GameClient.player.level > 10) {
                                options.addElement(new Object[]{new Byte((byte) 110)});
                                options.addElement(new Object[]{new Byte((byte) 111)});
                            } else {
                                options.addElement(new Object[]{new Byte((byte) 109)});
                            }
                        } else if (kind == 80) {
                            options.addElement(new Object[]{new Byte((byte) 36)});
                            options.addElement(new Object[]{new Byte((byte) 37)});
                            options.addElement(new Object[]{new Byte((byte) 56)});
                            options.addElement(new Object[]{new Byte((byte) 35)});
                        } else if (kind == 40) {
                            options.addElement(new Object[]{new Byte((byte) 39)});
                            options.addElement(new Object[]{new Byte((byte) 60)});
                            options.addElement(new Object[]{new Byte((byte) 61)});
                            options.addElement(new Object[]{new Byte((byte) 62)});
                            options.addElement(new Object[]{new Byte((byte) 63)});
                            options.addElement(new Object[]{new Byte((byte) 64)});
                        } else if (kind == 48) {
                            options.addElement(new Object[]{new Byte((byte) 49)});
                            options.addElement(new Object[]{new Byte((byte) 65)});
                        } else if (kind == 41) {
                            options.addElement(new Object[]{new Byte((byte) 43)});
                            options.addElement(new Object[]{new Byte((byte) 44)});
                            options.addElement(new Object[]{new Byte((byte) 45)});
                            options.addElement(new Object[]{new Byte((byte) 46)});
                            options.addElement(new Object[]{new Byte((byte) 42)});
                        } else if (kind == 53) {
                            options.addElement(new Object[]{new Byte((byte) 121)});
                            options.addElement(new Object[]{new Byte((byte) 54)});
                            options.addElement(new Object[]{new Byte((byte) 100)});
                            options.addElement(new Object[]{new Byte((byte) 71)});
                            options.addElement(new Object[]{new Byte((byte) 72)});
                            options.addElement(new Object[]{new Byte((byte) 105)});
                            options.addElement(new Object[]{new Byte((byte) 106)});
                            options.addElement(new Object[]{new Byte((byte) 107)});
                        } else if (kind == 55) {
                            options.addElement(new Object[]{new Byte((byte) 71)});
                            options.addElement(new Object[]{new Byte((byte) 72)});
                        } else if (kind == 56) {
                            options.addElement(new Object[]{new Byte((byte) 78)});
                            options.addElement(new Object[]{new Byte((byte) 36)});
                            options.addElement(new Object[]{new Byte((byte) 37)});
                        } else if (kind == 58) {
                            options.addElement(new Object[]{new Byte((byte) 59)});
                            options.addElement(new Object[]{new Byte((byte) 70)});
                        } else if (kind == 67) {
                            options.addElement(new Object[]{new Byte((byte) 68)});
                            options.addElement(new Object[]{new Byte((byte) 69)});
                            options.addElement(new Object[]{new Byte((byte) 77)});
                            options.addElement(new Object[]{new Byte((byte) 74)});
                        } else if (kind == 84) {
                            options.addElement(new Object[]{new Byte((byte) 85)});
                            options.addElement(new Object[]{new Byte((byte) 86)});
                            options.addElement(new Object[]{new Byte((byte) 88)});
                            options.addElement(new Object[]{new Byte((byte) 89)});
                            options.addElement(new Object[]{new Byte((byte) 90)});
                            options.addElement(new Object[]{new Byte((byte) 91)});
                            options.addElement(new Object[]{new Byte((byte) 102)});
                        } else if (kind == 79) {
                            options.addElement(new Object[]{new Byte((byte) 120)});
                        } else if (kind == 93) {
                            options.addElement(new Object[]{new Byte((byte) 94)});
                            options.addElement(new Object[]{new Byte((byte) 101)});
                        }
                        break;
                }
            }
            // Every kind except 104 ends with the 104 entry, so it comes after all kind-specific
            // codes.
            options.addElement(new Object[]{new Byte((byte) 104)});
            // Code 57 is added only when the login account name is shorter than three characters;
            // select has no action for 57.
            if (Character.loginAccount.length() < 3) {
                options.addElement(new Object[]{new Byte((byte) 57)});
            }
            // The reply to 41 appends quest entries (code 0) to options and then recomputes
            // status. This is why the request comes after the list is built.
            if (type < 0) {
                GameClient.connection.request(this, 41);
            }
        }
    }

    /**
     * Builds the options on first use and returns without fetching. Later calls fetch the data
     * list when the pooled one is null or empty, using a request code chosen by kind.
     */
    public final void refresh() {
        if (!built) {
            buildOptions();
            return;
        }
        byte kind;
        // Kind 10 has no data list and is never fetched.
        if ((kind = (byte) Math.abs(type)) != 10) {
            data = (Vector) dataPool.get(new Short(id));
            // An empty list counts as missing, so a kind whose reply is empty is requested again
            // on each refresh.
            if (data == null || data.size() == 0) {
                byte b = -1;
                // Maps kind to request code: 20 and 47 ask 34; 50, 52, 83 and 104 ask their own
                // number; 119 asks 121. Any other kind sets nothing and sends no request.
                switch (kind) {
                    case 20:
                    case 47:
                        b = (byte) 34;
                        break;
                    case 50:
                    case 52:
                    case 83:
                    case 104:
                        b = kind;
                        break;
                    case 119:
                        b = (byte) 121;
                        break;
                    default:
                        break;
                }
                if (b != -1) {
                    if (data == null) {
                        data = new Vector();
                    }
                    // The Vector is pooled before the request, so the reply fills this same object
                    // and later lookups by id find it.
                    dataPool.put(new Short(id), data);
                    GameClient.connection.request(this, b);
                }
            }
        }
    }

    /**
     * Requires view to exist; keeps the figure and its actor showing the same status.
     */
    public final void setStatus(byte b) {
        view.status = b;
        status = b;
    }

    /**
     * Derives the status marker from the quest entries (code 0) in options. Any quest in state 2
     * wins at once. Otherwise states 3 and 0 set 0, states 6 and 7 set 3, and states 1, 8 and 10
     * set 1 only while nothing is set yet. Between 0 and 3, the later entry wins. Example: states
     * [1, 6, 0] give 1, then 3, then 0, so the result is 0.
     */
    public final void updateStatus() {
        int s = -1;
        if (options == null) {
            return;
        }
        int size = options.size();
        // An empty list sets -1 here and then also falls through to the final write, which gives
        // -1 as well and also sets view.status.
        if (size == 0) {
            status = (byte) -1;
        }
        for (int i = 0; i < size; i++) {
            Object[] objArr = (Object[]) options.elementAt(i);
            byte byteValue = ((Byte) objArr[0]).byteValue();
            if (byteValue != (byte) 0) {
                continue;
            }
            Quest quest = (Quest) objArr[1];
            if (quest.status == (byte) 2) {
                status = (byte) 2;
                view.status = (byte) 2;
                return;
            }
            if (quest.status == (byte) 3 || quest.status == (byte) 0) {
                s = 0;
            } else if (quest.status == (byte) 1 || quest.status == (byte) 8 || quest.status == (byte) 10) {
                if (s == -1) {
                    s = 1;
                }
            } else if (quest.status == (byte) 6 || quest.status == (byte) 7) {
                s = 3;
            }
        }
        status = (byte) s;
        view.status = (byte) s;
    }

    /**
     * Acts on option i of options, which must be a valid index. It returns false only when options
     * is empty; every other path returns true, including codes with no action. Relation codes 40,
     * 41 and 44 to 46 break out of the switch to a team check; code 42 breaks out of the labeled
     * block and skips that check.
     */
    public final boolean select(int i) {
        // Sent before any option handling, even when the list is empty and false is returned.
        GameClient.command(null, 0);
        if (options.size() <= 0) {
            return false;
        }
        byte kind;
        requiresTeam: {
            Object[] objArr = (Object[]) options.elementAt(i);
            switch (kind = ((Byte) objArr[0]).byteValue()) {
                case (byte) 0: {
                    Quest quest = (Quest) objArr[1];
                    ActionDispatcher.handleMessage(23, quest);
                    // Only a quest in state 2 is moved to state 1 for this figure's id after its
                    // dialog opens.
                    if (quest.status == (byte) 2) {
                        Quest.setState(quest, 1, id);
                    }
                    return true;
                }
                case (byte) 2:
                case (byte) 3:
                case (byte) 4:
                case (byte) 5:
                case (byte) 6:
                case (byte) 7:
                case (byte) 8:
                case (byte) 9:
                    // Offered only while the player's sect is below 2. The chosen sect is stored
                    // as -kind until the confirm (id 58) is answered. Example: kind 4 stores -4
                    // and names sectNames[2].
                    if (GameClient.player.getProfile().sect < 2) {
                        GameClient.player.getProfile().sect = (byte) -kind;
                        GameClient.showConfirm(58, -1, new StringBuffer()
                                .append("Chi\u0309 ho\u0323c m\u00f4\u0323t pha\u0301i<\u989c\u827240f651>")
                                .append(sectNames[kind - 2]).append("<\u989c\u8272ffffff>\u6b66\u529f\u5417?").toString(), 1);
                    }
                    return true;
                case (byte) 20:
                    GameData.subtitleText = "";
                    ActionDispatcher.handleMessage(139, new Object[]{new int[]{-20, 29}, "T\u00ean bang\uff1a"});
                    return true;
                case (byte) 21:
                case (byte) 22:
                case (byte) 23:
                case (byte) 24:
                case (byte) 25:
                    // The confirm argument is kind-20, so codes 21 to 25 pass 1 to 5; the text is
                    // guildActionNames[kind-21].
                    GameClient.showConfirm(33, kind - 20, new StringBuffer().append("C\u00e2\u0300n ").append(guildActionNames[kind - 21]).append(" \u5417\uff1f").toString(), 1);
                    return true;
                case (byte) 26:
                case (byte) 27:
                case (byte) 28:
                case (byte) 29:
                case (byte) 30:
                case (byte) 31:
                case (byte) 32: {
                    AuctionList auctionList = new AuctionList();
                    // Level is 15 + (kind-26)*10: code 26 gives 15 and code 32 gives 75. The
                    // shared item list is emptied before the post so the reply fills a fresh list.
                    auctionList.level = (byte) (15 + (kind - 26) * 10);
                    AuctionList.items.removeAllElements();
                    GameClient.connection.post(auctionList, 130);
                    ActionDispatcher.handleMessage(221, null);
                    return true;
                }
                case (byte) 33:
                    GameClient.showConfirm(33, 6, new StringBuffer().append("Na\u0323p l\u00ea\u0323nh ba\u0300i\uff1f").toString(), 1);
                    return true;
                case (byte) 35:
                    ActionDispatcher.handleMessage(136, null);
                    return true;
                case (byte) 36:
                    // State and texts are reset before opening screen 18; code 37 does the same
                    // for screen 103.
                    ActionDispatcher.resetState();
                    ActionDispatcher.resetTexts();
                    ActionDispatcher.handleMessage(18, null);
                    return true;
                case (byte) 37:
                    ActionDispatcher.resetState();
                    ActionDispatcher.resetTexts();
                    ActionDispatcher.handleMessage(103, null);
                    return true;
                case (byte) 38:
                    // Recent buddies are cleared before command 145 asks for them again.
                    Buddy.recentBuddies.removeAllElements();
                    GameClient.command(null, 145);
                    ActionDispatcher.handleMessage(226, null);
                    return true;
                case (byte) 39:
                    GameClient.showConfirm(27, 10, "N\u00e2ng c\u00e2\u0301p s\u01b0 phu\u0323\uff1f", 1);
                    return true;
                case (byte) 40:
                    // Players above level 10 get only a message. Lower levels fall through to the
                    // team check and the relation confirm.
                    if (GameClient.player.level > 10) {
                        GameClient.showConfirm(-1, 1, "Mu\u00f4\u0301n Ba\u0301i s\u01b0 ba\u0323n pha\u0309i d\u01b0\u01a1\u0301i 10 c\u00e2\u0301p!", -1);
                        return true;
                    }
                    break;
                case (byte) 41:
                case (byte) 44:
                case (byte) 45:
                case (byte) 46:
                    break;
                case (byte) 42:
                    // no team needed
                    break requiresTeam;
                case (byte) 43:
                    // kind-37 gives 6, the same argument the relation confirm would pass for 43.
                    GameClient.command(new int[]{kind - 37, 1}, 27);
                    return true;
                case (byte) 47:
                case (byte) 66:
                    // Without pooled data the option does nothing; refresh asks for this list
                    // under code 34.
                    if (data == null) {
                        return true;
                    }
                    ActionDispatcher.handleMessage(147, data);
                    return true;
                case (byte) 48:
                    GameClient.command(new Object[]{new Integer(-3), "gmsc"}, 138);
                    return true;
                case (byte) 49:
                    GameClient.command(new Object[]{new Integer(-3), "gmcj"}, 138);
                    return true;
                case (byte) 50:
                    ActionDispatcher.handleMessage(95, null);
                    try {
                        // The 50 ms pause comes after screen 95 opens; an interrupted sleep
                        // returns true as well.
                        Thread.sleep(50L);
                        return true;
                    } catch (Exception e) {
                        return true;
                    }
                case (byte) 52: {
                    if (data == null) {
                        return true;
                    }
                    int size = data.size();
                    // Every record is marked location 99, matching the packet-52 records, before
                    // they are handed to screen 125.
                    for (int i2 = 0; i2 < size; i2++) {
                        ((Record) data.elementAt(i2)).location = 99;
                    }
                    GameData.screen = ActionDispatcher.pushState(GameData.screen, data, 125);
                    return true;
                }
                case (byte) 53:
                case (byte) 54:
                    // Codes 53 and 54 send 0 and 1 on command 139; code 105 sends 2 on the same
                    // command.
                    GameClient.command(new Integer(kind - 53), 139);
                    return true;
                case (byte) 55:
                    // Sends 6 on command 99 and then opens screen 17; code 106 does the same with
                    // 7.
                    GameClient.command(new Integer(6), 99);
                    ActionDispatcher.handleMessage(17, null);
                    return true;
                case (byte) 56:
                    // Opens the gold orders, which screen 126 asks for (111) as it opens.
                    ActionDispatcher.handleMessage(126, null);
                    return true;
                case (byte) 58:
                    GameData.subtitleText = "";
                    ActionDispatcher.handleMessage(139, new Object[]{new int[]{-3, 138}, "\u8f93\u5165\u63a8\u8350\u4eba\u7f16\u53f7\uff1a"});
                    return true;
                case (byte) 59:
                    GameClient.command(new Object[]{new Integer(-3), "gmb"}, 138);
                    return true;
                case (byte) 60:
                case (byte) 61:
                case (byte) 62:
                case (byte) 63:
                case (byte) 64:
                case (byte) 65:
                    // Codes 60 to 65 send byte 0 to 5 on command 57; codes 109 to 111 continue
                    // that run with 7 to 9.
                    GameClient.command(new Byte((byte) (kind - 60)), 57);
                    return true;
                case (byte) 67:
                case (byte) 68:
                    // Code 67 opens screen 145 with 7, and code 68 opens screen 146 with 8.
                    ActionDispatcher.handleMessage(145 + (kind - 67), new Integer(kind - 67 + 7));
                    return true;
                case (byte) 69:
                    ActionDispatcher.handleMessage(30, null);
                    return true;
                case (byte) 70:
                    GameClient.command(new Object[]{new Integer(-3), "gmr"}, 138);
                    return true;
                case (byte) 71:
                case (byte) 72:
                case (byte) 73:
                case (byte) 74:
                case (byte) 75:
                case (byte) 76:
                    // Codes 71 to 76 send byte 1 to 6 on command 122; code 107 sends 7.
                    GameClient.command(new Byte((byte) (kind - 70)), 122);
                    return true;
                case (byte) 77:
                    GameClient.command(new int[]{4, 0}, 117);
                    return true;
                case (byte) 78: {
                    // A temporary figure with id -2 and kind 104, already marked built, so refresh
                    // skips buildOptions and requests packet 104 for it. That reply fills its
                    // subOptions, and its list is pooled under -2.
                    MenuItem notice = new MenuItem();
                    notice.id = -2;
                    notice.name = "Th\u00f4ng ba\u0301o";
                    notice.type = 104;
                    notice.y = -100;
                    notice.built = true;
                    notice.refresh();
                    ActionDispatcher.handleMessage(148, notice);
                    return true;
                }
                case (byte) 79:
                    GameClient.command(new int[]{-1, 0, 0}, 135);
                    ActionDispatcher.closeCurrentScreen();
                    return true;
                case (byte) 80:
                    ActionDispatcher.handleMessage(135, null);
                    GameClient.command(null, 89);
                    return true;
                case (byte) 81:
                    // The search page counter restarts at 0 before the name prompt opens.
                    GameClient.searchPage = 0;
                    GameData.subtitleText = "";
                    ActionDispatcher.handleMessage(139, new Object[]{new int[]{-30, 38}, "T\u00ean bang\uff1a"});
                    return true;
                case (byte) 82:
                    GameClient.command(new Integer(0), 87);
                    return true;
                case (byte) 83:
                    // Requires the current screen's data to be an Object[] with at least two
                    // elements; element 1 is passed to screen 210.
                    ActionDispatcher.handleMessage(210, ((Object[]) GameData.screen.data)[1]);
                    return true;
                case (byte) 84:
                case (byte) 85:
                case (byte) 86:
                case (byte) 87:
                case (byte) 88:
                case (byte) 89:
                case (byte) 90:
                case (byte) 91:
                case (byte) 92:
                case (byte) 93:
                case (byte) 94:
                    // Codes 84 to 94 open screen 158 with 0 to 10; code 102 opens it with 12.
                    ActionDispatcher.handleMessage(158, new Integer(kind - 84));
                    return true;
                case (byte) 95:
                case (byte) 97:
                case (byte) 98:
                    // Codes 95, 97 and 98 map to commands 140, 142 and 143 with the current castle
                    // id; only 97 also opens screen 238.
                    GameClient.command(new Short(GameClient.castleId), 140 + kind - 95);
                    if (kind == 97) {
                        ActionDispatcher.handleMessage(238, null);
                    }
                    return true;
                case (byte) 99:
                    GameClient.command(new Short(id), 144);
                    return true;
                case (byte) 100:
                    GameClient.command(new Integer(5), 99);
                    ActionDispatcher.handleMessage(137, null);
                    return true;
                case (byte) 101:
                    GameClient.showConfirm(1248, -1, "S\u01b0\u0303a \u0111\u00f4\u0300 \u0111ang m\u0103\u0323c?", 1);
                    return true;
                case (byte) 102:
                    ActionDispatcher.handleMessage(158, new Integer(12));
                    return true;
                case (byte) 104:
                    if (subOptions.isEmpty()) {
                        // Posts 104 only while no entries are cached; screen 138 opens either way
                        // and shows them once they arrive.
                        GameClient.connection.post(this, 104);
                    }
                    ActionDispatcher.handleMessage(138, this);
                    return true;
                case (byte) 105:
                    GameClient.command(new Integer(2), 139);
                    return true;
                case (byte) 106:
                    GameClient.command(new Integer(7), 99);
                    ActionDispatcher.handleMessage(17, null);
                    return true;
                case (byte) 107:
                    GameClient.command(new Byte((byte) 7), 122);
                    return true;
                case (byte) 109:
                case (byte) 110:
                case (byte) 111:
                    GameClient.command(new Byte((byte) (6 + kind - 108)), 57);
                    return true;
                case (byte) 119:
                    if (data == null) {
                        return true;
                    }
                    ActionDispatcher.handleMessage(141, data);
                    return true;
                case (byte) 120:
                    ActionDispatcher.handleMessage(144, null);
                    // The info lines and the active list are cleared and closed before command 124
                    // asks for new data.
                    GameClient.infoLines.removeAllElements();
                    ListUtil.active.clear();
                    ListUtil.active.close();
                    GameClient.command(null, 124);
                    return true;
                case (byte) 121:
                    GameClient.command(null, 154);
                    ActionDispatcher.handleMessage(256, GameClient.battlefieldData);
                    return true;
                default:
                    return true;
            }
            // The relation options need the player to be in a team; otherwise a message naming
            // relationNames[kind-40] is shown and no confirm follows.
            if (!Character.self.inTeam) {
                GameClient.showConfirm(-1, 1, new StringBuffer().append("C\u00e2\u0300n co\u0301 \u0111\u00f4\u0323i ").append(relationNames[kind - 40]).toString(), -1);
                return true;
            }
        }
        // Reached by the relation codes; the confirm argument is kind-37. Example: code 41 passes
        // 4 and relationNames[1].
        GameClient.showConfirm(27, kind - 37, new StringBuffer().append("Ti\u00ea\u0301n ha\u0300nh ").append(relationNames[kind - 40]).append(" \u5417\uff1f").toString(), 1);
        return true;
    }

    /**
     * Returns the display text for an option code. The switch uses the absolute code, but the
     * table lookups are computed from i as given. Codes not listed, including 8, get an empty
     * string.
     */
    public static String getLabel(int i) {
        String stringBuffer;
        switch ((byte) ListUtil.absValue(i)) {
            case (byte) 2:
            case (byte) 3:
            case (byte) 4:
            case (byte) 5:
            case (byte) 6:
            case (byte) 7:
            case (byte) 9:
                // Before a sect is chosen the text names sectNames[i-2]; afterwards it always
                // names the player's own sect.
                if (GameClient.player.getProfile().sect < 2) {
                    stringBuffer = new StringBuffer().append("Ho\u0323c skil").append(sectNames[i - 2]).append("Vo\u0303 c\u00f4ng").toString();
                    break;
                }
                stringBuffer = new StringBuffer().append("Ho\u0323c o\u0300y").append(sectNames[GameClient.player.getProfile().sect - 2]).append("\u7684\u6b66\u529f\uff01").toString();
                break;
            case (byte) 20:
                stringBuffer = "L\u00e2\u0323p bang";
                break;
            case (byte) 21:
            case (byte) 22:
            case (byte) 23:
            case (byte) 24:
            case (byte) 25:
                stringBuffer = guildActionNames[i - 21];
                break;
            case (byte) 26:
            case (byte) 27:
            case (byte) 28:
            case (byte) 29:
            case (byte) 30:
            case (byte) 31:
            case (byte) 32:
                // Starts with the level formula used in select: code 28 gives 15 + 2*10 = 35.
                stringBuffer = new StringBuffer().append(15 + (i - 26) * 10).append("\u7ea7\u88c5\u5907\u6253\u9020").toString();
                break;
            case (byte) 33:
                stringBuffer = "Na\u0323p l\u00ea\u0323nh ba\u0300i";
                break;
            case (byte) 35:
                stringBuffer = "Top";
                break;
            case (byte) 36:
                stringBuffer = "\u7269\u54c1\u7ade\u62cd";
                break;
            case (byte) 37:
                stringBuffer = "\u7269\u54c1\u62cd\u5356";
                break;
            case (byte) 38:
                stringBuffer = "\u0110\u00f4\u0300ng minh";
                break;
            case (byte) 39:
                stringBuffer = "N\u00e2ng c\u00e2\u0301p s\u01b0 phu\u0323";
                break;
            case (byte) 40:
            case (byte) 41:
            case (byte) 42:
            case (byte) 43:
            case (byte) 44:
            case (byte) 45:
            case (byte) 46:
                stringBuffer = relationNames[i - 40];
                break;
            case (byte) 47:
                stringBuffer = "Nv cha\u0323y b\u00f4\u0323";
                break;
            case (byte) 48:
                stringBuffer = "Chu\u0301 r\u00ea\u0309";
                break;
            case (byte) 49:
                stringBuffer = "Chu\u0301 r\u00ea\u0309";
                break;
            case (byte) 50:
                stringBuffer = "\u7269\u54c1\u5b58\u53d6";
                break;
            case (byte) 52:
                stringBuffer = "\u7269\u54c1\u4ea4\u6613";
                break;
            case (byte) 53:
                stringBuffer = "\u0110\u00e2\u0301u m\u00f4n pha\u0301i";
                break;
            case (byte) 54:
                stringBuffer = "Vo\u0303 \u0111a\u0300i";
                break;
            case (byte) 55:
                stringBuffer = "\u5f53\u524d\u79ef\u5206";
                break;
            case (byte) 56:
                stringBuffer = "C\u00f4\u0303 phi\u00ea\u0301u";
                break;
            case (byte) 57:
                stringBuffer = "\u0110\u0103ng ky\u0301";
                break;
            case (byte) 58:
                stringBuffer = "\u6307\u5b9a\u63a8\u8350\u4eba";
                break;
            case (byte) 59:
                stringBuffer = "\u83b7\u53d6\u81ea\u5df1\u7f16\u53f7";
                break;
            case (byte) 60:
                stringBuffer = "Xem ph\u00e2\u0300n th\u01b0\u01a1\u0309ng";
                break;
            case (byte) 61:
                stringBuffer = "Nh\u00e2\u0323n \u0111i\u00ea\u0309m quy\u00ea\u0301n ru\u0303";
                break;
            case (byte) 62:
                stringBuffer = "\u7ecf\u9a8c\u5956\u52b1";
                break;
            case (byte) 63:
                stringBuffer = "Nh\u00e2\u0323n th\u01b0\u01a1\u0309ng \u0111\u00ea\u0323 20";
                break;
            case (byte) 64:
                stringBuffer = "Nh\u00e2\u0323n th\u01b0\u01a1\u0309ng \u0111\u00ea\u032330";
                break;
            case (byte) 65:
                stringBuffer = "\u559c\u7cd6\u5151\u6362";
                break;
            case (byte) 66:
                stringBuffer = "Nhi\u00ea\u0323m vu\u0323 bang";
                break;
            case (byte) 67:
            case (byte) 68:
                stringBuffer = rankNames[i - 67];
                break;
            case (byte) 69:
                stringBuffer = "Ds ke\u0309 thu\u0300";
                break;
            case (byte) 70:
                stringBuffer = "\u7b49\u7ea7\u6c47\u62a5";
                break;
            case (byte) 71:
                stringBuffer = "Nh\u00e2\u0323n th\u01b0\u01a1\u0309ng vo\u0303 \u0111a\u0300i";
                break;
            case (byte) 72:
                stringBuffer = "\u0110\u00e2\u0301u vo\u0303 \u0111a\u0300i";
                break;
            case (byte) 73:
                stringBuffer = "Th\u01b0\u01a1\u0309ng chi\u00ea\u0301n guil";
                break;
            case (byte) 74:
                stringBuffer = "Nh\u00e2\u0323n th\u01b0\u01a1\u0309ng c\u00f4ng tha\u0300nh";
                break;
            case (byte) 75:
                stringBuffer = "N\u00e2ng c\u00e2\u0301p ti\u00eau \u0111\u00ea\u0300";
                break;
            case (byte) 76:
                stringBuffer = "Even chu\u0309 tha\u0300nh";
                break;
            case (byte) 77:
                stringBuffer = "Xo\u0301a h\u00f4\u0300ng danh";
                break;
            case (byte) 78:
                stringBuffer = "Th\u00f4ng ba\u0301o";
                break;
            case (byte) 79:
                stringBuffer = "Th\u01b0\u0309 th\u00f4ng minh";
                break;
            case (byte) 80:
                stringBuffer = "Xem th\u00f4ng ba\u0301o";
                break;
            case (byte) 81:
                stringBuffer = "Ti\u0300m guil";
                break;
            case (byte) 82:
                stringBuffer = "Va\u0300o chi\u00ea\u0301n tr\u01b0\u01a1\u0300ng";
                break;
            case (byte) 83:
                stringBuffer = "\u0110i Safu";
                break;
            case (byte) 84:
            case (byte) 85:
            case (byte) 86:
            case (byte) 87:
            case (byte) 88:
            case (byte) 89:
            case (byte) 90:
            case (byte) 91:
            case (byte) 92:
            case (byte) 93:
            case (byte) 94:
                stringBuffer = forgeNames[i - 84];
                break;
            case (byte) 95:
                stringBuffer = "\u0110\u0103ng ky\u0301 c\u00f4ng tha\u0300nh";
                break;
            case (byte) 97:
                stringBuffer = "Xem c\u00f4ng tha\u0300nh";
                break;
            case (byte) 98:
                stringBuffer = "M\u01a1\u0309 c\u00f4ng tha\u0300nh";
                break;
            case (byte) 99:
                stringBuffer = "Na\u0323p l\u00ea\u0323nh ba\u0300i";
                break;
            case (byte) 100:
                stringBuffer = "Top cao thu\u0309";
                break;
            case (byte) 101:
                stringBuffer = "S\u01b0\u0303a toa\u0300n th\u00e2n";
                break;
            case (byte) 102:
                stringBuffer = "E\u0301p ngo\u0323c ng\u01b0\u0323a";
                break;
            case (byte) 104:
                stringBuffer = "Ho\u0309i";
                break;
            case (byte) 105:
                stringBuffer = "\u0110a\u0323i h\u00f4\u0323i vo\u0303 l\u00e2m";
                break;
            case (byte) 106:
                stringBuffer = "Ds \u0111\u00e2\u0301u";
                break;
            case (byte) 107:
                stringBuffer = "\u0110a\u0323i h\u00f4\u0323i vo\u0303 l\u00e2m";
                break;
            case (byte) 109:
                stringBuffer = "Nh\u00e2\u0323n ng\u01b0\u0323a";
                break;
            case (byte) 110:
                stringBuffer = "N\u00e2ng c\u00e2\u0301p ng\u01b0\u0323a";
                break;
            case (byte) 111:
                stringBuffer = "Up ng\u01b0\u0323a gia\u0301p";
                break;
            case (byte) 119:
                stringBuffer = "Trao \u0111\u00f4\u0309i";
                break;
            case (byte) 120:
                stringBuffer = "Xem th\u00f4ng tin";
                break;
            case (byte) 121:
                stringBuffer = "Chi\u00ea\u0301n tr\u01b0\u01a1\u0300ng Pk b\u01a1m ma\u0301u";
                break;
            default:
                stringBuffer = "";
                break;
        }
        return stringBuffer;
    }

    /**
     * With true, drops the built flag, the pooled list for this id and the data field, so the next
     * refresh builds and fetches again; the options Vector is kept for reuse. With false, only
     * options and subOptions are emptied and built stays true, so buildOptions will not refill
     * them.
     */
    public final void reset(boolean z) {
        if (z) {
            built = false;
            dataPool.remove(new Short(id));
            data = null;
            return;
        }
        if (options != null) {
            options.removeAllElements();
        }
        if (subOptions != null) {
            subOptions.removeAllElements();
        }
    }

    /**
     * Every request except 50 carries only this figure's id as a short; request 50 has no body.
     */
    public final void writeRequest(int i, DataOutputStream dataOutputStream) throws Exception {
        if (!(i == 50)) {
            dataOutputStream.writeShort(id);
        }
    }

    /**
     * Parses a reply by packet code. Each count is one unsigned byte read with read(), so it
     * ranges from 0 to 255, and -1 at end of stream gives no iterations.
     */
    public final void readResponse(int i, DataInputStream dataInputStream) throws Exception {
        int read;
        switch (i) {
            case 26:
                // Each Session parses its own fields with the same packet code.
                read = dataInputStream.read();
                if (data == null) {
                    data = new Vector();
                } else {
                    data.removeAllElements();
                }
                for (int i2 = 0; i2 < read; i2++) {
                    Session session = new Session();
                    session.readResponse(i, dataInputStream);
                    data.addElement(session);
                }
                return;
            case 34:
                read = dataInputStream.read();
                // Requires data to be non-null; refresh pools an empty list before asking for 34,
                // so the reply fills it in place.
                data.removeAllElements();
                for (int i2 = 0; i2 < read; i2++) {
                    Quest quest = new Quest();
                    quest.id = dataInputStream.readShort();
                    quest.title = GameClient.readString(dataInputStream);
                    quest.note = GameClient.readString(dataInputStream);
                    data.addElement(quest);
                    // Each quest parsed here is marked state 18, and its note becomes the panel
                    // header.
                    quest.status = (byte) 18;
                    quest.panel.setHeader(quest.note);
                }
                // If screen 147 is open, it is rebound to the new list and its selection is reset
                // to the first row.
                if (GameData.screen.screenId == 147) {
                    GameData.screen.selection = 0;
                    GameData.screen.data = data;
                    return;
                }
                return;
            case 41:
                read = dataInputStream.read();
                for (int i2 = 0; i2 < read; i2++) {
                    Quest quest2 = new Quest();
                    // Each quest reads its own code byte before parsing. Quests in a state other
                    // than 0 or 6 are swapped for the matching one in Quest.all; if no match is
                    // found they are skipped.
                    quest2.readResponse(dataInputStream.read(), dataInputStream);
                    if (quest2.status != (byte) 0 && quest2.status != (byte) 6) {
                        int indexOf = Quest.all.indexOf(quest2);
                        if (indexOf < 0) {
                            continue;
                        }
                        quest2 = (Quest) Quest.all.elementAt(indexOf);
                    }
                    // Appended without clearing, so options must have been rebuilt before this
                    // reply; buildOptions sends the request right after doing that.
                    options.addElement(new Object[]{new Byte((byte) 0), quest2});
                }
                updateStatus();
                return;
            case 50:
                // Fills the shared Lobby.stored list, not data, which is why request 50 sends no
                // id.
                Lobby.stored.removeAllElements();
                read = dataInputStream.read();
                for (int i2 = 0; i2 < read; i2++) {
                    Record record = new Record();
                    record.item = new Lobby();
                    record.item.id = dataInputStream.readInt();
                    record.item.name = GameClient.readString(dataInputStream);
                    record.item.level = dataInputStream.readByte();
                    record.count = dataInputStream.readByte();
                    record.item.price = dataInputStream.readInt();
                    Lobby.stored.addElement(record);
                }
                return;
            case 52:
                read = dataInputStream.read();
                for (int i2 = 0; i2 < read; i2++) {
                    Record record2 = new Record();
                    record2.item = new Lobby();
                    record2.location = 99;
                    record2.item.id = dataInputStream.readInt();
                    record2.item.name = GameClient.readString(dataInputStream);
                    record2.item.level = dataInputStream.readByte();
                    record2.item.quality = dataInputStream.readByte();
                    // Masking reads the amount as unsigned, giving 0 to 65535.
                    record2.item.amount = dataInputStream.readShort() & 65535;
                    (id == (short) 0 ? Lobby.traded : data).addElement(record2);
                }
                return;
            case 83:
                read = dataInputStream.read();
                for (int i2 = 0; i2 < read; i2++) {
                    // Each entry is {String, Short, Short}, appended to the existing list without
                    // clearing it.
                    data.addElement(new Object[]{GameClient.readString(dataInputStream), new Short(dataInputStream.readShort()), new Short(dataInputStream.readShort())});
                }
                return;
            case 104:
                subOptions.removeAllElements();
                read = dataInputStream.read();
                for (int i2 = 0; i2 < read; i2++) {
                    int entryId = dataInputStream.readInt();
                    // Each text gets a 1-based number in front: the first entry reads "1."
                    // followed by its text.
                    String text = new StringBuffer().append(i2 + 1).append(".").append(GameClient.readString(dataInputStream)).toString();
                    ListEntry entry = new ListEntry(entryId, text);
                    subOptions.addElement(new Object[]{new Byte((byte) 104), entry});
                }
                return;
            case 121:
                read = dataInputStream.read();
                // The pooled Vector is reused when present, so the copy in dataPool sees the new
                // entries.
                if (data == null) {
                    data = new Vector();
                } else {
                    data.removeAllElements();
                }
                for (int i2 = 0; i2 < read; i2++) {
                    int entryId = dataInputStream.readInt();
                    String text = GameClient.readString(dataInputStream);
                    String detail = GameClient.readString(dataInputStream);
                    ListEntry entry = new ListEntry(entryId, text);
                    entry.detail = detail;
                    data.addElement(entry);
                }
                return;
            default:
                return;
        }
    }

    /**
     * serialize goes to writeRequest; deserialize and parse both go to readResponse.
     */
    public final void serialize(int i, DataOutputStream out) throws Exception { writeRequest(i, out); }

    public final void deserialize(int i, DataInputStream in) throws Exception { readResponse(i, in); }

    public final void parse(int i, DataInputStream in) throws Exception { readResponse(i, in); }

    /**
     * Sets up the static tables and pools. dataPool and cache share one Pool of 32, while iconPool
     * and textPool each get 16.
     */
    public static void cinitclone() {
        rankNames = new String[]{"Top anh hu\u0300ng", "A\u0301c nh\u00e2n"};
        guildActionNames = new String[]{"Thoa\u0301t game", "Xo\u0301a guil", "N\u00e2ng c\u00e2\u0301p bang", "Na\u0323p 2k",
                "Na\u0323p 10k"};
        relationNames = new String[]{"Ba\u0301i s\u01b0", "C\u00e2\u0300u h\u00f4n", "Ly h\u00f4n",
                "La\u0300m \u0111a\u0301m c\u01b0\u01a1\u0301i", "Nv L\u00ea\u0303 v\u00e2\u0323t",
                "Nv ti\u0300nh a\u0301i", "Nv ch\u01b0\u0301ng h\u00f4n"};
        forgeNames = new String[]{"E\u0301p nguy\u00ean li\u00ea\u0323u", "\u0110u\u0323c l\u00f4\u0303",
                "T\u00f4\u0309ng h\u01a1\u0323p \u0111a\u0301", "Tha\u0301o \u0111a\u0301",
                "T\u0103ng c\u01b0\u01a1\u0300ng \u0111\u00f4\u0300", "E\u0301p \u0111a\u0301",
                "N\u00e2ng c\u00e2\u0301p trang bi\u0323", "E\u0301p \u0111\u00f4\u0300",
                "Tha\u0301o \u0111\u00f4\u0300", "S\u01b0\u0303a \u0111\u00f4\u0300 ",
                "S\u01b0\u0303a \u0111\u0103\u0323t bi\u00ea\u0323t", "S\u01b0\u0303a toa\u0300n th\u00e2n",
                "E\u0301p ngo\u0323c ng\u01b0\u0323a"};
        listing = new Vector();
        iconPool = new Pool(16);
        // Both names point to the same Pool, so an entry put through one is found through the
        // other.
        cache = dataPool = new Pool(32);
        textPool = new Pool(16);
        sectNames = new String[]{"Thi\u00ea\u0301u l\u00e2m", "T\u01b0\u01a1ng d\u01b0\u01a1ng", "Ngamy",
                "M\u00f4\u0323 dung", "Ca\u0301i bang", "Vo\u0303 \u0111ang", "Pha\u0301i m\u01a1\u0301i",
                "Pha\u0301i m\u01a1\u0301i"};
    }

    /**
     * Sets every static table and pool to null. buildOptions, refresh, select and getLabel all
     * need them, so cinitclone must run again before any of those is used.
     */
    public static void clears() {
        icons = null;
        smallIcons = null;
        rankNames = null;
        guildActionNames = null;
        relationNames = null;
        forgeNames = null;
        listing = null;
        iconPool = null;
        cache = dataPool = null;
        textPool = null;
        sectNames = null;
    }
}
