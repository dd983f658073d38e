package game;

/**
 * A character as the party and friend code sees it (LocalPlayer extends it), and the statics of
 * the player's own session: its figure, the step key waiting to be walked and the server tag.
 * Tribe creates one and calls initialize() before the canvas is built.
 */
public class Session {

    public int id;
    /** The character's id as a party member; the same number as id. */
    public int memberId;
    /** "?" until the server has sent the name. */
    public String playerName = "?";

    /** The player's own figure under the names the party and skill code use. */
    public static Reward current, gameData;
    /** The logged-in character (Game.session), for the level and lock checks of NPC actions. */
    public static LocalPlayer gameState;
    /** Direction key of the step the player asked for (-1 up, -2 down, -3 left, -4 right), 0 none. */
    public static int pendingCode;
    /** Tag of the server the account plays on; its first character starts order numbers. */
    public static String serverTag;

    /** The character with this id, created with name "?" when not yet known. */
    public static Session find(int id) {
        return LocalPlayer.find(id);
    }

    /** Sets up the session statics: the player's figure and an empty step and tag. */
    public static void initialize() {
        current = LocalPlayer.self;
        gameData = LocalPlayer.self;
        pendingCode = 0;
        serverTag = "0";
    }
}
