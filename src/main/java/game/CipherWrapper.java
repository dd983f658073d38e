package game;

/**
 * Cipher-block chaining (CBC) over another block cipher, starting from an all-zero vector: on
 * encryption each plaintext block is XORed with the previous ciphertext block before it is
 * enciphered; decryption undoes it. init and reset go back to the zero vector.
 */
public final class CipherWrapper implements Cipher {
    private Cipher cipher;
    private int blockSize;
    // The previous ciphertext block (at first the zero vector).
    private byte[] chain;
    // Copy of the ciphertext block being decrypted, which becomes the next chain block.
    private byte[] next;
    private boolean forEncryption;

    public CipherWrapper(final Cipher cipher) {
        this.cipher = cipher;
        this.blockSize = cipher.getBlockSize();
        // The block size is taken once, at construction, from the inner cipher.
        this.chain = new byte[this.blockSize];
        this.next = new byte[this.blockSize];
    }

    public void init(final boolean forEncryption, final CipherParams params) {
        this.forEncryption = forEncryption;
        // The chain goes back to the zero vector before the inner cipher is set up.
        this.reset();
        this.cipher.init(forEncryption, params);
    }

    public int getBlockSize() {
        return this.blockSize;
    }

    public int processBlock(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        if (this.forEncryption) {
            for (int i = 0; i < this.blockSize; i++) {
                // The plaintext is XORed into the chain in place, and the chain itself is then
                // enciphered.
                this.chain[i] ^= in[inOff + i];
            }
            final int length = this.cipher.processBlock(this.chain, 0, out, outOff);
            // The ciphertext just made is the chain for the next block.
            System.arraycopy(out, outOff, this.chain, 0, this.blockSize);
            return length;
        }
        // Kept first, since in and out may be the same array.
        System.arraycopy(in, inOff, this.next, 0, this.blockSize);
        final int length = this.cipher.processBlock(in, inOff, out, outOff);
        for (int i = 0; i < this.blockSize; i++) {
            out[outOff + i] ^= this.chain[i];
        }
        // The two buffers swap, so no array is allocated per block.
        final byte[] previous = this.chain;
        this.chain = this.next;
        this.next = previous;
        return length;
    }

    public void reset() {
        for (int i = 0; i < this.blockSize; i++) {
            this.chain[i] = 0;
        }
        this.cipher.reset();
    }
}
