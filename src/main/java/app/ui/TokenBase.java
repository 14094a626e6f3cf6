/*
 * Holds an optional count parsed from text. Blank text, null or "-" gives the shared EMPTY, the
 * Sentinel text gives UNBOUNDED, and anything else gives a parsed integer; toString writes each
 * back in the same form.
 */
package app.ui;

/** A count set on an item for one page: empty (derived), a number, or unbounded (the hidden text of Sentinel). */
public class TokenBase {

    static final int UNBOUNDED = Integer.MAX_VALUE;

    public static final TokenBase EMPTY = new TokenBase(null);

    private final Integer value;

    protected TokenBase(Integer value) {
        this.value = value;
    }

    public static TokenBase parse(String text) {
        Integer v = parseValue(text);
        return v == null ? EMPTY : new TokenBase(v);
    }

    static Integer parseValue(String text) {
        if (text == null || text.trim().isEmpty() || text.trim().equals("-")) {
            return null;
        }
        if (text.trim().equals(new Sentinel().toString())) {
            return UNBOUNDED;
        }
        // Text that is not a whole number makes Integer.valueOf throw NumberFormatException, and
        // parse lets it through to the caller.
        return Integer.valueOf(text.trim());
    }

    /**
     * An empty count reads as 0 here, so callers use isEmpty to tell it apart from a count set to
     * zero.
     */
    public int getValue() {
        return value == null ? 0 : value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public boolean isMax() {
        return value != null && value == UNBOUNDED;
    }

    public boolean isUnbounded() {
        return isMax();
    }

    public boolean matches() {
        return isEmpty();
    }

    public boolean isValid() {
        return matches();
    }

    public boolean isWildcard() {
        return false;
    }

    public boolean isLeaf() {
        return false;
    }

    @Override
    public String toString() {
        return value == null ? "" : isMax() ? new Sentinel().toString() : value.toString();
    }
}
