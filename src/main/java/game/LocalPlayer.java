package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;

/**
 * A player character (a Session to the party and friend code). Instances are the logged-in player
 * (Game.session) and the other players met on the map, kept by id (find, lookup). The statics hold the logged-in player's account, purse,
 * guild, titles and bonuses and the figure it walks with (self); registered as index 14 in Static.
 */
public final class LocalPlayer extends Session implements Actionable {

    /** The id again, under the name the login and combat code use for the logged-in player. */
    public int rank;
    /** 2 for the logged-in player (PacketHandler 5), 0 for the others. */
    public byte kind;
    /** "?" until the server has sent the name (request 7); sessionName and playerName are it too. */
    public String name = "?";
    public String sessionName = "?";
    /** The name of the character's guild (packets 5, 37, 97 and answers 6, 7). */
    public String title = "";
    public String signature = "";
    /** Looks handed to the figure (BattleFlags.init). */
    public byte nameTag;
    public int hp;
    /** The hit points again, under the name the targeting code uses. */
    public int moveCount;
    public byte faction;
    // Appearance word fields (PacketHandler 0 and 81).
    public byte hpBonusTier;
    public byte mpBonusTier;
    public byte atkTier;
    public boolean hidden;
    public int flagMask;
    // The weapon look worked out when the bag closes.
    public int weaponId;
    public byte weaponGrade;
    public byte bodyStyle;
    public byte headStyle;
    /** Sect, companion mood, stats and worn item ids; null until answer 6 or 14 has come. */
    public Profile skillData;

    /** The logged-in player's figure on the map; current, session and data are the same one. */
    public static Reward self;
    public static Reward current;
    public static Reward session;
    public static Reward data;
    /** Characters by Integer id. */
    public static Hashtable players;
    /** Worn equipment, eight slots. */
    public static Item[] equipment;
    /** Map pictures loaded for the current map; dropped when a new map comes. */
    public static Hashtable mapCache;
    /** Effects shown on the figure, by key. */
    public static Hashtable effects;

    // Account.
    public static String accountName;
    public static String accountTag;
    public static String password;
    public static String username;

    // What packet 5 and its updates (97, 98) send about the logged-in player.
    public static short level;
    public static int flagB;
    public static int flagC;
    public static int newMail;
    public static int flagG;
    public static int flagH;
    public static int flagI;
    public static int flagJ;
    public static String guildTitle;
    public static String motto;
    public static String clan;
    public static String rankTitle;
    public static String extraTitle;
    public static int gold;
    public static boolean frozen;
    public static boolean silenced;
    public static boolean busy;
    public static boolean blocked;
    public static boolean afk;
    public static boolean muted;
    public static boolean inCombat;

    // Shown on the player's status and guild screens.
    public static int money;
    public static int exp;
    public static int expNext;
    public static int crimePoints;
    public static int pkPoints;
    public static int discipleCount;
    public static String closeFriend;
    public static String disciple;
    public static String extraInfo;

    // Attribute points: free points, the points added on the screen and the points bought.
    public static int freePoints;
    public static int addedStrength;
    public static int addedAgility;
    public static int addedVitality;
    public static int addedEnergy;
    public static int addedSpirit;
    public static int addedLuck;
    public static byte bonusStrength;
    public static byte bonusAgility;
    public static byte bonusStamina;
    public static byte bonusIntellect;
    public static byte bonusSpirit;

    // The active pet's bonuses, its stats times GameData.companionRate / 100.
    public static int bonusAtk;
    public static int bonusDef;
    public static int bonusSpd;
    public static int bonusAgi;
    public static int bonusLck;
    public static int bonusExtra;

    // Packet 4: an info line with its kind and values.
    public static String infoText;
    public static int infoValue;
    public static byte infoKind;
    public static int infoA;
    public static int infoB;
    public static int infoC;
    public static int infoD;

    /** Skills of the special kinds 2 to 10 that are switched on. */
    public static boolean hasSkill2;
    public static boolean hasSkill3;
    public static boolean hasSkill4;
    public static boolean hasSkill5;
    public static boolean hasSkill6;
    public static boolean hasSkill7;
    public static boolean hasSkill8;
    public static boolean hasSkill9;
    public static boolean hasSkill10;
    public static int cooldown;
    public static int pendingCount;
    /** When the player last lost hit points (System.currentTimeMillis). */
    public static long hitTime;

    static {
        Static.regClass(14);
        cinitclone();
    }

    public static void cinitclone() {
        // One Reward under four names; assigning a new figure to one name leaves the other three
        // on the old one.
        self = current = session = data = new Reward();
        players = new Hashtable();
        equipment = new Item[8];
        mapCache = new Hashtable();
        effects = new Hashtable();
        accountName = "";
        accountTag = "";
        password = "";
        username = "";
        guildTitle = "";
        motto = "";
        clan = "";
        rankTitle = "";
        extraTitle = "";
        closeFriend = "";
        disciple = "";
        extraInfo = "";
        infoText = "";
    }

