/*
 * Collects text in a buffer under one fixed alignment. setText replaces the buffer, while append
 * and addText extend it, and toString returns what has built up.
 */
package app.ui;

/** A run of text in one paragraph format, built up piece by piece. */
public class TextRun {
    private final Align align;
    /**
     * Grows with each append; only setText empties it.
     */
    private final StringBuilder text = new StringBuilder();

    public TextRun(Align align) {
        this.align = align;
    }

    public Align getAlign() {
        return align;
    }

    public void setText(String value) {
        // The buffer is cleared before the new value goes in; a null value leaves it empty.
        text.setLength(0);
        if (value != null) {
            text.append(value);
        }
    }

    public void append(String value) {
        append(value, null);
    }

    public void append(String value, BlockStyle style) {
        // Null pieces are skipped, so they never add the text "null".
        if (value != null) {
            text.append(value);
        }
    }

    /**
     * Same as append, with the arguments in the same order.
     */
    public void addText(String value, BlockStyle style) {
        append(value, style);
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
