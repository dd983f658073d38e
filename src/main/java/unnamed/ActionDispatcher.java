package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Runs the screens: the stack of screens (GameData.screen is its top), what each screen
 * lists, and what a key does on it. Before login there are the title (186), the login and
 * registration forms (192, 191), the server lists (187, 188), the roles (193) and the new role
 * form (194). In the game, screen 0 is the map, and the menus and lists are opened from it and
 * from each other. A screen asks the server for its list as it opens (ask), and a chosen row
 * opens the screen that NEXT names. A code with no screen of its own shows the list that its
 * data or its code stands for. PacketCodec holds an instance and calls open, back and reset on it.
 */
public final class ActionDispatcher {
    /**
     * Row order matches select on 186: 0 login, 1 register, 2 servers, and any later row exits.
     */
    private static final String[] TITLE_LABELS = { "Login", "Register", "Servers", "Exit" };
    /**
     * Rows of screen 150 in the order select handles them: 0 view, 1 post, 2 and 3 send request
     * 132 with 1 - i, so -1 and -2.
     */
    private static final String[] NOTICE_LABELS = { "1. Xem", "2. G\u01b0\u0309i tin", "3. La\u0300m m\u01a1\u0301i",
            "4. Hu\u0309y" };
    /**
     * Each row holds a list screen, the screen that a chosen row opens with that row as its data,
     * and the screen that the list's extra last row opens (the quest search, posting on a board),
     * or 0 when there is none.
     */
    private static final int[][] NEXT = { { 2, 23, 22 }, { 147, 23, 0 }, { 138, 135, 0 }, { 141, 135, 0 },
            { 148, 149, 0 }, { 149, 150, 150 }, { 25, 38, 0 }, { 26, 44, 0 }, { 29, 64, 0 }, { 30, 234, 0 },
            { 117, 124, 0 }, { 118, 123, 0 }, { 256, 257, 0 }, { 14, 20, 0 }, { 111, 233, 0 }, { 241, 233, 0 },
            { 126, 131, 128 }, { 156, 232, 0 }, { 226, 227, 0 }, { 4, 73, 0 }, { 27, 48, 225 }, { 95, 99, 0 },
            { 250, 253, 0 } };
    /**
     * The character's menu (1), a skill's menu (134), the rankings (136) and the fight modes (223),
     * with their labels and codes. fight() does what a row stands for.
     */
    private static final int[] FIGHT_MENUS = { 1, 134, 136, 223 };
    /**
     * Row n belongs to FIGHT_MENUS[n], and label i of a row runs FIGHT_CODES[n][i], so each label
     * row and code row must keep the same length.
     */
    private static final String[][] FIGHT_LABELS = {
            { "0.\u4fe1\u606f", "3. Ti\u00ea\u0300m n\u0103ng", "4. Skill", "0.phi\u0301m", "5. Top", "Pk",
                    "Xung quanh" },
            { "1. M.ta\u0309", "2. Skill", "3. Ca\u0300i \u0111\u0103\u0323t" },
            { "Top nha\u0300 gia\u0300u", "Top pk", "Top guild", "Top ke\u0301o \u0111\u00ea\u0323",
                    "Top cao thu\u0309", "Top lever", "Top m\u00f4n pha\u0301i" },
            { "1. Pk m\u00f4 hi\u0300nh", "2. Pk \u0111\u00f4\u0323i", "3. Pk guild", "4. Pk phe pha\u0301i",
                    "5. Pk \u0111\u00f4\u0300 sa\u0301t" } };
    /**
     * For 136 each code is a screen opened with RANK_TYPES[i]; for 223 each code is the mode byte
     * sent with request 106.
     */
    private static final int[][] FIGHT_CODES = { { 13, 15, 16, 10, 136, 223, 25 }, { 201, 202, 63 },
            { 68, 69, 71, 72, 137, 270, 271 }, { 1, 2, 3, 4, 5 } };
    /** The type of each ranking of 136 (request 99). */
    private static final int[] RANK_TYPES = { 1, 2, 3, 4, 5, 9, 10 };
    /** The names of the five stats of the points screen (15). */
    private static final String[] STAT_NAMES = { "S\u01b0\u0301c", "Nhanh", "Th\u00ea\u0309", "Tri\u0301", "Tinh" };
    /** The points added on the points screen (15), sent with its OK (request 123). */
    private static int[] added = new int[5];
    /**
     * The social and mail menus with their labels. Each row's code is a screen that opens with the
     * menu's data, or an action that act carries out.
     */
    private static final int[] MENU_SCREENS = { 3, 9, 38, 44, 61, 64, 234, 124, 123, 66, 131, 232, 227, 258, 263, 268,
            48, 99 };
    /**
     * Row n of these labels and of MENU_CODES belongs to MENU_SCREENS[n]. Row i of a menu runs
     * MENU_CODES[n][i], so each code row needs at least as many entries as its label row.
     */
    private static final String[][] MENU_LABELS = {
            { "1. Xung quanh", "2. Ba\u0323n be\u0300", "3. \u0110\u00f4\u0323i", "4. Ds \u0111en",
                    "5. Ke\u0309 thu\u0300" },
            { "\u6536\u5feb\u9012\u7bb1", "\u53d1\u8d27\u6e05\u5355" },
            { "1. K\u00ea\u0301t ba\u0323n", "2. T\u00f4\u0309 \u0111\u00f4\u0323i", "3. Ghe\u0301t", "4. Solo",
                    "7. Ba\u0301o ca\u0301o", "Store", "6. Tuy\u00ea\u0309n", "Xem", "Cha\u0301t" },
            { "1. T\u00f4\u0309 \u0111\u00f4\u0323i", "2. Mail", "3. C\u0103\u0301t Q.h\u00ea\u0323" },
            { "1. Nh\u01b0\u01a1\u0300ng", "2. Kick" }, { "1. Xo\u0301a" }, { "1. Xo\u0301a" },
            { "Nh\u00e2\u0323n", "Xo\u0301a" }, { "L\u00e2\u0301y la\u0323i" },
            { "Ti\u0300m", "Xem ha\u0300ng \u0111\u00e2\u0301u gia\u0301", "M\u01a1\u0309 \u0111\u00e2\u0301u gia\u0301",
                    "Va\u0300ng" }, { "Hu\u0309y" },
            { "1. C\u00e2\u0300u \u0111\u00f4\u0300ng minh", "2. Khi\u00eau chi\u00ea\u0301n" },
            { "1. C\u00e2\u0300u c\u01b0\u0301u", "2. Xo\u0301a \u0111\u00f4\u0300ng minh",
                    "3. Hu\u0309y tr\u01a1\u0323 chi\u00ea\u0301n" },
            { "1. Xem", "2. Va\u0300o \u0111\u00e2\u0301u tr\u01b0\u01a1\u0300ng" },
            { "1. \u0110\u00f4\u0323i vi\u00ean", "2. \u01af\u0301ng chi\u00ea\u0301n", "3. T\u00f4\u0309 \u0111\u00f4\u0323i",
                    "4. Out \u0111\u00f4\u0323i" }, { "5. Bo\u0303 ra" },
            { "Pho\u0301", "Qua\u0309n ly\u0301", "Ti\u00ean phong", "Tinh anh", "Ph\u00ea\u0301 ch\u01b0\u0301c",
                    "Kick guild", "Nh\u01b0\u01a1\u0300ng chu\u0309" },
            { "1. L\u00e2\u0301y ra", "3. \u0110\u0103\u0323t gia\u0301" } };
    /**
     * Codes that act knows are carried out there; any other code opens as a screen with the menu's
     * data.
     */
    private static final int[][] MENU_CODES = { { 25, 26, 28, 29, 30 }, { 117, 118 }, { 36, 34, 37, 33, 165, 32, 39, 19, 173 },
            { 34, 237, 46 }, { 58, 59 }, { 65 }, { 239 }, { 124, 124 }, { 123 }, { 18, 241, 103, 126 }, { 112 },
            { 228, 119 }, { 229, 230, 231 }, { 259, 261 }, { 267, 264, 265, 266 }, { 269 },
            { 50, 51, 52, 53, 54, 55, 56 }, { 97, 98 } };
    /**
     * The account's menu (31), opened from a row of the map: the recharge card (196), settings (7),
     * lock (245), unlock (246), log-in password (208), the horse (request 85) and the pavilion (4).
     */
    private static final String[] ACCOUNT_LABELS = { "Na\u0323p ti\u00ea\u0300n", "Ca\u0300i \u0111\u0103\u0323t",
            "Kho\u0301a", "M\u01a1\u0309 kho\u0301a", "M\u00e2\u0323t ma\u0303", "Ng\u01b0\u0323a", "Guild",
            "H\u00f2m \u0111\u00f4\u0300", "Th.tin ng\u01b0\u0323a", "Mua ba\u0301n", "Ng\u01b0\u0323 ca\u0301c",
            "Ngo\u0323c ng\u01b0\u0323a" };
    /**
     * Index i pairs with ACCOUNT_LABELS[i], and prepare also takes its titles from here. Code 85
     * is carried out in place on screen 31; the others open their screen.
     */
    private static final int[] ACCOUNT_CODES = { 196, 7, 245, 246, 208, 85, 27, 14, 247, 66, 4, 250 };
    /**
     * The item menu (20) of a bag row: view (21), use (78 or 117), put on, take off, compare (216),
     * store, throw away (dialog 1247) and open (for a pass).
     */
    private static final String[] ITEM_LABELS = { "Xem", "Du\u0300ng", "Me\u0323c", "Tha\u0301o",
            "So sa\u0301nh", "C\u00e2\u0301t kho", "V\u01b0\u0301t", "M\u01a1\u0309" };
    /**
     * The switches of the settings screen (7), in the order of their bits in the settings byte
     * (request 100). All are on at first.
     */
    private static final String[] SETTING_LABELS = { "T\u00f4\u0309 \u0111\u00f4\u0323i", "Solo",
            "Cha\u0301t khu v\u01b0\u0323c", "Cha\u0301t th\u00ea\u0301 gi\u01a1\u0301i", "Cha\u0301t guild",
            "K\u00eanh th\u01b0\u01a1ng ma\u0303i", "Cha\u0301t phe pha\u0301i", "Xung quanh" };
    /**
     * -1 sets all eight bits, so every switch starts on; bit i is SETTING_LABELS[i].
     */
    private static byte settings = -1;
    /**
     * The text a text screen (135, 151, a mail's 123 and 124) last put into its panel.
     */
    private static String shownText;

    public ActionDispatcher() {
    }

    /**
     * Same as handleMessage; this is the instance form PacketCodec calls.
     */
    public final void open(int code, Object data) {
        handleMessage(code, data);
    }

    public final void back() {
        closeCurrentScreen();
    }

    /**
     * Builds the current screen again.
     */
    public final void reset() {
        // With no current screen there is nothing to build.
        if (GameData.screen != null) {
            showScreen(GameData.screen.screenId);
        }
    }

    /**
     * Opens screen code with data over the current one.
     */
    public static void handleMessage(int code, Object data) {
        // The current screen becomes the parent, so going back returns to it.
        pushState(GameData.screen, data, code);
    }

