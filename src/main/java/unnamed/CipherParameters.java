package unnamed;

/**
 * Marker for what a BlockCipher is initialised with; KeyParameter is the one in use.
 */
public interface CipherParameters {
}
