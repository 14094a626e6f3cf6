package app.ui;

/** Normalizes user-given names: trimmed, inner white space collapsed, empty as null. */
public class Sanitizer {
    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        // For example, "  a \t b  " becomes "a b"; text of white space only becomes null.
        String s = text.trim().replaceAll("\\s+", " ");
        return s.isEmpty() ? null : s;
    }
}
