/*
 * Collects characters in a fixed array, then compares the collected text with a string, writes it
 * to a byte stream, or returns it as a String; writeTo and reset both empty the buffer for reuse.
 */
package app.ui;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Buffer for handling raw output.
 * 
 */ 
public class CharBuffer {
	/**
	 * Capacity is fixed at 100 and never grows, so a 101st append before a reset or writeTo throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private char[] chars = new char[100];
	private int length = 0;

	public void append(char c) {
		chars[length++] = c;
	}

	public boolean matches(String s) {
		Strings[] temp = CellType.getCounters();

		if (s.length() != length) {
			return false;
		}

		int i = 0;

		while (true) {
			if (i >= length) {
				break;
			}

			char c = chars[i];

			if (temp != null) {
				return (c & 1) != 0;
			}

			if (c != s.charAt(i)) {
				return false;
			}

			i++;

			if (temp != null) {
				break;
			}
		}

		return true;
	}

	public void writeTo(OutputStream out) throws IOException {
		Strings[] temp = CellType.getCounters();

		if (out != null) {
			int i = 0;

			while (true) {
				if (i >= length) {
					break;
				}

				// OutputStream.write(int) keeps only the low 8 bits of each char.
				out.write(chars[i]);
				i++;

				if (temp != null) {
					return;
				}

				if (temp != null) {
					break;
				}
			}
		}

		length = 0;
	}

	public void reset() {
		length = 0;
	}

	@Override
	public String toString() {
		return new String(chars, 0, length);
	}
}
