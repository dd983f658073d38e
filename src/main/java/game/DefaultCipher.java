package game;

import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Cipher type 2 and the default of CipherFactory: Blowfish (keys of 4 to 56 bytes), handed on to
 * Bouncy Castle's BlowfishEngine.
 */
public final class DefaultCipher implements Cipher {
    private final BlowfishEngine engine = new BlowfishEngine();

    static {
        Static.regClass(28);
    }

    public void init(final boolean forEncryption, final CipherParams params) {
        // params must be a KeyParam; any other type throws ClassCastException. init has to come
        // before processBlock.
        engine.init(forEncryption, new KeyParameter(((KeyParam) params).key));
    }

    public int getBlockSize() {
        // Blowfish works on blocks of 8 bytes.
        return engine.getBlockSize();
    }

    public int processBlock(final byte[] in, final int inOff, final byte[] out, final int outOff) {
        // Works on one block: in from inOff and out from outOff must each hold getBlockSize()
        // bytes.
        return engine.processBlock(in, inOff, out, outOff);
    }

    public void reset() {
        engine.reset();
    }

    /** The engine keeps its own start values, so there is nothing to set here. */
    public static void cinitclone() {
    }

    /** There are no static references to drop. */
    public static void clears() {
    }
}
