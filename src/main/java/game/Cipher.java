/*
 * Contract for a block transform that BufferedCipher drives one block at a time.
 */
package game;

public interface Cipher {
    void init(final boolean forEncryption, final CipherParams params);

    int getBlockSize();

    int processBlock(final byte[] in, final int inOff, final byte[] out, final int outOff);

    void reset();
}
