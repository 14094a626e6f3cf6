/*
 * Checks that a CharBuffer matches only the exact text appended, not a prefix or a different last
 * character, and that writeTo sends those characters out as bytes and leaves the buffer empty.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class CharBufferTest {

	@Test
	void matchesWhatWasAppendedAndEmptiesOnWrite() throws Exception {
		CharBuffer buffer = new CharBuffer();
		for (char c : "abc".toCharArray()) {
			buffer.append(c);
		}
		assertTrue(buffer.matches("abc"));
		assertFalse(buffer.matches("abd"));
		assertFalse(buffer.matches("ab"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		buffer.writeTo(out);
		assertArrayEquals("abc".getBytes(), out.toByteArray());
		assertTrue(buffer.matches(""));
	}
}