    /**
     * Strings go to null here, not to the "" that cinitclone gives them; players and equipment
     * become null too.
     */
    public static void clears() {
        self = null;
        current = null;
        session = null;
        data = null;
        players = null;
        equipment = null;
        mapCache = null;
        effects = null;
        accountName = null;
        accountTag = null;
        password = null;
        username = null;
        level = 0;
        flagB = 0;
        flagC = 0;
        newMail = 0;
        flagG = 0;
        flagH = 0;
        flagI = 0;
        flagJ = 0;
        guildTitle = null;
        motto = null;
        clan = null;
        rankTitle = null;
        extraTitle = null;
        gold = 0;
        frozen = false;
        silenced = false;
        busy = false;
        blocked = false;
        afk = false;
        muted = false;
        inCombat = false;
        money = 0;
        exp = 0;
        expNext = 0;
        crimePoints = 0;
        pkPoints = 0;
        discipleCount = 0;
        closeFriend = null;
        disciple = null;
        extraInfo = null;
        freePoints = 0;
        addedStrength = 0;
        addedAgility = 0;
        addedVitality = 0;
        addedEnergy = 0;
        addedSpirit = 0;
        addedLuck = 0;
        bonusStrength = 0;
        bonusAgility = 0;
        bonusStamina = 0;
        bonusIntellect = 0;
        bonusSpirit = 0;
        bonusAtk = 0;
        bonusDef = 0;
        bonusSpd = 0;
        bonusAgi = 0;
        bonusLck = 0;
        bonusExtra = 0;
        infoText = null;
        infoValue = 0;
        infoKind = 0;
        infoA = 0;
        infoB = 0;
        infoC = 0;
        infoD = 0;
        hasSkill2 = false;
        hasSkill3 = false;
        hasSkill4 = false;
        hasSkill5 = false;
        hasSkill6 = false;
        hasSkill7 = false;
        hasSkill8 = false;
        hasSkill9 = false;
        hasSkill10 = false;
        cooldown = 0;
        pendingCount = 0;
        hitTime = 0L;
    }

    public LocalPlayer(int id, int kind) {
        // id, rank and memberId are always equal for a new character.
        this.id = this.rank = this.memberId = id;
        this.kind = (byte) kind;
    }

    /** The known character with this id, or null. */
    public static LocalPlayer lookup(int id) {
        // players is keyed by Integer id; this never adds an entry.
        return (LocalPlayer) players.get(new Integer(id));
    }

    /**
     * The known character with this id; an unknown id gets a new one named "?", kept so the name
     * can be filled in when the server sends it (answer 7).
     */
    public static LocalPlayer find(int id) {
        // Repeated calls with one id return the same object, so names filled in later reach every
        // holder.
        LocalPlayer player = lookup(id);
        if (player == null) {
            player = new LocalPlayer(id, 0);
            players.put(new Integer(id), player);
        }
        return player;
    }

    public static LocalPlayer get(int id) {
        return find(id);
    }

    public static LocalPlayer byId(int id) {
        return find(id);
    }

    public final Profile getProfile() {
        return this.skillData;
    }

    /**
     * All of these return the same Profile, which is null until answer 6 or 14.
     */
    public final Profile getSchool() {
        return getProfile();
    }

    public final Profile getSect() {
        return getProfile();
    }

    public final Profile currentSkill() {
        return getProfile();
    }

    private void setName(String name) {
        // The three name fields are always set together and stay equal.
        this.name = this.sessionName = this.playerName = name;
    }

    /** Request 6 asks for a character's profile by its id. */
    public final void writeTo(int code, DataOutputStream out) throws Exception {
        // The id is written whatever the code.
        out.writeInt(this.id);
    }

    public final void readFrom(int code, DataInputStream in) throws Exception {
        read(code, in);
    }

    /**
     * Reads what the server sends about a character: 6 its profile (name, level, hit points,
     * guild name, sect, a count-prefixed list of stats and a count-prefixed list of worn item ids), 7
     * the names and looks of the characters asked for by request 7 (count, then id, name, looks,
     * level and guild each), 12 its hit points and level, 14 its sect. The level is
     * kept for the logged-in player only.
     */
    public final void read(int code, DataInputStream in) throws Exception {
        switch (code) {
            case 6: {
                setName(Game.readString(in));
                short newLevel = in.readShort();
                // Other characters' levels are read to keep the stream in step, then dropped.
                if (this == Game.session) {
                    LocalPlayer.level = newLevel;
                }
                // hp and moveCount always hold the same value.
                this.hp = this.moveCount = in.readInt();
                this.title = Game.readString(in);
                // An existing profile is reused and updated in place, so holders of it see the new
                // values.
                if (this.skillData == null) {
                    this.skillData = new Profile();
                }
                this.skillData.id = in.readByte();
                // A count byte of 0 to 255. For example, count 4 gives six shorts, and entries 4
                // and 5 stay 0.
                int count = in.read();
                // attributes[5] is written by PacketHandler 98, so at least six are kept.
                this.skillData.attributes = this.skillData.stats = new short[Math.max(count, 6)];
                for (int i = 0; i < count; i++) {
                    this.skillData.attributes[i] = in.readShort();
                }
                count = in.read();
                // Eight slots are looked at, so at least eight are kept.
                this.skillData.equipIds = new int[Math.max(count, 8)];
                for (int i = 0; i < count; i++) {
                    this.skillData.equipIds[i] = in.readInt();
                }
                break;
            }
            case 7: {
                int count = in.read();
                for (int i = 0; i < count; i++) {
                    // find adds every id not seen before, so each character in the answer ends up
                    // in players.
                    LocalPlayer player = find(in.readInt());
                    player.setName(Game.readString(in));
                    player.nameTag = in.readByte();
                    // The level of each listed character is read and dropped.
                    in.readShort();
                    player.title = Game.readString(in);
                }
                break;
            }
            case 12:
                this.hp = this.moveCount = in.readInt();
                // Unlike answer 6, this writes the static level for whichever character is read.
                LocalPlayer.level = in.readShort();
                break;
            case 14:
                if (this.skillData == null) {
                    this.skillData = new Profile();
                }
                this.skillData.id = in.readByte();
                break;
            // Other codes read nothing from the stream.
            default:
                break;
        }
    }
}
