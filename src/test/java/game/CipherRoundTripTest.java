package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * For each cipher type CipherFactory makes (0, 1, 2 and an unknown type), what BlockCipherWrapper
 * encrypts decrypts to the same bytes.
 */
public class CipherRoundTripTest {
    private static final int[] TYPES = {0, 1, 2, 9};

    @Test
    public void decryptGivesBackWhatWasEncrypted() throws Exception {
        byte[] key = "KEY_PREFIX123123KEY_SUFFIX".getBytes("UTF-8");
        for (int t = 0; t < TYPES.length; t++) {
            BlockCipherWrapper cipher = new BlockCipherWrapper(CipherFactory.create(TYPES[t]), key);
            for (int len = 1; len <= 40; len++) {
                byte[] plain = new byte[len];
                for (int i = 0; i < len; i++) {
                    plain[i] = (byte) (i * 37 + len + t);
                }
                byte[] encrypted = cipher.encrypt(plain);
                // padding always adds 1 to 8 bytes, up to whole 8-byte blocks
                assertEquals("type " + TYPES[t] + " length " + len, (len / 8 + 1) * 8, encrypted.length);
                assertArrayEquals("type " + TYPES[t] + " length " + len, plain, cipher.decrypt(encrypted));
            }
        }
    }
}
