package unnamed;

/**
 * The raw key bytes handed to a BlockCipher's init, kept in a.
 */
public final class KeyParameter implements CipherParameters {
    public byte[] a;

    public KeyParameter(byte[] key) {
        a = key;
    }
}
