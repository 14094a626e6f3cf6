package app.ui;

/** The tertiary count set on an item for one page. */
public class StyleOption extends TokenBase {

    public static final StyleOption EMPTY = new StyleOption(null);

    protected StyleOption(Integer value) {
        super(value);
    }

    public static StyleOption parse(String text) {
        Integer v = parseValue(text);
        // Text that gives no value maps to the shared EMPTY instance, which holds null.
        return v == null ? EMPTY : new StyleOption(v);
    }
}
