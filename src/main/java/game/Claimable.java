package game;

/**
 * Something the player can ask the server for from a menu: learning the next level of a skill
 * (Callback).
 */
public interface Claimable {
    /**
     * Only sends the request; whatever changes arrives later with the answer.
     */
    void claim();
}
