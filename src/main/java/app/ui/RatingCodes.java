/*
 * Turns the stored form of an enum constant back into the constant. A stored value that parses as
 * an integer is used as an ordinal. Any other text is matched against constant names, ignoring
 * case, spaces and underscores. Every unmatched input yields null.
 */
package app.ui;

/** Reads the rating constants of a scoring profile from their stored form: the code (ordinal) or the name. */
final class RatingCodes {

    private RatingCodes() {
    }

    static <E extends Enum<E>> E fromCode(E[] values, int code) {
        // Negative or too large ordinals give null rather than an exception.
        return code >= 0 && code < values.length ? values[code] : null;
    }

    static <E extends Enum<E>> E fromCode(E[] values, String code) {
        if (code == null) {
            return null;
        }
        try {
            // Text that parses as an integer never falls back to name matching. So "-1" gives null
            // even if some name would match.
            return fromCode(values, Integer.parseInt(code.trim()));
        } catch (NumberFormatException e) {
            return parse(values, code);
        }
    }

    static <E extends Enum<E>> E parse(E[] values, String text) {
        if (text == null) {
            return null;
        }
        // Spaces and underscores are removed from the input, and underscores from each name. A
        // constant named A_B therefore matches "a b", "AB" or "a_b".
        String key = text.trim().replace(" ", "").replace("_", "");
        for (E value : values) {
            if (value.name().replace("_", "").equalsIgnoreCase(key)) {
                return value;
            }
        }
        return null;
    }
}
