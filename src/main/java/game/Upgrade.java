package game;

/**
 * Reads answer 107, the player's skill tree after a level was learned (see Callback).
 */
public final class Upgrade extends Callback {
}
