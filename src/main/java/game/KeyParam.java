package game;

/**
 * A cipher key given as raw bytes.
 */
public final class KeyParam implements CipherParams {
    public byte[] key;

    public KeyParam(final byte[] key) {
        // The caller's array is held as it is, so later changes to it show in this key.
        this.key = key;
    }
}
