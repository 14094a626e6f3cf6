/*
 * Scale entry that wraps a fixed number. Its label and text use format style 2, and its rank is
 * looked up lazily through the inherited indexOf.
 */
package app.ui;

public class DoubleValue extends Scale {

    private final double value;
    private int cachedRank = -1;

    DoubleValue(double value) {
        this.value = value;
    }

    @Override
    public double getValue() {
        return value;
    }

    @Override
    public String getLabel() {
        return format(2);
    }

    @Override
    public void render(TableWriter2 w, int style) {
        boolean strict = Project.isStrictMode();
        // Style 2 writes the raw number. Only strict mode then also writes the formatted text.
        if (style == 2) {
            w.writeDouble(value);
            if (!strict) return;
        }
        String text = format(style);
        w.writeString(text);
    }

    @Override
    public int getIndex() {
        // -1 means not yet computed. If indexOf returns a negative value, the lookup is repeated
        // on every call.
        if (cachedRank < 0) {
            cachedRank = indexOf(value);
        }
        return cachedRank;
    }

    @Override
    public String toString() {
        String text = format(2);
        return text;
    }

}
