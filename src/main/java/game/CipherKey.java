package game;

/**
 * Second name of CipherParams (KeyHolder wraps one under this name).
 */
public interface CipherKey extends CipherParams {
}
