package game;

/**
 * Second name of Craft, under which the recipe screens (75, 221) keep the entry they show; Auction
 * and Notice are names further down the same chain.
 */
public class Listing extends Craft {
}
