package app.ui;

import java.awt.Color;

class ScoreLevel extends ColorRange {
    private static final int[] KEYS = {42, 119, 28, 126, 31, 94, 87};
    private static final Color[] colors = {Color.BLACK, new Color(255, 255, 255)};
    private static final String[] texts = new String[3];
    private final int value;

    static {
        java.util.Arrays.fill(texts, "");
        decode("", 4, 77, texts, 0);
    }

    ScoreLevel(int value) {
        this.value = value;
    }

    @Override
    public String toString() {
        String[] strArr = texts;
        int i = this.value;
        if (i == -2) {
            return String.format(strArr[0], Messages.translate(strArr[2]));
        }
        if (i < 0) {
            return "";
        }
        return strArr[1];
    }

    @Override
    public int getLevel() {
        return this.value;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public Color[] getPalette() {
        return colors;
    }

    @Override
    public Color getForeground() {
        return Color.BLACK;
    }

    @Override
    public Color getBackground() {
        if (this.value == -2) {
            return Messages.ERROR_COLOR;
        }
        return Color.WHITE;
    }

    /** Splits the length-prefixed blob and reverses the XOR on each part; returns the next free index in out. */
    private static int decode(String blob, int length, int key, String[] out, int index) {
        int pos = 0;
        while (true) {
            if (blob.isEmpty()) return index;
            char[] chars = blob.substring(pos, pos + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ KEYS[i % 7];
            }
            out[index++] = new String(chars).intern();
            pos += length;
            if (pos >= blob.length()) {
                return index;
            }
            length = blob.charAt(pos++);
        }
    }
}
