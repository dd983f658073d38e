/*
 * Holds a single CipherKey reference in a public field.
 */
package game;

public final class KeyHolder implements CipherKey
{
    public CipherKey key;
 
    public KeyHolder() {
    }
}
