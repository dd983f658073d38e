package unnamed;

/**
 * The raw key bytes handed to a BlockCipher's init, kept in key.
 */
public final class KeyParameter implements CipherParameters {
    public byte[] key;

    public KeyParameter(byte[] key) {
        // The array is kept as passed, not copied; changing it afterwards changes the key.
        this.key = key;
    }
}
