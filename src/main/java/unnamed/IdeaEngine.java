/*
 * Implements the IDEA block cipher on 8-byte blocks read as four big-endian 16-bit words. init
 * expands the key into 52 subkeys and inverts them for decryption, so cipherBlock runs the same
 * eight rounds in both directions. processBlock throws until init has run.
 */
package unnamed;

public class IdeaEngine implements BlockCipher {
    private int subKeys[] = null;

    public final void reset() {
    }

    public final void init(boolean forEncryption, CipherParameters params) {
        if(params instanceof KeyParameter) {
            subKeys = makeKey(forEncryption, ((KeyParameter) params).key);
        } else {
            throw new IllegalArgumentException(new StringBuffer().append("invalid parameter passed to IDEA init - ").append(params.getClass().getName()).toString());
        }
    }

    private static int readWord(byte[] blockBuffer, int offset) {
        return ((blockBuffer[offset] << 8) & 0xff00) + (blockBuffer[offset + 1] & 0xff);
    }

    private static void writeWord(int block, byte[] block_buffer, int offset) {
        block_buffer[offset] = (byte) (block >>> 8);
        block_buffer[offset + 1] = (byte) (block);
    }

    /**
     * Multiplies modulo 65537, with 0 standing for 65536. A zero operand gives 65537 − b;
     * otherwise the result is the product's low half minus its high half, plus 1 if the low half
     * is smaller. Example: 2·32768 = 65536, low 0, high 1, result 0, which stands for 65536.
     */
    private static int mulMod(int aVal, int bVal) {
        int val;
        if(aVal == 0) {
            val = 0x10001 - bVal;
        } else if(bVal == 0) {
            val = 0x10001 - aVal;
        } else {
            val = ((aVal = (((bVal = aVal * bVal) & 0xffff) - (bVal >>> 16) + (((bVal & 0xffff) < (bVal >>> 16)) ? 1 : 0))) & 0xffff);
        }
        return val & 0xffff;
    }

    /**
     * Each round takes six subkeys and the output step takes the last four (48 to 51). The round's
     * closing xors swap the middle words, and writing x2 before x1 undoes the last swap.
     */
    private void cipherBlock(int keys[], byte[] inBuffer, int inOff, byte[] outBuffer, int outOff) {
        int keyPos = 0;
        int x0 = readWord(inBuffer, inOff);
        int x1 = readWord(inBuffer, inOff + 2);
        int x2 = readWord(inBuffer, inOff + 4);
        int x3 = readWord(inBuffer, inOff + 6);
        for(int i = 0; i < 8; i++) {
            x0 = mulMod(x0, keys[keyPos++]);
            x1 += keys[keyPos++];
            x1 &= 0xffff;
            x2 += keys[keyPos++];
            x2 &= 0xffff;
            x3 = mulMod(x3, keys[keyPos++]);
            int t0 = x1;
            int t1 = x2;
            x2 ^= x0;
            x1 ^= x3;
            x2 = mulMod(x2, keys[keyPos++]);
            x1 += x2;
            x1 &= 0xffff;
            x1 = mulMod(x1, keys[keyPos++]);
            x2 += x1;
            x2 &= 0xffff;
            x0 ^= x1;
            x3 ^= x2;
            x1 ^= t1;
            x2 ^= t0;
        }

        writeWord(mulMod(x0, keys[keyPos++]), outBuffer, outOff);
        writeWord(x2 + keys[keyPos++], outBuffer, outOff + 2);
        writeWord(x1 + keys[keyPos++], outBuffer, outOff + 4);
        writeWord(mulMod(x3, keys[keyPos]), outBuffer, outOff + 6);
    }

    public final int getBlockSize() {
        return 8;
    }

