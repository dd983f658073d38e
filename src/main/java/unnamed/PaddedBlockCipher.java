package unnamed;

/**
 * BufferedBlockCipher with PKCS#7 padding (Padding): encryption pads the last block, adding a
 * whole block of padding when the input fills its last block, and decryption strips it again.
 */
public final class PaddedBlockCipher extends BufferedBlockCipher {
    private Padding padding = new Padding();

    public PaddedBlockCipher(BlockCipher cipher) {
        this.cipher = cipher;
        buffer = new byte[cipher.getBlockSize()];
    }

    /**
     * Room needed for the whole message: encryption adds up to one block of padding.
     */
    public int getUpdateOutputSize(int len) {
        int total = len + bufferPos;
        if(forEncryption) {
            // Rounds up to the next whole block, a full extra block when already aligned. With
            // block 8, 16 bytes give 24 and 13 give 16.
            return total - total % buffer.length + buffer.length;
        }
        return total;
    }

    /**
     * Hands all but the last 1 to blockSize bytes to the base, so the last block, full or not,
     * is still in the buffer when doFinal pads it or removes its padding.
     */
    public int processBytes(byte in[], int inOff, int len, byte out[], int outOff) {
        int total = bufferPos + len;
        if(total <= buffer.length) {
            System.arraycopy(in, inOff, buffer, bufferPos, len);
            bufferPos = total;
            return 0;
        }
        // keep runs from 1 to the block size, never 0. With block 8, 20 bytes in all keep 4 and 16
        // keep 8.
        int keep = (total - 1) % buffer.length + 1;
        int resultLen = super.processBytes(in, inOff, len - keep, out, outOff);
        System.arraycopy(in, inOff + len - keep, buffer, 0, keep);
        bufferPos = keep;
        return resultLen;
    }

    /**
     * Encrypting, writes the padded last block (or blocks); decrypting, writes the last block
     * without its padding. Throws when the ciphertext is not whole blocks or the padding is
     * wrong.
     */
    public int doFinal(byte out[], int outOff) {
        int resultLen = 0;
        if(forEncryption) {
            // A full buffer is encrypted first, so a whole block of padding follows it.
            if(bufferPos == buffer.length) {
                resultLen = cipher.processBlock(buffer, 0, out, outOff);
                bufferPos = 0;
            }
            padding.addPadding(buffer, bufferPos);
            resultLen += cipher.processBlock(buffer, 0, out, outOff + resultLen);
        } else {
            // Whole-block ciphertext always leaves a full last block here, because processBytes
            // keeps 1 to blockSize bytes.
            if(bufferPos != buffer.length) {
                throw new IllegalStateException("last block incomplete in decryption");
            }
            // Decrypted in place, so the buffer holds plaintext when the padding is checked.
            cipher.processBlock(buffer, 0, buffer, 0);
            // checkPadding answers 9 or 11 for a bad pad, which is more than the 8-byte block holds.
            int pad = padding.checkPadding(buffer);
            if(pad > buffer.length) {
                throw new IllegalStateException("pad block corrupted");
            }
            resultLen = buffer.length - pad;
            System.arraycopy(buffer, 0, out, outOff, resultLen);
        }
        // Clears the buffer state, so the next message starts from an empty block.
        reset();
        return resultLen;
    }
}
