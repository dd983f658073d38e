package game;

/**
 * A character as the party and friend code sees it (LocalPlayer extends it), and the statics of
 * the player's own session: the step key waiting to be walked, the team key and the server tag.
 * Tribe creates one and calls initialize() before the canvas is built.
 */
public class Session {

    public int id;
    /** The character's id as a party member; the same number as id. */
    public int memberId;
    /** "?" until the server has sent the name. */
    public String playerName = "?";

    /** Direction key of the step the player asked for (-1 up, -2 down, -3 left, -4 right), 0 none. */
    public static int pendingCode;
    /** Whether the player holds the team's key: leads the team (answer 18 lists it first). */
    public static boolean hasKey;
    /** Tag of the server the account plays on; its first character starts order numbers. */
    public static String serverTag;

    /** The character with this id, created with name "?" when not yet known. */
    public static Session find(int id) {
        // Every character found this way comes from LocalPlayer.find.
        return LocalPlayer.find(id);
    }

    /** Sets up the session statics: no step waiting, no key, the default server tag. */
    public static void initialize() {
        // No step waiting (0), no team key, and server tag "0", whose first character then starts
        // order numbers.
        pendingCode = 0;
        hasKey = false;
        serverTag = "0";
    }
}
