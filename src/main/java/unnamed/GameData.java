/*
 * Holds the client's shared global state as static fields that other classes read and write
 * directly: text, lists, key and skill tables, map region tables and images. Class initialization
 * registers the class with Static.regClass and then runs cinitclone, which sets defaults and fresh
 * containers. clears resets the fields to null, zero or false, so cinitclone has to run again
 * before the state is used. Images are not part of cinitclone; loadImages fills them from bundled
 * resources. Several tables line up by index, such as mapNames with skillIds and skillKeys, and
 * hotkeyMap with skillMap.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class GameData {

	/**
	 * cachedObject, packetBuffer, mapData, pixelIndex, currentTab, selectedBuddy, busy, scrollX,
	 * scrollY, cursorIndex, footerText and several other fields are never assigned in cinitclone,
	 * so after class initialization or clears they hold the Java default.
	 */
	public static Object cachedObject;
	public static Session session;
	public static String statusText;
	public static String serverName;
	public static String noticeText;
	public static String hintText;
	public static String titleText;
	public static String subtitleText;
	public static String prompt;
	public static String listingTimeLeft;
	public static String listingPrice;
	public static String listingBuyout;
	public static String listingItem;
	public static byte[] packetBuffer;
	public static byte[] mapData;
	public static int[] pixelIndex;
	public static String labelFive;
	public static String labelSix;
	public static String labelSeven;
	public static String labelEight;
	public static String labelNine;
	public static String labelTen;
	public static String labelEleven;
	public static String labelTwelve;
	public static String labelThirteen;
	public static String labelFourteen;
	public static String labelFifteen;
	public static String labelSixteen;
	public static String labelSeventeen;
	public static String labelEighteen;
	public static String labelNineteen;
	public static Vector itemList;
	public static Vector skillList;
	public static Vector mailList;
	/**
	 * cinitclone gives these fixed lengths of 5, 5 and 2, and every element starts as null.
	 */
	public static String[] menuItems;
	public static String[] menuHints;
	public static String[] tabNames;
	public static int currentTab;
	public static int mode;
	public static int selectedIndex;
	/**
	 * cinitclone numbers these 1 through 6 in order. clears sets all six to 0, so they hold
	 * distinct values only after cinitclone.
	 */
	public static int stepOne;
	public static int stepTwo;
	public static int stepThree;
	public static int stepFour;
	public static int stepFive;
	public static int stepSix;
	public static Buddy selectedBuddy;
	public static boolean busy;
	public static byte[] saveData;
	public static Image backgroundImage;
	/**
	 * cinitclone makes five entries, each null until it is assigned.
	 */
	public static Lobby[] slots;
	public static Vector pendingRequests;
	public static Vector waitingList;
	public static Vector blockedList;
	public static Vector teamList;
	public static Vector chatHistory;
	public static Vector guildList;
	public static byte viewMode;
	public static byte zoomLevel;
	public static byte colorIndex;
	public static byte flagByte;
	public static boolean isLoggedIn;
	public static byte maxLevel;
	public static int scrollX;
	public static int scrollY;
	public static int cursorIndex;
	public static String placeholderText;
	public static byte typeFlag;
	public static byte ranking;
	public static byte rankingTier;
	public static String footerText;
	public static byte lastAction;
	public static byte lastTarget;
	public static String[] tabLabels;
	/**
	 * cinitclone fills this with five rows of seven ints.
	 */
	public static int[][] colorTable;
	/**
	 * mapNames, skillIds and skillKeys each have 35 entries, and the entries at one index belong
	 * together. Indexes 22 to 32 hold an empty name with -1 in both int tables.
	 */
	public static String[] mapNames;
	public static int[] skillIds;
	public static int[] skillKeys;
	public static String[] skillNames;
	/**
	 * slotLabels and slotValues share a 2 by 5 shape: one string and one int for each slot.
	 */
	public static String[][] slotLabels;
	public static int[][] slotValues;
	public static Vector actionQueue;
	public static int chatCount;
	/**
	 * Three pages of nine slots. A value is an id from skillIds, or -1 for an empty slot, and
	 * skillMap holds that id's skillKeys entry in the same position. Example: hotkeyMap[0][1] is
	 * 179, found at skillIds index 13, whose skillKeys entry 221 is skillMap[0][1].
	 */
	public static int[][] hotkeyMap;
	/**
	 * hotkeyBackup and skillBackup have the same 3 by 9 shape as hotkeyMap and skillMap, and they
	 * start with -1 in every slot.
	 */
	public static int[][] hotkeyBackup;
	public static int[][] skillMap;
	public static int[][] skillBackup;
	/**
	 * Also 3 by 9. In cinitclone each nonempty label carries the skillMap number of its slot
	 * inside angle brackets, such as 13 for [0][0], and each -1 slot has an empty label.
	 */
	public static String[][] hotkeyLabels;
	public static String[][] emptyLabels;
	public static Image pwkIcon;
	public static Image zbkIcon;
	public static Image arrowIcon;
	public static Image levelIcon;
	public static Image levelNumIcon;
	public static Image currencyIcon; //$.h
	public static Image txkIcon;
	public static Image yzIcon;
	public static Image leaderIcon;
	public static Image leaderAltIcon;
	public static Image[] frameImages;
	public static Image[] txImages;
	public static Image[] skillImages;
	public static Image buffIcon;
	public static Image useIcon;
	public static Image taskIcon;
	public static Image defenceIcon;
	public static Image weaponIcon;
	public static Image hotkeyIcon;
	public static Image[] sixImages;
	public static Image attackBigNumIcon;
	public static Image attackSmallNumIcon;
	public static Image critBigNumIcon;
	public static Image critSmallNumIcon;
	public static Image healNumIcon;
	public static Image pixelsImage;
	public static Image keyIcon;
	public static Image[] extraImagesA;
	public static Image[] extraImagesB;
	/**
	 * regionNames and regionData are 16 rows of 11 entries, matched by row and column. In
	 * cinitclone each empty name sits where regionData holds 0.
	 */
	public static String[][] regionNames;
	public static byte[][] regionData;
	public static byte[][] regionFlags;
	/**
	 * The current screen, the top of the screen stack; ActionDispatcher sets it.
	 */
	public static Screen screen;
	/**
	 * The page of the skill bar (hotkeyMap, skillMap, hotkeyLabels) that is shown; skillBarDirty
	 * is set when the bar changed.
	 */
	public static int skillPage;
	public static boolean skillBarDirty;
	/**
	 * Second name of chatHistory: entries {Integer, Byte, Byte} waiting for request 47.
	 */
	public static Vector hintList;
	// Chat channels that ListUtil.addChatLine files lines under; 0 is the general one.
	public static byte publicChannel;
	public static byte privateChannel;
	public static byte teamChannel;
	public static byte guildChannel;
	public static byte tradeChannel;
	public static byte systemChannel;
	public static byte alertChannel;
	public static String bulletin;
	public static String systemText;
	public static byte systemTextType;
	public static String searchText;
	public static String savedKey;
	public static byte[] captcha;
	public static TextEntry currentQuestion;
	public static byte selectedLine;
	public static Vector optionList;
	public static Vector recordList;
	public static Vector sellOffers;
	public static Vector buyOffers;
	public static String petName;
	public static String petTitle;
	public static byte petGrade;
	public static byte petBonusRate;
	public static byte petStyle;

	/**
	 * A single try block covers every load, so the first exception stops the remaining loads and
	 * leaves the later fields as they were. The trace is printed and the method returns normally.
	 * keyIcon is chosen by screen width: a width of 320 loads /key.h, while 480 loads /key1.h.
	 * sixImages gets six null slots.
	 */
	public static void loadImages() {
		try {
			pwkIcon = ListUtil.loadImage("/pwk.h");
			zbkIcon = ListUtil.loadImage("/zbk.h");
			arrowIcon = ListUtil.loadImage("/ar.h");
			levelIcon = ListUtil.loadImage("/lv.h");
			levelNumIcon = ListUtil.loadImage("/lvnum.h");
			buffIcon = ListUtil.loadImage("/bufficon.h");
			currencyIcon = ListUtil.loadImage("/$.h");
			txkIcon = ListUtil.loadImage("/txk.h");
			leaderIcon = ListUtil.loadImage("/leader.h");
			leaderAltIcon = ListUtil.loadImage("/leader1.h");
			yzIcon = ListUtil.loadImage("/yz.h");
			pixelsImage = ListUtil.loadImage("/pixels.h");
			attackBigNumIcon = ListUtil.loadImage("/attbnum.h");
			attackSmallNumIcon = ListUtil.loadImage("/attsnum.h");
			critBigNumIcon = ListUtil.loadImage("/bjbnum.h");
			critSmallNumIcon = ListUtil.loadImage("/bjsnum.h");
			healNumIcon = ListUtil.loadImage("/hxnum.h");
			useIcon = ListUtil.loadImage("/useicon.h");
			taskIcon = ListUtil.loadImage("/taskicon.h");
			defenceIcon = ListUtil.loadImage("/defenceicon.h");
			weaponIcon = ListUtil.loadImage("/weapicon.h");
			hotkeyIcon = ListUtil.loadImage("/hotkeyicon.h");
			keyIcon = ListUtil.loadImage(ListUtil.screenWidth < 480 ? "/key.h" : "/key1.h");
			sixImages = new Image[6];
			txImages = new Image[4];
			for (int i = 0; i < txImages.length; i++) {
				// Builds the names /tx0.h to /tx3.h from the array length. The skillk loop below
				// does the same for /skillk0.h to /skillk3.h.
				txImages[i] = ListUtil.loadImage(new StringBuffer().append("/tx").append(i).append(".h").toString());
			}
			skillImages = new Image[4];
			for (int i = 0; i < skillImages.length; i++) {
				skillImages[i] = ListUtil.loadImage(new StringBuffer().append("/skillk").append(i).append(".h").toString());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Text fields become empty strings rather than null, so they can be appended or measured at
	 * once. Any field this method does not assign keeps its current value, which is the Java
	 * default at class initialization or whatever clears left.
	 */
	public static void cinitclone() {
		session = null;
		statusText = "";
		serverName = "";
		noticeText = "";
		hintText = "";
		titleText = "";
		subtitleText = "";
		prompt = "";
		listingTimeLeft = "";
		listingPrice = "";
		listingBuyout = "";
		listingItem = "";
		labelFive = "";
		labelSix = "";
		labelSeven = "";
		labelEight = "";
		labelNine = "";
		labelTen = "";
		labelEleven = "";
		labelTwelve = "";
		labelThirteen = "";
		labelFourteen = "";
		labelFifteen = "";
		labelSixteen = "";
		labelSeventeen = "";
		labelEighteen = "";
		labelNineteen = "";
		itemList = new Vector();
		skillList = new Vector();
		mailList = new Vector();
		menuItems = new String[5];
		menuHints = new String[5];
		tabNames = new String[2];
		mode = 1;
		selectedIndex = 0;
		stepOne = 1;
		stepTwo = 2;
		stepThree = 3;
		stepFour = 4;
		stepFive = 5;
		stepSix = 6;
		saveData = null;
		backgroundImage = null;
		slots = new Lobby[5];
		pendingRequests = new Vector();
		waitingList = new Vector();
		blockedList = new Vector();
		teamList = new Vector();
		chatHistory = new Vector();
		// This has to follow the creation of chatHistory. It makes hintList the same Vector
		// object, so an entry added through either name is seen through both. Swapping the two
		// lines would leave hintList pointing at the previous vector, or at null.
		hintList = chatHistory;
		guildList = new Vector();
		viewMode = 2;
		colorIndex = 3;
		zoomLevel = 3;
		maxLevel = 11;
		// This is the same "?" text that Buddy.deserialize compares Character names against.
		placeholderText = "?";
		lastAction = 0;
		lastTarget = 0;
		// Four strings, one for each tab.
		tabLabels = new String[]{"\u00c2\u0309n t\u00e2\u0301t ca\u0309", "Hi\u00ea\u0323n bang h\u00f4\u0323i", "Hi\u00ea\u0323n t\u00ean", "Hi\u00ea\u0323n ti\u00eau \u0111\u00ea\u0300"};
		colorTable = new int[][]{{6184542, 4342081, 2565670, 13924682, 12598846, 6890018, 0}, {8467771, 6039078, 4922653, 16744024, 16657920, 10098176, 1966337}, {6430571, 5115991, 3671613, 16744393, 16720547, 10428010, 1638683}, {5140077, 3363152, 1782579, 7077803, 1958258, 1080126, 72475}, {7033128, 5651734, 4008714, 16768619, 14792221, 8086288, 1971201}};
		mapNames = new String[]{"Ho\u0300m \u0111\u00f4\u0300", "Nhi\u00ea\u0323m vu\u0323", "Xung quanh", "Ti\u0300m \u0111\u01b0\u01a1\u0300ng", "Map", "\u90ae\u4ef6", "Guild", "T\u00f4\u0309 \u0111\u00f4\u0323i", "\u597d\u53cb", "Hi\u00ea\u0323n t\u00ean", "Khai tha\u0301c", "Mu\u0323c ti\u00eau", "\u5207\u6362\u961f\u53cb", "L\u00ean", "Xu\u00f4\u0301ng", "Tra\u0301i", "Pha\u0309i", "Bi\u0300nh ma\u0301u", "Bi\u0300nh mana", "Ng\u01b0\u0323a", "pk\u6a21\u5f0f", "\u666e\u901a\u653b\u51fb", "", "", "", "", "", "", "", "", "", "", "", "Hi\u00ea\u0323p skil 1", "Hi\u00ea\u0323p skil 2"};
		skillIds = new int[]{14, 2, 25, 5, 8, 9, 27, 28, 26, 115, 211, 212, 213, 179, 180, 181, 182, 214, 215, 203, 223, 1000, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 1100, 1101};
		skillKeys = new int[]{209, 218, 210, 215, 216, 223, 61, 211, 211, 217, 214, 212, 213, 221, 222, 219, 220, 58, 67, 55, 62, 13, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 153, 155};
		// These are the same two strings as mapNames entries 33 and 34.
		skillNames = new String[]{"Hi\u00ea\u0323p skil 1", "Hi\u00ea\u0323p skil 2"};
		slotLabels = new String[][]{{"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"}, {"\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a", "\u7a7a"}};
		slotValues = new int[2][5];
		actionQueue = new Vector();
		chatCount = 0;
		hotkeyMap = new int[][]{{1000, 179, 14, 181, 211, 182, 2, 180, 212}, {1000, -1, -1, -1, -1, -1, -1, 223, 212}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		hotkeyBackup = new int[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		skillMap = new int[][]{{13, 221, 209, 219, 214, 220, 218, 222, 212}, {13, -1, -1, -1, -1, -1, -1, 62, 212}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		skillBackup = new int[][]{{-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}, {-1, -1, -1, -1, -1, -1, -1, -1, -1}};
		hotkeyLabels = new String[][]{{"<\u56fe\u680713>\u666e\u901a\u653b\u51fb", "<\u56fe\u6807221>\u65b9\u5411\u4e0a", "<\u56fe\u6807209>\u5305\u88f9", "<\u56fe\u6807219>\u65b9\u5411\u5de6", "<\u56fe\u6807214>\u91c7\u96c6", "<\u56fe\u6807220>\u65b9\u5411\u53f3", "<\u56fe\u6807218>\u4efb\u52a1", "<\u56fe\u6807222>\u65b9\u5411\u4e0b", "<\u56fe\u6807212>\u5207\u6362\u76ee\u6807"}, {"<\u56fe\u680713>\u666e\u901a\u653b\u51fb", "", "", "", "", "", "", "<\u56fe\u680762>pk\u6a21\u5f0f", "<\u56fe\u6807212>\u5207\u6362\u76ee\u6807"}, {"", "", "", "", "", "", "", "", ""}};
		emptyLabels = new String[][]{{"", "", "", "", "", "", "", "", ""}, {"", "", "", "", "", "", "", "", ""}, {"", "", "", "", "", "", "", "", ""}};
		regionNames = new String[][] {
			{"\u7687\u5c6f\u5c71\u8109", "\u4e5d\u6708\u6e56", "\u7389\u5ddd", "\u91d1\u86c7\u6c9f", "\u767e\u5343\u5bb6", "\u53cc\u5821", "\u9e3f\u96c1\u6751", "", "", "", ""},
			{"\u7687\u65cf\u7981\u5730", "Tha\u0300nh 8x", "\u67af\u6728\u8c37", "", "\u7586\u5317", "\u9ec4\u9f99\u6208\u58c1", "\u5eca\u5ca9\u6d1e", "\u7389\u74a7\u6e56", "", "", ""},
			{"", "", "\u65e0\u91cf\u6cc9", "\u6d1b\u5357", "\u91d1\u519b\u9a7b\u5730", "\u7eff\u91ce\u6218\u573a", "\u88c2\u9b42\u9635", "\u5218\u5bb6\u6751", "\u7d2b\u7af9\u5bc6\u9053", "\u7d2b\u7af9\u6797", ""},
			{"", "", "\u89c2\u4e91\u5cf0", "\u5999\u89c1\u53f0", "\u76d0\u6e56\u6218\u573a", "\u788e\u9b42\u9635", "\u5b8b\u519b\u524d\u9635", "\u864e\u6da7", "\u4e71\u846c\u5c97", "5x ds", "\u64cd\u7ec3\u573a"},
			{"", "", "\u5230\u4ed9\u9547", "\u9999\u7981\u6d1e", "\u5929\u673a\u6e56", "\u9752\u9633\u5c71\u9053", "\u72ee\u9a7c\u5cad", "Tha\u0300nh 6x", "\u4e4c\u6885\u9547", "\u5173\u738b\u6bbf", "\u8944\u6c34\u7801\u5934"},
			{"", "", "", "", "", "\u541e\u9f99\u5df7", "\u82b1\u6d77", "\u98ce\u6708\u5c97", "Boss 5x", "\u6a0a\u57ce\u5185\u57ce", ""},
			{"", "", "", "", "", "\u8dd1\u9a6c\u573a", "5x lt", "\u5175\u5668\u5e93", "\u6a0a\u57ce\u90ca\u5916", "", ""},
			{"", "", "", "", "", "", "\u9752\u9633\u9547", "\u9cb2\u9e4f\u9053", "\u805a\u8d24\u5e84", "\u91d1\u519b\u672c\u8425", ""},
			{"", "", "", "", "", "", "\u653e\u9a6c\u5761", "\u7275\u725b\u6d1e", "\u7275\u725b\u5c71", "\u725b\u5c71\u5927\u8425", ""},
			{"", "", "", "\u53c2\u5408\u9635\u897f", "\u53c2\u5408\u9635\u4e1c", "", "3x lt", "\u5c6f\u7530\u5730", "\u63fd\u6708\u5c0f\u7b51", "Boss 4x", "\u5efa\u5eb7\u7801\u5934"},
			{"", "", "", "2x lt", "\u71d5\u5b50\u575e", "\u5367\u864e\u6d1e", "\u6797\u836b\u9053", "\u9752\u7af9\u6751", "Tha\u0300nh 4x", "\u4e5d\u83b2\u5c71", "\u83b2\u82b1\u6d1e\u5317"},
			{"", "", "", "\u7fe0\u5fae\u4ead", "\u83ba\u96c0\u9053", "\u5c55\u6247\u5cad", "\u5185\u673a\u5173\u9635", "Boss 3x", "\u8fd0\u6cb3", "\u9647\u4e18", "\u83b2\u82b1\u6d1e\u5357"},
			{"", "\u4e16\u5bb6\u8bd5\u70bc", "Boss 15", "Vo\u0303 s\u01b0 lt", "\u9ed1\u98ce\u5be8", "", "\u9ed1\u98ce\u672c\u5be8", "Boss 30", "\u77e5\u5ba2\u576a", "3x ds", "\u4e34\u6d66\u5858"},
			{"", "\u592a\u5e73\u5e84", "\u6e05\u6eaa", "Tha\u0300nh 1x", "\u4e34\u5b89\u4e1c\u90ca", "Boss 2x", "", "Map ke\u0301o \u0111\u00ea\u0323 ds", "\u4f1e\u9633\u9053", "", ""},
			{"", "\u8c6a\u6770\u8bd5\u70bc", "\u6843\u6e90\u6751", "Vo\u0303 s\u01b0 ds", "\u541f\u98ce\u5c0f\u5f84", "2x ds", "\u91ce\u732a\u6797", "\u96d2\u4e18", "", "", ""},
			{"", "", "", "", "", "\u6e05\u98ce\u5916\u6d1e", "\u6e05\u98ce\u5185\u6d1e", "", "", "", ""}
		};
		regionData = new byte[][] {
			{23, 23, 23, 42, 32, 73, 11, 0, 0, 0, 0},
			{-50, 60, 11, 0, 23, 20, 52, 41, 0, 0, 0},
			{0, 0, 43, 43, 33, -50, -51, 13, 52, 41, 0},
			{0, 0, 73, 30, -50, -52, 33, 41, 23, 63, 31},
			{0, 0, 32, 52, 42, 23, 22, 73, 33, 30, 30},
			{0, 0, 0, 0, 0, 31, 43, 43, 43, -70, 0},
			{0, 0, 0, 0, 0, 42, 63, 30, -30, 0, 0},
			{0, 0, 0, 0, 0, 0, 32, 32, 21, -30, 0},
			{0, 0, 0, 0, 0, 0, 23, 52, 21, -31, 0},
			{0, 0, 0, 53, 51, 0, 63, 21, 43, 11, 31},
			{0, 0, 0, 63, 41, 53, 42, 13, 73, 22, 51},
			{0, 0, 0, 41, 42, 20, -52, 43, 43, 21, 51},
			{0, -41, -30, 31, -10, 0, -10, -50, 43, 62, 40},
			{0, 12, 43, 73, 42, 40, 0, 23, 40, 0, 0},
			{0, -42, 10, 32, 42, 63, 43, 20, 0, 0, 0},
			{0, 0, 0, 0, 0, 52, 50, 0, 0, 0, 0}
		};
		// Eight rows that each hold 1, 37, 0, 0.
		regionFlags = new byte[][] {
			{1, 37, 0, 0},
			{1, 37, 0, 0},
			{1, 37, 0, 0},
			{1, 37, 0, 0},
			{1, 37, 0, 0},
			{1, 37, 0, 0},
			{1, 37, 0, 0},
			{1, 37, 0, 0}
		};
		// screen starts as null. Buddy.deserialize type 24 reads GameData.screen.screenId, so a
		// screen must be set before that call.
		screen = null;
		skillPage = 0;
		skillBarDirty = false;
		// cinitclone gives the channels the values 1 through 7. clears sets all of them to 0.
		publicChannel = 1;
		privateChannel = 2;
		teamChannel = 3;
		guildChannel = 4;
		tradeChannel = 5;
		systemChannel = 6;
		alertChannel = 7;
		bulletin = "";
		systemText = "";
		systemTextType = 0;
		searchText = "";
		savedKey = "";
		captcha = null;
		currentQuestion = null;
		selectedLine = 0;
		optionList = new Vector();
		recordList = new Vector();
		sellOffers = new Vector();
		buyOffers = new Vector();
		petName = "";
		petTitle = "";
		petGrade = 0;
		petBonusRate = 0;
		petStyle = 0;
	}

	/**
	 * Drops the references to lists, tables and images, including the icons set by loadImages.
	 * Afterwards, code that reads a list field, GameData.screen or a table gets null, so
	 * cinitclone and then loadImages must run again before the state is used.
	 */
	public static void clears() {
		cachedObject = null;
		session = null;
		statusText = null;
		serverName = null;
		noticeText = null;
		hintText = null;
		titleText = null;
		subtitleText = null;
		prompt = null;
		listingTimeLeft = null;
		listingPrice = null;
		listingBuyout = null;
		listingItem = null;
		packetBuffer = null;
		mapData = null;
		pixelIndex = null;
		labelFive = null;
		labelSix = null;
		labelSeven = null;
		labelEight = null;
		labelNine = null;
		labelTen = null;
		labelEleven = null;
		labelTwelve = null;
		labelThirteen = null;
		labelFourteen = null;
		labelFifteen = null;
		labelSixteen = null;
		labelSeventeen = null;
		labelEighteen = null;
		labelNineteen = null;
		itemList = null;
		skillList = null;
		mailList = null;
		menuItems = null;
		menuHints = null;
		tabNames = null;
		currentTab = 0;
		mode = 0;
		selectedIndex = 0;
		stepOne = 0;
		stepTwo = 0;
		stepThree = 0;
		stepFour = 0;
		stepFive = 0;
		stepSix = 0;
		selectedBuddy = null;
		busy = false;
		saveData = null;
		backgroundImage = null;
		slots = null;
		pendingRequests = null;
		waitingList = null;
		blockedList = null;
		teamList = null;
		chatHistory = null;
		guildList = null;
		viewMode = 0;
		zoomLevel = 0;
		colorIndex = 0;
		flagByte = 0;
		isLoggedIn = false;
		maxLevel = 0;
		scrollX = 0;
		scrollY = 0;
		cursorIndex = 0;
		placeholderText = null;
		typeFlag = 0;
		ranking = 0;
		rankingTier = 0;
		footerText = null;
		lastAction = 0;
		lastTarget = 0;
		tabLabels = null;
		colorTable = null;
		mapNames = null;
		skillIds = null;
		skillKeys = null;
		skillNames = null;
		slotLabels = null;
		slotValues = null;
		actionQueue = null;
		chatCount = 0;
		hotkeyMap = null;
		hotkeyBackup = null;
		skillMap = null;
		skillBackup = null;
		hotkeyLabels = null;
		emptyLabels = null;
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
		frameImages = null;
		txImages = null;
		skillImages = null;
		buffIcon = null;
		useIcon = null;
		taskIcon = null;
		defenceIcon = null;
		weaponIcon = null;
		hotkeyIcon = null;
		sixImages = null;
		attackBigNumIcon = null;
		attackSmallNumIcon = null;
		critBigNumIcon = null;
		critSmallNumIcon = null;
		healNumIcon = null;
		pixelsImage = null;
		keyIcon = null;
		extraImagesA = null;
		extraImagesB = null;
		regionNames = null;
		regionData = null;
		regionFlags = null;
		screen = null;
		skillPage = 0;
		skillBarDirty = false;
		hintList = null;
		publicChannel = 0;
		privateChannel = 0;
		teamChannel = 0;
		guildChannel = 0;
		tradeChannel = 0;
		systemChannel = 0;
		alertChannel = 0;
		bulletin = null;
		systemText = null;
		systemTextType = 0;
		searchText = null;
		savedKey = null;
		captcha = null;
		currentQuestion = null;
		selectedLine = 0;
		optionList = null;
		recordList = null;
		sellOffers = null;
		buyOffers = null;
		petName = null;
		petTitle = null;
		petGrade = 0;
		petBonusRate = 0;
		petStyle = 0;
	}
		
	static {
		// Registration happens first and the defaults follow. loadImages is not called here, so
		// the images stay null until something calls it.
		Static.regClass(11);
		cinitclone();
	}
}
