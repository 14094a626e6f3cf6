package app.ui;

/** The primary count set on an item for one page. */
public class Load extends TokenBase {

    public static final Load EMPTY = new Load(null);
    /**
     * The same shared instance as EMPTY.
     */
    public static final Load DEFAULT = EMPTY;

    protected Load(Integer value) {
        super(value);
    }

    public static Load parse(String text) {
        Integer v = parseValue(text);
        // A null from parseValue gives the shared EMPTY.
        return v == null ? EMPTY : new Load(v);
    }
}
