package game;

/**
 * An auction entry or forging recipe (see Craft) under the name the auction screen gives it;
 * the entries the answers make are Auctions so they can be handled under either name.
 */
public class Auction extends Craft {
}
