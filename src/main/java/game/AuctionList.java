package game;

/**
 * Request 130 for the forging list of one equipment level (Mission codes 26 to 32 ask for levels
 * 15 to 75); the answer fills Craft.entries (see Craft).
 */
public final class AuctionList extends Craft {
}
