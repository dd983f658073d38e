package unnamed;

import org.bouncycastle.crypto.engines.BlowfishEngine;

/**
 * Cipher type 2, and the one for any unknown type: Blowfish (keys of 4 to 56 bytes), handed on
 * to Bouncy Castle's BlowfishEngine.
 */
public final class DefaultEngine implements BlockCipher {
    private final BlowfishEngine engine = new BlowfishEngine();

    public final void init(boolean forEncryption, CipherParameters params) {
        // params must be a KeyParameter, or the cast throws ClassCastException. Its bytes are
        // wrapped in Bouncy Castle's own KeyParameter type.
        engine.init(forEncryption, new org.bouncycastle.crypto.params.KeyParameter(((KeyParameter) params).key));
    }

    public final int getBlockSize() {
        return engine.getBlockSize();
    }

    public final int processBlock(byte[] in, int inOff, byte[] out, int outOff) {
        return engine.processBlock(in, inOff, out, outOff);
    }

    public final void reset() {
        engine.reset();
    }

    /** The engine keeps its own start values, so there is nothing to set here. */
    public static void cinitclone() {
    }

    /** There are no static references to drop. */
    public static void clears() {
    }

    static {
        // This class is registered as index 28 in Static when it loads.
        Static.regClass(28);
    }
}