    /**
     * Makes a new screen over parent (null: a new stack) and returns it; it becomes the current
     * screen.
     */
    public static synchronized Screen pushState(Screen parent, Object data, int code) {
        Screen s = new Screen();
        s.previous = parent;
        s.data = data;
        s.screenId = code;
        // Title and fields are set before the screen becomes current, and its request goes out
        // only after it is current.
        prepare(s);
        setCurrent(s);
        // The server list is asked for only while it is empty. State 1 marks the screen as
        // waiting; showScreen puts it back to 0.
        if ((code == 187 || code == 188) && GameClient.serverList.isEmpty()) {
            // The server list is asked for from the login server (request 150).
            s.state = 1;
            GameClient.sendLogin(null, 150);
        }
        ask(s);
        return s;
    }

    /**
     * Asks the server for what a screen shows as it opens. The list that the answer fills is emptied
     * first. Screens 17 and 137 are asked for by their callers, so only their list is emptied here.
     */
    private static void ask(Screen s) {
        switch (s.screenId) {
            case 13:
            case 15:
                // Asks for the player's own profile (request 6), and no points are added yet.
                added = new int[5];
                GameClient.command(null, 6);
                break;
            case 19:
                // Another player's details ask for its profile (request 6 of its id).
                GameClient.command(s.data, 6);
                break;
            case 68:
            case 69:
            case 71:
            case 72:
            case 270:
            case 271:
            case 22:
            case 145:
            case 146:
                GameClient.messages.removeAllElements();
                // Screen 22 asks with request 91. The rankings and the other lists ask with 99,
                // taking the screen's data as it is.
                GameClient.command(s.data, s.screenId == 22 ? 91 : 99);
                break;
            case 17:
            case 137:
                GameClient.messages.removeAllElements();
                break;
            case 30:
                // Request 105 with 0 for the list screen 30 shows.
                GameClient.command(new Byte((byte) 0), 105);
                break;
            case 117:
            case 118:
                GameData.mailList.removeAllElements();
                // 117 asks for type 1 (received) and 118 for type 2 (sent).
                Transaction.request((byte) (s.screenId - 116));
                break;
            case 27:
                // Asks for the guild's members (32) and its info (37).
                Buddy.recentBuddies.removeAllElements();
                GameClient.command(null, 32);
                GameClient.command(null, 37);
                break;
            case 257:
                // The match list (257) asks with request 155.
                GameClient.command(null, 155);
                break;
            case 267: {
                // The data is {team, match}. Asks for the team's members (160) with the match's id and
                // whether the team is the creator's.
                GameClient.bagList.removeAllElements();
                Object[] team = (Object[]) s.data;
                GameClient.command(new Object[] { new Integer(((ItemInfo) team[1]).itemId),
                        new Boolean(((Integer) team[0]).intValue() == 0) }, 160);
                break;
            }
            case 259: {
                // Asks for a match's details (156), which ItemInfo reads.
                ItemInfo match = new ItemInfo(((Integer) ((Object[]) s.data)[0]).intValue());
                // Screen 259 must open with {Integer id, ...}. From here on its data is the
                // ItemInfo, which labelsOf and select cast it to.
                s.data = match;
                GameClient.connection.post(match, 156);
                break;
            }
            case 247:
                // Asks for the player's own horse's info (152).
                GameData.petName = "";
                GameClient.command(new Integer(GameClient.player.id), 152);
                break;
            case 241:
                // Asks for the player's own listings (59).
                Trade.offers.removeAllElements();
                GameClient.command(null, 59);
                break;
            case 126:
                // The gold orders (126) come from request 111.
                GameClient.command(null, 111);
                break;
            case 32:
                // Asks for the stall of the chosen player (request 95).
                Lobby.shopItems.removeAllElements();
                GameClient.command(new Integer(idOf(s.data)), 95);
                break;
            case 73:
                // Asks for the goods of the pavilion shop chosen on screen 4 by its kind (request 116).
                Lobby.rewards.removeAllElements();
                GameClient.command(s.data, 116);
                break;
            case 233:
                // The price is emptied first, so labelsOf 233 shows no rows until answer 65 fills
                // it.
                GameData.listingPrice = "";
                GameClient.command(new Integer(((Trade) s.data).id), 65);
                break;
            case 149:
                GameClient.command(new Byte((byte) ((Entry) s.data).id), 133);
                break;
            case 135:
                // An entry whose detail is already there is not asked for again. With no data, the
                // bulletin is emptied instead.
                if (s.data instanceof ListEntry && ((ListEntry) s.data).detail == null) {
                    GameClient.announcement = "";
                    GameClient.command(new Integer(((Entry) s.data).id), 109);
                } else if (s.data == null) {
                    GameData.bulletin = "";
                }
                break;
            default:
                break;
        }
    }

    private static void setCurrent(Screen s) {
        GameData.screen = s;
    }

    /**
     * Sets the title and the input fields a screen starts with.
     */
    private static void prepare(Screen s) {
        Object data = s.data;
        switch (s.screenId) {
            case 186:
                s.title = "Tribe";
                break;
            case 191:
                s.title = "Register";
                s.fields = new String[] { "", "", "" };
                break;
            case 192:
                s.title = "Login";
                // The form starts with the last account and key, or empty fields.
                s.fields = new String[] { orEmpty(Character.loginAccount), orEmpty(Character.loginKey) };
                break;
            case 187:
            case 188:
                s.title = "Servers";
                break;
            case 193:
                s.title = "Roles";
                break;
            case 195:
                s.title = "Lines";
                break;
            case 194:
                // The fields are the name and then the two looks, col and sub, each 0 or 1.
                s.title = "New role";
                s.fields = new String[] { "", "0", "0" };
                break;
            case 139:
                s.title = (String) ((Object[]) data)[1];
                s.fields = new String[] { "" };
                break;
            case 2:
                s.title = "Quests";
                break;
            case 22:
                s.title = "[ti\u0300m...]";
                break;
            case 147:
                s.title = "N.vu\u0323";
                break;
            case 135:
            case 150:
                s.title = data instanceof Entry ? orEmpty(((Entry) data).title) : "Th\u00f4ng ba\u0301o";
                break;
            case 18:
            case 103:
            case 128:
                // Screen 18 searches the auction, 103 sells the bag's first item and 128 places a gold order.
                s.title = s.screenId == 18 ? "Ti\u0300m" : s.screenId == 103 ? "M\u01a1\u0309 \u0111\u00e2\u0301u gia\u0301" : "Va\u0300ng";
                // Screen 103 starts its hours at 24. Screen 128 starts as a buy (1), the first of
                // the "1 buy, 2 sell" choices.
                s.fields = s.screenId == 18 ? new String[] { "" } : s.screenId == 103 ? new String[] { "", "", "24" }
                        : new String[] { "1", "", "" };
                break;
            case 260:
                s.title = "Match";
                // Defaults in fieldName's order: title, hour 20, team 8, stake 10000, share 50.
                s.fields = new String[] { "", "20", "8", "10000", "50" };
                break;
            case 264:
                s.title = "\u01af\u0301ng chi\u00ea\u0301n";
                // Share 50, password empty.
                s.fields = new String[] { "50", "" };
                break;
            case 97:
            case 98:
            case 41:
                // Screen 97 takes an amount of a stored item out (all of it at first), 98 sets its stall
                // price, and 41 asks how many of a stall's item to buy (its data is {seller, item}).
                s.title = describe(s.screenId == 41 ? ((Object[]) data)[1] : data);
                s.fields = new String[] { s.screenId == 97 ? String.valueOf(((Record) data).count)
                        : s.screenId == 41 ? "1" : "" };
                break;
            case 152:
                // A notice to post on the board in data takes a title and a text.
                s.title = orEmpty(((Entry) data).title);
                s.fields = new String[] { "", "" };
                break;
            case 223:
                // The fight modes open on the mode that answer 106 set, and are named as the others below.
                s.selection = GameData.selectedLine;
            // Screen 223 has no break and falls through to take its title here. The screen below
            // must exist, and its selection must be within its labels.
            case 1: case 10: case 13: case 15: case 16: case 19:  case 68: case 69: case 71:
            case 72: case 134: case 136: case 137: case 178: case 201: case 270: case 271:
                // The row chosen on the screen below gives the title.
                s.title = labelsOf(s.previous)[s.previous.selection];
                break;
            case 237:
                // A text mail goes to the friend in data.
                s.title = orEmpty(((Buddy) data).buddyName);
                s.fields = new String[] { "" };
                break;
            case 31:
            case 7:
            case 196:
            case 245:
            case 246:
            case 208:
                // The card screen takes a code, the lock its password twice, the unlock screen the
                // password, and the password screen the old password and the new one twice.
                s.title = "Menu";
                // The title is the label of the matching account code. A screen not in the table
                // (31) keeps "Menu".
                for (int n = 0; n < ACCOUNT_CODES.length; n++) {
                    s.title = ACCOUNT_CODES[n] == s.screenId ? ACCOUNT_LABELS[n] : s.title;
                }
                // Screens 31 and 7 get no fields, so they list rows instead of a form.
                s.fields = s.screenId == 196 || s.screenId == 246 ? new String[] { "" }
                        : s.screenId == 245 ? new String[] { "", "" }
                        : s.screenId == 208 ? new String[] { "", "", "" } : null;
                break;
            default:
                if (data instanceof Quest) {
                    s.title = orEmpty(((Quest) data).title);
                } else if (data instanceof MenuItem) {
                    s.title = orEmpty(((MenuItem) data).name);
                } else if (data instanceof Object[] && ((Object[]) data).length > 1
                        && ((Object[]) data)[1] instanceof MenuItem) {
                    s.title = orEmpty(((MenuItem) ((Object[]) data)[1]).name);
                } else if (data instanceof TextEntry) {
                    s.title = orEmpty(((TextEntry) data).title);
                    if (s.screenId == 157) {
                        GameData.currentQuestion = (TextEntry) data;
                    }
                } else if (data instanceof Entry) {
                    s.title = orEmpty(((Entry) data).title);
                } else if (data instanceof Buddy || data instanceof Character) {
                    s.title = describe(data);
                } else if (s.previous != null) {
                    // In the social and mail menus, the row chosen on the screen below gives the title.
                    String[] below = labelsOf(s.previous);
                    // A selection out of range, or a text screen below (null labels), gives an
                    // empty title.
                    s.title = below != null && s.previous.selection < below.length ? below[s.previous.selection] : "";
                }
                break;
        }
        // The last panel text is forgotten, so the new screen's panel gets its text on its first
        // draw.
        shownText = null;
    }

    /**
     * Goes back to the screen below; the bottom screen stays.
     */
    public static synchronized void closeCurrentScreen() {
        Screen s = GameData.screen;
        if (s != null && s.previous != null) {
            setCurrent(s.previous);
        }
    }

    /**
     * Builds screen code again if it is the current one: its lists are read when drawn, so this
     * puts the cursor back in range and marks it shown.
     */
    public static void showScreen(int code) {
        Screen s = GameData.screen;
        if (s == null || s.screenId != code) {
            return;
        }
        String[] labels = labelsOf(s);
        // Puts the cursor back in range after the list shrank. Example: 5 rows with the cursor on
        // 7 puts it on 4; an empty list puts it on 0.
        if (labels != null && s.selection >= labels.length) {
            s.selection = Math.max(0, labels.length - 1);
        }
        // Clears the waiting state that pushState sets.
        s.state = 0;
    }

    /**
     * Drops the selections and the stored record before a new trade screen.
     */
    public static void resetState() {
        GameData.selectedIndex = 0;
        GameData.cursorIndex = 0;
        GameData.saveData = null;
        InputState.reset();
    }

