package app.ui;

/** A character format of a written document: font family number, size in half points, bold and italic. */
public class BlockStyle {
    /**
     * Sizes are in half points: 20 is 10 pt and 16 is 8 pt.
     */
    public static final BlockStyle DEFAULT = new BlockStyle(0, 20, false, false);
    public static final BlockStyle COUNT = new BlockStyle(0, 16, false, true);

    /**
     * All fields are final, so the shared constants cannot be changed by users.
     */
    private final int family;
    private final int size;
    private final boolean bold;
    private final boolean italic;

    public BlockStyle(int family, int size, boolean bold, boolean italic) {
        this.family = family;
        this.size = size;
        this.bold = bold;
        this.italic = italic;
    }

    public int getFamily() {
        return family;
    }

    public int getSize() {
        return size;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }
}
