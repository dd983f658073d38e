/*
 * Writes and checks padding in which every pad byte holds the pad length. An 8-byte block padded
 * from offset 5 gets three bytes of value 3. unpad returns that length or the codes 9 or 11.
 */
package game;

public final class PaddingScheme {
    public final int pad(final byte[] block, final int offset) {
        final byte padValue = (byte) (block.length - offset);
        for (int i = offset; i < block.length; ++i) {
            block[i] = padValue;
        }
        return padValue;
    }

    public final int unpad(final byte[] block) {
        final int padLength;
        if ((padLength = (block[block.length - 1] & 255)) > block.length || padLength == 0) {
            return 9;
        }
        for (int i = 1; i <= padLength; ++i) {
            if (block[block.length - i] != padLength) {
                return 11;
            }
        }
        return padLength;
    }
}
