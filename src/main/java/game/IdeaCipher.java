/*
 * Implements the IDEA block cipher on 8-byte blocks using 16-bit arithmetic. init expands a
 * 16-byte key into 52 subkeys, inverting them for decryption, and processBlock runs eight rounds
 * plus an output transform through cryptWithKeys.
 */
package game;

public class IdeaCipher implements Cipher
{
 /**
  * Null until init; processBlock refuses to run without it.
  */
 private int[] subKeys = null;
 
    private static int readUnsignedWord(byte[] in, int off)
    {
        int i1 = in[off] &255;
        int i2 = in[off + 1] & 255;
        // Big-endian: bytes 0x12 and 0x34 give 0x1234.
        return (i1 << 8&65280) + i2;
    }
 
    private static void writeWord(int val, byte[] target, int offset)
    {
        target[offset] = (byte) (val >>> 8);
        target[offset + 1] = (byte) val;
    }
 
    /**
     * Multiplies modulo 65537 with 0 standing for 65536; the product's low half minus its high
     * half, plus one when that borrows, gives the remainder. Example: 2 times 32769 is 65538, low
     * 2 minus high 1 gives 1.
     */
    private static int multiplyMod(int i, int v)
    {
        int m,k;
        if (i == 0)
        {
            m = 0x10001 - v;
        }
        else
        {
            if (v == 0)
            {
                m = 0x10001 - i;
            }
            else
            { int x = (i *v);
                k = (x & 0xffff)  - (x>>> 16) +  (((x & 0xffff) < (x >>> 16))? 1 : 0);
                m = (k & 0xffff);
            }
        }
        return  m & 0xffff;
                
        
    }
 
    private void cryptWithKeys(int[] keys, byte[] in, int inOff, byte[] out, int outOff)
    {
        int i = 0;
        int x1 = readUnsignedWord(in, inOff);
        int x2 = readUnsignedWord(in, inOff + 2);
        int x3 = readUnsignedWord(in, inOff + 4);
        int x4 = readUnsignedWord(in, inOff + 6);
        int r = 8;
        // Each of the eight rounds uses six subkeys, 48 in all, leaving four for the output step.
        while (r != 0)
        { r = r -1;
            x1 = multiplyMod(x1, keys[i++]);
            x2 += keys[i++];
            x2 &= 65535;
            x3 += keys[i++];
            x3 &= 65535;
            x4 = multiplyMod(x4, keys[i++]);
            int t0 = x2;
            int t1 = x3;
            x3 = (x3 ^ x1);
            x3 = multiplyMod(x3, keys[i++]);
            x2 = (x2 ^ x4);
            x2 += x3;
            x2 &= 65535;
            x2 = multiplyMod(x2, keys[i++]);
            x3 += x2;
            x3 &= 65535;
            x1 = (x1 ^ x2);
            x4 = (x4 ^ x3);
            x2 = (x2 ^ t1);
            x3 = (x3 ^ t0);
        }
        // x3 and x2 are written in swapped order, undoing the swap made by the last round.
        writeWord(multiplyMod(x1, keys[i++]), out, outOff);
        writeWord(x3 + keys[i++], out, (outOff + 2));
        writeWord(x2 + keys[i++], out, outOff + 4);
        writeWord(multiplyMod(x4, keys[i]), out, (outOff + 6));
    }
 
    private int[] expandKey(byte[] keyBytes)
    {
        int[] result = new int[52];
        if (keyBytes.length < 16)
        {
            byte[] tmp = new byte[16];
            // Short keys are right-aligned in 16 zero bytes; bytes beyond the sixteenth are
            // ignored.
            System.arraycopy(keyBytes, 0, tmp, tmp.length - keyBytes.length, keyBytes.length);
            keyBytes = tmp;
        }
        for (int i = 0; i < 8; ++i)
        {
        	result[i] = readUnsignedWord(keyBytes, i * 2);
        }
        // Each further run of eight words is the 128-bit key rotated left by 25 bits; the three
        // branches pick neighbouring words within or across the eight-word group.
        for (int j = 8; j < 52; ++j)
        {
			if ((j&7) < 6)
			{
				  result[j] = (((result[j - 7]&127) << 9) | (result[j - 6] >> 7))&65535;
			}
			else if ((j&7) == 6)
			{
				 result[j] = (((result[j - 7]&127) << 9) | (result[j - 14] >> 7))&65535;
			}
			else
			{
				 result[j] = (((result[j - 15]&127) << 9) | (result[j - 14] >> 7))&65535;
			}
        }
        return result;
    }
 
