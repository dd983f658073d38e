package game;

/**
 * BufferedCipher with PKCS#7 padding (PaddingScheme): encryption always appends 1 to blockSize
 * bytes, each holding the pad length; decryption strips them. The last full block is held back
 * by update, so doFinal can pad or unpad it.
 */
public final class PaddedBufferedCipher extends BufferedCipher {
    private final PaddingScheme padding = new PaddingScheme();

    public PaddedBufferedCipher(final Cipher cipher) {
        this.cipher = cipher;
        this.buffer = new byte[cipher.getBlockSize()];
        this.bufferPos = 0;
    }

    /**
     * Size of the whole output for length more input bytes: whole blocks, plus a block of padding
     * on encryption when the input is already a whole number of blocks.
     */
    public int getUpdateSize(final int length) {
        // Example with 8-byte blocks: bufferPos 3 and length 10 give total 13, leftOver 5, so the
        // result is 16. A total of 16 on encryption gives 24, for the whole pad block.
        final int total = length + this.bufferPos;
        final int leftOver = total % this.buffer.length;
        if (leftOver == 0) {
            return this.forEncryption ? total + this.buffer.length : total;
        }
        return total - leftOver + this.buffer.length;
    }

    /**
     * Bytes update writes for length more input bytes: whole blocks, less the last full one.
     */
    public int getOutputSize(final int length) {
        // Example: a total of 16 gives 8, because one full block stays buffered. A total of 13
        // also gives 8, with the 5 extra bytes buffered.
        final int total = length + this.bufferPos;
        final int leftOver = total % this.buffer.length;
        if (leftOver == 0) {
            return Math.max(0, total - this.buffer.length);
        }
        return total - leftOver;
    }

    public int update(final byte[] in, int inOff, int len, final byte[] out, final int outOff) {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        final int blockSize = this.getBlockSize();
        int resultLen = 0;
        final int gapLen = this.buffer.length - this.bufferPos;
        // The test is strict, so input that only fills the buffer is held back and not processed.
        if (len > gapLen) {
            // The buffered block goes out only now that more input follows it.
            System.arraycopy(in, inOff, this.buffer, this.bufferPos, gapLen);
            resultLen += this.cipher.processBlock(this.buffer, 0, out, outOff);
            this.bufferPos = 0;
            len -= gapLen;
            inOff += gapLen;
            // The test is strict here too, so the last whole block stays in the buffer for
            // doFinal.
            while (len > this.buffer.length) {
                resultLen += this.cipher.processBlock(in, inOff, out, outOff + resultLen);
                len -= blockSize;
                inOff += blockSize;
            }
        }
        System.arraycopy(in, inOff, this.buffer, this.bufferPos, len);
        this.bufferPos += len;
        return resultLen;
    }

    public int doFinal(final byte[] out, final int outOff) {
        final int blockSize = this.buffer.length;
        int resultLen = 0;
        if (this.forEncryption) {
            // A full buffered block is encrypted first. The padding then fills a fresh block, and
            // 8 input bytes become 16 output bytes.
            if (this.bufferPos == blockSize) {
                resultLen = this.cipher.processBlock(this.buffer, 0, out, outOff);
                this.bufferPos = 0;
            }
            this.padding.pad(this.buffer, this.bufferPos);
            resultLen += this.cipher.processBlock(this.buffer, 0, out, outOff + resultLen);
        } else {
            // Decryption input must be whole blocks. The held-back last block carries the padding.
            if (this.bufferPos != blockSize) {
                throw new IllegalStateException("last block incomplete in decryption");
            }
            // The block is decrypted in place so that unpad can read its pad bytes.
            this.cipher.processBlock(this.buffer, 0, this.buffer, 0);
            resultLen = blockSize - this.padding.unpad(this.buffer);
            if (resultLen < 0) {
                throw new IllegalStateException("pad block corrupted");
            }
            System.arraycopy(this.buffer, 0, out, outOff, resultLen);
        }
        // This is reached only on success. The exceptions above leave the state as it was.
        this.reset();
        return resultLen;
    }
}
