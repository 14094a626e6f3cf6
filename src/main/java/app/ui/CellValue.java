package app.ui;

/** Cell content of a value column: the result an evaluator gives an item, and its text. */
public final class CellValue {
    public static final CellValue EMPTY = new CellValue(null);
    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;
    public static final int TERTIARY = 3;

    private final Object value;

    private CellValue(Object value) {
        this.value = value;
    }

    public static CellValue create(Category3 group, Page page, Item2 item, Object result) {
        // Only the result decides the content; a null result gives the shared EMPTY.
        return result == null ? EMPTY : new CellValue(result);
    }

    public Object getValue() {
        return value;
    }

    public String text() {
        // EMPTY and any null value show as "".
        return value == null ? "" : value.toString();
    }

    @Override
    public String toString() {
        return text();
    }
}
