/*
 * Paragraph formats as mutable objects: the constants are shared presets, and the copy constructor
 * makes a separate instance to change. Left and right can each be read and written under two names
 * that use the same field.
 */
package app.ui;

/** A paragraph format of a written document: font, indents (left/right), spacing above/below, line spacing, alignment. */
public class Align {
    public static final Align DEFAULT = new Align(0, 0, 0, 0, 'l', BlockStyle.DEFAULT);
    /**
     * PLAIN and TEXT are the very same object as DEFAULT, so a setter called on any one of them
     * changes all three; copy with Align(Align) before changing.
     */
    public static final Align PLAIN = DEFAULT;
    public static final Align TEXT = DEFAULT;
    public static final Align PARAGRAPH = new Align(0, 0, 120, 0, 'l', BlockStyle.DEFAULT);
    public static final Align PARAGRAPH_END = new Align(0, 0, 0, 120, 'l', BlockStyle.DEFAULT);
    public static final Align HEADING = new Align(0, 0, 240, 120, 'l', new BlockStyle(0, 28, true, false));
    public static final Align HEADER = new Align(0, 0, 0, 0, 'l', new BlockStyle(0, 20, true, false));
    public static final Align CAPTION = new Align(0, 0, 120, 60, 'c', new BlockStyle(0, 20, false, true));
    public static final Align VALUE = new Align(0, 0, 0, 0, 'r', BlockStyle.DEFAULT);
    public static final Align STATUS = new Align(0, 0, 0, 0, 'l', BlockStyle.COUNT);

    private int fontName;
    private int left;
    private int right;
    private int top;
    private int bottom;
    private int spacing;
    /**
     * One char per alignment; the presets use 'l', 'c' and 'r'.
     */
    private char alignment;
    private BlockStyle style;

    /**
     * fontName and spacing stay 0 here; only the copy constructor gives them another value, by
     * taking the source's.
     */
    private Align(int left, int right, int top, int bottom, char alignment, BlockStyle style) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.alignment = alignment;
        this.style = style;
    }

    public Align(Align other) {
        // The BlockStyle reference is shared with the source, not duplicated.
        this(other.left, other.right, other.top, other.bottom, other.alignment, other.style);
        this.fontName = other.fontName;
        this.spacing = other.spacing;
    }

    public int getFontName() {
        return fontName;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getRight() {
        return right;
    }

    /**
     * Writes the right field, the same one that setRightMargin writes.
     */
    public void setWidth(int width) {
        this.right = width;
    }

    public int getLeftMargin() {
        return left;
    }

    public void setLeftMargin(int margin) {
        this.left = margin;
    }

    public int getRightMargin() {
        return right;
    }

    public void setRightMargin(int margin) {
        this.right = margin;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public int getSpacing() {
        return spacing;
    }

    public char getAlignment() {
        return alignment;
    }

    public BlockStyle getStyle() {
        return style;
    }
}
