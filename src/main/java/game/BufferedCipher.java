/*
 * Buffers a byte stream and feeds it to a Cipher in chunks the size of buffer. Callers call init,
 * pass data through update, then call doFinal. update transforms every complete chunk and keeps
 * the remainder in buffer at bufferPos. doFinal flushes a partial chunk. doFinal and init both
 * reset the shared buffer and the cipher state.
 */
package game;

public class BufferedCipher {
    public void init(final boolean forEncryption, final CipherParams params) {
        this.forEncryption = forEncryption;
        // Resetting before cipher.init means cipher.reset runs before the new parameters are
        // applied, not after them.
        this.reset();
        this.cipher.init(forEncryption, params);
    }

    public final int getBlockSize() {
        return this.cipher.getBlockSize();
    }

    public int getOutputSize(final int length) {
        final int total = length + this.bufferPos;
        // Counts the bytes in whole chunks of pending plus new data. With buffer 8, bufferPos 3
        // and length 10, the result is 13 - 5 = 8. holdLast instead adds blockSize + 2 to that
        // figure.
        return total - ((this.holdLast ? (total % this.buffer.length - (this.cipher.getBlockSize() + 2)) : (total % this.buffer.length)));
    }

    public int getUpdateSize(final int length) {
        return length + this.bufferPos;
    }

    /**
     * Fills the buffer's gap first, then processes chunks straight from in while more than one
     * buffer length remains. With buffer and block 8, bufferPos 3 and len 20: 5 bytes complete the
     * buffer, 8 are processed from in, and 7 are buffered. Returns 0 without consuming input when
     * out lacks room.
     */
    public int update(final byte[] in, int inOff, int len, final byte[] out, int outOff) {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }
        final int blockSize = this.getBlockSize();
        final int outputSize;
        if ((outputSize = this.getOutputSize(len)) > 0 && outOff + outputSize > out.length) {
            return 0;
        }
        int resultLen = 0;
        final int gapLen = this.buffer.length - this.bufferPos;
        if (len > gapLen) {
            System.arraycopy(in, inOff, this.buffer, this.bufferPos, gapLen);
            resultLen += this.cipher.processBlock(this.buffer, 0, out, outOff);
            this.bufferPos = 0;
            len -= gapLen;
            int prevOff = inOff;
            int step = gapLen;
            while (true) {
                inOff = prevOff + step;
                if (len <= this.buffer.length) {
                    break;
                }
                resultLen += this.cipher.processBlock(in, inOff, out, outOff + resultLen);
                len -= blockSize;
                prevOff = inOff;
                step = blockSize;
            }
        }
        System.arraycopy(in, inOff, this.buffer, this.bufferPos, len);
        this.bufferPos += len;
        // A chunk that exactly fills the buffer is transformed at once, not held.
        if (this.bufferPos == this.buffer.length) {
            resultLen += this.cipher.processBlock(this.buffer, 0, out, outOff + resultLen);
            this.bufferPos = 0;
        }
        return resultLen;
    }

    /**
     * Returns 1 if out lacks room, and 2 if bytes remain without allowPartial; both leave the
     * state untouched. Otherwise it transforms the whole buffer in place, copies out only the
     * pending bytes, resets and returns their count.
     */
    public int doFinal(final byte[] out, final int outOff) {
        int bufferPos = 0;
        if (outOff + this.bufferPos > out.length) {
            return 1;
        }
        if (this.bufferPos != 0 && this.allowPartial) {
            this.cipher.processBlock(this.buffer, 0, this.buffer, 0);
            bufferPos = this.bufferPos;
            this.bufferPos = 0;
            System.arraycopy(this.buffer, 0, out, outOff, bufferPos);
        } else if (this.bufferPos != 0) {
            return 2;
        }
        this.reset();
        return bufferPos;
    }

    public final void reset() {
        for (int i = 0; i < this.buffer.length; ++i) {
            this.buffer[i] = 0;
        }
        this.bufferPos = 0;
        this.cipher.reset();
    }

    public byte[] buffer;
    public int bufferPos;
    public Cipher cipher;
    public boolean allowPartial;
    public boolean forEncryption;
    public boolean holdLast;
}
