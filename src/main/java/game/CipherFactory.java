/*
 * Maps a numeric type to a Cipher implementation: 0 and 1 select two distinct classes, while 2 and
 * every other value fall back to DefaultCipher, so no type yields null.
 */
package game;

public final class CipherFactory {
    public static Cipher create(final int type) {
        Object instance = null;
        switch (type) {
            case 0: {
                instance = new PrimaryCipher();
                break;
            }
            case 1: {
                instance = new SecondaryCipher();
                break;
            }
            case 2: {
                instance = new DefaultCipher();
                break;
            }
            default: {
                instance = new DefaultCipher();
                break;
            }
        }
        final Cipher cipher = (Cipher) instance;
        return (Cipher) instance;
    }
}
