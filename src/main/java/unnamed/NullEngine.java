package unnamed;

/**
 * Cipher type 0: copies each 8-byte block unchanged, whatever the key.
 */
public final class NullEngine implements BlockCipher {
    public final void init(boolean forEncryption, CipherParameters params) {
        // No key schedule: the block passes through as it is.
    }

    public final int getBlockSize() {
        return 8;
    }

    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        // Always eight bytes, so both arrays need eight bytes of room from their offsets; key and
        // direction change nothing.
        System.arraycopy(in, inOff, out, outOff, 8);
        return 8;
    }

    public final void reset() {
    }
}
