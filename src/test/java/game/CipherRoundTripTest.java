package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * For each cipher type CipherFactory makes (0, 1, 2 and an unknown type), what BlockCipherWrapper
 * encrypts decrypts to the same bytes.
 */
public class CipherRoundTripTest {
    /**
     * Type 9 is one CipherFactory has no case for, and the round trip must still hold for whatever
     * cipher it returns.
     */
    private static final int[] TYPES = {0, 1, 2, 9};

    @Test
    public void decryptGivesBackWhatWasEncrypted() throws Exception {
        byte[] key = "KEY_PREFIX123123KEY_SUFFIX".getBytes("UTF-8");
        for (int t = 0; t < TYPES.length; t++) {
            BlockCipherWrapper cipher = new BlockCipherWrapper(CipherFactory.create(TYPES[t]), key);
            // Lengths 1 to 40 cover every remainder of 8 and the exact multiples. Length 7
            // encrypts to 8 bytes, but 8 encrypts to 16, because a whole block of padding is still
            // added.
            for (int len = 1; len <= 40; len++) {
                byte[] plain = new byte[len];
                for (int i = 0; i < len; i++) {
                    // The bytes depend on i, len and t, so no two cases encrypt the same input.
                    plain[i] = (byte) (i * 37 + len + t);
                }
                byte[] encrypted = cipher.encrypt(plain);
                // padding always adds 1 to 8 bytes, up to whole 8-byte blocks
                assertEquals("type " + TYPES[t] + " length " + len, (len / 8 + 1) * 8, encrypted.length);
                assertArrayEquals("type " + TYPES[t] + " length " + len, plain, cipher.decrypt(encrypted));
            }
        }
    }

    /** Type 1 is IDEA and type 2 Blowfish: each gives the published test vector of its algorithm. */
    @Test
    public void blockCiphersGiveTheStandardVectors() {
        assertArrayEquals(hex("11fbed2b01986de5"),
                encryptBlock(1, hex("00010002000300040005000600070008"), hex("0000000100020003")));
        assertArrayEquals(hex("4ef997456198dd78"),
                encryptBlock(2, hex("0000000000000000"), hex("0000000000000000")));
    }

    /**
     * Runs one 8-byte block through the bare Cipher, with no padding or wrapper, which is what a
     * published vector is given for.
     */
    private static byte[] encryptBlock(int type, byte[] key, byte[] block) {
        Cipher cipher = CipherFactory.create(type);
        cipher.init(true, new KeyParam(key));
        byte[] out = new byte[8];
        cipher.processBlock(block, 0, out, 0);
        return out;
    }

    private static byte[] hex(String digits) {
        // Two hex digits make each byte, so an odd last digit is dropped.
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
