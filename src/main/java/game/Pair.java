/*
 * Plain holder pairing an untyped first value with a Payload.
 */
package game;

public final class Pair {
    public Object first;
    public Payload second;
}
