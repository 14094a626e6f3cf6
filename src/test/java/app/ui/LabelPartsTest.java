/*
 * Checks that LabelParts takes the trimmed text inside square brackets as the name and the trimmed
 * rest as the value, and that both stay empty when there are no brackets.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LabelPartsTest {

    @Test
    void splitsBracketedNameFromValue() {
        LabelParts parts = new LabelParts(" [ key ] some value ");
        assertEquals("key", LabelParts.getName(parts));
        assertEquals("some value", LabelParts.getValue(parts));
    }

    @Test
    void leavesBothEmptyWithoutBrackets() {
        LabelParts parts = new LabelParts("plain text");
        assertEquals("", LabelParts.getName(parts));
        assertEquals("", LabelParts.getValue(parts));
    }
}