    /**
     * Inverse modulo 65537 by extended Euclid; 0 and 1 are their own inverses. Example: for 2 the
     * loop is skipped and the result is 1 minus 32768, masked, which is 32769.
     */
    private static int modInverse(int x1)
    {
        if (x1 < 2)
        {
            return x1;
        }
        int t1 = 1;
        int y = 65537 / x1;
        int x2 = 65537 % x1;
        while (x2 != 1)
        {
            int q = x1 / x2;
            x1 %= x2;
            t1 += q * y;
			t1 &= 65535;
            if (x1 == 1)
            {
                return t1;
            }
            q = x2 / x1;
            x2 %= x1;
            y += q * t1;
			y &=65535;
        }
        return 1 - y&65535;
    }
 
    private static int additiveInverse(int x)
    {
		// Precedence makes this (0 - x) & 65535, so 1 maps to 65535 and 0 stays 0.
		return 0 - x&65535;
    }
 
    /**
     * Builds the decryption schedule by reversing the round order: multiplicative keys are
     * inverted, additive keys negated, and the two round-function keys copied unchanged.
     */
    private int[] invertKeys(int[] z)
    {
        int[] v = new int[52];
		int i = 0;
		int j = i + 1;
        int t1 = modInverse(z[i]); 
		i =  j + 1;
        int t2 = additiveInverse(z[j]);
		j = i + 1;
        int t3 = additiveInverse(z[i]); 
        i = j + 1;
        int t4 = modInverse(z[j]);
        v[51] = t4;
        v[50] = t3;
        v[49] = t2;
        v[48] = t1;
        for (int r = 1,p=48; r < 8; ++r,p-=6)
        { int t5 = z[i++];
          int t6 = z[i++];
          v[p-1] = t6;
          v[p-2] = t5;
          t1 = modInverse(z[i++]);
          t2 = additiveInverse(z[i++]);
          t3 = additiveInverse(z[i++]);
          t4 = modInverse(z[i++]);
          v[p-3] = t4;
          // In the middle rounds the two additive keys trade places, unlike the first and last
          // groups.
          v[p-4] = t2;
          v[p-5] = t3;
          v[p-6] = t1;
        }
		int t5 = z[i++];
		int t6 = z[i++];
        v[5] = t6;
        v[4] = t5;
		t1 = modInverse(z[i++]);
        t2 = additiveInverse(z[i++]);
        t3 = additiveInverse(z[i++]);
        t4 = modInverse(z[i]);
        v[3] = t4;
        v[2] = t3;
        v[1] = t2;
        v[0] = t1;
        return v;
    }
 
    private int[] buildKeys(boolean encrypting, byte[] key)
    { 
        if (encrypting)
        {       
            return expandKey(key);
        }
        else
        { 
            return invertKeys(expandKey(key));
        }
    }
 
    public final void init(boolean encrypting, CipherParams par)
    {
        if (par instanceof  KeyParam)
        {
			KeyParam param = (KeyParam)par;
            // Direction is fixed here; switching between encrypt and decrypt needs a new init.
            this.subKeys = this.buildKeys(encrypting, param.key);
        }
        else
        { throw new IllegalArgumentException("invalid parameter passed to IDEA init - " + par.getClass().getName());
        }
    }
 
    public final int getBlockSize()
    {
        return 8;
    }
 
    public final int processBlock(byte[] input, int inOff,
			byte[] output, int outOff) {
        if (subKeys == null)
        {
            throw new IllegalStateException("IDEA engine not initialised");
        }
        if (inOff + 8 > input.length)
        {
            return 1;
        }
        if (outOff + 8 > output.length)
        {
            return 1;
        }

        cryptWithKeys(subKeys, input, inOff, output, outOff);
        return 8;
    }

    public final void reset() {
    }
 
}
