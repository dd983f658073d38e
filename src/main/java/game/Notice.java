package game;

/**
 * Second name of Auction (an auction entry of the lists answers 59, 64, 126 and 127 fill).
 */
public class Notice extends Auction {
}
