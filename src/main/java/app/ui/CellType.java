/*
 * Describes how a cell is drawn: bold, italic and hidden flags, a span, an integer width and a
 * colour. The presets are shared objects, so setColor on one changes it for every cell using it.
 */
package app.ui;

import java.awt.Color;

public class CellType {
    public static final CellType DEFAULT = new CellType();
    public static final CellType BOLD;
    static final CellType ITALIC;
    public static final CellType HIDDEN;
    public static final CellType BOLD_HIDDEN;
    static final CellType ITALIC_HIDDEN;

    private boolean bold = false;
    private boolean italic = false;
    private boolean hidden = false;
    private int span = 0;
    private int width = 0;
    private static Strings[] count;
    private Color color;

    /**
     * Copies the flags, span and width but not the colour, so the copy starts with a null colour.
     */
    public CellType(CellType other) {
        bold = other.bold;
        italic = other.italic;
        hidden = other.hidden;
        span = other.span;
        width = other.width;
    }

    /**
     * Keeps the flags but resets span to 0 and derives width from stripWidth; a non-zero
     * Strings.getCount() replaces the static counters shared by all instances.
     */
    public CellType(CellType other, double stripWidth) {
        bold = other.bold;
        italic = other.italic;
        hidden = other.hidden;
        span = 0;
        setWidth(stripWidth);
        if (Strings.getCount() != 0) {
            setCounters(new Strings[3]);
        }
    }

    public CellType() {
        bold = false;
        italic = false;
        hidden = false;
        span = 0;
        width = 0;
    }

    void setWidth(double w) {
        // Scales and rounds, so w = 2.5 gives round(1417.5) = 1418.
        width = (int)Math.round(w * 567);
    }

    boolean isBold() {
        return bold;
    }

    boolean isItalic() {
        return italic;
    }

    boolean isHidden() {
        return hidden;
    }

    int getSpan() {
        return span;
    }

    int getWidth() {
        return width;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color newColor) {
        color = newColor;
    }

    public static void setCounters(Strings[] newCount) {
        count = newCount;
    }

    public static Strings[] getCounters() {
        return count;
    }

    static {
        BOLD = new CellType();
        BOLD.bold = true;
        ITALIC = new CellType();
        setCounters(null);
        ITALIC.italic = true;
        HIDDEN = new CellType();
        HIDDEN.hidden = true;
        // BOLD is built first, so the copy is both bold and hidden.
        BOLD_HIDDEN = new CellType(BOLD);
        BOLD_HIDDEN.hidden = true;
        ITALIC_HIDDEN = new CellType(ITALIC);
        ITALIC_HIDDEN.hidden = true;
    }
}
