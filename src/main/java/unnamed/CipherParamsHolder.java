/*
 * Holds another CipherParameters object in the public field inner.
 */
package unnamed;

public final class CipherParamsHolder implements CipherParameters {
    public CipherParameters inner;
}
