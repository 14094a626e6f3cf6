/*
 * Checks that SourceReader.matches only advances past the text when its second argument is true.
 * It also checks that a failed match leaves the position alone and that text longer than the input
 * is no match.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SourceReaderTest {

    @Test
    void matchesAheadAndConsumesOnlyWhenAsked() throws Exception {
        SourceReader reader = SourceReader.fromString("ab\ncd");
        assertTrue(reader.matches("ab", false));
        assertTrue(reader.matches("ab", true));
        assertEquals('\n', reader.readByte());
        assertFalse(reader.matches("cx", true));
        assertTrue(reader.matches("cd", false));
        assertEquals('c', reader.readByte());
    }

    @Test
    void aMatchLongerThanTheRestOfAStringIsNoMatch() {
        assertFalse(SourceReader.fromString("ab").matches("abc", false));
    }
}