    /**
     * Empties the label texts the trade screens fill.
     */
    public static void resetTexts() {
        GameData.prompt = "";
        GameData.hintText = "";
        GameData.subtitleText = "";
        GameData.footerText = "";
        GameData.listingTimeLeft = "";
        GameData.listingPrice = "";
        GameData.listingBuyout = "";
        GameData.listingItem = "";
        GameData.labelFive = "";
        GameData.labelSix = "";
        GameData.labelSeven = "";
        GameData.labelEight = "";
        GameData.labelNine = "";
        GameData.labelTen = "";
    }

    /**
     * Starts a new stack with the title screen: the game connection and the login connection are
     * closed and the game is left.
     */
    public static synchronized void toTitle() {
        // Each connection is closed and dropped, so the next login opens a new one.
        if (GameClient.connection != null) {
            GameClient.connection.close();
            GameClient.connection = null;
        }
        if (GameClient.pushConnection != null) {
            GameClient.pushConnection.close();
            GameClient.pushConnection = null;
        }
        GameClient.uiStage = 0;
        GameClient.busy = false;
        // A null parent starts a new stack, dropping every screen that was open.
        pushState(null, null, 186);
    }

    /**
     * Starts a new stack with the map screen once the game has been entered; a question (157)
     * that came before stays open over it.
     */
    public static synchronized void enterWorld() {
        // A question (157) that was open before the map is kept.
        Screen question = GameData.screen != null && GameData.screen.screenId == 157 ? GameData.screen : null;
        pushState(null, null, 0);
        if (question != null) {
            // The question goes back on top of the new map screen, so closing it shows the map.
            question.previous = GameData.screen;
            setCurrent(question);
        }
    }

    /**
     * Takes the text of a finished input into the field of the current screen it was opened for.
     */
    public static void takeInput() {
        Screen s = GameData.screen;
        // An input whose field index does not fit the current screen's fields is dropped. The
        // input state is reset either way.
        if (s != null && s.fields != null && InputState.field >= 0 && InputState.field < s.fields.length) {
            s.fields[InputState.field] = InputState.text;
        }
        InputState.reset();
    }

    /**
     * A key on the current screen: up and down move the cursor (or scroll a text), fire and the
     * left soft key choose, the right soft key goes back; on a text with choices (a question)
     * up and down scroll and left and right pick the choice. A message box takes the keys first.
     */
    public static void handleKey(boolean up, boolean down, boolean left, boolean right, boolean ok,
            boolean back) {
        // While a message box is open, only OK and back do anything, and no other key reaches the
        // screen.
        if (Navigator.open) {
            if (ok) {
                Navigator.answer(true);
            } else if (back) {
                Navigator.answer(false);
            }
            return;
        }
        Screen s = GameData.screen;
        if (s == null) {
            return;
        }
        // The walk numbers are: down 1, up 2, left 3, right 4.
        if (s.screenId == 0 && (up || down || left || right)) {
            // On the map the arrows walk, while * and # move the cursor (moveCursor).
            walk(down ? 1 : up ? 2 : left ? 3 : 4);
            return;
        }
        String[] labels = labelsOf(s);
        ActionEvent panel = panelOf(s);
        // Left and right move the choice only on a text with choices. Adding length - 1 instead of
        // subtracting 1 keeps the remainder positive: with 3 choices, left from 0 gives 2.
        if ((left || right) && panel != null && labels != null && labels.length > 0) {
            s.selection = (s.selection + (left ? labels.length - 1 : 1)) % labels.length;
        } else if (up || down) {
            if (panel != null) {
                panel.scrollBy(up ? -1 : 1);
            } else if (labels != null && labels.length > 0) {
                // Same wrap as above: up from row 0 goes to the last row.
                s.selection = (s.selection + (up ? labels.length - 1 : 1)) % labels.length;
            }
        } else if (ok) {
            // OK past the last row, or with no rows at all, falls to the quest and text cases
            // below.
            if (labels != null && s.selection < labels.length) {
                select(s, s.selection);
            } else if (s.screenId == 23 && s.data instanceof Quest) {
                step(s, (Quest) s.data);
            } else if (panel != null && s.previous != null) {
                closeCurrentScreen();
            }
        } else if (back && s.previous != null) {
            if (s.screenId == 7) {
                // Leaving the settings screen sends them.
                GameClient.command(new Byte(settings), 100);
            }
            closeCurrentScreen();
        }
    }

    /**
     * The * and # keys: the cursor of the current screen one up or down (the map's arrows walk).
     */
    public static void moveCursor(boolean down) {
        Screen s = GameData.screen;
        // The cursor does not move while a message box is open.
        String[] labels = s == null || Navigator.open ? null : labelsOf(s);
        if (labels != null && labels.length > 0) {
            s.selection = (s.selection + (down ? 1 : labels.length - 1)) % labels.length;
        }
    }

    /**
     * A step of the player on the map, queued on its path from the last tile queued (the loop
     * walks it, GameClient.walkPath): direction 1 down, 2 up, 3 left, 4 right. A step into a
     * blocked cell or off the map is refused; the player only turns.
     */
    public static void walk(int dir) {
        Actor self = Character.self;
        // Steps chain from the last queued cell, not from the player's tile, so repeated keys
        // build up a path.
        byte[] from = self.path.isEmpty() ? new byte[] { self.tileX, self.tileY } : (byte[]) self.path.lastElement();
        // The path holds {x, y} byte pairs: column first, then row.
        byte x = (byte) (from[0] + (dir == 3 ? -1 : dir == 4 ? 1 : 0));
        byte y = (byte) (from[1] + (dir == 2 ? -1 : dir == 1 ? 1 : 0));
        // The player faces the new direction even when the step is refused.
        self.direction = (byte) dir;
        if (MapCursor.isWalkable(x, y)) {
            self.path.addElement(new byte[] { x, y });
        }
    }

    private static void select(Screen s, int i) {
        if (s.fields != null) {
            // A form's row edits a field, switches a look on screen 194, or is the OK row.
            if (s.screenId == 194 && i > 0 && i < s.fields.length) {
                // Rows 1 and 2 of the new role form flip between "0" and "1" in place; no editor
                // opens.
                s.fields[i] = s.fields[i].equals("0") ? "1" : "0";
                return;
            }
            if (i < s.fields.length) {
                InputState.field = i;
                // Only the second field of login and registration is typed as a password.
                boolean password = (s.screenId == 191 || s.screenId == 192) && i == 1;
                GameClient.editText(fieldName(s, i), s.fields[i], password);
                return;
            }
            submit(s);
            return;
        }
        switch (s.screenId) {
            case 186:
                if (i == 0) {
                    handleMessage(192, null);
                } else if (i == 1) {
                    handleMessage(191, null);
                } else if (i == 2) {
                    handleMessage(187, null);
                } else {
                    // Any row past 2 exits the application.
                    GameClient.midlet.notifyDestroyed();
                }
                return;
            case 187:
            case 188:
                // A chosen server is saved (settings 5). From 188 it connects at once; from 187 it
                // goes back.
                if (i < GameClient.serverList.size()) {
                    GameClient.currentServer = (String[]) GameClient.serverList.elementAt(i);
                    GameClient.saveSettings(5);
                    if (s.screenId == 188) {
                        GameClient.connectGame(GameClient.currentServer);
                    } else {
                        closeCurrentScreen();
                    }
                }
                return;
            case 193:
                if (i < GameClient.roleList.size()) {
                    // A role row is {label, int[] ids}. Request 3 takes the first id and 1.
                    int[] ids = (int[]) ((Object[]) GameClient.roleList.elementAt(i))[1];
                    GameClient.sendRequest(new int[] { ids[0], 1 }, 3);
                } else {
                    // The extra last row ("New role") opens the form 194.
                    handleMessage(194, null);
                }
                return;
            case 195:
                // Enters the chosen line (request 4).
                if (i < GameClient.contactList.size()) {
                    GameClient.sendRequest(((Object[]) GameClient.contactList.elementAt(i))[1], 4);
                }
                return;
            case 0: {
                // Rows: the map's items, Quests, screens 3 and 9, Chat, Captcha when there is one,
                // then 1 and 31, and any later row logs out. Example: with 2 items and no captcha,
                // rows are 2 Quests, 3 and 4 the two screens, 5 Chat, 6 screen 1, 7 screen 31, 8
                // logout.
                Vector items = mapItems();
                if (i < items.size()) {
                    MenuItem item = (MenuItem) items.elementAt(i);
                    // The person's data is asked for again before its options open.
                    item.refresh();
                    // Screen 24 takes {null, item}; labelsOf and select read the item at index 1.
                    handleMessage(24, new Object[] { null, item });
                } else if (i == items.size()) {
                    handleMessage(2, null);
                } else if (i < items.size() + 3) {
                    handleMessage(i == items.size() + 1 ? 3 : 9, null);
                } else if (i == items.size() + 3) {
                    // Sends a chat line to everyone on the map (request 138 with target 0).
                    handleMessage(139, new Object[] { new int[] { 0, 138 }, "Chat" });
                } else if (i == items.size() + 4 && GameData.captcha != null) {
                    // Shows the captcha image of answer 92 and asks for its code (request 92).
                    handleMessage(139, new Object[] { new int[] { 0, 92 }, "Captcha",
                            Image.createImage(GameData.captcha, 0, GameData.captcha.length) });
                } else if (i == items.size() + (GameData.captcha != null ? 5 : 4)) {
                    handleMessage(1, null);
                } else if (i == items.size() + (GameData.captcha != null ? 6 : 5)) {
                    handleMessage(31, null);
                } else {
                    // Logs out. The answer (8) closes the link and shows the title screen.
                    GameClient.sendRequest(null, 8);
                }
                return;
            }
            case 28:
                // The first two rows follow the leader and leave the team, and the others open a member's menu.
                if (i > 1) {
                    // Member i - 2, matching the row order of labelsOf 28.
                    handleMessage(61, GameClient.teamMembers.elementAt(i - 2));
                } else {
                    act(i == 0 ? 60 : 62, null);
                }
                return;
            case 31:
                // Code 85 flips the flag and sends request 85 with no data; the menu stays open.
                if (ACCOUNT_CODES[i] != 85) {
                    handleMessage(ACCOUNT_CODES[i], null);
                } else {
                    // Gets on or off the horse.
                    Character.self.pvpEnabled = !Character.self.pvpEnabled;
                    GameClient.command(null, 85);
                }
                return;
            case 7:
                // Flips bit i of the settings byte (row 2 flips 0x04). The byte is sent only when
                // the screen is left.
                settings ^= 1 << i;
                return;
            case 24: {
                // The person's data is asked for again (MenuItem.refresh) before the option is chosen. A
                // task waiting to be reported here (6) is marked as seen (7).
                MenuItem item = (MenuItem) ((Object[]) s.data)[1];
                // Each option is {Byte code, data}; a code 0 option carries a Quest.
                Object[] option = (Object[]) item.options.elementAt(i);
                if (((Byte) option[0]).byteValue() == 0 && ((Quest) option[1]).status == 6) {
                    ((Quest) option[1]).status = 7;
                }
                item.refresh();
                item.select(i);
                return;
            }
            case 20:
                useItem(s, i);
                return;
            case 32:
                // Asks how many of the chosen stall item to buy (41).
                handleMessage(41, new Object[] { new Integer(idOf(s.data)), Lobby.shopItems.elementAt(i) });
                return;
            case 253: {
                // Request 153 takes the jade off (0) or puts it on (1). Throwing it away asks first (dialog 153).
                Record jade = (Record) s.data;
                // Throwing away is offered only for a kept jade (row 1). The worn jade's single
                // row takes it off.
                if (jade != ListUtil.activePet && i == 1) {
                    GameClient.showConfirm(153, jade.item.id, "V\u01b0\u0301t ngo\u0323c ng\u01b0\u0323a\uff1f", 1);
                } else {
                    GameClient.command(new Object[] { new Integer(jade.item.id),
                            new Byte((byte) (jade == ListUtil.activePet ? 0 : 1)) }, 153);
                }
                closeCurrentScreen();
                return;
            }
            case 158:
                // Request 129 sends the smith's work of the kind in data and the chosen bag item, with
                // the other item ids left 0.
                GameClient.command(new int[] { ((Integer) s.data).intValue(), ((Record) Lobby.inventory.elementAt(i)).item.id,
                        0, 0, 0, 0 }, 129);
                return;
            case 221:
                // A recipe chosen on the Forger's list is forged (131 with the id its row's item carries).
                GameClient.connection.post(((Record) AuctionList.items.elementAt(i)).item, 131);
                return;
            case 73:
                // Buys the pavilion item for the player (request 119 with kind 3).
                GameClient.command(new int[] { 3, 0, ((Record) Lobby.rewards.elementAt(i)).item.id }, 119);
                return;
            case 91:
            case 125: {
                // Buys the chosen item of the mall or of a person (request 47 with code 6).
                change(((Record) listOf(s).elementAt(i)).item.id, 1, 6);
                return;
            }
            case 157: {
                // Sends the question's id, its text id and the choice (request 135).
                TextEntry question = GameData.currentQuestion;
                // The choice goes out 1-based: row 0 is choice 1.
                GameClient.command(new int[] { question.tag, question.id, i + 1 }, 135);
                closeCurrentScreen();
                return;
            }
            case 233: {
                // The first rows ask for the detail again. Otherwise request 67 sends a bid one over the
                // current price or the buy-out price, or -1 to withdraw one of the player's own listings.
                if (i < 3) {
                    ask(s);
                    return;
                }
                // From the player's own listings (241), the price is -1 (withdraw). Otherwise row
                // 3 bids listingPrice + 1 and row 4 buys out at listingBuyout. Example: a price of
                // 500 bids 501.
                int price = s.previous.screenId == 241 ? -1 : Integer.parseInt(i == 3 ? GameData.listingPrice : GameData.listingBuyout) + (i == 3 ? 1 : 0);
                GameClient.command(new int[] { ((Trade) s.data).id, price }, 67);
                // Only a withdrawal closes the detail; after a bid it stays open.
                if (price == -1) {
                    closeCurrentScreen();
                }
                return;
            }
            case 257:
                // A row opens that match's menu (258), and the last row creates a match (260).
                handleMessage(i == GameClient.memberFlags.size() ? 260 : 258,
                        i == GameClient.memberFlags.size() ? null : GameClient.memberFlags.elementAt(i));
                return;
            case 267:
                // Opens the member's menu (268) with {match, member}.
                handleMessage(268, new Object[] { new Integer(((ItemInfo) ((Object[]) s.data)[1]).itemId),
                        GameClient.bagList.elementAt(i) });
                return;
            case 259:
                // The first two rows open the menu of the creator's or the challenger's team (263).
                if (i < 2) {
                    // Row 0 is the creator's team and row 1 the challenger's. The detail rows
                    // after them do nothing.
                    handleMessage(263, new Object[] { new Integer(i), s.data });
                }
                return;
            case 22:
                // Searches again.
                GameClient.messages.removeAllElements();
                GameClient.command(null, 91);
                return;
            case 150: {
                // The rows view the notice, post on the board of the list below, read the board again
                // (request 132 with -1) or take the player's own notices off it (-2).
                Entry notice = (Entry) s.data;
                // The board comes from the list screen below, whose data may be the wrapped form
                // of answer 133.
                Entry board = boardOf(s.previous.data);
                if (i == 0 && notice != null) {
                    handleMessage(151, notice);
                } else if (i == 1) {
                    handleMessage(152, board);
                } else if (i > 1) {
                    // 1 - i gives -1 for row 2 and -2 for row 3.
                    GameClient.command(new Object[] { new Integer(1 - i), "", "" }, 132);
                    closeCurrentScreen();
                }
                return;
            }
            case 210: {
                // The place is {name, slot, cost}. Request 84 sends the person and the slot when the
                // player has the money for the cost.
                Object[] place = (Object[]) listOf(s).elementAt(i);
                // Money equal to the cost is enough.
                if (((Short) place[2]).shortValue() > Character.money) {
                    GameClient.showMessage(-1, 1, "\u94b1\u4e0d\u591f,\u65e0\u6cd5\u4f20\u9001", -1);
                    return;
                }
                GameClient.sendRequest(new Object[] { new short[] { ((MenuItem) s.data).id,
                        ((Short) place[1]).shortValue() }, "" }, 84);
                closeCurrentScreen();
                return;
            }
            default: {
                // The fight screens are handled first and return. Any other screen goes through
                // the menu and list tables below.
                if (fight(s, i)) {
                    return;
                }
                for (int n = 0; n < MENU_SCREENS.length; n++) {
                    // act returns false for a code that is a screen, which then opens with the
                    // menu's data.
                    if (MENU_SCREENS[n] == s.screenId && !act(MENU_CODES[n][i], s.data)) {
                        handleMessage(MENU_CODES[n][i], s.data);
                    }
                }
                Vector list = listOf(s);
                for (int n = 0; n < NEXT.length; n++) {
                    if (NEXT[n][0] == s.screenId) {
                        // A row past the list (the extra row labelsOf adds) opens the row's third
                        // screen with no data. A {code, entry} row hands on its entry.
                        Object row = list != null && i < list.size() ? list.elementAt(i) : null;
                        handleMessage(row == null ? NEXT[n][2] : NEXT[n][1], row == null ? null : entryOf(row));
                    }
                }
                return;
            }
        }
    }

