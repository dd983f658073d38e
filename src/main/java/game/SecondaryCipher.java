package game;

/**
 * Cipher type 1: IDEA, the name CipherFactory uses for IdeaCipher.
 */
public final class SecondaryCipher extends IdeaCipher {
}
