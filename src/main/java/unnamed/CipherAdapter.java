package unnamed;

/**
 * Cipher block chaining over another BlockCipher, with an all-zero initial vector: each
 * plaintext block is XORed with the previous ciphertext block before it is encrypted.
 */
public final class CipherAdapter implements BlockCipher {
    private BlockCipher cipher;
    private boolean encrypting;
    // The previous ciphertext block, which is the zero IV after a reset.
    private byte[] chain;
    // The ciphertext block being decrypted, kept because out may be the same array as in.
    private byte[] next;

    /**
     * The wrapped cipher's block size fixes the size of both chain buffers, so every block passed
     * to processBlock must be that long from its offsets.
     */
    public CipherAdapter(BlockCipher cipher) {
        this.cipher = cipher;
        // A new Java array is all zeros, so the chain starts as the zero IV before any init.
        chain = new byte[cipher.getBlockSize()];
        next = new byte[chain.length];
    }

    public final void init(boolean forEncryption, CipherParameters params) {
        encrypting = forEncryption;
        // Zeroing the chain makes each init start a new message from the zero IV, in either
        // direction.
        reset();
        cipher.init(forEncryption, params);
    }

    public final int getBlockSize() {
        return cipher.getBlockSize();
    }

    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        int len;
        if(encrypting) {
            for(int i = 0; i < chain.length; i++) {
                // The XOR goes into chain, not in, so the caller's input stays untouched and chain
                // then holds the block to encrypt.
                chain[i] ^= in[inOff + i];
            }
            len = cipher.processBlock(chain, 0, out, outOff);
            // The ciphertext just written becomes the value the next plaintext block is XORed
            // with.
            System.arraycopy(out, outOff, chain, 0, chain.length);
        } else {
            // The ciphertext is copied before decrypting because out may overwrite in, and it is
            // this ciphertext that chains into the next block.
            System.arraycopy(in, inOff, next, 0, next.length);
            len = cipher.processBlock(in, inOff, out, outOff);
            for(int i = 0; i < chain.length; i++) {
                out[outOff + i] ^= chain[i];
            }
            // A swap instead of a copy: the old chain buffer is reused as scratch space for the
            // next call.
            byte[] swap = chain;
            chain = next;
            next = swap;
        }
        return len;
    }

    public final void reset() {
        for(int i = 0; i < chain.length; i++) {
            chain[i] = 0;
        }
        cipher.reset();
    }
}
