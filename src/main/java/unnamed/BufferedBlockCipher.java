/*
 * Collects input of any length into whole blocks for a wrapped BlockCipher. processBytes fills the
 * shared buffer, passes each full block to the cipher and keeps the remainder in buffer and
 * bufferPos, and doFinal flushes a partial block only when closed is set. init and reset zero the
 * buffer and reset the cipher, and cipher and buffer are public fields that must be set before any
 * call.
 */
package unnamed;

public class BufferedBlockCipher
{
    public int processBytes(byte in[], int inOff, int len, byte out[], int outOff)
    {
        if(len < 0)
            throw new IllegalArgumentException("Can't have a negative input length!");
        int blockSize = getBlockSize();
        int outLength = getOutputSize(len);
        // Returns 0 without consuming any input when the predicted output would run past the end
        // of out.
        if(outLength > 0 && outOff + outLength > out.length)
            return 0;

        int resultLen = 0;
        int gapLen = buffer.length - bufferPos;
        if(len > gapLen)
        {
            System.arraycopy(in, inOff, buffer, bufferPos, gapLen);
            resultLen += cipher.processBlock(buffer, 0, out, outOff);
            bufferPos = 0;
            len -= gapLen;
            // The loop runs only while len is greater than the buffer length, so an exact last
            // block goes through the buffer path below. With buffer 8, bufferPos 3 and len 20: the
            // 5-byte gap completes one block, 15 remain, one block is processed directly, and 7
            // are buffered, giving 16.
            for(inOff += gapLen; len > buffer.length; inOff += blockSize)
            {
                resultLen += cipher.processBlock(in, inOff, out, outOff + resultLen);
                len -= blockSize;
            }

        }
        System.arraycopy(in, inOff, buffer, bufferPos, len);
        bufferPos += len;
        if(bufferPos == buffer.length)
        {
            resultLen += cipher.processBlock(buffer, 0, out, outOff + resultLen);
            bufferPos = 0;
        }
        return resultLen;
    }

    public int doFinal(byte out[], int outOff)
    {
        int resultLen = 0;
        // Returns 1 when out can't hold the buffered bytes and 2 when a partial block remains but
        // closed is false; in both cases the buffer is kept as it is.
        if(outOff + bufferPos > out.length)
            return 1;

        if(bufferPos != 0 && closed)
        {
            // The whole buffer is processed in place, but only the first bufferPos bytes are
            // copied out.
            cipher.processBlock(buffer, 0, buffer, 0);
            resultLen = bufferPos;
            bufferPos = 0;
            System.arraycopy(buffer, 0, out, outOff, resultLen);
        } else
        if(bufferPos != 0)
            return 2;
        reset();
        return resultLen;
    }

    public void init(boolean forEncryption, CipherParameters params)
    {
        this.forEncryption = forEncryption;
        reset();
        cipher.init(forEncryption, params);
    }

    /**
     * Unpadded, the result is len plus the buffered bytes rounded down to whole buffers; with 3
     * buffered, len 10 and buffer 8, that gives 8.
     */
    public int getOutputSize(int len)
    {
        int total = len + bufferPos;
        if(padded)
            return total - (total % buffer.length - (cipher.getBlockSize() + 2));
        else
            return total - total % buffer.length;
    }

    public int getUpdateOutputSize(int len)
    {
        return len + bufferPos;
    }

    public final void reset()
    {
        for(int i = 0; i < buffer.length; i++)
            buffer[i] = 0;

        bufferPos = 0;
        cipher.reset();
    }

    public final int getBlockSize()
    {
        return cipher.getBlockSize();
    }

    public BlockCipher cipher;
    public boolean closed;
    public boolean padded;
    public byte buffer[];
    public int bufferPos;
    public boolean forEncryption;
}
