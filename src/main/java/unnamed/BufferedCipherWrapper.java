/*
 * Encrypts or decrypts a whole byte array in one call, using a block cipher wrapped in a padding
 * engine under one fixed key. Each call re-initialises the shared engine for its direction, then
 * runs all input through processAll.
 */
package unnamed;

public final class BufferedCipherWrapper {
    private BufferedBlockCipher engine;
    private KeyParameter params;

    public BufferedCipherWrapper(BlockCipher cipher, byte[] key) {
        this.engine = new PaddedBlockCipher(new CipherAdapter(cipher));
        this.params = new KeyParameter(key);
    }

    public BufferedCipherWrapper(BlockCipher cipher, String key) {
        // The key bytes come from the platform's default charset.
        this(cipher, key.getBytes());
    }

    private byte[] processAll(byte[] data) throws Exception {
        byte[] temp = new byte[this.engine.getUpdateOutputSize(data.length)];
        int len = this.engine.processBytes(data, 0, data.length, temp, 0);
        len += this.engine.doFinal(temp, len);
        // The buffer is sized from the input length, so it is cut down to the count that
        // processBytes and doFinal actually wrote.
        if(len < temp.length) {
            byte[] shorter = new byte[len];
            System.arraycopy(temp, 0, shorter, 0, len);
            temp = shorter;
        }

        return temp;
    }

    /**
     * Synchronized because encrypt and decrypt share one engine. A null or empty input gives an
     * empty array without touching it.
     */
    public final synchronized byte[] encrypt(byte[] plaintext) throws Exception {
        if(plaintext == null || plaintext.length == 0) {
            return new byte[0];
        }

        engine.init(true, params);
        return processAll(plaintext);
    }

    public final synchronized byte[] decrypt(byte[] ciphertext) throws Exception {
        if(ciphertext == null || ciphertext.length == 0) {
            return new byte[0];
        }

        engine.init(false, params);
        return processAll(ciphertext);
    }
}
