/*
 * Feeds JsonLexer short JSON texts and checks each token that nextValue returns in turn.
 * Structural tokens are checked through isStart and isEnd tests or the type field, and strings
 * come back with escapes decoded. Numbers without a fraction or exponent come back as Integer and
 * the others as Double. null is returned at the end of input.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.StringReader;
import org.junit.jupiter.api.Test;

class JsonLexerTest {

    @Test
    void readsObjectWithArrayStringsAndNumbers() throws Exception {
        JsonLexer lexer = new JsonLexer(new BufferedReader(new StringReader("{\"a\\n\": [12, -2.5]}")));
        assertTrue(lexer.nextValue().isStartObject());
        JsonValue key = lexer.nextValue();
        assertTrue(key.isString());
        // The JSON text holds a backslash followed by n, which the lexer decodes into a newline
        // character.
        assertEquals("a\n", key.getValue());
        assertEquals(JsonValue.COLON, lexer.nextValue().type);
        assertTrue(lexer.nextValue().isStartArray());
        // Compared as boxed Integer 12, so a plain integer literal must come back as an Integer
        // and not a Double.
        assertEquals(12, lexer.nextValue().getValue());
        assertEquals(JsonValue.COMMA, lexer.nextValue().type);
        assertEquals(-2.5, lexer.nextValue().getValue());
        assertTrue(lexer.nextValue().isEndArray());
        assertTrue(lexer.nextValue().isEndObject());
        assertNull(lexer.nextValue());
    }

    @Test
    void readsNumbersWithExponent() throws Exception {
        JsonLexer lexer = new JsonLexer(new BufferedReader(new StringReader("[1e3, -2.5E-2, 4E+1]")));
        assertTrue(lexer.nextValue().isStartArray());
        // "1e3" has no decimal point but still yields the Double 1000.0, because of its exponent.
        assertEquals(1000.0, lexer.nextValue().getValue());
        assertEquals(JsonValue.COMMA, lexer.nextValue().type);
        // Uppercase E and a signed exponent are read: -2.5 × 10^-2 = -0.025, and below, 4 × 10^+1
        // = 40.0.
        assertEquals(-0.025, lexer.nextValue().getValue());
        assertEquals(JsonValue.COMMA, lexer.nextValue().type);
        assertEquals(40.0, lexer.nextValue().getValue());
        assertTrue(lexer.nextValue().isEndArray());
        assertNull(lexer.nextValue());
    }
}
