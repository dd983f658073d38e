package game;

/**
 * What a Cipher is initialised with; the ciphers here take a KeyParam.
 */
public interface CipherParams {
}
