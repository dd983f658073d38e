/*
 * Holds the client's shared state in static fields: the active screen, UI texts, working vectors,
 * icons, and lookup tables for skills, key cells and maps. The static block builds defaults
 * through cinitclone. clears sets every field to null, zero or false, and a later cinitclone
 * refills only part of them. Fields it skips (activeCanvas, pendingTarget, selectedBuddy,
 * loggedIn, the record buffers, scroll counters and every image except cursorImage) stay empty
 * until other code assigns them. Images come only from loadImages, which has to be called on its
 * own. Several tables are parallel arrays read with the same index.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class GameData {

    public static Object pendingTarget;
    /**
     * BuddyEntry.readFrom reads its sceneId. Nothing in this class assigns it, so it stays null
     * until a screen is stored here elsewhere.
     */
    public static GameScreen activeCanvas;
    public static Reward currentScreen;
    public static String userName, inputText;
    public static String statusText, titleText, hintText, errorText, noticeText, heroName, guildName, targetName, mapName;
    /**
     * Neither cinitclone nor loadImages fills these, so they keep null from class loading or from
     * clears.
     */
    public static byte[] recordData, saveData;
    public static int[] stateFlags;
    public static String chatLog, nickname, tagText, labelText, pageTitle, subtitleText, detailText, summaryText;
    public static String tipText, footerText, headerText, buttonText, extraText, valueText, typeText;
    public static Vector itemList, contactList, messageList;
    public static String[] menuLabels, optionLabels, tabLabels;
    public static int selectedIndex;
    /**
     * cinitclone gives idleState 0 and the six named states 1 through 6 in declaration order, so
     * each state is distinct. startMode starts equal to stateStandard (1).
     */
    public static int startMode, idleState, stateStandard, stateTalk, stateTrade, stateFight, stateRest, stateSkill;
    /**
     * Only ever set to null in this class; any screen that reads it must handle null.
     */
    public static BuddyEntry selectedBuddy;
    public static boolean loggedIn;
    public static byte[] cachedBytes;
    public static Image cursorImage;
    /**
     * cinitclone creates five empty slots.
     */
    public static Item[] buttonArray;
    /**
     * cinitclone creates six separate vectors, so none of them aliases another.
     */
    public static Vector pendingTasks, activeTasks, doneTasks, failedTasks, waitingList, eventList;
    public static byte layerIndex, rowCount, colCount, sortOrder, maxLevel;
    /**
     * Not touched by cinitclone, so it stays false after clears until set elsewhere.
     */
    public static boolean dirtyFlag;
    public static int scrollOffset, scrollLimit, frameCounter;
    public static String placeholderText, promptText;
    public static byte alignX, alignY, borderSize;
    public static byte hoverIndex, pressIndex;
    public static String[] areaNames;
    public static int[][] colorTable;
    public static String[] menuTexts; // text menu
    /**
     * Both tables are parallel to menuTexts. The same index gives an id and an icon number, with
     * -1 in both wherever the menu text is empty.
     */
    public static int[] skillIds, skillIcons;
    public static String[] skillNames;
    public static String[][] slotLabels;
    public static int[][] slotValues;
    public static Vector reviewList;
    public static int pageIndex;
    /**
     * Each table is three rows of nine cells. keyBindings holds ids, keyDefaults holds their
     * icons, and keyModes and keyOverrides start with -1 everywhere.
     */
    public static int[][] keyBindings, keyModes, keyDefaults, keyOverrides;
    public static String[][] keyLabels, keyHints;
    public static Image pwkIcon, zbkIcon, arrowIcon, levelIcon, levelNumIcon,
            currencyIcon, txkIcon, yzIcon, leaderIcon, leaderAltIcon;
    /**
     * Not assigned anywhere in this class.
     */
    public static Image spareImages[];
    public static Image txFrames[], skillKFrames[];
    public static Image buffIcon, useIcon, taskIcon, defenceIcon, weaponIcon, hotkeyIcon;
    /**
     * loadImages gives frameImages six slots but loads no images into them.
     */
    public static Image frameImages[], attackBigNum, attackSmallNum, critBigNum, critSmallNum, healNum;
    public static Image pixelsImage, keyIcon,
            rowImages[],
    altImages[];
    public static String[][] mapNames; // ds tên bản đồ game
    /**
     * mapFlags has the same 16 by 11 shape as mapNames, so one [row][column] pair reads a name and
     * its byte together.
     */
    public static byte[][] mapFlags, mapRules;
    // The notice text of screen 47 and the account label the server sends (kind 8).
    public static String notice, accountLabel;
    public static byte statusKind;
    // The companion (pet) the server describes in answer 152.
    public static String companionName, companionTitle;
    public static byte companionType, companionRate, companionLevel;

    static {
        Static.regClass(11);
        cinitclone();
    }

    /**
     * Strings become null here, not "", so code that calls equals or length on them before
     * cinitclone runs gets a NullPointerException.
     */
    public static void clears() {
        pendingTarget = null;
        // With this null, BuddyEntry's type 24 reply fails on activeCanvas.sceneId until a screen
        // is stored again.
        activeCanvas = null;
        currentScreen = null;
        userName = null;
        inputText = null;
        statusText = null;
        titleText = null;
        hintText = null;
        errorText = null;
        noticeText = null;
        heroName = null;
        guildName = null;
        targetName = null;
        mapName = null;
        recordData = null;
        saveData = null;
        stateFlags = null;
        chatLog = null;
        nickname = null;
        tagText = null;
        labelText = null;
        pageTitle = null;
        subtitleText = null;
        detailText = null;
        summaryText = null;
        tipText = null;
        footerText = null;
        headerText = null;
        buttonText = null;
        extraText = null;
        valueText = null;
        typeText = null;
        itemList = null;
        contactList = null;
        messageList = null;
        menuLabels = null;
        optionLabels = null;
        tabLabels = null;
        selectedIndex = 0;
        startMode = 0;
        idleState = 0;
        stateStandard = 0;
        stateTalk = 0;
        stateTrade = 0;
        stateFight = 0;
        stateRest = 0;
        stateSkill = 0;
        // The selected buddy is dropped along with the lists that BuddyEntry.clears empties.
        selectedBuddy = null;
        loggedIn = false;
        cachedBytes = null;
        cursorImage = null;
        buttonArray = null;
        pendingTasks = null;
        activeTasks = null;
        doneTasks = null;
        failedTasks = null;
        waitingList = null;
        eventList = null;
        layerIndex = 0;
        rowCount = 0;
        colCount = 0;
        sortOrder = 0;
        dirtyFlag = false;
        maxLevel = 0;
        scrollOffset = 0;
        scrollLimit = 0;
        frameCounter = 0;
        placeholderText = null;
        alignX = 0;
        alignY = 0;
        borderSize = 0;
        promptText = null;
        hoverIndex = 0;
        pressIndex = 0;
        areaNames = null;
        colorTable = null;
        menuTexts = null;
        skillIds = null;
        skillIcons = null;
        skillNames = null;
        slotLabels = null;
        slotValues = null;
        reviewList = null;
        pageIndex = 0;
        keyBindings = null;
        keyModes = null;
        keyDefaults = null;
        keyOverrides = null;
        keyLabels = null;
        keyHints = null;
        pwkIcon = null;
        zbkIcon = null;
        arrowIcon = null;
        levelIcon = null;
        levelNumIcon = null;
        currencyIcon = null;
        txkIcon = null;
        yzIcon = null;
        leaderIcon = null;
        leaderAltIcon = null;
        // All image fields are cleared, but only loadImages refills them; cinitclone does not.
        spareImages = null;
        txFrames = null;
        skillKFrames = null;
        buffIcon = null;
        useIcon = null;
        taskIcon = null;
        defenceIcon = null;
        weaponIcon = null;
        hotkeyIcon = null;
        frameImages = null;
        attackBigNum = null;
        attackSmallNum = null;
        critBigNum = null;
        critSmallNum = null;
        healNum = null;
        pixelsImage = null;
        keyIcon = null;
        rowImages = null;
        altImages = null;
        mapNames = null;
        mapFlags = null;
        mapRules = null;
        notice = null;
        accountLabel = null;
        statusKind = 0;
        companionName = null;
        companionTitle = null;
        companionType = 0;
        companionRate = 0;
        companionLevel = 0;
    }

    /**
     * Loads the fixed icons from resources inside one try block. The first load that throws skips
     * every later assignment and leaves those fields as they were. The exception is printed, not
     * passed on, so callers cannot tell which icons are present.
     */
    public static void loadImages() {
        try {
            pwkIcon = ActionUtil.loadImage("/pwk.h");
            zbkIcon = ActionUtil.loadImage("/zbk.h");
            arrowIcon = ActionUtil.loadImage("/ar.h");
            levelIcon = ActionUtil.loadImage("/lv.h");
            levelNumIcon = ActionUtil.loadImage("/lvnum.h");
            buffIcon = ActionUtil.loadImage("/bufficon.h");
            currencyIcon = ActionUtil.loadImage("/$.h");
            txkIcon = ActionUtil.loadImage("/txk.h");
            leaderIcon = ActionUtil.loadImage("/leader.h");
            leaderAltIcon = ActionUtil.loadImage("/leader1.h");
            yzIcon = ActionUtil.loadImage("/yz.h");
            pixelsImage = ActionUtil.loadImage("/pixels.h");
            attackBigNum = ActionUtil.loadImage("/attbnum.h");
            attackSmallNum = ActionUtil.loadImage("/attsnum.h");
            critBigNum = ActionUtil.loadImage("/bjbnum.h");
            critSmallNum = ActionUtil.loadImage("/bjsnum.h");
            healNum = ActionUtil.loadImage("/hxnum.h");
            useIcon = ActionUtil.loadImage("/useicon.h");
            taskIcon = ActionUtil.loadImage("/taskicon.h");
            defenceIcon = ActionUtil.loadImage("/defenceicon.h");
            weaponIcon = ActionUtil.loadImage("/weapicon.h");
            hotkeyIcon = ActionUtil.loadImage("/hotkeyicon.h");
            // The choice depends only on screen width: 240 picks "/key.h", while 480 and wider
            // pick "/key1.h".
            keyIcon = ActionUtil.loadImage(ActionUtil.screenWidth < 480 ? "/key.h" :
                    "/key1.h");
            // Starts at 0 and is reused as the skillk loop index.
            int i = 0;
            frameImages = new Image[6];
            txFrames = new Image[4];
            // The loop index builds names "/tx0.h" through "/tx3.h", one for each of the four
            // slots.
            for (int j = 0; j < txFrames.length; j++) {
                txFrames[j] = ActionUtil.loadImage((new StringBuffer()).append("/tx").
                        append(j).append(".h").toString());
            }
            skillKFrames = new Image[4];
            // Builds "/skillk0.h" through "/skillk3.h" the same way.
            for (i = 0; i < skillKFrames.length; i++) {
                skillKFrames[i] = ActionUtil.loadImage((new StringBuffer()).append("/skillk").
                        append(i).append(".h").toString());
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Fills the defaults and replaces each collection with a new object. Any reference to an old
     * vector or array taken before this call stops reflecting the live state.
     */
    public static void cinitclone() {
        currentScreen = null;
        // Strings start as "" here, unlike the null that clears leaves, so equals and length can
        // be called on them directly.
        notice = "";
        accountLabel = "";
        statusKind = 0;
        companionName = "";
        companionTitle = "";
        companionType = 0;
        companionRate = 0;
        companionLevel = 0;
        userName = "";
        inputText = "";
        statusText = "";
        titleText = "";
        hintText = "";
        errorText = "";
        noticeText = "";
        heroName = "";
        guildName = "";
        targetName = "";
        mapName = "";
        chatLog = "";
        nickname = "";
        tagText = "";
        labelText = "";
        pageTitle = "";
        subtitleText = "";
        detailText = "";
        summaryText = "";
        tipText = "";
        footerText = "";
        headerText = "";
        buttonText = "";
        extraText = "";
        valueText = "";
        typeText = "";
        // These are new empty vectors, so contents from before a clears are not restored.
        itemList = new Vector();
        contactList = new Vector();
        messageList = new Vector();
        // Arrays of null entries: five menu labels, five option labels and two tab labels.
        menuLabels = new String[5];
        optionLabels = new String[5];
        tabLabels = new String[2];
        startMode = 1;
        idleState = 0;
        stateStandard = 1;
        stateTalk = 2;
        stateTrade = 3;
        stateFight = 4;
        stateRest = 5;
        stateSkill = 6;
        // Both are set to null here as well, so they are empty after cinitclone whether or not
        // clears ran first.
        cachedBytes = null;
        cursorImage = null;
        buttonArray = new Item[5];
        pendingTasks = new Vector();
        activeTasks = new Vector();
        doneTasks = new Vector();
        failedTasks = new Vector();
        waitingList = new Vector();
        eventList = new Vector();
        // Single fixed bytes; nothing in this class reads them.
        layerIndex = 2;
        rowCount = 3;
        colCount = 3;
        maxLevel = 11;
        // The one string default that is not empty.
        placeholderText = "?";
        hoverIndex = 0;
        pressIndex = 0;
        // Four fixed labels, kept as they are.
        areaNames = (new String[] {
                "\u00c2\u0309n t\u00e2\u0301t ca\u0309", "Hi\u00ea\u0323n bang h\u00f4\u0323i",
                "Hi\u00ea\u0323n t\u00ean", "Hi\u00ea\u0323n ti\u00eau \u0111\u00ea\u0300"
        });
        // Five rows of seven ints each.
        colorTable = (new int[][] {
                {
                        6184542, 4342081, 2565670, 13924682, 12598846, 6890018, 0
                }, {
                        8467771, 6039078, 4922653, 16744024, 16657920, 10098176, 1966337
                }, {
                        6430571, 5115991, 3671613, 16744393, 16720547, 10428010, 1638683
                }, {
                        5140077, 3363152, 1782579, 7077803, 1958258, 1080126, 72475
                }, {
                        7033128, 5651734, 4008714, 16768619, 14792221, 8086288, 1971201
                }
        });
        // 35 entries. Index i lines up with skillIds[i] and skillIcons[i]. Entries 22 to 32 are
        // empty and pair with -1 in both tables. Index 21 pairs id 1000 with icon 13, and index 33
        // pairs id 1100 with icon 153.
        menuTexts = (new String[] {
                "Ho\u0300m \u0111\u00f4\u0300", "Nhi\u00ea\u0323m vu\u0323", "Xung quanh",
                "Ti\u0300m \u0111\u01b0\u01a1\u0300ng", "Map", "\u90ae\u4ef6",
                "Guild", "T\u00f4\u0309 \u0111\u00f4\u0323i", "\u597d\u53cb", "Hi\u00ea\u0323n t\u00ean", "Khai tha\u0301c",
                "Mu\u0323c ti\u00eau", "\u5207\u6362\u961f\u53cb", "L\u00ean", "Xu\u00f4\u0301ng", "Tra\u0301i",
                "Pha\u0309i", "Bi\u0300nh ma\u0301u", "Bi\u0300nh mana", "Ng\u01b0\u0323a", "pk\u6a21\u5f0f",
                "\u666e\u901a\u653b\u51fb", "",
                "", "", "", "", "", "", "", "", "",
                "", "Hi\u00ea\u0323p skil 1", "Hi\u00ea\u0323p skil 2"
        });
        // 35 ids, the same length as menuTexts. Ids 1100 and 1101 sit at the last two indexes.
        skillIds = (new int[] {
                14, 2, 25, 5, 8, 9, 27, 28, 26, 115, 211, 212, 213, 179, 180, 181, 182, 214,
                215, 203, 223, 1000, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1100, 1101
        });
        // 35 icon numbers; an id and its icon share an index. Example: skillIds[13] is 179 and
        // skillIcons[13] is 221.
        skillIcons = (new int[] {
                209, 218, 210, 215, 216, 223, 61, 211, 211, 217, 214, 212, 213, 221, 222,
                219, 220, 58, 67, 55, 62, 13, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 153, 155
        });
        // The two entries repeat menuTexts[33] and menuTexts[34], the entries whose ids are 1100
        // and 1101.
        skillNames = (new String[] {
                "Hi\u00ea\u0323p skil 1", "Hi\u00ea\u0323p skil 2"
        });
        // Two rows of five identical labels, matching the 2 by 5 shape of slotValues, whose cells
        // all start at 0.
        slotLabels = (new String[][] {
                {
                        "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"
                }, {
                        "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"
                }
        });
        slotValues = new int[2][5];
        // Cleared to a new vector, with pageIndex back to 0.
        reviewList = new Vector();
        pageIndex = 0;
        // Three rows of nine cells. Row 0 binds nine ids taken from skillIds, row 1 binds only
        // cells 0, 7 and 8, and row 2 holds -1 in every cell.
        keyBindings = (new int[][] {
                {
                        1000, 179, 14, 181, 211, 182, 2, 180, 212
                }, {
                        1000, -1, -1, -1, -1, -1, -1, 223, 212
                }, {
                        -1, -1, -1, -1, -1, -1, -1, -1, -1
                }
        });
        keyModes = (new int[][] {
                {
                        -1, -1, -1, -1, -1, -1, -1, -1, -1
                }, {
                        -1, -1, -1, -1, -1, -1, -1, -1, -1
                }, {
                        -1, -1, -1, -1, -1, -1, -1, -1, -1
                }
        });
        // Each cell holds the icon that skillIcons gives the id in the same keyBindings cell.
        // Example: keyBindings[0][1] is 179, found at skillIds index 13, and skillIcons[13] is
        // 221, which is keyDefaults[0][1]. Cells bound to -1 stay -1.
        keyDefaults = (new int[][] {
                {
                        13, 221, 209, 219, 214, 220, 218, 222, 212
                }, {
                        13, -1, -1, -1, -1, -1, -1, 62, 212
                }, {
                        -1, -1, -1, -1, -1, -1, -1, -1, -1
                }
        });
        // All 27 cells start at -1, the same as keyModes.
        keyOverrides = (new int[][] {
                {
                        -1, -1, -1, -1, -1, -1, -1, -1, -1
                }, {
                        -1, -1, -1, -1, -1, -1, -1, -1, -1
                }, {
                        -1, -1, -1, -1, -1, -1, -1, -1, -1
                }
        });
        // Each non-empty label starts with a tag whose digits repeat the keyDefaults icon in the
        // same cell: 13 for [0][0], 221 for [0][1], 62 for [1][7]. Cells with no binding hold
        // empty strings.
        keyLabels = (new String[][] {
                {
                        "<\u56fe\u680713>\u666e\u901a\u653b\u51fb", "<\u56fe\u6807221>\u65b9\u5411\u4e0a",
                        "<\u56fe\u6807209>\u5305\u88f9", "<\u56fe\u6807219>\u65b9\u5411\u5de6",
                        "<\u56fe\u6807214>\u91c7\u96c6", "<\u56fe\u6807220>\u65b9\u5411\u53f3",
                        "<\u56fe\u6807218>\u4efb\u52a1", "<\u56fe\u6807222>\u65b9\u5411\u4e0b",
                        "<\u56fe\u6807212>\u5207\u6362\u76ee\u6807"
                }, {
                        "<\u56fe\u680713>\u666e\u901a\u653b\u51fb", "", "", "", "", "", "",
                        "<\u56fe\u680762>pk\u6a21\u5f0f", "<\u56fe\u6807212>\u5207\u6362\u76ee\u6807"
                }, {
                        "", "", "", "", "", "", "", "", ""
                }
        });
        // All 27 hints start as empty strings, in the same three by nine layout.
        keyHints = (new String[][] {
                {
                        "", "", "", "", "", "", "", "", ""
                }, {
                        "", "", "", "", "", "", "", "", ""
                }, {
                        "", "", "", "", "", "", "", "", ""
                }
        });
        // 16 rows of 11 names. Each empty name lines up with a 0 in the same cell of mapFlags,
        // while each filled name has a non-zero byte there, some of them negative.
        mapNames = (new String[][] {
                {
                        "\u7687\u5c6f\u5c71\u8109", "\u4e5d\u6708\u6e56", "\u7389\u5ddd", "\u91d1\u86c7\u6c9f",
                        "\u767e\u5343\u5bb6", "\u53cc\u5821", "\u9e3f\u96c1\u6751", "", "", "", ""
                }, {
                        "\u7687\u65cf\u7981\u5730", "Tha\u0300nh 8x", "\u67af\u6728\u8c37", "", "\u7586\u5317",
                        "\u9ec4\u9f99\u6208\u58c1", "\u5eca\u5ca9\u6d1e", "\u7389\u74a7\u6e56", "", "", ""
                }, {
                        "", "", "\u65e0\u91cf\u6cc9", "\u6d1b\u5357", "\u91d1\u519b\u9a7b\u5730", "\u7eff\u91ce\u6218\u573a",
                        "\u88c2\u9b42\u9635", "\u5218\u5bb6\u6751", "\u7d2b\u7af9\u5bc6\u9053", "\u7d2b\u7af9\u6797", ""
                }, {
                        "", "", "\u89c2\u4e91\u5cf0", "\u5999\u89c1\u53f0", "\u76d0\u6e56\u6218\u573a", "\u788e\u9b42\u9635",
                        "\u5b8b\u519b\u524d\u9635", "\u864e\u6da7", "\u4e71\u846c\u5c97", "5x ds", "\u64cd\u7ec3\u573a"
                }, {
                        "", "", "\u5230\u4ed9\u9547", "\u9999\u7981\u6d1e", "\u5929\u673a\u6e56", "\u9752\u9633\u5c71\u9053",
                        "\u72ee\u9a7c\u5cad", "Tha\u0300nh 6x", "\u4e4c\u6885\u9547",
                        "\u5173\u738b\u6bbf", "\u8944\u6c34\u7801\u5934"
                }, {
                        "", "", "", "", "", "\u541e\u9f99\u5df7", "\u82b1\u6d77", "\u98ce\u6708\u5c97", "Boss 5x",
                        "\u6a0a\u57ce\u5185\u57ce", ""
                }, {
                        "", "", "", "", "", "\u8dd1\u9a6c\u573a", "5x lt", "\u5175\u5668\u5e93", "\u6a0a\u57ce\u90ca\u5916",
                        "", ""
                }, {
                        "", "", "", "", "", "", "\u9752\u9633\u9547", "\u9cb2\u9e4f\u9053", "\u805a\u8d24\u5e84",
                        "\u91d1\u519b\u672c\u8425", ""
                }, {
                        "", "", "", "", "", "", "\u653e\u9a6c\u5761", "\u7275\u725b\u6d1e", "\u7275\u725b\u5c71",
                        "\u725b\u5c71\u5927\u8425", ""
                }, {
                        "", "", "", "\u53c2\u5408\u9635\u897f", "\u53c2\u5408\u9635\u4e1c", "", "3x lt", "\u5c6f\u7530\u5730",
                        "\u63fd\u6708\u5c0f\u7b51", "Boss 4x", "\u5efa\u5eb7\u7801\u5934"
                }, {
                        "", "", "", "2x lt", "\u71d5\u5b50\u575e", "\u5367\u864e\u6d1e", "\u6797\u836b\u9053",
                        "\u9752\u7af9\u6751", "Tha\u0300nh 4x", "\u4e5d\u83b2\u5c71", "\u83b2\u82b1\u6d1e\u5317"
                }, {
                        "", "", "", "\u7fe0\u5fae\u4ead", "\u83ba\u96c0\u9053", "\u5c55\u6247\u5cad",
                        "\u5185\u673a\u5173\u9635", "Boss 3x", "\u8fd0\u6cb3", "\u9647\u4e18", "\u83b2\u82b1\u6d1e\u5357"
                }, {
                        "", "\u4e16\u5bb6\u8bd5\u70bc", "Boss 15", "Vo\u0303 s\u01b0 lt", "\u9ed1\u98ce\u5be8", "",
                        "\u9ed1\u98ce\u672c\u5be8", "Boss 30", "\u77e5\u5ba2\u576a", "3x ds", "\u4e34\u6d66\u5858"
                }, {
                        "", "\u592a\u5e73\u5e84", "\u6e05\u6eaa", "Tha\u0300nh 1x", "\u4e34\u5b89\u4e1c\u90ca", "Boss 2x", "",
                        "Map ke\u0301o \u0111\u00ea\u0323 ds", "\u4f1e\u9633\u9053", "", ""
                }, {
                        "", "\u8c6a\u6770\u8bd5\u70bc", "\u6843\u6e90\u6751", "Vo\u0303 s\u01b0 ds",
                        "\u541f\u98ce\u5c0f\u5f84", "2x ds", "\u91ce\u732a\u6797", "\u96d2\u4e18", "", "", ""
                }, {
                        "", "", "", "", "", "\u6e05\u98ce\u5916\u6d1e", "\u6e05\u98ce\u5185\u6d1e", "", "", "", ""
                }
        });
        // Same 16 by 11 layout as mapNames. A change to one table's shape must be matched in the
        // other, or paired lookups go out of range.
        mapFlags = (new byte[][] {
                {
                        23, 23, 23, 42, 32, 73, 11, 0, 0, 0, 0
                }, {
                        -50, 60, 11, 0, 23, 20, 52, 41, 0, 0, 0
                }, {
                        0, 0, 43, 43, 33, -50, -51, 13, 52, 41, 0
                }, {
                        0, 0, 73, 30, -50, -52, 33, 41, 23, 63, 31
                }, {
                        0, 0, 32, 52, 42, 23, 22, 73, 33, 30, 30
                }, {
                        0, 0, 0, 0, 0, 31, 43, 43, 43, -70, 0
                }, {
                        0, 0, 0, 0, 0, 42, 63, 30, -30, 0, 0
                }, {
                        0, 0, 0, 0, 0, 0, 32, 32, 21, -30, 0
                }, {
                        0, 0, 0, 0, 0, 0, 23, 52, 21, -31, 0
                }, {
                        0, 0, 0, 53, 51, 0, 63, 21, 43, 11, 31
                }, {
                        0, 0, 0, 63, 41, 53, 42, 13, 73, 22, 51
                }, {
                        0, 0, 0, 41, 42, 20, -52, 43, 43, 21, 51
                }, {
                        0, -41, -30, 31, -10, 0, -10, -50, 43, 62, 40
                }, {
                        0, 12, 43, 73, 42, 40, 0, 23, 40, 0, 0
                }, {
                        0, -42, 10, 32, 42, 63, 43, 20, 0, 0, 0
                }, {
                        0, 0, 0, 0, 0, 52, 50, 0, 0, 0, 0
                }
        });
        // Eight identical rows of four bytes, {1, 37, 0, 0}.
        mapRules = (new byte[][] {
                {
                        1, 37, 0, 0
                }, {
                        1, 37, 0, 0
                }, {
                        1, 37, 0, 0
                }, {
                        1, 37, 0, 0
                }, {
                        1, 37, 0, 0
                }, {
                        1, 37, 0, 0
                }, {
                        1, 37, 0, 0
                }, {
                        1, 37, 0, 0
                }
        });
    }
}