    /**
     * When either buffer has fewer than 8 bytes past its offset, nothing is written and 1 is
     * returned.
     */
    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        if(subKeys == null) {
            throw new IllegalStateException("IDEA engine not initialised");
        } else if((inOff + 8) > in.length) {
            return 1;
        } else if((outOff + 8) > out.length) {
            return 1;
        } else {
            cipherBlock(subKeys, in, inOff, out, outOff);
            return 8;
        }
    }

    /**
     * A key under 16 bytes is right-aligned in zeros, and only the first 16 bytes are read. Each
     * later subkey joins the low 7 bits of one earlier word with the high 9 bits of the next,
     * which rotates the 128-bit key left by 25 for each group of eight.
     */
    private int[] expandKey(byte[] userKey) {
        int key[] = new int[52];
        if(userKey.length < 16) {
            byte tmp[] = new byte[16];
            System.arraycopy(userKey, 0, tmp, tmp.length - userKey.length, userKey.length);
            userKey = tmp;
        }
        for(int i = 0; i < 8; i++) {
            key[i] = readWord(userKey, i * 2);
        }

        for(int i = 8; i < 52; i++) {
            if((i & 7) < 6) {
                key[i] = (((key[i - 7] & 0x7f) << 9) | (key[i - 6] >> 7)) & 0xffff;
            } else if((i & 7) == 6) {
                key[i] = (((key[i - 7] & 0x7f) << 9) | (key[i - 14] >> 7)) & 0xffff;
            } else {
                key[i] = (((key[i - 15] & 0x7f) << 9) | (key[i - 14] >> 7)) & 0xffff;
            }
        }

        return key;
    }

    /**
     * Uses extended Euclid modulo 65537; 0 and 1 are their own inverses. Example: x = 2 skips the
     * loop with r0 = 32768 and returns 1 − 32768 masked, 32769, and 2·32769 ≡ 1.
     */
    private static int mulInverse(int x) {
        if(x < 2) {
            return x;
        }

        int b2 = 1;
        int r0 = 65537 / x;
        int r1 = 65537 % x;
        while(r1 != 1) {
            int q = x / r1;
            x %= r1;
            b2 = b2 + r0 * q & 0xffff;
            if(x == 1) {
                return b2;
            }
            q = r1 / x;
            r1 %= x;
            r0 = r0 + b2 * q & 0xffff;
        }

        return 1 - r0 & 0xffff;
    }

    private static int addInverse(int x) {
        return 0 - x & 0xffff;
    }

    /**
     * Builds the decryption schedule from the end. The first four subkeys, inverted, land in the
     * last four slots, and each round's keys go in reverse round order. Inner rounds store their
     * additive inverses swapped to match the middle-word swap.
     */
    private int[] invertKey(int in_key[]) {
        int key_pos = 52;
        int key[] = new int[52];
        int inkey_pos = 4;
        key[--key_pos] = mulInverse(in_key[3]);
        key[--key_pos] = addInverse(in_key[2]);
        key[--key_pos] = addInverse(in_key[1]);
        key[--key_pos] = mulInverse(in_key[0]);
        for(int round = 1; round < 8; round++) {
            int n = in_key[inkey_pos++];
            int m = in_key[inkey_pos++];
            key[--key_pos] = m;
            key[--key_pos] = n;
            n = mulInverse(in_key[inkey_pos++]);
            m = addInverse(in_key[inkey_pos++]);
            int p = addInverse(in_key[inkey_pos++]);
            int q = mulInverse(in_key[inkey_pos++]);
            key[--key_pos] = q;
            key[--key_pos] = m;
            key[--key_pos] = p;
            key[--key_pos] = n;
        }

        int t1 = in_key[inkey_pos++];
        int t2 = in_key[inkey_pos++];
        key[--key_pos] = t2;
        key[--key_pos] = t1;
        int n = mulInverse(in_key[inkey_pos++]);
        int m = addInverse(in_key[inkey_pos++]);
        int p = addInverse(in_key[inkey_pos++]);
        int q = mulInverse(in_key[inkey_pos]);
        key[--key_pos] = q;
        key[--key_pos] = p;
        key[--key_pos] = m;
        key[--key_pos] = n;
        return key;
    }

    private int[] makeKey(boolean forEncryption, byte[] userKey) {
        if(forEncryption) {
            return expandKey(userKey);
        } else {
            return invertKey(expandKey(userKey));
        }
    }
}
