package game;

/**
 * An auction entry or forging recipe (see Craft) under the name the auction screen gives it;
 * the recipes the answers make are Auctions and the listings Notices, so every entry can be
 * handled as Craft, Listing, Auction or Notice.
 */
public class Auction extends Listing {
}
