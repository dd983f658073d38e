/*
 * Turns any Cipher into a whole-message encrypter and decrypter keyed by a fixed byte array. Each
 * public call re-initialises the one buffered cipher for its direction, then processAll feeds the
 * input through update and doFinal.
 */
package game;

public final class BlockCipherWrapper
{
    private BufferedCipher cipher;
    private KeyParam keyParam;
 
    public BlockCipherWrapper(Cipher cipher, byte[] data)
    {
        this.cipher = new PaddedBufferedCipher(new CipherWrapper(cipher));
        this.keyParam = new KeyParam(data);
    }
 
    public BlockCipherWrapper(Cipher cipher, String key)
    {
        this(cipher, key.getBytes());
    }
 
    private byte[] processAll(byte[] target) throws Exception {
        int length = this.cipher.getUpdateSize(target.length);
        byte[] output = new byte[length];
        int offset = this.cipher.update(target, 0, target.length, output, 0);
        offset += this.cipher.doFinal(output, offset);
        // getUpdateSize may exceed what update and doFinal actually write, so the array is cut
        // down to the exact count.
        if (offset < output.length)
        {
            byte[] trace = new byte[offset];
            System.arraycopy(output, 0, trace, 0, trace.length);
            output = trace;
        }

        return output;
    }
 
    public final synchronized byte[] encrypt(byte[] data) throws Exception
    {
        byte[] result;
        // Null or empty input yields a fresh empty array and leaves the cipher untouched.
        if (data == null || data.length == 0)
        {
            result = new byte[0];
        }
        else
        {
            // Init on every call resets any buffered state; synchronized keeps callers that share
            // one wrapper from interleaving.
            this.cipher.init(true, this.keyParam);
            result = processAll(data);
        }
        return result;
    }
 
    public final synchronized byte[] decrypt(byte[] data) throws Exception {
        byte[] result;
        if (data == null || data.length == 0)
        {
            result = new byte[0];
        }
        else
        {
            this.cipher.init(false, this.keyParam);
            result = processAll(data);
        }
       return result;
    }

}
