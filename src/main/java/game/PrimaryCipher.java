package game;

/**
 * Cipher type 0: the null cipher. Each 8-byte block passes through unchanged, so under
 * CipherWrapper only the chaining (XOR with the previous block) is left.
 */
public final class PrimaryCipher implements Cipher {
    private static final int BLOCK_SIZE = 8;

    public void init(final boolean forEncryption, final CipherParams params) {
        // Nothing to set up: the key is not used.
    }

    public int getBlockSize() {
        return BLOCK_SIZE;
    }

    public int processBlock(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        // Exactly 8 bytes are copied each time, so both arrays need 8 bytes from their offsets.
        // The same array and offset may be passed for in and out.
        System.arraycopy(in, inOff, out, outOff, BLOCK_SIZE);
        return BLOCK_SIZE;
    }

    public void reset() {
    }
}
