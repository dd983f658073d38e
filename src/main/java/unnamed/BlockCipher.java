/*
 * Contract for a block cipher: init sets the direction and parameters, then processBlock works one
 * fixed-size block at a time.
 */
package unnamed;

public interface BlockCipher
{
    void init(boolean forEncryption, CipherParameters params);
    int getBlockSize();
    int processBlock(byte in[], int inOff, byte out[], int outOff);
    void reset();
}