    /**
     * Carries out a row of the character and fight screens, and returns false for any other
     * screen. A row of the menus in FIGHT_MENUS opens the screen of its code, except that a skill
     * row learns the next level (request 107) or asks for a key to put it on, a fight mode is sent
     * (request 106), and a player can be challenged (53) or reported (93). On the points screen a
     * stat row adds a free point and OK sends them (123). The keys screen opens what a key can
     * run, and its last two rows clear all keys or bring the cleared ones back.
     */
    private static boolean fight(Screen s, int i) {
        Object data = s.data;
        for (int n = 0; n < FIGHT_MENUS.length; n++) {
            if (FIGHT_MENUS[n] != s.screenId) {
                continue;
            }
            // The row index must be within FIGHT_CODES[n].
            int code = FIGHT_CODES[n][i];
            if (s.screenId == 136) {
                // A ranking opens with its type. Only 137 asks here (request 99); the others ask
                // for it in ask.
                handleMessage(code, new Integer(RANK_TYPES[i]));
                if (code == 137) {
                    GameClient.command(new Integer(RANK_TYPES[i]), 99);
                }
            } else if (s.screenId == 223) {
                // The mode is sent as its code, 1 to 5.
                GameClient.command(new Byte((byte) code), 106);
                closeCurrentScreen();
            } else if (code == 202) {
                // The skill's id goes out as a single byte.
                GameClient.command(new Byte((byte) ((Session) data).id), 107);
            } else if (code == 63) {
                // The skill tree of answer 107 tells whether the skill is learned.
                if (Session.learned(((Session) data).id) != null) {
                    // Asks for a key digit; submit (139 with code 63) puts the skill on it.
                    handleMessage(139, new Object[] { new int[] { ((Session) data).id, 63 },
                            "\u8bbe\u7f6e\u6570\u5b57\u952e" });
                }
            } else if (code == 33 || code == 165) {
                // Challenges (53) or reports (93) the character in data.
                GameClient.command(new Integer(((Character) data).id), code == 33 ? 53 : 93);
                closeCurrentScreen();
            } else {
                handleMessage(code, data);
            }
            return true;
        }
        switch (s.screenId) {
            case 15:
                // A stat row adds one point while any are left.
                if (i < STAT_NAMES.length && pointsLeft() > 0) {
                    added[i]++;
                } else if (i == STAT_NAMES.length + 1 && pointsLeft() < GameClient.player.getProfile().stats[5]) {
                    GameClient.command(added, 123);
                    // A new array rather than zeroing, so the array handed to command is left
                    // unchanged.
                    added = new int[5];
                }
                return true;
            case 16:
                // Row i is skill i of the tree, in the order labelsOf 16 lists them.
                handleMessage(134, Session.tree.elementAt(i));
                return true;
            case 10:
                if (i < 18) {
                    // Rows 0 to 17 are the keys; the key number goes to the skill choice (178).
                    handleMessage(178, new Integer(i));
                    return true;
                }
                // 27 keys on three pages of nine: k / 9 is the page and k % 9 the key, so the
                // tables need three pages.
                for (int k = 0; k < 27; k++) {
                    int p = k / 9;
                    // Row 18 saves and clears every key. Row 19 restores only keys whose backup is
                    // 0 or more, so a backup of -1 changes nothing.
                    if (i == 18) {
                        // Clearing keeps the keys and their labels in the backup tables.
                        GameData.hotkeyBackup[p][k % 9] = GameData.hotkeyMap[p][k % 9];
                        GameData.skillBackup[p][k % 9] = GameData.skillMap[p][k % 9];
                        GameData.emptyLabels[p][k % 9] = GameData.hotkeyLabels[p][k % 9];
                        bind(k, null);
                    } else if (GameData.hotkeyBackup[p][k % 9] >= 0) {
                        // Restoring brings back the cleared keys.
                        GameData.hotkeyMap[p][k % 9] = GameData.hotkeyBackup[p][k % 9];
                        GameData.skillMap[p][k % 9] = GameData.skillBackup[p][k % 9];
                        GameData.hotkeyLabels[p][k % 9] = GameData.emptyLabels[p][k % 9];
                    }
                }
                return true;
            case 178: {
                String[] labels = labelsOf(s);
                // Row 0 empties the key. Any other row gives the first skill of the tree with that
                // shown name.
                bind(((Integer) data).intValue(), i == 0 ? null : named(labels[i]));
                closeCurrentScreen();
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * A row of the item menu (20) on the bag's item or the worn one in data: the view (21) and
     * the comparison with the item worn in its slot (216) print into the info panel; put on and
     * take off are item changes (47) and place it in Character.equipment.
     */
    private static void useItem(Screen s, int i) {
        Record record = s.data instanceof Record ? (Record) s.data : null;
        Lobby item = record != null ? record.item : (Lobby) s.data;
        // Types 41 to 108 are gear, which has a worn slot.
        boolean gear = item.type >= 41 && item.type <= 108;
        int slot = gear ? ItemHelper.slotOf(item.type) : 0;
        if (i == 0) {
            ItemHelper.showItemInfo(-1, item);
            handleMessage(21, item);
        } else if (i == 1) {
            ItemHelper.useItem(item);
            closeCurrentScreen();
        } else if (i == 2 && gear && record != null && ItemHelper.useItem(item)) {
            Character.equipment[slot] = item;
            change(item.id, 1, 0);
            closeCurrentScreen();
        } else if (i == 3 && gear && record == null) {
            Character.equipment[slot] = null;
            change(item.id, 1, 1);
            closeCurrentScreen();
        } else if (i == 4) {
            // Compares the item worn in the same slot with this one. With nothing worn, the item
            // is compared with itself.
            ItemHelper.showCompare(gear && Character.equipment[slot] != null ? Character.equipment[slot] : item, item);
            handleMessage(216, item);
        } else if (i == 5 && record != null) {
            // Stores the whole stack (record.count).
            change(item.id, record.count, 3);
            closeCurrentScreen();
        } else if (i == 6 && record != null) {
            GameClient.showConfirm(1247, item.id, "V\u01b0\u0301t " + item.name + "?", 1);
            closeCurrentScreen();
        } else if (i == 7 && item.type == 17 && (item.subtype & 0xff) > 0 && (item.subtype & 0xff) < 3) {
            // A pass opens the mall (request 52) when the low byte of its second code is 1, and
            // the storage (request 50) when it is 2.
            closeCurrentScreen();
            if ((item.subtype & 0xff) == 1) {
                Lobby.traded.removeAllElements();
                GameClient.command(null, 52);
            } else {
                GameClient.connection.request(new MenuItem(), 50);
            }
            handleMessage((item.subtype & 0xff) == 1 ? 91 : 95, null);
        }
    }

    /**
     * An item change of the bag {item, count, code} queued and sent (request 47): 0 put on, 1
     * take off, 3 store, 4 take out, 6 buy.
     */
    private static void change(int id, int count, int code) {
        // The count goes out as one byte and keeps only its low 8 bits: 300 becomes 44.
        GameData.hintList.addElement(new Object[] { new Integer(id), new Byte((byte) count), new Byte((byte) code) });
        ItemHelper.flushPending();
    }

    /**
     * Carries out a row of the social and mail menus on the player, friend or mail in data: the
     * friend, blacklist and enemy lists, the team, the guild, and accepting, deleting or taking
     * back a mail. A mail that carries a payment or an item of type 22 is accepted only after the
     * confirm dialog 51. Returns false for a code that is a screen to open.
     */
    private static boolean act(int code, Object data) {
        // 0 when data is neither a Buddy nor a Character.
        int id = idOf(data);
        switch (code) {
            case 36:
            case 65:
            case 239:
            case 37:
            case 46:
            case 34:
            case 58:
            case 59:
                // These codes do nothing on the player's own id, but still count as carried out.
                if (id == GameClient.player.id) {
                    return true;
                }
                if (code == 37 || code == 46) {
                    // Blacklisting (37) and ending a relation (46) ask first; dialog 24 gets 5 or
                    // 2.
                    GameClient.showChoiceDialog(24, id, code == 37 ? "Th\u00eam " + describe(data) + " va\u0300o ds \u0111en?"
                            : "C\u0103\u0301t quan h\u00ea\u0323 v\u01a1\u0301i " + describe(data) + "?", 1,
                            (byte) (code == 37 ? 5 : 2));
                } else if (code == 34) {
                    GameClient.command(new Integer(id), 17);
                    GameClient.chat.addLine("\u0110a\u0303 m\u01a1\u0300i. \u0110\u01a1\u0323i ti\u0301\uff01", 16711680);
                } else if (code == 58 || code == 59) {
                    // Handing over the lead (58) or kicking (59) needs the key; they send request
                    // 22 or 21.
                    if (!Character.self.isLeader) {
                        GameClient.showMessage(-1, 1, "Ba\u0323n kh\u00f4ng pha\u0309i key\uff01", -1);
                        return true;
                    }
                    GameClient.command(new Integer(id), code == 58 ? 22 : 21);
                } else {
                    Buddy buddy = (Buddy) data;
                    // The new status goes with request 24: 36 sends 1, 65 sends 6, and 239 sends
                    // 7.
                    buddy.status = (byte) (code == 36 ? 1 : code == 65 ? 6 : 7);
                    GameClient.connection.request(buddy, 24);
                }
                closeCurrentScreen();
                return true;
            case 19:
                // The player's details (19) open on its character.
                handleMessage(19, Character.getOrCreate(id));
                return true;
            case 173:
                // A chat line to the player alone (request 138 with it as the target).
                handleMessage(139, new Object[] { new int[] { id, 138 }, "Cha\u0301t" });
                return true;
            case 33:
            case 165:
                // Challenges the player to a duel (request 53) or reports it (93).
                GameClient.command(new Integer(id), code == 33 ? 53 : 93);
                closeCurrentScreen();
                return true;
            case 60:
                // The leader cannot follow. Anyone else follows and sends request 23.
                if (Character.self.isLeader) {
                    GameClient.chat.addLine("Ba\u0323n la\u0300 key\uff01", 16711680);
                } else {
                    Character.self.following = true;
                    GameClient.command(null, 23);
                    GameClient.chat.addLine("Theo sau\uff01", 65280);
                }
                return true;
            case 112:
                // Cancels the gold order. Its answer lists the orders again (111).
                GameClient.command(new Integer(((int[]) data)[0]), 112);
                closeCurrentScreen();
                return true;
            case 62:
                GameClient.command(null, 20);
                closeCurrentScreen();
                return true;
            case 228:
            case 229:
            case 230:
            case 231:
                // Sends request 146 for the found guild or the ally, with a flag from 0 to 3.
                Buddy guild = (Buddy) data;
                // Codes 228 to 231 give flags 0 to 3.
                guild.status = (byte) (code - 228);
                GameClient.connection.request(guild, 146);
                closeCurrentScreen();
                return true;
            case 119:
                GameClient.showConfirm(39, id, "Khi\u00eau chi\u00ea\u0301n\uff1f", 1);
                return true;
            case 39:
                // Recruits the player into the guild (30). Only a leader, vice leader or manager may.
                if (GameClient.guildRole < 1 || GameClient.guildRole > 3) {
                    GameClient.showMessage(-1, 1, "\u60a8\u65e0\u6743\u8fdb\u884c\u6b64\u64cd\u4f5c", -1);
                } else if (id != GameClient.player.id) {
                    GameClient.command(new Integer(id), 30);
                }
                closeCurrentScreen();
                return true;
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
                // Sends the member's new rank (36): 2 to 6 from vice leader to member, 7 kicks the member
                // and 1 hands over the lead.
                GameClient.command(new int[] { id, code == 56 ? 1 : code - 48 }, 36);
                closeCurrentScreen();
                return true;
            case 269:
                // The team's leader takes the member off the team (161).
                GameClient.command(new int[] { ((Integer) ((Object[]) data)[0]).intValue(),
                        ((Buddy) ((Object[]) data)[1]).buddyId }, 161);
                closeCurrentScreen();
                return true;
            case 261:
                // Enters the match's arena (request 159 with 3).
                GameClient.command(new Object[] { ((Object[]) data)[0], new Byte((byte) 3), "" }, 159);
                return true;
            case 265:
            case 266: {
                // Joins the creator's team (159 with 1) or, once there is one, the challenger's (2), or
                // leaves the team (4).
                ItemInfo match = (ItemInfo) ((Object[]) data)[1];
                int team = ((Integer) ((Object[]) data)[0]).intValue();
                // The challenger's team can be joined only once a challenger exists (category not
                // empty).
                if (code == 265 && team == 1 && match.category.length() == 0) {
                    GameClient.showMessage(-1, 1,
                            "\u76ee\u524d\u65e0\u4eba\u53d1\u8d77\u5e94\u6218\u65e0\u6cd5\u52a0\u5165\u961f\u4f0d\uff01", -1);
                    return true;
                }
                // Team 0 sends 1 and team 1 sends 2; leaving (266) sends 4.
                GameClient.command(new Object[] { new Integer(match.itemId), new Byte((byte) (code == 266 ? 4 : team + 1)),
                        "" }, 159);
                closeCurrentScreen();
                return true;
            }
            case 123:
            case 124: {
                Transaction mail = (Transaction) data;
                // The state is set before any answer: 123 marks the mail 3, 124 marks it 1.
                mail.state = (byte) (code == 123 ? 3 : 1);
                closeCurrentScreen();
                boolean item = mail.record != null && mail.record.item.type == 22;
                // Accepting asks first for an item of type 22, or for a kind 2 mail with an amount
                // above 0. The mail waits in Transaction.pending for dialog 51.
                if (code == 124 && (item || mail.kind == 2 && mail.amount > 0)) {
                    Transaction.pending = mail;
                    GameClient.showConfirm(51, -1, item ? mail.record.item.name + "Nh\u00e2\u0323n kh\u00f4ng\uff1f"
                            : "\u6b64\u90ae\u4ef6\u9700\u8981\u5411\u5bf9\u65b9\u652f\u4ed8:" + mail.amount
                            + "\u91d1\u94b1,\u60a8\u786e\u8ba4\u8981\u63a5\u53d7\u5417\uff1f", 1);
                } else {
                    mail.respond();
                }
                return true;
            }
            default:
                return false;
        }
    }

    /** The id of the player that a screen's data is (a Buddy or a Character), else 0. */
    private static int idOf(Object data) {
        return data instanceof Buddy ? ((Buddy) data).buddyId : data instanceof Character ? ((Character) data).id : 0;
    }

    /** The free points the points screen (15) has not added yet. */
    private static int pointsLeft() {
        // stats[5] holds the free points, and every point added is taken from it. Example: 10 free
        // with 3 added leaves 7.
        int left = GameClient.player.getProfile().stats[5];
        for (int i = 0; i < added.length; i++) {
            left -= added[i];
        }
        return left;
    }

    /** The skill of the tree with this name, or null. */
    private static Session named(String name) {
        for (int i = 0; i < Session.tree.size(); i++) {
            // If names repeat, the first skill wins. An unknown name gives null, which empties the
            // key.
            if (((Session) Session.tree.elementAt(i)).name.equals(name)) {
                return (Session) Session.tree.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Puts a skill (1000 + its id, its icon 300 + id) on key number key of the skill bar (page
     * key / 9), or empties the key for none.
     */
    private static void bind(int key, Session skill) {
        // Key 12 is page 1, key 3. A skill with id 5 is stored as 1005 with icon 305.
        GameData.hotkeyMap[key / 9][key % 9] = skill == null ? -1 : 1000 + skill.id;
        GameData.skillMap[key / 9][key % 9] = skill == null ? -1 : 300 + skill.id;
        GameData.hotkeyLabels[key / 9][key % 9] = skill == null ? ""
                : "<\u56fe\u6807" + (300 + skill.id) + ">" + skill.name;
        // Marks the bar to be drawn again.
        GameData.skillBarDirty = true;
    }

    /**
     * Handles a digit on the map. 0 turns the page of the skill bar, and the other digits run
     * their key on the page shown: a skill (1000 plus its id, where 1000 is the plain attack) is
     * used on the target, 212 chooses the next target, 179 to 182 take a step, 203 gets on or off
     * the horse, and any other code opens its screen.
     */
    public static void hotkey(int digit) {
        if (digit == 0) {
            // Pages alternate 0, 1, 0.
            GameData.skillPage = (GameData.skillPage + 1) % 2;
            GameData.skillBarDirty = true;
            return;
        }
        // Digits 1 to 9 pick keys 0 to 8 of the page shown.
        int code = GameData.hotkeyMap[GameData.skillPage][digit - 1];
        if (code >= 1000) {
            // Code 1005 uses skill 5; 1000 gives 0, the plain attack.
            attack(code % 1000);
        } else if (code == 212) {
            target(Character.self.attackTarget);
        } else if (code >= 179 && code <= 182) {
            // 179 steps up (2), 180 down (1), 181 left (3), 182 right (4).
            walk(code == 179 ? 2 : code == 180 ? 1 : code - 178);
        } else if (code == 203) {
            // Gets on or off the horse. Request 85 sends the new flag.
            Character.self.pvpEnabled = !Character.self.pvpEnabled;
            GameClient.command(null, 85);
        } else if (code >= 0) {
            handleMessage(code, null);
        }
    }

    /**
     * Makes the next figure after the one given (the first for null) the target: a living monster
     * within 3 tiles, or another player near; null when there is none.
     */
    private static Actor target(Actor after) {
        Vector figures = new Vector();
        // Active map slots whose figure is alive come first, then the visible players; this order
        // decides which figure comes next.
        for (int i = 0; i < mapSlots().size(); i++) {
            Slot slot = (Slot) mapSlots().elementAt(i);
            if (slot.active && !slot.actor.dead) {
                figures.addElement(slot.actor);
            }
        }
        for (int i = 0; i < BattleMode.visibleActors.size(); i++) {
            figures.addElement(BattleMode.visibleActors.elementAt(i));
        }
        Actor self = Character.self;
        Actor chosen = null;
        for (int i = 0; i < figures.size(); i++) {
            // Starts just after the current target and wraps round. indexOf gives -1 for null or a
            // figure no longer listed, so the search then starts at the first.
            Actor a = (Actor) figures.elementAt((figures.indexOf(after) + 1 + i) % figures.size());
            // Within 3 tiles on each axis: a 7 by 7 square around the player.
            if (Math.abs(a.tileX - self.tileX) <= 3 && Math.abs(a.tileY - self.tileY) <= 3) {
                chosen = a;
                break;
            }
        }
        // The target is replaced even when nothing is near, and then it is null.
        self.attackTarget = chosen;
        return chosen;
    }

    /**
     * A skill (0 the plain attack; another one must be learned) used on the target, or on the
     * next figure near without one: request 11 {its id, kind, the skill}; the hits come back as
     * answer 13.
     */
    private static void attack(int skill) {
        // The plain attack (0) needs no learned skill.
        if (skill > 0 && Session.learned(skill) == null) {
            GameClient.toast.show("\u4f60\u8fd8\u6ca1\u6709\u5b66\u4e60\u8fd9\u4e2a\u6280\u80fd\uff01", 0xff0000);
            return;
        }
        Actor target = Character.self.attackTarget;
        // A missing or dead target is replaced by the first figure near.
        if (target == null || target.dead) {
            target = target(null);
        }
        if (target != null) {
            GameClient.command(new int[] { target.id, target.kind, skill }, 11);
        }
    }

    private static Vector mapSlots() {
        // An empty Vector when there is no map, so callers can loop without a null check.
        return GameClient.currentMap == null ? new Vector() : GameClient.currentMap.slots;
    }

    /**
     * Handles OK on a quest (23) and closes it. From the quest list (2), a taken quest is deleted
     * after asking (dialog 1001). From a person's options (24) or list (147), an offered quest or
     * one to report is taken or reported and one to hand in is handed in (request 42 with the
     * person's id), a finished one is taken again, and one of the person's list is given up
     * (request 35).
     */
    private static void step(Screen s, Quest q) {
        // The quest screen closes first; s.previous still names the screen below it.
        closeCurrentScreen();
        // From the quest list, every status except 18 and the multiples of 10 asks before
        // deleting; those go on to the cases below.
        if (s.previous.screenId == 2 && q.status % 10 != 0 && q.status != 18) {
            GameClient.showConfirm(1001, q.id, new StringBuffer().append("\u4f60\u771f\u7684\u8981\u5220\u9664 ")
                    .append(q.title).append(" \u4efb\u52a1\u5417?").toString(), 1);
        } else if (q.status == 18) {
            // Status 18 asks for the quest's removal.
            Quest.requestRemove(q);
        } else if (q.status == 10) {
            // Status 10 moves to 0 with no person (-1).
            Quest.setState(q, 0, (short) -1);
        } else if (q.status == 0 || q.status == 7 || q.status == 8) {
            Object data = s.previous.data;
            // Status 8 moves to 1, and 0 or 7 move to 0. The person's id comes from the {null,
            // item} data of screen 24, else -1.
            Quest.setState(q, q.status == 8 ? 1 : 0,
                    data instanceof Object[] ? ((MenuItem) ((Object[]) data)[1]).id : (short) -1);
        }
    }

    /**
     * The entry a list row stands for: the row, or the entry of a {code, entry} row.
     */
    private static Object entryOf(Object row) {
        return row instanceof Object[] && ((Object[]) row).length > 1 ? ((Object[]) row)[1] : row;
    }

    /**
     * The board a notice list (149) shows: its data, or where answer 133 put it for an empty board
     * ({{null, null}, {list, the data before}}).
     */
    private static Entry boardOf(Object data) {
        return (Entry) (data instanceof Object[] ? ((Object[]) ((Object[]) data)[1])[1] : data);
    }

    /**
     * The last item of a form sends it: login (9) or registration (10) to the login server, a
     * new role (5: {col, look, sub} with look = sub * 2 + col, and the name), a notice (152), or
     * a text with its request code (139: {int[]{value, code}, prompt}; code 38 is a search, whose
     * text request 38 takes from GameData.searchText).
     */
    private static void submit(Screen s) {
        String[] f = s.fields;
        switch (s.screenId) {
            case 192:
                // The id is reset to 0 before logging in or registering.
                GameClient.player.id = 0;
                GameClient.sendLogin(new String[] { f[0], f[1] }, 9);
                return;
            case 191:
                GameClient.player.id = 0;
                GameClient.sendLogin(new String[] { f[0], f[1], f[2] }, 10);
                return;
            case 194:
                // An empty name sends nothing. Example: col 1, sub 1 sends {1, 3, 1}.
                if (f[0].length() > 0) {
                    int col = Integer.parseInt(f[1]);
                    int sub = Integer.parseInt(f[2]);
                    GameClient.sendRequest(new Object[] { new int[] { col, sub * 2 + col, sub }, f[0] }, 5);
                }
                return;
            case 139: {
                int[] target = (int[]) ((Object[]) s.data)[0];
                // Code 63 only binds the key locally; nothing is sent.
                if (target[1] == 63) {
                    // Puts the skill on the typed key of the second page of keys.
                    if (f[0].length() > 0 && f[0].charAt(0) >= '1' && f[0].charAt(0) <= '9') {
                        // Digits 1 to 9 give keys 9 to 17, the second page. Two closes leave the
                        // prompt and the skill's menu; any other input keeps the prompt open.
                        bind(9 + f[0].charAt(0) - '1', Session.learned(target[0]));
                        closeCurrentScreen();
                        closeCurrentScreen();
                    }
                    return;
                }
                if (target[1] == 38) {
                    GameData.searchText = f[0];
                }
                // The captcha row goes away once its code is sent.
                if (target[1] == 92) {
                    GameData.captcha = null;
                }
                // Request 92 carries only the text.
                GameClient.command(target[1] == 92 ? (Object) f[0] : new Object[] { new Integer(target[0]), f[0] },
                        target[1]);
                closeCurrentScreen();
                return;
            }
            case 260:
                // Creates a match for game coins with its title, hour, team size, stake and share
                // (request 157). Its answer lists the matches again (155).
                try {
                    // Numbers out of byte range also throw NumberFormatException, which shows "?".
                    GameClient.connection.submit(new ItemInfo(f[0], Byte.parseByte(f[1]), Byte.parseByte(f[2]),
                            false, Integer.parseInt(f[3]), Byte.parseByte(f[4]), ""), 157);
                    closeCurrentScreen();
                } catch (NumberFormatException e) {
                    GameClient.showMessage(-1, 1, "?", -1);
                }
                return;
            case 18:
                // Searches the listings whose name holds the text, of any type and level (request 64).
                GameClient.command(new Object[] { new byte[] { 0, 0 }, f[0] }, 64);
                closeCurrentScreen();
                // Then opens the listings (111) for the results.
                handleMessage(111, null);
                return;
            case 103:
            case 128:
                // Request 66 sells the bag's first item with its count, start price, buy-out price and
                // hours. Request 110 places a gold order to buy (1) or sell (2) an amount at a price.
                try {
                    // 103 sells the bag's first item. An empty bag throws, and the catch of
                    // RuntimeException shows "?" as it does for a bad number.
                    Record item = s.screenId == 103 ? (Record) Lobby.inventory.elementAt(0) : null;
                    int[] v = { Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]) };
                    // 103 sends {id, count, start, buy-out, hours}; 128 sends the three fields as
                    // typed.
                    GameClient.command(item != null ? new int[] { item.item.id, item.count, v[0], v[1], v[2] } : v,
                            s.screenId == 103 ? 66 : 110);
                    closeCurrentScreen();
                } catch (RuntimeException e) {
                    GameClient.showMessage(-1, 1, "?", -1);
                }
                return;
            case 41: {
                // Buys the stall's item at its price (request 96 with seller, item, price and count).
                Record sold = (Record) ((Object[]) s.data)[1];
                try {
                    // The price sent is the item's amount field.
                    GameClient.command(new int[] { ((Integer) ((Object[]) s.data)[0]).intValue(), sold.item.id,
                            sold.item.amount, Integer.parseInt(f[0]) }, 96);
                    closeCurrentScreen();
                } catch (NumberFormatException e) {
                    GameClient.showMessage(-1, 1, "?", -1);
                }
                return;
            }
            case 97:
            case 98: {
                // Takes the amount of the stored item out (request 47 with code 4), or sets its stall
                // price (94).
                Record stored = (Record) s.data;
                try {
                    int n = Integer.parseInt(f[0]);
                    if (s.screenId == 98) {
                        // 98 stores the price in the item and queues it for
                        // ItemHelper.flushPending.
                        stored.item.amount = n;
                        GameData.pendingRequests.addElement(stored.item);
                        ItemHelper.flushPending();
                    } else if (n > 0 && n <= stored.count) {
                        change(stored.item.id, n, 4);
                        stored.count -= n;
                        // A stack taken out whole leaves the stored list.
                        if (stored.count == 0) {
                            Lobby.stored.removeElement(stored);
                        }
                    }
                    // Two closes: the amount prompt and the screen below it.
                    closeCurrentScreen();
                    closeCurrentScreen();
                } catch (NumberFormatException e) {
                    GameClient.showMessage(-1, 1, "?", -1);
                }
                return;
            }
            case 264: {
                // Takes the match up with the share and the team's password (request 158), then asks
                // for its details again.
                ItemInfo match = (ItemInfo) ((Object[]) s.data)[1];
                ItemInfo taken = new ItemInfo(match.itemId);
                try {
                    // The share is a byte (-128 to 127); the password is taken as typed.
                    taken.count = Byte.parseByte(f[0]);
                    taken.detail = f[1];
                    GameClient.connection.submit(taken, 158);
                    // Then asks for the match's details again (156).
                    GameClient.connection.post(match, 156);
                    closeCurrentScreen();
                } catch (NumberFormatException e) {
                    GameClient.showMessage(-1, 1, "?", -1);
                }
                return;
            }
            case 196:
                // Sends the card code (request 115).
                if (f[0].length() > 0) {
                    GameClient.command(f[0], 115);
                    closeCurrentScreen();
                }
                return;
            case 245:
            case 246:
            case 208: {
                // Request 80 sends the lock's password (1), the unlock password (2) or the new log-in
                // password (3). A new password is typed twice and needs at least 4 characters.
                int n = f.length - 1;
                String error = s.screenId == 208 && !f[0].equals(Character.loginKey)
                        ? "\u65e7\u5bc6\u7801\u4e0d\u6b63\u786e\uff01"
                        : n > 0 && !f[n].equals(f[n - 1]) ? "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u76f8\u540c\uff01"
                        : n > 0 && f[n].length() < 4
                        ? "\u65b0\u5bc6\u7801\u957f\u5ea6\u81f3\u5c11\u8981\u56db\u4f4d\uff01" : null;
                if (error != null) {
                    GameClient.showMessage(-1, 1, error, -1);
                    return;
                }
                // f[n] is the password typed last. 245 sends 1, 246 sends 2, 208 sends 3.
                GameClient.command(new Object[] { f[n],
                        new Byte((byte) (s.screenId == 245 ? 1 : s.screenId == 246 ? 2 : 3)) }, 80);
                closeCurrentScreen();
                return;
            }
            case 237:
                // Sends a text mail to the friend in data (request 73), cut to 50 characters.
                if (f[0].length() > 0) {
                    Transaction mail = new Transaction();
                    mail.targetId = ((Buddy) s.data).buddyId;
                    mail.kind = 3;
                    mail.senderName = GameClient.player.name;
                    mail.text = f[0].length() > 50 ? f[0].substring(0, 50) : f[0];
                    // Two closes leave the text form and the friend's menu (44) that opened it.
                    mail.apply();
                    closeCurrentScreen();
                    closeCurrentScreen();
                }
                return;
            case 152:
                // Posts a notice with its title and text, cut to 50 characters, on the board in data
                // (request 132), and goes back to the board's notices, which the answer lists again.
                if (f[0].length() > 0 && f[1].length() > 0) {
                    GameClient.command(new Object[] { new Integer(((Entry) s.data).id), f[0],
                            f[1].length() > 50 ? f[1].substring(0, 50) : f[1] }, 132);
                    // Two closes leave the form and the notice menu (150).
                    closeCurrentScreen();
                    closeCurrentScreen();
                }
                return;
            default:
                return;
        }
    }

    private static String fieldName(Screen s, int i) {
        if (s.screenId == 139) {
            // A text prompt names its one field by the prompt's title.
            return s.title;
        }
        if (s.screenId == 194) {
            return i == 0 ? "Name" : i == 1 ? "Look" : "Side";
        }
        if (s.screenId == 260) {
            return new String[] { "Title", "Hour", "Team", "Stake", "Share" }[i];
        }
        if (s.screenId == 264) {
            return i == 0 ? "Share" : "Password";
        }
        if (s.screenId == 97 || s.screenId == 98 || s.screenId == 41) {
            return s.screenId == 98 ? "Gia\u0301" : "S\u00f4\u0301 l\u01b0\u01a1\u0323ng";
        }
        if (s.screenId == 18 || s.screenId == 103 || s.screenId == 128) {
            return s.screenId == 18 ? "Name" : s.screenId == 103 ? new String[] { "Start", "Buy-out", "Hours" }[i]
                    : new String[] { "1 buy, 2 sell", "Amount", "Price" }[i];
        }
        if (s.screenId == 152 || s.screenId == 237) {
            return i == 0 && s.screenId == 152 ? "Ti\u00eau \u0111\u00ea\u0300" : "N\u00f4\u0323i dung";
        }
        if (s.screenId == 196 || s.screenId == 245 || s.screenId == 246 || s.screenId == 208) {
            return s.screenId == 196 ? "Card" : s.screenId == 208 && i == 0 ? "Old password"
                    : i > 0 && i == s.fields.length - 1 ? "Again" : "Password";
        }
        // Login and registration: Account, Password, Phone.
        return i == 0 ? "Account" : i == 1 ? "Password" : "Phone";
    }

    private static Vector mapItems() {
        // An empty Vector when there is no map.
        return GameClient.currentMap == null ? new Vector() : GameClient.currentMap.menuItems;
    }

    /**
     * The lines the screen lets the player choose from, or null for a screen that shows a text.
     */
    public static String[] labelsOf(Screen s) {
        String[] labels;
        if (s.fields != null) {
            // A form lists its fields and then OK.
            labels = new String[s.fields.length + 1];
            for (int i = 0; i < s.fields.length; i++) {
                String value = s.fields[i];
                if ((s.screenId == 191 || s.screenId == 192) && i == 1) {
                    // A typed password shows as eight stars whatever its length; an empty one
                    // shows nothing.
                    value = value.length() > 0 ? "********" : "";
                }
                labels[i] = fieldName(s, i) + ": " + value;
            }
            // The OK row is always last, at index fields.length.
            labels[s.fields.length] = "OK";
            return labels;
        }
        switch (s.screenId) {
            case 186:
                return TITLE_LABELS;
            case 193: {
                Vector roles = GameClient.roleList;
                labels = new String[roles.size() + 1];
                for (int i = 0; i < roles.size(); i++) {
                    labels[i] = describe(roles.elementAt(i));
                }
                // The extra last row opens 194 in select.
                labels[roles.size()] = "New role";
                return labels;
            }
            case 0: {
                Vector items = mapItems();
                // Seven fixed rows, eight with a captcha. Without one, the Captcha row at
                // items.size() + 4 is overwritten by the row written from the end.
                labels = new String[items.size() + (GameData.captcha != null ? 8 : 7)];
                for (int i = 0; i < items.size(); i++) {
                    labels[i] = describe(items.elementAt(i));
                }
                labels[items.size()] = "Quests";
                labels[items.size() + 1] = "X\u00e3 h\u00f4\u0323i";
                labels[items.size() + 2] = "Mail";
                labels[items.size() + 3] = "Chat";
                labels[items.size() + 4] = "Captcha";
                // Written from the end, so the last three rows keep their places with or without a
                // captcha, as select on 0 expects.
                labels[labels.length - 3] = "N.v\u00e2\u0323t";
                labels[labels.length - 2] = "Menu";
                labels[labels.length - 1] = "Leave";
                return labels;
            }
            case 28: {
                // Following and leaving come first, then the members with the leader first.
                Vector members = GameClient.teamMembers;
                labels = new String[members.size() + 2];
                labels[0] = "[theo \u0111\u00f4\u0323i]";
                labels[1] = "[thoa\u0301t \u0111\u00f4\u0323i]";
                for (int i = 0; i < members.size(); i++) {
                    // Member 0 is marked as the leader.
                    labels[i + 2] = describe(members.elementAt(i))
                            + (i == 0 ? "(\u0111\u00f4\u0323i tr\u01b0\u01a1\u0309ng)" : "(tha\u0300nh vi\u00ean)");
                }
                return labels;
            }
            case 31:
                return ACCOUNT_LABELS;
            case 7:
                labels = new String[SETTING_LABELS.length];
                for (int i = 0; i < labels.length; i++) {
                    // Each switch shows one of two texts, by whether its bit is set.
                    labels[i] = SETTING_LABELS[i]
                            + ((settings & 1 << i) != 0 ? ": m\u01a1\u0309" : ": \u0111o\u0301ng");
                }
                return labels;
            case 24: {
                Vector options = ((MenuItem) ((Object[]) s.data)[1]).options;
                // A person with no options yet lists nothing.
                if (options == null) {
                    return new String[0];
                }
                labels = new String[options.size()];
                for (int i = 0; i < labels.length; i++) {
                    Object[] option = (Object[]) options.elementAt(i);
                    byte code = ((Byte) option[0]).byteValue();
                    // Code 0 rows show the quest; other codes show MenuItem.getLabel(code).
                    labels[i] = code == 0 ? describe(option[1]) : MenuItem.getLabel(code);
                }
                return labels;
            }
            case 157: {
                TextEntry question = GameData.currentQuestion;
                // One row per choice, labelled 1 to n; with no question there are no rows.
                int n = question == null ? 0 : question.optionCount;
                labels = new String[n];
                for (int i = 0; i < n; i++) {
                    labels[i] = String.valueOf(i + 1);
                }
                return labels;
            }
            case 23:
            case 13:
            case 19:
            case 201:
                return null;
            case 233:
                // The detail of answer 65 comes first, then what can be done.
                if (GameData.listingPrice.length() == 0) {
                    return new String[0];
                }
                labels = new String[] { GameData.listingItem + ", " + GameData.listingTimeLeft, "Gia\u0301: " + GameData.listingPrice,
                        "Mua ngay: " + GameData.listingBuyout, "Hu\u0309y", "\u0110\u00e2\u0301u gia\u0301", "Mua ngay" };
                // Own listings (from 241) show row 3 to withdraw. Others show bid and buy-out as
                // rows 3 and 4, which select on 233 relies on.
                return s.previous.screenId == 241 ? new String[] { labels[0], labels[1], labels[2], labels[3] }
                        : new String[] { labels[0], labels[1], labels[2], labels[4], labels[5] };
            case 150:
                return NOTICE_LABELS;
            case 253:
                // The jade worn can be taken off, and a kept one can be put on or thrown away.
                return s.data == ListUtil.activePet ? new String[] { "1.Thoa\u0301t" }
                        : new String[] { "1.\u0110\u0103\u0323t l\u00ean", "2.V\u01b0\u0301t bo\u0303" };
            case 225:
                // The guild's info comes from answer 37.
                return new String[] { "T\u00ean  " + GameClient.player.guildName, orEmpty(Character.guildNotice),
                        "C\u00e2\u0301p  " + Character.guildLevel, "Qu\u1ef9  " + Character.guildFunds,
                        "Tha\u0300nh vi\u00ean  " + Character.guildMembers + "/" + Character.guildCapacity };
            case 259: {
                // The match's details come from answer 156.
                ItemInfo match = (ItemInfo) s.data;
                return new String[] { "\u53d1\u8d77\u4eba\uff1a" + match.description, "\u5e94\u6218\u4eba\uff1a" + match.category,
                        "Time\uff1a" + match.level + ":00", "\u961f\u4f0d\u4eba\u6570\uff1a" + match.quality,
                        (match.bound ? "\u91d1\u5e01\uff1a" : "\u6e38\u620f\u5e01\uff1a") + match.price };
            }
            case 15: {
                // The stats with the points added, then the free points left, then OK.
                short[] stats = GameClient.player.getProfile().stats;
                labels = new String[STAT_NAMES.length + 2];
                for (int i = 0; i < STAT_NAMES.length; i++) {
                    // The stat and the points added, e.g. a stat of 12 with 2 added shows "12 +2".
                    labels[i] = STAT_NAMES[i] + " " + stats[i] + (added[i] > 0 ? " +" + added[i] : "");
                }
                labels[STAT_NAMES.length] = "\u0110i\u00ea\u0309m " + pointsLeft();
                labels[STAT_NAMES.length + 1] = "OK";
                return labels;
            }
            case 16: {
                // The skill tree of answer 107, with each branch indented under its root.
                labels = new String[Session.tree.size()];
                for (int i = 0; i < labels.length; i++) {
                    Session skill = (Session) Session.tree.elementAt(i);
                    // A skill with a parent (parentId 0 or more) is indented by two spaces.
                    labels[i] = (skill.parentId >= 0 ? "  " : "") + skill.name + " Lv " + skill.level;
                }
                return labels;
            }
            case 10: {
                // The keys of both pages of the skill bar, then the rows that clear and restore them.
                labels = new String[20];
                for (int i = 0; i < 18; i++) {
                    // Shown as page-key: row 12 shows 2-4.
                    labels[i] = (i / 9 + 1) + "-" + (i % 9 + 1) + "\u952e " + GameData.hotkeyLabels[i / 9][i % 9];
                }
                labels[18] = "\u91cd\u7f6e\u6e05\u7a7a";
                labels[19] = "\u6062\u590d\u9ed8\u8ba4";
                return labels;
            }
            case 178: {
                // The key can run nothing or a learned skill.
                labels = new String[Session.tree.size() + 1];
                labels[0] = "-";
                int n = 1;
                for (int i = 0; i < Session.tree.size(); i++) {
                    Session skill = (Session) Session.tree.elementAt(i);
                    if (skill.level > 0) {
                        labels[n++] = skill.name;
                    }
                }
                String[] shown = new String[n];
                System.arraycopy(labels, 0, shown, 0, n);
                return shown;
            }
            case 20:
                return ITEM_LABELS;
            case 21:
            case 216:
            case 247:
                return null;
            default:
                // Fight menus first, then the social and mail menus, then the screen's list.
                for (int n = 0; n < FIGHT_MENUS.length; n++) {
                    if (FIGHT_MENUS[n] == s.screenId) {
                        return FIGHT_LABELS[n];
                    }
                }
                for (int n = 0; n < MENU_SCREENS.length; n++) {
                    if (MENU_SCREENS[n] == s.screenId) {
                        return MENU_LABELS[n];

                    }
                }
                Vector list = listOf(s);
                if (list == null) {
                    return null;
                }
                // Some lists end with an extra row, such as the quest search or posting on a board.
                String last = s.screenId == 2 ? "[ti\u0300m...]" : s.screenId == 149 ? "[G\u01b0\u0309i tin]"
                        : s.screenId == 257 ? "[Ta\u0323o]" : s.screenId == 126 ? "[\u0110\u0103\u0323t]"
                        : s.screenId == 27 ? "[Tin guild]" : null;
                // The extra row comes after the list; select opens the row's third screen from
                // NEXT, or creates a match on 257.
                labels = new String[list.size() + (last == null ? 0 : 1)];
                for (int i = 0; i < list.size(); i++) {
                    labels[i] = describe(list.elementAt(i));
                    if (s.screenId == 26) {
                        // A friend in state 89 is online.
                        labels[i] += ((Buddy) list.elementAt(i)).onlineState == 89 ? "(online)" : "(off)";
                    }
                    if (s.screenId == 126) {
                        // A gold order is {id, kind, amount, price}, and a kind above 0 sells.
                        int[] order = (int[]) list.elementAt(i);
                        // Gold order rows are relabelled from their fields.
                        labels[i] = (order[1] > 0 ? "Ba\u0301n " : "Mua ") + order[2] + " x " + order[3];
                    }
                }
                if (last != null) {
                    labels[list.size()] = last;
                }
                return labels;
        }
    }

    /**
     * The list a screen shows: the one PacketCodec or MenuItem fills for its code, else its data.
     */
    private static Vector listOf(Screen s) {
        switch (s.screenId) {
            case 2:
                return Quest.all;
            case 187:
            case 188:
                return GameClient.serverList;
            case 195:
                return GameClient.contactList;
            case 17:
            case 137:
            case 22:
            case 145:
            case 146:
            case 68:
            case 69:
            case 71:
            case 72:
            case 270:
            case 271:
            case 238:
                return GameClient.messages;
            case 25: {
                // Lists the other players on the map.
                Vector near = new Vector();
                for (int i = 0; i < BattleMode.visibleActors.size(); i++) {
                    // New Buddy rows are built on every call, named from the known characters.
                    Buddy other = new Buddy(((Actor) BattleMode.visibleActors.elementAt(i)).id);
                    other.buddyName = Character.getOrCreate(other.buddyId).name;
                    near.addElement(other);
                }
                return near;
            }
            case 26:
                return Buddy.onlineBuddies;
            case 29:
                return Buddy.offlineBuddies;
            case 30:
                return Buddy.pendingBuddies;
            case 117:
            case 118:
                return GameData.mailList;
            case 138:
            case 148:
                // Lists what the person, or the board list (person -2), answers to "Hoi" (104).
                return ((MenuItem) s.data).subOptions;
            case 95:
                return Lobby.stored;
            case 14: {
                // Lists the bag and then the equipment worn.
                Vector bag = new Vector();
                for (int i = 0; i < Lobby.inventory.size(); i++) {
                    bag.addElement(Lobby.inventory.elementAt(i));
                }
                for (int i = 0; i < Character.equipment.length; i++) {
                    if (Character.equipment[i] != null) {
                        // Worn items are {label, item} rows, so describe shows the label and
                        // entryOf hands on the item.
                        bag.addElement(new Object[] { "[me\u0323c] " + Character.equipment[i].name, Character.equipment[i] });
                    }
                }
                return bag;
            }
            case 126: {
                Vector offers = new Vector();
                // Sell orders first, then buy orders; a row index in select follows this order.
                for (int i = 0; i < GameData.sellOffers.size(); i++) {
                    offers.addElement(GameData.sellOffers.elementAt(i));
                }
                for (int i = 0; i < GameData.buyOffers.size(); i++) {
                    offers.addElement(GameData.buyOffers.elementAt(i));
                }
                return offers;
            }
            case 144:
                return GameClient.textEntries;
            case 149:
                return MenuItem.listing;
            case 27:
            case 156:
            case 226:
                return Buddy.recentBuddies;
            case 221:
                return AuctionList.items;
            case 4:
                return GameData.optionList;
            case 250: {
                // Lists the horse's jade worn first, then the ones kept.
                Vector jades = new Vector();
                if (ListUtil.activePet != null) {
                    // The worn jade, when there is one, is row 0, so the kept ones start at row 1.
                    jades.addElement(new Object[] { "[c\u01b0\u01a1\u0300i] " + ListUtil.activePet.item.name,
                            ListUtil.activePet });
                }
                for (int i = 0; i < Lobby.pets.size(); i++) {
                    jades.addElement(Lobby.pets.elementAt(i));
                }
                return jades;
            }
            case 158:
                return Lobby.inventory;
            case 91:
                return Lobby.traded;
            case 32:
                return Lobby.shopItems;
            case 73:
                return Lobby.rewards;
            case 111:
                return Trade.listings;
            case 241:
                return Trade.offers;
            case 256:
                return GameClient.namedPairs;
            case 257:
                return GameClient.memberFlags;
            case 267:
                return GameClient.bagList;
            default:
                break;
        }
        Object data = s.data;
        // Otherwise a Vector in data is the list itself. A MenuItem gives its sub-options, or its
        // data while those are empty.
        if (data instanceof Vector) {
            return (Vector) data;
        }
        if (data instanceof MenuItem) {
            MenuItem item = (MenuItem) data;
            return item.subOptions.isEmpty() && item.data != null ? item.data : item.subOptions;
        }
        return null;
    }

    /**
     * The text panel a screen shows instead of a list: a quest's own panel, the info panel for a
     * question, or the list panel with a text: a notice's (151), a mail's (123, 124), an entry's
     * own (135 from a person's list), the answer to an entry (109) or the newest notice (89).
     */
    public static ActionEvent panelOf(Screen s) {
        if (s.screenId == 23 && s.data instanceof Quest) {
            // A quest keeps its own panel.
            return ((Quest) s.data).panel;
        }
        if (s.screenId == 21 || s.screenId == 216) {
            return ListUtil.reader;
        }
        if (s.screenId == 135 || s.screenId == 151 || s.screenId == 123 || s.screenId == 124 || s.screenId == 247) {
            // 151 shows the notice's text, 247 the horse's info, 123 and 124 the mail's line, and
            // 135 the bulletin, or an entry's detail with the announcement until the detail is
            // there.
            String text = s.screenId == 151 ? ((TextEntry) s.data).text
                    : s.screenId == 247 ? GameData.petName + " " + GameData.petTitle + " Lv" + GameData.petStyle
                    : s.screenId != 135 ? describe(s.data)
                    : !(s.data instanceof ListEntry) ? GameData.bulletin
                    : ((ListEntry) s.data).detail != null ? ((ListEntry) s.data).detail : GameClient.announcement;
            if (text == null ? shownText != null : !text.equals(shownText)) {
                // The panel is given a text only when it changes, so it keeps its scrolling while shown.
                shownText = text;
                ListUtil.active.setText(text);
            }
            return ListUtil.active;
        }
        if (s.screenId == 157) {
            return ListUtil.reader;
        }
        if (s.screenId == 13 || s.screenId == 19 || s.screenId == 201) {
            // Shows a character's info (the player's own from answer 6, another's from answer 7) or a
            // skill's text.
            Character c = s.screenId == 13 ? GameClient.player : s.screenId == 19 ? (Character) s.data : null;
            // 13 shows the player, 19 the character in data, and 201 the skill's text. Only the
            // player's own info shows the sect: below 2 shows none, else sectNames[sect - 2], so
            // sect 3 is sectNames[1].
            String text = c == null ? ((Session) s.data).text
                    : c.name + "\nLever " + c.level + "  HP " + c.hp + "\nGuild " + orEmpty(c.guildName)
                    + (c != GameClient.player ? "" : "\nM\u00f4n pha\u0301i " + (c.getProfile().sect < 2
                    ? "Kh\u00f4ng" : MenuItem.sectNames[c.getProfile().sect - 2]));
            // Same as above: the text is set only when it changes, so the panel keeps its
            // scrolling.
            if (!text.equals(shownText)) {
                shownText = text;
                ListUtil.active.setText(text);
            }
            return ListUtil.active;
        }
        return null;
    }

    /**
     * The line one list element shows.
     */
    public static String describe(Object o) {
        // null shows as an empty line.
        if (o == null) {
            return "";
        }
        if (o instanceof String) {
            return (String) o;
        }
        if (o instanceof Entry) {
            return orEmpty(((Entry) o).title);
        }
        if (o instanceof Quest) {
            return orEmpty(((Quest) o).title);
        }
        if (o instanceof MenuItem) {
            return orEmpty(((MenuItem) o).name);
        }
        if (o instanceof Record) {
            Record r = (Record) o;
            // Name and count, e.g. a stack of 3 ends in " x3"; a record with no item shows
            // nothing.
            return r.item == null ? "" : orEmpty(r.item.name) + " x" + r.count;
        }
        if (o instanceof Buddy) {
            return orEmpty(((Buddy) o).buddyName);
        }
        if (o instanceof Character) {
            return orEmpty(((Character) o).name);
        }
        if (o instanceof Transaction) {
            Transaction mail = (Transaction) o;
            return orEmpty(mail.senderName) + ": " + orEmpty(mail.text);
        }
        if (o instanceof Trade) {
            return orEmpty(((Trade) o).title);
        }
        if (o instanceof Session) {
            return orEmpty(((Session) o).name);
        }
        if (o instanceof Character) {
            return orEmpty(((Character) o).name);
        }
        if (o instanceof String[]) {
            String[] a = (String[]) o;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < a.length; i++) {
                sb.append(i == 0 ? "" : " ").append(orEmpty(a[i]));
            }
            return sb.toString();
        }
        if (o instanceof int[]) {
            int[] a = (int[]) o;
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < a.length; i++) {
                sb.append(i == 0 ? "" : " ").append(a[i]);
            }
            return sb.toString();
        }
        if (o instanceof Object[]) {
            // A row array is described by its first text.
            Object[] row = (Object[]) o;
            for (int i = 0; i < row.length; i++) {
                if (row[i] instanceof String || row[i] instanceof String[] || row[i] instanceof Entry
                        || row[i] instanceof Quest) {
                    return describe(row[i]);
                }
            }
            return row.length > 0 ? describe(row[0]) : "";
        }
        // Any other object shows its own toString.
        return o.toString();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
