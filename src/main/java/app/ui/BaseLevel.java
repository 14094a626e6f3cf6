/*
 * A colour band that always paints a white background and shows one fixed string, built once when
 * the class loads by reversing a per-character XOR.
 */
package app.ui;

import java.awt.Color;

final class BaseLevel extends ColorBand {
    private static final int[] KEYS = {111, 90, 68, 11, 8, 28, 81};
    private static final String text = decode("".toCharArray());

    BaseLevel(int value) {
        super(value);
    }

    @Override
    public Color getBackground() {
        return Color.WHITE;
    }

    @Override
    public String toString() {
        return text;
    }

    /** Reverses the XOR applied to the embedded string. */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            // Each char is XORed with 6 and with a key cycling through the seven-entry table, so
            // index 7 reuses KEYS[0].
            chars[i] ^= 6 ^ KEYS[i % 7];
        }
        return new String(chars).intern();
    }
}
