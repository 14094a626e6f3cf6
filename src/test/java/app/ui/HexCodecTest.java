/*
 * Checks that HexCodec.fromHex reads hex digit pairs of either case into bytes and throws on a
 * non-hex character.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HexCodecTest {

    @Test
    void readsHexInEitherCase() {
        assertArrayEquals(new byte[] {0x0a, (byte) 0xff, 0x10}, HexCodec.fromHex("0aFf10"));
    }

    @Test
    void rejectsANonHexDigit() {
        assertThrows(RuntimeException.class, () -> HexCodec.fromHex("0g"));
    }
}
