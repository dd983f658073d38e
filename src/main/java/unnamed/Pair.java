/*
 * Holds two public references, an Object and an Entry.
 */
package unnamed;

public final class Pair
{
    public Object first;
    public Entry second;
}
