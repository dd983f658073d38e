package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * A player character. Instances are the logged-in player (GameClient.player) and the other
 * players met on the map, kept by id (find, getOrCreate). The statics hold the logged-in player's
 * account, purse, guild and pet bonuses and the figure it walks with (self); registered as index
 * 14 in Static.
 */
public final class Character {

    public int id;
    /** 2 for the logged-in player (PacketCodec 5), 0 for the others. */
    public byte kind;
    /** "?" until the server has sent the name (request 7). */
    public String name = "?";
    public String nickname = "";
    public String guildName = "";
    /** Looks handed to the figure (BattleMode.initActor). */
    public byte appearance;
    public short level;
    public int hp;
    // Appearance word fields (PacketCodec 0 and 81).
    public byte outfitId;
    public byte weaponType;
    public byte mountType;
    public boolean pvpEnabled;
    public int statusBits;
    /** Job and stats; packets 6 and 14 fill them in. */
    public Profile profile = new Profile();

    /** The logged-in player's figure on the map. */
    public static Actor self;
    /** Characters by Integer id. */
    public static Hashtable characters;
    /** Worn equipment, eight slots. */
    public static Lobby[] equipment;
    /** Map pictures loaded for the current map; dropped when a new map comes. */
    public static Pool mapLoader;

    public static String loginAccount;
    public static String loginKey;
    public static String title;
    public static String spouse;
    public static String master;
    public static String faction;
    public static String motto;
    public static short rank;
    public static int money;
    public static int coins;
    public static int tokens;
    public static int mailCount;
    public static int experience;
    public static int experienceCap;
    public static int stamina;
    public static int reputation;
    public static int bonusPoints;
    public static int creditPoints;
    public static int vipLevel;
    public static boolean isVip;
    public static boolean storageUnlocked;
    public static boolean bankUnlocked;
    public static boolean shopUnlocked;
    public static boolean eventFlag;
    public static boolean bonusFlag;
    public static boolean rewardFlag;

    public static String guildNotice;
    public static int guildFunds;
    public static byte guildLevel;
    public static int guildExp;
    public static int guildContribution;
    public static int guildMembers;
    public static int guildCapacity;

    // The active pet's bonuses, its stats times GameData.petBonusRate / 100.
    public static int petAttack;
    public static int petDefense;
    public static int petHp;
    public static int petMp;
    public static int petSpeed;
    public static int petExtra;

    /** Steps walked on the current path. */
    public static int moveStep;
    /** When the player last lost hit points (System.currentTimeMillis). */
    public static long hurtTime;

    /**
     * Job (sect: 2 to 9 once chosen, below 2 none yet, negative while a choice waits for its
     * confirm; request 58 sends the choice) and the stat values.
     */
    public static final class Profile {
        public byte sect;
        /**
         * Six stats by default. Packet 6 never makes this array shorter than six.
         */
        public short[] stats = new short[6];
    }

    static {
        Static.regClass(14);
        cinitclone();
    }

    public static void cinitclone() {
        self = new Actor();
        characters = new Hashtable();
        equipment = new Lobby[8];
        mapLoader = new Pool(16);
        // The strings start empty, not null. clears sets them to null, so cinitclone must run
        // again before they are used.
        loginAccount = "";
        loginKey = "";
        title = "";
        spouse = "";
        master = "";
        faction = "";
        motto = "";
        guildNotice = "";
    }

    public static void clears() {
        self = null;
        characters = null;
        equipment = null;
        mapLoader = null;
        loginAccount = null;
        loginKey = null;
        title = null;
        spouse = null;
        master = null;
        faction = null;
        motto = null;
        rank = 0;
        money = 0;
        coins = 0;
        tokens = 0;
        mailCount = 0;
        experience = 0;
        experienceCap = 0;
        stamina = 0;
        reputation = 0;
        bonusPoints = 0;
        creditPoints = 0;
        vipLevel = 0;
        isVip = false;
        storageUnlocked = false;
        bankUnlocked = false;
        shopUnlocked = false;
        eventFlag = false;
        bonusFlag = false;
        rewardFlag = false;
        guildNotice = null;
        guildFunds = 0;
        guildLevel = 0;
        guildExp = 0;
        guildContribution = 0;
        guildMembers = 0;
        guildCapacity = 0;
        petAttack = 0;
        petDefense = 0;
        petHp = 0;
        petMp = 0;
        petSpeed = 0;
        petExtra = 0;
        moveStep = 0;
        hurtTime = 0L;
    }

    /**
     * The name starts as "?" and the profile is fresh. A Character built here is not put into
     * characters; getOrCreate does that.
     */
    public Character(int id, int kind) {
        this.id = id;
        this.kind = (byte) kind;
    }

    /** The known character with this id, or null. */
    public static Character find(int id) {
        // Only characters added by getOrCreate are found here.
        return (Character) characters.get(new Integer(id));
    }

    /**
     * The known character with this id; an unknown id gets a new one named "?", kept so the name
     * can be filled in when the server sends it.
     */
    public static Character getOrCreate(int id) {
        Character character = find(id);
        if (character == null) {
            character = new Character(id, 0);
            // Created characters always get kind 0, as another player, never as the logged-in one.
            characters.put(new Integer(id), character);
        }
        return character;
    }

    public final Profile getProfile() {
        return profile;
    }

    /**
     * Reads what the server sends about the logged-in player: 6 its profile (name, level, hit
     * points, guild, job and a count-prefixed list of stats), 7 the names and looks of the
     * characters asked for by request 7 (count, then id, name, appearance, level and guild each),
     * 12 its hit points and level, 14 its sect.
     */
    public final void parse(int type, DataInputStream in) throws Exception {
        switch (type) {
            case 6: {
                // The order of the fields is fixed: name, level (short), hp (int), guild, sect
                // (byte), then the stat count.
                name = GameClient.readString(in);
                level = in.readShort();
                hp = in.readInt();
                guildName = GameClient.readString(in);
                profile.sect = in.readByte();
                // read() gives -1 at the end of the stream. That leaves no stats read and the
                // six-slot default.
                int count = in.read();
                // stats[5] is written by PacketCodec 98, so at least six are kept.
                profile.stats = new short[Math.max(count, 6)];
                // Stats past count stay 0. For example, a count of 4 gives six slots with the last
                // two 0.
                for (int i = 0; i < count; i++) {
                    profile.stats[i] = in.readShort();
                }
                break;
            }
            case 7: {
                // Up to 255 entries. At the end of the stream read() gives -1 and nothing is read.
                int count = in.read();
                for (int i = 0; i < count; i++) {
                    // Ids not met before are added to characters here, so every listed character
                    // can be found afterwards.
                    Character character = getOrCreate(in.readInt());
                    character.name = GameClient.readString(in);
                    character.appearance = in.readByte();
                    character.level = in.readShort();
                    character.guildName = GameClient.readString(in);
                }
                break;
            }
            case 12:
                // Here hp comes before level, the reverse of packet 6.
                hp = in.readInt();
                level = in.readShort();
                break;
            case 14:
                profile.sect = in.readByte();
                break;
            // Other types read nothing and leave the stream where it was.
            default:
                break;
        }
    }
}
