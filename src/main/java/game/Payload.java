package game;

/**
 * What a Pair carries as its second half.
 */
public class Payload {
}
