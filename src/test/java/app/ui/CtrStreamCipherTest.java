/*
 * Round-trip test of the counter-mode cipher. A fixed key and nonce encode a text several blocks
 * long in place, and then a fresh instance built with the same key and nonce must decode it back
 * exactly.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class CtrStreamCipherTest {

    @Test
    void encodesEveryByteAndDecodesBack() {
        byte[] key = new byte[32];
        byte[] nonce = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) (7 * i + 1);
        }
        for (int i = 0; i < nonce.length; i++) {
            nonce[i] = (byte) (i + 3);
        }
        byte[] plain = "three blocks of text pass through the keystream".getBytes(StandardCharsets.UTF_8);
        byte[] data = plain.clone();

        new CtrStreamCipher(nonce, key).encodeBlock(data, 0, data.length);
        int changed = 0;
        for (int i = 0; i < data.length; i++) {
            if (data[i] != plain[i]) {
                changed++;
            }
        }
        // The test asks for more than half of the bytes to change, not all of them, because a zero
        // keystream byte leaves its data byte as it was.
        assertTrue(changed > data.length / 2, "only " + changed + " bytes encoded");

        new CtrStreamCipher(nonce, key).decodeBlock(data, 0, data.length);
        assertArrayEquals(plain, data);
    }
}
